/*
 * Opens the author's profile from a row of the thread list, reading authorid, authoravatar and
 * author at the row's position. Taps within 500 ms of the last one are dropped. A dropped tap
 * still moves the adapter's shared lastClickTime forward, so the gap is measured from the latest
 * tap.
 */
package com.cyririo.template.adapter;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.PersonalInfoActivity;

/**
 * 
 * 头像点击事件监听
 *
 */
class ThreadAvatarClickListener implements View.OnClickListener{
	final ThreadListAdapter owner;
	/**
	 * Captured at bind time; getView builds a new listener on every bind, so a recycled row opens
	 * its current position.
	 */
	private final int position;

	ThreadAvatarClickListener(ThreadListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		long currentTime = System.currentTimeMillis();
		long times = currentTime - owner.lastClickTime;
		System.out.println(times);
		if (times < 500) {// 小于500ms,认为重复点击
			owner.lastClickTime = currentTime;
		} else {// 否则正常响应
			owner.lastClickTime = currentTime;
			Intent intent = new Intent();
			intent.putExtra("uid",
					owner.threadData.get(position).get("authorid"));
			intent.putExtra("avtUrl", owner.threadData
					.get(position).get("authoravatar"));
			intent.putExtra("username",
					owner.threadData.get(position).get("author"));
			// NEW_TASK lets startActivity work when the context is not an Activity, for instance
			// an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(owner.context, PersonalInfoActivity.class);
			owner.context.startActivity(intent);
		}
	}
}
