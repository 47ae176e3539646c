// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check. The caller's one-letter names are kept: c(boolean) and b(boolean) are the
 * wifi-only and auto-popup switches, a(UmengUpdateListener) sets the listener and a(Context)
 * checks. The switches change nothing here; a check always answers "no update" through the
 * listener, on the main thread.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void c(boolean onlyWifi) {
	}

	public static void b(boolean autoPopup) {
	}

	public static void a(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void a(Context context) {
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
}
