/*
 * Keeps the application instance in a static field, which the static screen-size getters read, so
 * those getters work only after onCreate has run. At start-up the image loader gets its default
 * configuration and the X5 web engine begins to initialise.
 */
package com.cyririo.template;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 应用类
 * Sets up the image loader and keeps the screen size.
 * x5Available comes from the X5 engine's start-up and picks the X5 web page over the system one.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	public static boolean x5Available = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean x5Core) {
				// This callback can arrive some time after onCreate, and until then x5Available
				// reads false.
				x5Available = x5Core;
			}
		});
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static int getScreenWidth() {
		DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
