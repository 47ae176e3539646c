/*
 * Presents a form for commenting on a handbook entry, with a nickname field, a message field and a
 * send button wired to a CommentSubmitClickListener that receives this activity. The header title
 * comes from the static HandbookInfoActivity.title, so it shows whatever that field holds when
 * this screen opens. The nickname is prefilled from the "username" entry in the private
 * "APP_CYRIRIO" preferences. The loading dialog is created after the layout, and Umeng page and
 * session tracking is paired across onResume and onPause.
 */
package com.cyririo.template.activity;

import android.content.Context;
import android.content.SharedPreferences;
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

// 评论手册
public class CommentHandbookActivity extends BaseActivity {		
	private TextView titleView;
	private FrameLayout backButton;
	/**
	 * Package-visible so classes in this package holding this activity can read the entered
	 * nickname and message.
	 */
	EditText nicknameEdit, messageEdit;
	private Button sendButton;
	private SharedPreferences preferences;
	com.cyririo.template.views.LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commenthand_layout);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText(HandbookInfoActivity.title);
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new CommentHandbookBackClickListener(
				this));
		// 昵称
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		nicknameEdit.setTypeface(Typeface.MONOSPACE);
		messageEdit = (EditText) findViewById(R.id.message);
		messageEdit.setTypeface(Typeface.MONOSPACE);
		preferences = this.getSharedPreferences("APP_CYRIRIO",
				Context.MODE_PRIVATE);
		// The empty default means a missing key yields "", so the equals check below cannot hit
		// null.
		String nickname = preferences.getString("username", "");
		// An empty stored name leaves the nickname field blank for the user to fill; any other
		// value is shown as a starting point.
		if (nickname.equals("")) {
		} else {
			nicknameEdit.setText(nickname);
		}

		loadingDialog = new LoadingDialog(CommentHandbookActivity.this,
				"评论提交中,请稍候..");
		sendButton = (Button) findViewById(R.id.action_dosend);
		sendButton
				.setOnClickListener(new CommentSubmitClickListener(this));
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("CommentHandbookActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("CommentHandbookActivity");
		MobclickAgent.onPause(this);
	}
}
