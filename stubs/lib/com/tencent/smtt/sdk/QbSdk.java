// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
// Whether the device has the X5 core is a setting: the JVM system property x5.core=none says it has
// none; by default it has one.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * The X5 engine's start-up, which tells the app whether the X5 core is there.
 */
public class QbSdk {

	public interface PreInitCallback {
		void onViewInitFinished(boolean x5Core);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		// Calls back at once; X5 does so after loading its core.
		callback.onViewInitFinished(!"none".equals(System.getProperty("x5.core")));
	}
}
