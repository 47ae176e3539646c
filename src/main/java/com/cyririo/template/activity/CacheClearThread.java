/*
 * Deletes the app's image and temp cache folders on a background thread, then measures what is
 * left and reports the outcome through SettingActivity's handler. Code 0 means nothing remains, 1
 * means some bytes remain, and -1 means an exception was thrown. Only uil-images is deleted from
 * the external cache dir, but the whole dir is measured.
 */
package com.cyririo.template.activity;

import android.os.Environment;

import com.cyririo.template.util.FileUtils;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;

class CacheClearThread extends Thread {
	private final LoadingDialog loadingDialog;
	final SettingActivity.SettingActions actions;
	CacheClearThread(SettingActivity.SettingActions actions, LoadingDialog loadingDialog) {
		this.actions = actions;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void run() {

		try {
			System.out.println(actions.activity.getApplicationContext()
					.getExternalCacheDir().toString()
					+ "/uil-images");
			FileUtils.deleteFile(actions.activity
					.getApplicationContext().getExternalCacheDir()
					.toString() + "/uil-images", false);
			FileUtils.deleteFile(Environment
					.getExternalStorageDirectory().toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_images", false);
			FileUtils.deleteFile(Environment
					.getExternalStorageDirectory().toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_data", false);
			FileUtils.deleteFile(
					"/data/data/com.cyririo.escn/cache/image_manager_disk_cache", false);
			// 统计清理后剩余的缓存大小
			long size = FileUtils.getFolderSize(actions.activity
					.getApplicationContext().getExternalCacheDir());
			File f = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_images");
			// A folder that does not exist is skipped and adds nothing, so a missing temp_data
			// still lets the total reach 0 and send code 0.
			if (f.exists()) {
				size += FileUtils.getFolderSize(f);
			}

			f = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "com.cyririo.escn"
					+ "/temp_data");
			if (f.exists()) {
				size += FileUtils.getFolderSize(f);
			}
			f = new File("/data/data/com.cyririo.escn/cache/image_manager_disk_cache");
			if (f.exists()) {
				size += FileUtils.getFolderSize(f);
			}
			if (size == 0) {
				actions.activity.handler.sendEmptyMessage(0);

			} else {
				actions.activity.handler.sendEmptyMessage(1);
			}

		} catch (Exception e) {
			actions.activity.handler.sendEmptyMessage(-1);
		}
		// The dialog is closed after the outcome is posted, whether deletion succeeded or threw.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
