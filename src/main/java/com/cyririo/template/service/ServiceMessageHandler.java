package com.cyririo.template.service;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;

/**
 * NotificationService服务的Handler
 * 
 */
class ServiceMessageHandler extends Handler {

	final NotificationService service;
	
	ServiceMessageHandler(NotificationService s) {
		this.service = s;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what 0 triggers a request; the token is read when the message is handled, and each
		// request uses a new client.
		case 0:
			final String urlString = "https://api.forum.example/index.php?m=user&c=userMsg&a=msgNume";
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("gameid", "escn");
			client.post(urlString, params, new MessageResponseHandler(this));
			break;
		default:
			break;
		}
	}

}
