// Plain stand-in for the Umeng analytics library (com.umeng.analytics), which no package registry serves.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session calls record nothing.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
