/*
 * Only wires up views: it binds the header title, the three input fields in a monospace face and
 * the register button. It does no validation or network work of its own. Umeng page and session
 * tracking runs between onResume and onPause.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.views.LoadingDialog;

/**
 * Sign-up form taking a username, email and password. Submission goes through
 * RegisterSubmitListener and the back button through RegisterCloseListener.
 */
public class RegisterActivity extends BaseActivity {

	private FrameLayout backButton;
	private TextView headTitleView;
	private Button registerButton;
	/**
	 * Package-private, unlike the header fields, so other classes in this package can read the
	 * inputs and set the request and response fields.
	 */
	EditText usernameInput;
	EditText emailInput;
	EditText passwordInput;
	AsyncHttpClient httpClient;
	RequestParams requestParams;
	String responseText,errorCode,message;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		headTitleView=(TextView) findViewById(R.id.head_title);
		headTitleView.setTypeface(Typeface.MONOSPACE);
		headTitleView.setText("帐号注册");
		backButton=(FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new RegisterCloseListener(this));
		registerButton = (Button) findViewById(R.id.action_doreg);
		usernameInput=(EditText) findViewById(R.id.username);
		usernameInput.setTypeface(Typeface.MONOSPACE);
		emailInput=(EditText) findViewById(R.id.email);
		emailInput.setTypeface(Typeface.MONOSPACE);
		passwordInput=(EditText) findViewById(R.id.password);
		passwordInput.setTypeface(Typeface.MONOSPACE);
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();	
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}
}
