package com.cyririo.template.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cyririo.template.views.LoadingDialog;

/**
 * 友盟检查更新回调
 * 
 *
 */
class UpdateCheckListener implements UmengUpdateListener {
	private final LoadingDialog loadingDialog;
	final SettingActivity.SettingActions activity;
	UpdateCheckListener(SettingActivity.SettingActions activity, LoadingDialog loadingDialog){
		 this.activity = activity;
		this.loadingDialog = loadingDialog;
	}
	/**
	 * Each handled status dismisses the loading dialog first. Status 0 passes updateInfo on, while
	 * 1 and 3 only show a toast. Any other status leaves the dialog showing.
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			UmengUpdateAgent
					.showUpdateDialog(activity.activity, updateInfo);
			break;
		case 1: // has no update
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Toast.makeText(activity.activity, "您已经是最新版了！", Toast.LENGTH_SHORT)
					.show();
			break;
		case 3: // time out
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Toast.makeText(activity.activity, "连接超时,请稍候重试..", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
