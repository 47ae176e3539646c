// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

/**
 * Status codes handed to {@link UmengUpdateListener#onUpdateReturned}.
 */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int Timeout = 3;
}
