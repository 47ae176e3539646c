/*
 * Opens a tapped handbook grid item in a web view activity, choosing the X5 one when MyApplication
 * reports it available and the system one otherwise. Before launching, it copies the item's Name,
 * Image and Link into static fields of HandbookInfoActivity.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.MyApplication;

class HandbookItemClickListener implements AdapterView.OnItemClickListener {
	final HandbookInfoActivity activity;

	HandbookItemClickListener(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - this.activity.startTime;
		System.out.println(timeD);
		// Ignore clicks that follow the previous one within 500 ms
		if (timeD < 500) {
			this.activity.startTime = currentTime;
			return;
		}
		this.activity.startTime = currentTime;
		// position indexes activity.itemlist, which the list and filter response handlers replace,
		// so it has to match the adapter currently on the grid.
		HandbookInfoActivity.title = this.activity.itemlist.get(position).get("Name");
		HandbookInfoActivity.selectedImage = this.activity.itemlist.get(position).get("Image");
		HandbookInfoActivity.url = this.activity.itemlist.get(position).get("Link");
		Intent intent = new Intent();
		// A tab whose isComment is "1" gets the 评论 type; any other value sends an empty type.
		if (HandbookInfoActivity.menuData.get(this.activity.selectedPosition).get("isComment").toString().equals("1"))
			intent.putExtra("type", "评论");
		else
			intent.putExtra("type", "");
		intent.putExtra("share", "true");
		intent.putExtra("URL", this.activity.itemlist.get(position).get("Link"));
		if (MyApplication.x5Available)
			intent.setClass(this.activity, X5WebViewActivity.class);
		else
			intent.setClass(this.activity, SysWebViewActivity.class);
		activity.startActivity(intent);
	}
}
