/*
 * Opens CommunityInfoActivity for a tapped cell of CollectCommunityFragment's grid, copying that
 * forum's fields from dataList into the intent, and drops taps that come too soon after the
 * previous one.
 */
package com.cyririo.template.personalfragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.activity.CommunityInfoActivity;

class CommunityItemClickListener implements AdapterView.OnItemClickListener {
	final CollectCommunityFragment fragment;

	CommunityItemClickListener(CollectCommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		long time = System.currentTimeMillis();
		long timeD = time - fragment.lastClickTime;
		System.out.println(timeD);
		// The timestamp is updated even for a dropped tap, so a run of quick taps stays blocked.
		// If the last tap was at 1000 ms, a tap at 1300 is dropped and becomes the new mark, and a
		// tap at 1900 (600 ms later) opens the page.
		if (timeD < 500) {
			fragment.lastClickTime = time;
			return;
		}
		fragment.lastClickTime = time;
		Intent intent = new Intent();
		intent.putExtra("type", "all");
		// position is used directly as the dataList index because the grid has no header row.
		intent.putExtra("fid", fragment.dataList.get(position).get("fid"));
		intent.putExtra("imgurl", fragment.dataList.get(position)
				.get("imgurl"));
		intent.putExtra("title", fragment.dataList.get(position).get("title"));
		intent.putExtra("todayposts", fragment.dataList.get(position).get(
				"todayposts"));
		intent.putExtra("yesterdayposts", fragment.dataList.get(position).get(
				"yesterdayposts"));
		intent.putExtra("threads", fragment.dataList.get(position).get("threads"));
		intent.putExtra("gameid", fragment.dataList.get(position).get("gameid"));

		intent.setClass(fragment.context, CommunityInfoActivity.class);
		fragment.startActivity(intent);
	}
}
