/*
 * Handles the report button: a logged-in user's message is posted with the session token and the
 * topic id, and ReportResponseHandler gets the reply; anyone not logged in is sent to
 * LoginActivity instead.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;

class AccuseClickListener implements View.OnClickListener {
	final AccuseActivity activity;

	AccuseClickListener(AccuseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// loggedIn and token are static fields on HomeFragmentActivity, set by
		// LoginResponseHandler, so this check reads app-wide login state.
		if (HomeFragmentActivity.loggedIn) {
			this.activity.loadingDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("message", this.activity.messageEdit.getText().toString());
			params.put("token", HomeFragmentActivity.token);
			params.put("tid", this.activity.topicId);
			client.post("https://api.bbs.example/index.php?m=misc&c=miscReport&a=report&rtype=post", params, new ReportResponseHandler(this));
		} else {
			Intent loginIntent = new Intent();
			loginIntent.setClass(this.activity, LoginActivity.class);
			activity.startActivity(loginIntent);
		}
	}
}
