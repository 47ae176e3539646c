/*
 * Login screen that fills the username and password fields from the "APP_CYRIRIO" preferences. It
 * wires the back button to LoginCloseListener, shows a header action labelled 注册 that goes to
 * RegisterClickListener, and hands the login button to LoginSubmitListener; each listener receives
 * this activity. Lifecycle callbacks report page start and end to Umeng analytics.
 */
package com.cyririo.template.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.views.LoadingDialog;
import com.cyririo.template.views.wuEditText;

public class LoginActivity extends BaseActivity {
	SharedPreferences preferences;
	wuEditText usernameInput;
	wuEditText passwordInput;
	private TextView titleview;
	private FrameLayout backbtn;
	private FrameLayout actionbtn;
	private TextView actionText;
	private Button loginbtn;

	AsyncHttpClient client;
	RequestParams params;
	String username;
	String password;
	String userId;
	String sessionToken;
	String responseBody;
	String resultCode;
	String message;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);

		// Private preferences opened by name; the saved username and password are read from here
		// below.
		preferences = getSharedPreferences("APP_CYRIRIO", MODE_PRIVATE);

		titleview = (TextView) findViewById(R.id.head_title);
		titleview.setTypeface(Typeface.MONOSPACE);
		backbtn = (FrameLayout) findViewById(R.id.head_back_btn);
		actionbtn = (FrameLayout) findViewById(R.id.head_action_btn);
		actionText = (TextView) findViewById(R.id.head_text_action);
		actionText.setTypeface(Typeface.MONOSPACE);

		titleview.setText(getString(R.string.app_name));
		backbtn.setOnClickListener(new LoginCloseListener(LoginActivity.this));
		// The action slot is made visible here and then used as the register entry.
		actionbtn.setVisibility(View.VISIBLE);
		actionbtn.setOnClickListener(new RegisterClickListener(LoginActivity.this));
		actionText.setText("注册");

		usernameInput = (wuEditText) findViewById(R.id.username);
		usernameInput.setTypeface(Typeface.MONOSPACE);
		passwordInput = (wuEditText) findViewById(R.id.password);
		passwordInput.setTypeface(Typeface.MONOSPACE);

		// Empty strings are the defaults, so a first launch shows blank fields.
		usernameInput.setText(preferences.getString("username", ""));
		passwordInput.setText(preferences.getString("password", ""));

		loginbtn = (Button) findViewById(R.id.action_dologin);
		loginbtn.setTypeface(Typeface.MONOSPACE);

		loginbtn.setOnClickListener(new LoginSubmitListener(LoginActivity.this));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
