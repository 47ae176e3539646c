/*
 * Opens a tapped entry of the "more" menu: entries whose type is "link" open their URL in the X5
 * web view when it is available and in the system one otherwise, with the entry's navihide value
 * passed as the toolbar extra.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.MyApplication;
import com.cyririo.template.modules.CommunitySubMenuBean;

import java.util.List;

class HandbookMoreItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * A raw List whose elements are cast to CommunitySubMenuBean on each tap; pos must index it
	 * the same way the adapter does.
	 */
	private final List menuItems;
	final HandbookMoreActivity activity;

	HandbookMoreItemClickListener(HandbookMoreActivity activity, List menuItems) {
		this.activity = activity;
		this.menuItems = menuItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (((CommunitySubMenuBean) this.menuItems.get(pos)).getType().toString().equals("link")) {
			Intent intent = new Intent();
			// Menu links always send an empty type, unlike HandbookItemClickListener, which can
			// send 评论.
			intent.putExtra("type", "");
			intent.putExtra("URL", ((CommunitySubMenuBean) this.menuItems.get(pos)).getLink());
			intent.putExtra("toolbar", ((CommunitySubMenuBean) this.menuItems.get(pos)).getNavihide());
			if (!MyApplication.x5Available) {
				intent.setClass(this.activity, SysWebViewActivity.class);
				this.activity.startActivity(intent);
			} else {
				intent.setClass(this.activity, X5WebViewActivity.class);
				this.activity.startActivity(intent);
			}
		} else if (((CommunitySubMenuBean) this.menuItems.get(pos)).getType().toString().equals("forum")) {
		}
	}
}
