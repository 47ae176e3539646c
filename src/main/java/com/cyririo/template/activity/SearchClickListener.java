/*
 * Starts a new forum search from SearchAllActivity. After a 300 ms tap filter and an empty-input
 * check, it shows a loading dialog, resets paging to page 1 and posts the keyword, with
 * SearchResponseHandler receiving the reply.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.LoadingDialog;

class SearchClickListener implements View.OnClickListener {

	final SearchAllActivity activity;

	SearchClickListener(SearchAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result list is made visible before the tap filter, so even ignored taps show it.
		activity.pullRefreshList.setVisibility(View.VISIBLE);
		activity.listLayout.setVisibility(View.VISIBLE);
		long currentTime = System.currentTimeMillis();
		long gap = currentTime - activity.lastClickTime;
		System.out.println(gap);
		// ignore repeated taps within 300 ms
		if(gap<300){
			activity.lastClickTime = currentTime;
		}else{
			activity.lastClickTime = currentTime;
			if (activity.searchInput.getText().toString().equals("")) {
				Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				activity.loadingDialog = new LoadingDialog(activity, "魔王正在努力搜索中..");
				activity.loadingDialog.show();
				activity.page = 1;
				activity.keyword = activity.searchInput.getText().toString();
				// Removing the footer first keeps at most one copy when a search repeats. Adding
				// it with null data and false makes the footer row unselectable.
				activity.listView.removeFooterView(activity.footerView);
				activity.listView.addFooterView(activity.footerView, null, false);
				AsyncHttpClient httpClient = new AsyncHttpClient();
				RequestParams requestParams = new RequestParams();
				// The token comes from the static login state on HomeFragmentActivity; gameid and
				// page are fixed values for a first page.
				requestParams.put("token", HomeFragmentActivity.token);
				requestParams.put("kw", activity.keyword);
				requestParams.put("gameid", "escn");
				requestParams.put("page", "1");
				httpClient.post("https://api.bbs.example/index.php?m=search&c=search&a=searchForum", requestParams,
						new SearchResponseHandler(this));
			}
		}
	}
}
