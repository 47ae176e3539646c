/*
 * Opens NewPostActivity with the forum's title and fid for a result under request code 1, ignoring
 * taps within 500 ms of the previous one.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.NewPostActivity;

/**
 * 发帖按钮的点击监听类
 */
class NewPostClickListener implements View.OnClickListener {
	 final CommunityInfoFragment owner;
    NewPostClickListener( CommunityInfoFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
    	long currentTime = System.currentTimeMillis();
    	long timeInterval = currentTime - owner.lastClickTime;
		System.out.println(timeInterval);
		// For example, taps at 0 ms and 400 ms give 400 < 500, so the second only refreshes
		// lastClickTime and no activity opens.
		if(timeInterval < 500){
			owner.lastClickTime = currentTime;
		}else{
			owner.lastClickTime = currentTime;
			Intent intent=new Intent();
			intent.putExtra("title", owner.forumTitle);
			intent.putExtra("fid", owner.fid);
			intent.setClass(owner.getActivity(), NewPostActivity.class);
			owner.startActivityForResult(intent, 1);
		}
    }
}
