/*
 * Presents a change-password form with fields for the old and new password and one submit button.
 * The submit button is wired to a PasswordSubmitClickListener and the back button to a
 * ChangePasswordCloseListener, each given this activity. The two password fields and the loading
 * dialog, which is created with its waiting text before the layout, are package-visible, so
 * classes in the same package can reach them through that reference. Umeng page and session
 * tracking is started in onResume and ended in onPause under the same page name.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.views.LoadingDialog;

public class ChangePasswordActivity extends BaseActivity {
	/**
	 * Package-visible so that classes in this package holding this activity can read the entered
	 * passwords.
	 */
	EditText oldPasswordEdit, newPasswordEdit;
	private Button changeButton;
	String responseText, errorCode, message;
	private TextView titleView;
	private FrameLayout backButton;
	com.cyririo.template.views.LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(ChangePasswordActivity.this, "密码修改中..");
		setContentView(R.layout.activity_changepassword_layout);
		
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("修改密码");
		
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new ChangePasswordCloseListener(this));
		// 密码
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		oldPasswordEdit.setTypeface(Typeface.MONOSPACE);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		newPasswordEdit.setTypeface(Typeface.MONOSPACE);
		// 提交
		changeButton = (Button) findViewById(R.id.action_change);
		changeButton.setTypeface(Typeface.MONOSPACE);
		// The listener receives the activity itself, so it sees the field contents as they are at
		// click time.
		changeButton.setOnClickListener(new PasswordSubmitClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("ChangePasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("ChangePasswordActivity");
		MobclickAgent.onPause(this);
	}
}
