/*
 * Validates the login form, posts the username and password to the login endpoint, and hands the
 * reply to LoginResponseHandler. An empty username is reported before an empty password; neither
 * check trims, so whitespace counts as input.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.template.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.usernameInput.getText().toString().equals("")) {
			Toast.makeText(this.activity, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (this.activity.passwordInput.getText().toString().equals("")) {
			Toast.makeText(this.activity, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// Each submit stores a new LoadingDialog and AsyncHttpClient on the activity, so the
			// response handler dismisses the dialog shown by this tap.
			this.activity.loadingDialog = new LoadingDialog(this.activity, "正在登录..");
			this.activity.loadingDialog.show();
			this.activity.client = new AsyncHttpClient();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", this.activity.usernameInput.getText().toString());
			paramsMap.put("password", this.activity.passwordInput.getText().toString());
			System.out.println("-->username" + this.activity.usernameInput.getText().toString());
			this.activity.params = new RequestParams(paramsMap);
			this.activity.client.post("https://api.bbs.example/login.php", this.activity.params, new LoginResponseHandler(this));
		}
	}
}
