// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check. The wifi-only and auto-popup switches change nothing here; a check always answers
 * "no update" through the listener, on the main thread, so the update dialog has nothing to show.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	/**
	 * Does nothing; Umeng's agent shows its update dialog here.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
