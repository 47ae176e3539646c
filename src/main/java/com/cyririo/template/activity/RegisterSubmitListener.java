/*
 * Checks the registration form in a fixed order and shows only the first failing check's toast.
 * When every check passes, it shows a loading dialog and posts the form, and
 * RegisterResponseHandler, which gets this listener, handles the reply.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.template.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

//按下注册按钮
class RegisterSubmitListener implements View.OnClickListener{
	
	final RegisterActivity activity;
	
	RegisterSubmitListener(RegisterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The text is not trimmed, so a name made only of spaces passes this check.
		if(activity.usernameInput.getText().toString().equals("")){
			Toast.makeText(activity,"请输入用户名", Toast.LENGTH_SHORT).show();
		}else if(activity.emailInput.getText().toString().equals("")){
			Toast.makeText(activity,"请输入Email邮箱", Toast.LENGTH_SHORT).show();
		}else if(activity.passwordInput.getText().toString().equals("")){
			Toast.makeText(activity,"请输入密码", Toast.LENGTH_SHORT).show();
		}else if(activity.passwordInput.getText().toString().length()<6){
			Toast.makeText(activity,"密码长度不小于6位", Toast.LENGTH_SHORT).show();
		}else{
			// Each submit makes a new dialog, client and params and stores them on the activity,
			// replacing any left from an earlier submit.
			activity.loadingDialog = new LoadingDialog(activity, "正在注册..");
			activity.loadingDialog.show();
			activity.httpClient = new AsyncHttpClient();
			Map<String,String> params = new HashMap<String,String>();
			params.put("email", activity.emailInput.getText().toString());
			params.put("username", activity.usernameInput.getText().toString());
			params.put("password", activity.passwordInput.getText().toString());
			// password2 is filled from the same field as password, so the two always match.
			params.put("password2", activity.passwordInput.getText().toString());
			activity.requestParams = new RequestParams(params);
			activity.httpClient.post("https://api.bbs.example/register.php",activity.requestParams,new RegisterResponseHandler(this));
		}
	}
}
