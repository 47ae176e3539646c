/*
 * Builds a settings screen with rows for messages, cache clearing, an about page and an update
 * check. It also shows the total size of several cache folders, which is computed once in
 * onCreate. Every row and the back button share one click class that switches on the view id. That
 * class applies a 300 ms debounce through the activity's single lastClickTime. Cache clearing and
 * the update check each show a LoadingDialog and hand it to the worker or listener that continues
 * the job.
 */
package com.cyririo.template.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.util.FileUtils;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private FrameLayout backButton;
	private TextView headTitle;
	private RelativeLayout messageLayout;
	private RelativeLayout cacheLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout checkUpdateLayout;
	TextView cacheSizeText;
	private TextView messageLabel;
	private TextView cacheLabel;
	private TextView versionTitle;
	/**
	 * This lives on the activity rather than in SettingActions. Each row gets its own listener
	 * instance, yet the debounce still applies across all rows at once.
	 */
	long lastClickTime;

	/**
	 * The annotation only silences the lint warning about Handler subclasses held by an activity.
	 * The handler is created during field initialisation, as the activity is constructed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new CacheClearHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);

		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText("设置");
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new SettingActions());

		messageLabel = (TextView) findViewById(R.id.text1);
		cacheLabel = (TextView) findViewById(R.id.text2);
		versionTitle = (TextView) findViewById(R.id.setting_version_title);
		messageLabel.setTypeface(Typeface.MONOSPACE);
		cacheLabel.setTypeface(Typeface.MONOSPACE);
		versionTitle.setTypeface(Typeface.MONOSPACE);
		messageLayout = (RelativeLayout) findViewById(R.id.item_message_layout);
		messageLayout.setOnClickListener(new SettingActions());
		cacheLayout = (RelativeLayout) findViewById(R.id.item_cache_layout);
		cacheLayout.setOnClickListener(new SettingActions());
		aboutLayout = (RelativeLayout) findViewById(R.id.item_about_layout);
		aboutLayout.setOnClickListener(new SettingActions());
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.item_checkupdate_layout);
		checkUpdateLayout.setOnClickListener(new SettingActions());
		cacheSizeText = (TextView) findViewById(R.id.tv_size_cache);
		cacheSizeText.setTypeface(Typeface.MONOSPACE);
		// Placeholder text. If any step of the sizing below throws, this value stays, because the
		// formatted size is set only at the very end.
		cacheSizeText.setText("0.0B");
		// 计算缓存大小
		try {
			long fileSize = FileUtils.getFolderSize(getApplicationContext()
					.getExternalCacheDir());

			// This temp_images folder and the temp_data folder below sit under the same external
			// base folder that SubCommunityInfoActivity uses for its cached responses.
			File images = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_images");
			// Each extra folder counts only if it exists; a missing folder adds nothing.
			if (images.exists()) {
				fileSize += FileUtils.getFolderSize(images);
			}
			File datas = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_data");
			if (datas.exists()) {
				fileSize += FileUtils.getFolderSize(datas);
			}
			// An absolute path to an image cache folder inside the app's internal cache directory.
			File imagemanagerCache = new File(
					"/data/data/com.cyririo.escn/cache/image_manager_disk_cache");
			if (imagemanagerCache.exists()) {
				fileSize += FileUtils.getFolderSize(imagemanagerCache);
			}
			cacheSizeText.setText(FileUtils.formatFileSize(fileSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SettingActions implements View.OnClickListener {
		/**
		 * Holds the outer activity. The cache thread and update listener receive this listener
		 * object, so they can reach the activity through this field.
		 */
		final SettingActivity activity = SettingActivity.this;

		/**
		 * The constructor is private, so only SettingActivity creates these listeners.
		 */
		private SettingActions() {
		}

		@Override
		public void onClick(View v) {
			// The first click always passes, because lastClickTime starts at 0. Clicks at 1000 and
			// 1200 ms give calT 200, so the second is ignored. An ignored click still moves
			// lastClickTime forward: a third click at 1450 gives 250 and is ignored too.
			long curTime = System.currentTimeMillis(), calT = curTime
					- lastClickTime;
			System.out.println(calT);
			if (calT < 300) {
				lastClickTime = curTime;
				return;
			}
			lastClickTime = curTime;
			switch (v.getId()) {
			case R.id.head_back_btn:
				finish();
				break;
			case R.id.item_message_layout:
				// 消息提醒
				Toast.makeText(SettingActivity.this, "click", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.item_cache_layout:
				// 缓存处理
				final LoadingDialog dialog = new LoadingDialog(
						SettingActivity.this, "正在清理..");
				// The dialog is shown before the thread starts and is then handed to the thread,
				// so closing it is left to the code that runs after clearing.
				dialog.show();
				new CacheClearThread(this, dialog).start();
				break;
			case R.id.item_about_layout:
				// 关于我们
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.item_checkupdate_layout:
				// 检查有无新版本
				final LoadingDialog ur = new LoadingDialog(SettingActivity.this,
						"正在检查更新,请稍后..");
				ur.show();
				// The check runs on any network and opens no automatic popup. The listener is
				// registered before update() is called, so the result reaches it along with the
				// dialog.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UpdateCheckListener(this, ur));
				UmengUpdateAgent.update(SettingActivity.this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with onPause under the same page name.
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}
}
