// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
