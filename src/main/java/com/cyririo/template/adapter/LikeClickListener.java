/*
 * Sends a like vote for the shown thread. On click it posts the session token, the thread id from
 * the first record and type "add", asynchronously; LikeResponseHandler then updates the counter
 * from the reply.
 */
package com.cyririo.template.adapter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;

class LikeClickListener implements View.OnClickListener{

	final ThreadDetailView owner;

	LikeClickListener(ThreadDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", HomeFragmentActivity.token);
		params.put("tid", owner.threadData.get(0).get("tid").toString());
		// "add" is all that separates this request from DislikeClickListener's, which posts "sub"
		// to the same address.
		params.put("type", "add");
		httpClient.post("https://board.example/index.php?m=forum&c=forumThread&a=addSub",
				params, new LikeResponseHandler(this));

	}

}
