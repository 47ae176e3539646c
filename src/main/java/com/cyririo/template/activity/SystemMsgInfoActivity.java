/*
 * Shows one system message in full from intent extras alone, with no network request of its own.
 * The avatar URL goes through the shared ImageLoader, while author, message text and time go
 * straight into monospace TextViews.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;

/**
 * 系统消息详情
 * One system message, shown from the extras authoravatar, author, message and dateline.
 */
public class SystemMsgInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmsginfo_layout);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText("系统消息");
		FrameLayout backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new SystemMsgInfoCloseListener(this));

		Intent intent = getIntent();
		// default_avatar is shown while loading, for an empty URL and after a failed load, and
		// loaded images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("authoravatar"),
				(ImageView) findViewById(R.id.iv_avatar), options);
		TextView authorText = (TextView) findViewById(R.id.tv_title);
		authorText.setTypeface(Typeface.MONOSPACE);
		// A missing extra gives null, which setText shows as empty text.
		authorText.setText(intent.getStringExtra("author"));
		TextView messageText = (TextView) findViewById(R.id.tv_message);
		messageText.setTypeface(Typeface.MONOSPACE);
		messageText.setText(intent.getStringExtra("message"));
		TextView timeText = (TextView) findViewById(R.id.time);
		timeText.setTypeface(Typeface.MONOSPACE);
		// dateline is shown exactly as passed, with no date formatting here.
		timeText.setText(intent.getStringExtra("dateline"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause, so analytics time only the
		// visible period.
		MobclickAgent.onPageStart("SystemMsgInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemMsgInfoActivity");
		MobclickAgent.onPause(this);
	}
}
