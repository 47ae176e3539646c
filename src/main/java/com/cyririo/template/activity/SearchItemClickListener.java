/*
 * Opens a tapped search result in FornumActivity, passing its forum name as the title along with
 * its tid, and drops taps that come within 500 ms of the last one.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchAllActivity activity;

	SearchItemClickListener(SearchAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		long currentTime = System.currentTimeMillis();
		long gap = currentTime - activity.lastClickTime;
		System.out.println(gap);
		// lastClickTime is shared with SearchClickListener, so a result tapped within 500 ms of
		// pressing search is ignored too.
		if(gap<500){
			activity.lastClickTime = currentTime;
		}else{
			activity.lastClickTime = currentTime;
			// the list's header row shifts positions by one
			Intent intent = new Intent();
			intent.putExtra("title", activity.tempResults.get(position-1).get("forumname"));
			intent.putExtra("tid", activity.tempResults.get(position-1).get("tid"));
			intent.setClass(activity, FornumActivity.class);
			activity.startActivity(intent);
		}
	}
}
