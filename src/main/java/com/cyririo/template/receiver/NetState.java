package com.cyririo.template.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyririo.template.util.CacheUtil;

/**
 * 网络状态监听器
 * 
 */
public class NetState extends BroadcastReceiver {

	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("NetState Start");

		// The builder and dialog are created once per receiver instance.
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setMessage("网络连接断开，请检查网络");
			dialogBuilder.setPositiveButton("确定", new DialogDismissListener(this));
			
			if (dialog == null) {
				dialog = dialogBuilder.create();
			}
			
		}
		
		// Shown only when offline and not already visible, so repeated broadcasts do not stack
		// dialogs.
		if (!CacheUtil.isNetworkAvailable(context) && !dialog.isShowing()) {
			dialog.show();
		}
	}

}
