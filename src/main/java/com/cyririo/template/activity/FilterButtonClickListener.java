/*
 * Opens FilterHandbookActivity for the selected menu tab, passing that tab's filter value and
 * index, and waits for a result with request code 0.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

class FilterButtonClickListener implements View.OnClickListener {
	final HandbookInfoActivity activity;

	FilterButtonClickListener(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// startTime is shared with HandbookItemClickListener, so a tap on either control within
		// 500 ms of the other is also ignored.
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - this.activity.startTime;
		System.out.println(timeD);
		// Ignore clicks that follow the previous one within 500 ms
		if (timeD < 500) {
			this.activity.startTime = currentTime;
		} else {
			this.activity.startTime = currentTime;
			Intent intent = new Intent();
			// With an empty menuData there is no value to send, so only the index goes.
			if (HandbookInfoActivity.menuData.size() >= 1)
				intent.putExtra("value", HandbookInfoActivity.menuData.get(this.activity.selectedPosition).get("value").toString());
			intent.putExtra("selec", this.activity.selectedPosition + "");
			intent.setClass(this.activity, FilterHandbookActivity.class);
			activity.startActivityForResult(intent, 0);
		}
	}
}
