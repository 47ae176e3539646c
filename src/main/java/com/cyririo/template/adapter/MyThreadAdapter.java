/*
 * Feeds a list view with text-only thread rows, one string map per row, reading subject, author,
 * dateline, views and replies. getView inflates mythead_item only when no recycled view is given
 * and keeps its text views in a MyThreadHolder tag.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyririo.escn.R;

import java.util.HashMap;
import java.util.List;

public class MyThreadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference; the caller's list is not copied.
	 */
	private List<HashMap<String, String>> items;

	public MyThreadAdapter(Context context, List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyThreadHolder holder = null;
		// Typefaces are set only at inflation; recycled views keep them along with the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mythead_item, parent, false);
			holder = new MyThreadHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.title.setTypeface(Typeface.MONOSPACE);
			holder.author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.author.setTypeface(Typeface.MONOSPACE);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.time.setTypeface(Typeface.MONOSPACE);
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.tv_like_count);
			holder.likeCount.setTypeface(Typeface.MONOSPACE);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.tv_reply_count);
			holder.replyCount.setTypeface(Typeface.MONOSPACE);
			convertView.setTag(holder);
		} else {
			holder = (MyThreadHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).get("subject"));
		holder.author.setText(items.get(position).get("author"));
		holder.time.setText(items.get(position).get("dateline"));
		// The like-count view shows the "views" value.
		holder.likeCount.setText(items.get(position).get("views"));
		holder.replyCount.setText(items.get(position).get("replies"));
		return convertView;
	}

	/**
	 * Caches the row's five text views so findViewById runs once per inflated view.
	 */
	private class MyThreadHolder {
		TextView title;
		TextView author;
		TextView time;
		TextView likeCount;
		TextView replyCount;
	}
}
