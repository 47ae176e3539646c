package com.cyririo.template.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.cyririo.template.views.LoadingDialog;

/**
 * 友盟检查更新回调
 * 
 *
 */
class UpdateCheckListener implements UmengUpdateListener {
	private final LoadingDialog loadingDialog;
	final SettingActivity.SettingActions actions;
	UpdateCheckListener(SettingActivity.SettingActions actions, LoadingDialog loadingDialog){
		 this.actions = actions;
		this.loadingDialog = loadingDialog;
	}
	/**
	 * Each handled status dismisses the loading dialog first. Yes passes updateInfo on, while
	 * No and Timeout only show a toast. Any other status leaves the dialog showing.
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case UpdateStatus.Yes: // has update
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			UmengUpdateAgent
					.showUpdateDialog(actions.activity, updateInfo);
			break;
		case UpdateStatus.No: // has no update
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Toast.makeText(actions.activity, "您已经是最新版了！", Toast.LENGTH_SHORT)
					.show();
			break;
		case UpdateStatus.Timeout: // time out
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Toast.makeText(actions.activity, "连接超时,请稍候重试..", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
