/*
 * Turns the result codes posted by CacheClearThread into UI feedback on the handler's thread. 0
 * resets the shown cache size and reports success, 1 reports failure and -1 reports an unexpected
 * error.
 */
package com.cyririo.template.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CacheClearHandler extends Handler {
	final SettingActivity activity ;
	CacheClearHandler(SettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.cacheSizeText.setText("0.0B");

			
			Toast.makeText(activity, "清理缓存成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(activity, "清理缓存失败，请稍候重试", Toast.LENGTH_SHORT)
					.show();
			break;
		case -1:
			Toast.makeText(activity, "未知的错误发生了，请稍后重试",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
