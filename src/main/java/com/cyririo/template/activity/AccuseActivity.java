/*
 * Shows a report form for one topic, whose id arrives as the "tid" intent extra. It builds a
 * loading dialog and the header title, then wires the back button and the send button to listener
 * objects that each receive this activity. The message field, the dialog and the topic id are
 * package-visible, so other classes in this package can reach them through that reference. Umeng
 * page and session tracking is paired across onResume and onPause.
 */
package com.cyririo.template.activity;

import android.content.Intent;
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

public class AccuseActivity extends BaseActivity {
	
	private TextView titleView;
	private FrameLayout backButton;
	
	EditText messageEdit;
	private Button sendButton;
	com.cyririo.template.views.LoadingDialog loadingDialog;
	/**
	 * The empty default is replaced in onCreate, and getStringExtra returns null when the extra is
	 * missing, so this may end up null.
	 */
	String topicId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout is set; its constructor only receives this activity and the
		// waiting text.
		loadingDialog = new LoadingDialog(AccuseActivity.this, "正在举报..");
		Intent dataIntent = getIntent();
		topicId = dataIntent.getStringExtra("tid");
		setContentView(R.layout.activity_accuse_layout);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("举报");
		
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new AccuseBackClickListener(this));
		
		messageEdit = (EditText) findViewById(R.id.et_message);
		messageEdit.setTypeface(Typeface.MONOSPACE);
		
		sendButton = (Button) findViewById(R.id.action_dosend);
		sendButton.setTypeface(Typeface.MONOSPACE);
		// The listener gets this activity, not the text, so it can read whatever is in messageEdit
		// at the moment of the click.
		sendButton.setOnClickListener(new AccuseClickListener(this));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("AccuseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("AccuseActivity");
		MobclickAgent.onPause(this);
	}

}
