/*
 * Shows a message menu with two rows, system messages and post messages, and adds a [new] marker
 * to a row's label when the matching static counter on HomeFragmentActivity is non-zero. The back
 * button and both rows share one click listener type, which drops taps that come too close
 * together and otherwise finishes the screen or opens SystemMsgActivity or ThreadMsgActivity.
 * Umeng page and session tracking starts in onResume and ends in onPause.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;

public class MyMessageActivity extends BaseActivity{

	private ImageView actionIconView;
	private FrameLayout backButton;
	private TextView headTitleView;
	private RelativeLayout systemMessageLayout,myMessageLayout;
	private TextView systemMessageText,myMessageText;
	/**
	 * Time of the last tap in milliseconds. All three listener instances share it, so a tap on any
	 * view counts against the next tap on any other. It starts at 0, so the first tap passes.
	 */
	private long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_layout);
		headTitleView=(TextView) findViewById(R.id.head_title);
		headTitleView.setTypeface(Typeface.MONOSPACE);
		headTitleView.setText("我的消息");
		backButton=(FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new DebouncedClickListener());
		actionIconView=(ImageView) findViewById(R.id.head_ico_action);
		actionIconView.setImageResource(R.drawable.ico_newthread);
		systemMessageLayout=(RelativeLayout) findViewById(R.id.item_system_message_layout);
		myMessageLayout=(RelativeLayout) findViewById(R.id.item_my_message_layout);
		systemMessageLayout.setOnClickListener(new DebouncedClickListener());
		myMessageLayout.setOnClickListener(new DebouncedClickListener());
		systemMessageText=(TextView) findViewById(R.id.item_system_dynamic_text);
		systemMessageText.setTypeface(Typeface.MONOSPACE);
		myMessageText=(TextView) findViewById(R.id.item_my_message_text);
		myMessageText.setTypeface(Typeface.MONOSPACE);
		if(HomeFragmentActivity.pmCount!=0){
			systemMessageText.setText("系统消息 [new]");
		}else{
			systemMessageText.setText("系统消息");
		}
		
		if(HomeFragmentActivity.postCount!=0){
		    myMessageText.setText("帖子消息 [new]");
		}else{
		    myMessageText.setText("帖子消息");
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(HomeFragmentActivity.pmCount!=0){
			systemMessageText.setText("系统消息 [new]");
		}else{
			systemMessageText.setText("系统消息");
		}
		
		if(HomeFragmentActivity.postCount!=0){
		    myMessageText.setText("帖子消息 [new]");
		}else{
		    myMessageText.setText("帖子消息");
		}
		MobclickAgent.onPageStart("MyMessageActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();	
		MobclickAgent.onPageEnd("MyMessageActivity");
		MobclickAgent.onPause(this);
	}
	
	
	
    private class DebouncedClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			long now = System.currentTimeMillis();
			long interval = now - lastClickTime;
			System.out.println(interval);
			// clicks within 300 ms of the previous one are ignored
			if (interval < 300){
				// The time is stored even when a tap is ignored, so the 300 ms window restarts on
				// every tap. With a tap acted on at 1000 ms, taps at 1200 and 1450 ms give
				// intervals of 200 and 250, and both are dropped.
				lastClickTime = now;
			}else{   
				lastClickTime = now;
				// Dispatch is by view id. Ids other than the three wired up in onCreate reach
				// default and do nothing.
				switch (v.getId()) {
				case R.id.head_back_btn:
					finish();
					break;
				case R.id.item_system_message_layout:
					Intent intent=new Intent();
					intent.setClass(MyMessageActivity.this, SystemMsgActivity.class);
					startActivity(intent);
					break;
				case R.id.item_my_message_layout:
					Intent intent2=new Intent();
					intent2.setClass(MyMessageActivity.this, ThreadMsgActivity.class);
					startActivity(intent2);
					break;
				default:
					break;
				}
			}
		}
	}	
}
