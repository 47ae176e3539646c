/*
 * Opens PersonalInfoActivity for the author of one ThreadMsgAdapter row when its avatar is
 * clicked, passing the row's author id, avatar URL and name as extras. The click time is kept on
 * the adapter, so all avatar listeners of one adapter share one debounce clock.
 */
package com.cyririo.template.adapter;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.PersonalInfoActivity;

class AvatarClickListener implements View.OnClickListener {
	final ThreadMsgAdapter host;
	private final int position;

	AvatarClickListener(ThreadMsgAdapter host, int position) {
		this.host=host;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		long currentTime=System.currentTimeMillis();
		long offset=currentTime-host.lastClickTime;
		System.out.println(offset);
		// Ignore clicks that follow the previous one within 500 ms.
		if (offset<500) {
			// Resetting here too means a run of taps 300 ms apart stays ignored.
			host.lastClickTime=currentTime;
			return;
		}else {
			host.lastClickTime=currentTime;
		}
		Intent intent = new Intent();
		intent.putExtra("uid", host.items.get(position)
				.get("authorid"));
		intent.putExtra("avtUrl", host.items.get(position)
				.get("authoravatar"));
		intent.putExtra("username", host.items.get(position)
				.get("author"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(host.context, PersonalInfoActivity.class);
		host.context.startActivity(intent);
	}
}
