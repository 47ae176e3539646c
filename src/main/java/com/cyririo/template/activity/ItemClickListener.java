/*
 * Opens FornumActivity for a tapped thread row, passing the activity's title and the row's tid.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final SubCommunityInfoActivity activity;
	ItemClickListener(SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		long currTime = System.currentTimeMillis();
		System.out.println(currTime - activity.lastClickTime);
		// 防止快速点击
		if (currTime - activity.lastClickTime < 500) {
			// A tap within 500 ms of the previous one is dropped but still resets lastClickTime,
			// so steady rapid tapping stays ignored. For example, taps at t, t+400 and t+800 open
			// only the one at t.
			activity.lastClickTime = currTime;
			return;
		}
		activity.lastClickTime = currTime;
		if (arg2 > 0) {
			Intent i = new Intent();
			i.putExtra("title",
					activity.title);
			i.putExtra("tid", activity.threadData
					.get(arg2 - 1).get("tid"));
			i.setClass(activity,
					FornumActivity.class);
			activity.startActivity(i);
		}
	}
}
