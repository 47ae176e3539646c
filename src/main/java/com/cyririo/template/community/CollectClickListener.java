/*
 * Opens CollectActivity from PersonalFragment, ignoring a tap that comes within 300 ms of the
 * previous tap.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.CollectActivity;

/**
 * 点击我的收藏按钮的监听类
 */
class CollectClickListener implements View.OnClickListener {
	 final PersonalFragment owner;
    CollectClickListener( PersonalFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
    	// Cleared so PersonalFragment.onResume reloads the avatar from its URL on return.
    	owner.avatarUploaded = false;
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - owner.lastClickTime;
		System.out.println(timeInterval);
		// lastClickTime is shared with the other personal-center row listeners, so taps at 1000 ms
		// and 1200 ms give 200 and the second tap, even on another row, only updates the time.
		if(timeInterval < 300){
			owner.lastClickTime = currentTime;
		}else{
			owner.lastClickTime = currentTime;
			Intent collectIntent = new Intent();
			collectIntent.setClass(owner.context, CollectActivity.class);
			owner.startActivity(collectIntent);
		}
    }
}
