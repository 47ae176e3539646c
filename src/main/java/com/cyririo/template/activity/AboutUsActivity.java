/*
 * Builds the about screen: after the layout is set, it shows the app version name read through
 * CacheUtil, a fixed title, a back button and ten text items, all in a monospace font. It also
 * reports page start and end plus session resume and pause to Umeng analytics.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.util.CacheUtil;

// 关于我们
public class AboutUsActivity extends BaseActivity {

	private TextView versionView;
	private TextView titleView;
	private FrameLayout backButton;
	/**
	 * Parallel to itemIds: slot i holds the view found for itemIds[i], so both arrays must keep
	 * the same length of 10.
	 */
	private TextView[] itemViews = new TextView[10];
	private int[] itemIds = new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7, R.id.text8, R.id.text9,R.id.text10};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call, since the views below only exist once this layout
		// is inflated.
		setContentView(R.layout.activity_about_layout);
		versionView = (TextView) findViewById(R.id.about_version_name);
		versionView.setTypeface(Typeface.MONOSPACE);
		versionView.setText(CacheUtil.getVersionName(getApplicationContext()));
		
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("关于我们");
		
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new AboutUsBackListener(this));
		
		// The bound 10 is fixed rather than taken from itemIds.length, so it must be changed
		// together with both arrays or the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 10; i++) {
			itemViews[i] = (TextView) findViewById(itemIds[i]);
			itemViews[i].setTypeface(Typeface.MONOSPACE);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("AboutUsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("AboutUsActivity");
		MobclickAgent.onPause(this);
	}
	
	 
}
