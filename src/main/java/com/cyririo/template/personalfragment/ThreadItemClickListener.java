/*
 * Opens FornumActivity for a tapped collected thread, passing its forumname as title along with
 * its tid, and drops taps that come within 500 ms of the previous one.
 */
package com.cyririo.template.personalfragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.activity.FornumActivity;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {
	final CollectThreadFragment fragment;

	ThreadItemClickListener(CollectThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		{
			long time = System.currentTimeMillis();
			long timeD = time - fragment.lastClickTime;
			System.out.println(timeD);
			// As in the forum grid, a dropped tap still resets lastClickTime, so taps kept under
			// 500 ms apart never open a thread.
			if (timeD < 500) {
				fragment.lastClickTime = time;
				return;
			}
			fragment.lastClickTime = time;
			// The refresh header takes position 0, so tapping the first thread gives position 1
			// and reads dataList index 0.
			Intent intent = new Intent();
			// 列表带有下拉刷新头部，位置需减一
			intent.putExtra("title", fragment.dataList.get(position - 1).get(
					"forumname"));
			intent.putExtra("tid", fragment.dataList.get(position - 1).get(
					"tid"));
			intent.setClass(fragment.context, FornumActivity.class);
			fragment.startActivity(intent);

		}
	}
}
