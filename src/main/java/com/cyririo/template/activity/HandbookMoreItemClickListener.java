package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.MyApplication;
import com.cyririo.template.modules.CommunitySubMenuBean;

import java.util.List;

class HandbookMoreItemClickListener implements AdapterView.OnItemClickListener {

	private final List favorites;
	final HandbookMoreActivity activity;

	HandbookMoreItemClickListener(HandbookMoreActivity activity, List favorites) {
		this.activity = activity;
		this.favorites = favorites;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (((CommunitySubMenuBean) this.favorites.get(pos)).getType().toString().equals("link")) {
			Intent intent = new Intent();
			intent.putExtra("type", "");
			intent.putExtra("URL", ((CommunitySubMenuBean) this.favorites.get(pos)).getLink());
			intent.putExtra("toolbar", ((CommunitySubMenuBean) this.favorites.get(pos)).getNavihide());
			if (!MyApplication.x5Available) {
				intent.setClass(this.activity, SysWebViewActivity.class);
				this.activity.startActivity(intent);
			} else {
				intent.setClass(this.activity, X5WebViewActivity.class);
				this.activity.startActivity(intent);
			}
		} else if (((CommunitySubMenuBean) this.favorites.get(pos)).getType().toString().equals("forum")) {
		}
	}
}
