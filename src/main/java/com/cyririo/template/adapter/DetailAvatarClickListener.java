/*
 * Opens the author's profile from the avatar on the thread detail screen, passing the author id,
 * avatar URL and name from the first thread record. A click within 300 ms of the previous one is
 * ignored but still resets the timer, which lives in the owner's lastClickTime.
 */
package com.cyririo.template.adapter;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.PersonalInfoActivity;

/**
 * 头像onclick监听
 * 
 */
class DetailAvatarClickListener implements View.OnClickListener{

	final ThreadDetailView owner;

	DetailAvatarClickListener(ThreadDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		long currentTime = System.currentTimeMillis();
		long times = currentTime - owner.lastClickTime;
		System.out.println(times);
		// Example: clicks at 0, 200 and 450 ms open the profile once, because each click restarts
		// the 300 ms window.
		if (times < 300) {// 小于300ms,认为重复点击
			owner.lastClickTime = currentTime;
		} else {// 否则正常响应jump to personal information page

			owner.lastClickTime = currentTime;
			Intent intent = new Intent();
			// toString throws if any of these keys is missing from the record.
			intent.putExtra("uid", owner.threadData.get(0).get("authorid")
					.toString());
			intent.putExtra("avtUrl", owner.threadData.get(0).get("avatarUrl")
					.toString());
			intent.putExtra("username",
					owner.threadData.get(0).get("author").toString());
			intent.setClass(owner.context, PersonalInfoActivity.class);
			owner.context.startActivity(intent);
		}
	}
}
