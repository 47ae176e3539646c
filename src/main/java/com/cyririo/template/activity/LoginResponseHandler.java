/*
 * Processes the login reply started by LoginSubmitListener. A 200 reply has its error code and
 * message read through JsonResponseParser, and the message is toasted; code "0" means success. On
 * success the token and the user's uid, avatar URL, username and nickname go into static
 * HomeFragmentActivity fields, the username and token are stored in preferences,
 * NotificationService is started and the activity finishes with RESULT_OK. Any other status or a
 * transport failure toasts a busy message, and the loading dialog is dismissed on every path.
 */
package com.cyririo.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.service.NotificationService;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class LoginResponseHandler extends AsyncHttpResponseHandler {
	final LoginSubmitListener owner;

	LoginResponseHandler(LoginSubmitListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		System.out.println("onSuccess-->" + statusCode);
		if (statusCode == 200) {
			try {
				this.owner.activity.responseBody = new String(responseBody, "UTF-8");
				// A leading U+FEFF byte order mark is removed before the code and message are
				// read.
				if (this.owner.activity.responseBody.startsWith("\ufeff"))
					this.owner.activity.responseBody = this.owner.activity.responseBody.substring(1);
				System.out.println("response-->" + this.owner.activity.responseBody);
				this.owner.activity.resultCode = JsonResponseParser.getErrorCode(this.owner.activity.responseBody);
				this.owner.activity.message = JsonResponseParser.getMessage(this.owner.activity.responseBody);
				Toast.makeText(this.owner.activity, this.owner.activity.message + "", Toast.LENGTH_SHORT).show();
				JSONObject result = JSONObject.parseObject(this.owner.activity.responseBody);
				// A nonzero code keeps the user on the login screen, with the server message
				// already shown.
				if (this.owner.activity.resultCode.equals("0")) {
					this.owner.activity.sessionToken = JsonResponseParser.getToken(this.owner.activity.responseBody);
					HomeFragmentActivity.token = this.owner.activity.sessionToken;
					HomeFragmentActivity.uid = result.getJSONObject("data").getString("uid");
					HomeFragmentActivity.avatarUrl = result.getJSONObject("data").getString("avtUrl");
					HomeFragmentActivity.username = result.getJSONObject("data").getString("username");
					HomeFragmentActivity.nickname = result.getJSONObject("data").getString("nickname");
					SharedPreferences.Editor editor = this.owner.activity.preferences.edit();
					editor.putString("username", this.owner.activity.usernameInput.getText().toString());
					// Only the username and token are persisted; any stored password is removed.
					editor.remove("password");
					editor.putString("token", this.owner.activity.sessionToken);
					editor.commit();
					// loggedIn is set after the static token, and AccuseClickListener checks this
					// flag before posting with that token.
					HomeFragmentActivity.loggedIn = true;
					this.owner.activity.startService(new Intent(this.owner.activity, NotificationService.class));
					// RESULT_OK tells an activity that started login with startActivityForResult
					// that it succeeded.
					this.owner.activity.setResult(Activity.RESULT_OK);
					this.owner.activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (this.owner.activity.loadingDialog.isShowing())
					this.owner.activity.loadingDialog.dismiss();
			}
		} else {
			Toast.makeText(this.owner.activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		}
		if (this.owner.activity.loadingDialog.isShowing())
			this.owner.activity.loadingDialog.dismiss();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		System.out.println("onFailure-->" + statusCode);
		Toast.makeText(this.owner.activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		if (this.owner.activity.loadingDialog.isShowing())
			this.owner.activity.loadingDialog.dismiss();
	}
}
