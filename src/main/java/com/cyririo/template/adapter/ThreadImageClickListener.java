/*
 * Opens the thread picture of one ThreadListAdapter row as a one-image list at index 0 when
 * clicked, after a 500 ms debounce on the adapter's shared lastClickTime.
 */
package com.cyririo.template.adapter;

import android.view.View;

import java.util.ArrayList;

class ThreadImageClickListener implements View.OnClickListener {
	final ThreadListAdapter host;
	private final int position;
	
	ThreadImageClickListener(ThreadListAdapter host, int position) {
		this.host=host;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		long currentTime=System.currentTimeMillis();
		long offset=currentTime-host.lastClickTime;
		System.out.println(offset);
		// Ignore clicks that follow the previous one within 500 ms.
		if (offset<500) {
			host.lastClickTime=currentTime;
			return;
		}else {
			host.lastClickTime=currentTime;
		}
		ArrayList<String> ImageUrls=new ArrayList<String>();
		// "tpic" must be present; an empty value means no picture, so the click does nothing.
		if (!host.threadData.get(position).get("tpic").equals("")) {
			ImageUrls.add(host.threadData.get(position).get("tpic"));
		}else
			return;
		host.openImages(0, ImageUrls);
	}
}
