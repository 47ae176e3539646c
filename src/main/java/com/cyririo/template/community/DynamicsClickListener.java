/*
 * Opens DynamicsActivity from PersonalFragment, ignoring a tap that comes within 300 ms of the
 * previous tap.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.DynamicsActivity;

/**
 * 点击进入我的动态界面按钮的监听类
 */
class DynamicsClickListener implements View.OnClickListener {
	 final PersonalFragment owner;
    DynamicsClickListener( PersonalFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
    	// Reset so the avatar is reloaded from its URL when the fragment resumes.
    	owner.avatarUploaded = false;
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - owner.lastClickTime;
		System.out.println(timeInterval);
		// The timestamp is updated on ignored taps too, so steady taps 250 ms apart never open the
		// screen; lastClickTime is shared with the messages and favourites rows.
		if(timeInterval < 300){
			owner.lastClickTime = currentTime;
		}else{
			owner.lastClickTime = currentTime;
			Intent dynamicIntent = new Intent();
			dynamicIntent.setClass(owner.context, DynamicsActivity.class);
			owner.startActivity(dynamicIntent);
		}
    }
}
