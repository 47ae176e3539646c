/*
 * Opens the avatar in the activity's image viewer when tapped, using a timestamp kept on
 * PersonalInfoActivity to drop taps that come within 500 ms of the last one.
 */
package com.cyririo.template.activity;

import android.view.View;

import java.util.ArrayList;

class AvatarClickListener implements View.OnClickListener {

	final PersonalInfoActivity activity;

	AvatarClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// The stamp is refreshed on every tap, so a steady stream of taps 400 ms apart never opens
		// the viewer.
		long gap = currentTime - activity.timestamp;
		System.out.println(gap);
		// ignore repeated taps within 500 ms
		if(gap<500){
			activity.timestamp = currentTime;
		}else{
			activity.timestamp = currentTime;
			ArrayList<String> imageUrlsData = new ArrayList<String>();
			imageUrlsData.add(activity.avatarUrl + "");
			activity.showImages(0, imageUrlsData);
		}
	}
}
