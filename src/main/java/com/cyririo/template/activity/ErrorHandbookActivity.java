/*
 * Sets up the correction-submission screen. It shows monospace fields for a nickname and a
 * message, a label with the current handbook URL, and the title 纠错. The nickname is prefilled from
 * the "username" entry in the private "APP_CYRIRIO" preferences. Back and send actions go to
 * listener objects built with this activity. Their fields are package-visible, so those listeners
 * can reach them.
 */
package com.cyririo.template.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.views.LoadingDialog;

public class ErrorHandbookActivity extends BaseActivity {
	private FrameLayout backButton;
	private TextView titleView;
	private SharedPreferences preferences;
	private Button sendButton;
	/**
	 * Built once in onCreate with the "submitting, please wait" text, but not shown there.
	 */
	LoadingDialog loadingDialog;
	EditText nicknameInput;
	TextView urlNameView;
	EditText messageInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errorhand_layout);
		nicknameInput = (EditText) findViewById(R.id.nickname);
		nicknameInput.setTypeface(Typeface.MONOSPACE);
		urlNameView = (TextView) findViewById(R.id.urlname);
		urlNameView.setTypeface(Typeface.MONOSPACE);
		// Reads the static HandbookInfoActivity.url as it stands when this screen opens; the
		// label is not refreshed later.
		urlNameView.setText(HandbookInfoActivity.url);
		
		messageInput = (EditText) findViewById(R.id.message);
		messageInput.setTypeface(Typeface.MONOSPACE);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("纠错");
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new ErrorHandbookBackClickListener(this));

		// This preferences file is opened in private mode, so only this app can read it.
		preferences = getSharedPreferences("APP_CYRIRIO", MODE_PRIVATE);
		String nickname = preferences.getString("username", "");
		// The empty default stands for "no stored name". In that case the field keeps whatever
		// text the layout gives it.
		if (!nickname.equals("")) {
			nicknameInput.setText(nickname);
		}
		// This is built before the send listener is attached, so a click never finds a null
		// dialog.
		loadingDialog = new LoadingDialog(ErrorHandbookActivity.this, "纠错提交中,请稍候..");

		sendButton = (Button) findViewById(R.id.action_dosend);
		sendButton.setOnClickListener(new ErrorHandbookSubmitClickListener(this));

	}
}
