/*
 * Sends a dislike vote for the shown thread. On click it posts the session token, the thread id
 * from the first record and type "sub", asynchronously; DislikeResponseHandler then updates the
 * counter from the reply.
 */
package com.cyririo.template.adapter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;

class DislikeClickListener implements View.OnClickListener{
	final ThreadDetailView owner;

	DislikeClickListener(ThreadDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		// A new client is created for each click.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", HomeFragmentActivity.token);
		params.put("tid", owner.threadData.get(0).get("tid").toString());
		// "sub" is all that separates this request from LikeClickListener's, which posts "add" to
		// the same address.
		params.put("type", "sub");
		httpClient.post("https://board.example/index.php?m=forum&c=forumThread&a=addSub",
				params, new DislikeResponseHandler(this));

	}

}
