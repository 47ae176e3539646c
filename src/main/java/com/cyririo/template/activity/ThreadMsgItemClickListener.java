/*
 * Opens FornumActivity for a tapped row, passing that row's tid and a fixed title, and drops taps
 * arriving less than 500 ms after the previous one.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ThreadMsgItemClickListener implements AdapterView.OnItemClickListener {
	final ThreadMsgActivity activity;

	ThreadMsgItemClickListener(ThreadMsgActivity threadMsgActivity) {
		this.activity = threadMsgActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		long nowTimestamp = System.currentTimeMillis();
		long timestampDifference = nowTimestamp - activity.timestamp;
		System.out.println(timestampDifference);
		// Every tap resets the timestamp, so only a tap at least 500 ms after the last tap,
		// ignored or not, navigates; row data is read at index - 1.
		if (timestampDifference < 500) {
			activity.timestamp = nowTimestamp;
		} else {
			activity.timestamp = nowTimestamp;
			Intent localIntent = new Intent();
			localIntent.putExtra("title", "我的帖子");
			localIntent.putExtra("tid",activity.msgList.get(index - 1).get("tid"));
			localIntent.setClass(activity, FornumActivity.class);
			activity.startActivity(localIntent);
		}
	}
}
