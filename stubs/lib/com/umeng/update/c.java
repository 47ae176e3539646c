// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

import android.content.Context;

/**
 * Update dialog, under the one-letter name the caller uses. The stand-in never finds an update,
 * so there is nothing to show.
 */
public class c {

	public static void a(Context context, UpdateResponse updateInfo) {
	}
}
