/*
 * Static helpers for screens that keep JSON answers on disk. readCache and save move a whole file
 * as UTF-8 text under a folder, and check uses the active network to tell whether a fresh download
 * is possible.
 */
package com.cyririo.template.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存工具
 * Raw JSON answers kept as files under a cache folder, the network state and the version name.
 */
public class CacheUtil {

	/** The cached text, or null when there is none. */
	public static String readCache(String dir, String name) {
		File file = new File(dir, name);
		// A missing path or a folder gives null, the same as a read error.
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// Sized from the file length, so the whole file is read into one buffer.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static void save(String dir, String name, String content) {
		try {
			// Creates missing parent folders. A file of that name is overwritten, and failures are
			// only printed.
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/** Whether cached data may be refreshed from the network now. */
	public static boolean check(Context context) {
		return isNetworkAvailable(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
