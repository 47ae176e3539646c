/*
 * Opens SystemMsgInfoActivity for a tapped message row, passing that row's avatar, author, message
 * and date as extras, and ignores taps arriving less than 500 ms after the previous tap.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SystemMsgItemClickListener implements AdapterView.OnItemClickListener {
	final SystemMsgActivity activity;

	SystemMsgItemClickListener(SystemMsgActivity systemMsgActivity) {
		this.activity = systemMsgActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0,View v, int index, long arg3) {
		long nowTimestamp = System.currentTimeMillis();
		long timestampDifference = nowTimestamp - activity.timestamp;
		System.out.println(timestampDifference);
		// The timestamp is updated on every tap, ignored or not: taps at 1000, 1300 and 1900 ms
		// give gaps of 300 and 600, so the 1300 tap is dropped and the 1900 tap opens.
		if (timestampDifference < 500) {
			activity.timestamp = nowTimestamp;
		} else {
			activity.timestamp = nowTimestamp;
			Intent localIntent = new Intent();
			// Data is read at index - 1, so list position 1 maps to the first message; a tap on
			// position 0 would ask for index -1 and throw.
			localIntent.putExtra("authoravatar",activity.msgList.get(index - 1).get("authoravatar"));
			localIntent.putExtra("author",activity.msgList.get(index- 1).get("author"));
			localIntent.putExtra("message",activity.msgList.get(index - 1).get("message"));
			localIntent.putExtra("dateline",activity.msgList.get(index - 1).get("dateline"));
			localIntent.setClass(activity, SystemMsgInfoActivity.class);
			activity.startActivity(localIntent);	
		}
	}
}
