/*
 * Lists the submenu entries passed as the serializable "submenudataList" extra through
 * CommunitySubMenuAdapter, under the title 更多. Item clicks go to HandbookMoreItemClickListener
 * with the same list, the back button goes to HandbookMoreCloseListener, and resume and pause
 * report the page to Umeng analytics.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.adapter.CommunitySubMenuAdapter;
import com.cyririo.template.modules.CommunitySubMenuBean;

import java.util.HashMap;
import java.util.List;

public class HandbookMoreActivity extends BaseActivity {
	private TextView titleview;
	private FrameLayout backbtn;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_handbookmore_layout);

		titleview = (TextView) findViewById(R.id.head_title);
		titleview.setTypeface(Typeface.MONOSPACE);
		titleview.setText("更多");

		backbtn = (FrameLayout) findViewById(R.id.head_back_btn);
		backbtn.setOnClickListener(new HandbookMoreCloseListener(
				HandbookMoreActivity.this));

		mListView = (ListView) findViewById(R.id.list);
		// Unchecked cast: the extra must be a List of CommunitySubMenuBean. The same list backs
		// both the adapter and the click listener, so clicked positions line up with the shown
		// rows.
		List<CommunitySubMenuBean> submenudataList = (List<CommunitySubMenuBean>) getIntent()
				.getSerializableExtra("submenudataList");

		CommunitySubMenuAdapter adapter = new CommunitySubMenuAdapter(
				HandbookMoreActivity.this, submenudataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new HandbookMoreItemClickListener(
				HandbookMoreActivity.this, submenudataList));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HandbookMoreActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HandbookMoreActivity");
		MobclickAgent.onPause(this);
	}
}
