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
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - this.activity.lastClickTime;
		System.out.println(timeD);
		// Ignore clicks that follow the previous one within 500 ms
		if (timeD < 500) {
			this.activity.lastClickTime = currentTime;
		} else {
			this.activity.lastClickTime = currentTime;
			Intent intent = new Intent();
			if (HandbookInfoActivity.handbookList.size() >= 1)
				intent.putExtra("value", HandbookInfoActivity.handbookList.get(this.activity.selectedIndex).get("value").toString());
			intent.putExtra("selec", this.activity.selectedIndex + "");
			intent.setClass(this.activity, FilterHandbookActivity.class);
			activity.startActivityForResult(intent, 0);
		}
	}
}
