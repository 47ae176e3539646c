/*
 * Feeds a list view with forum rows, one string map per row, each showing an icon loaded from
 * "imgurl" and the "title" text. getView inflates simple_forum_item only for a new view and keeps
 * its two children in a SimpleForumHolder tag.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;

import java.util.HashMap;
import java.util.List;

public class SimpleForumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HashMap<String, String>> items;
	protected ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener;

	public SimpleForumAdapter(Context context, List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		items = list;
		imageLoader = ImageLoader.getInstance();
		// iconloading covers loading, an empty URI and failure alike. Results are cached in memory
		// and on disk, with no EXIF or bitmap-config setting.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.iconloading)
				.showImageOnFail(R.drawable.iconloading).cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		SimpleForumHolder holder = null;
		// findViewById and the typeface run only at inflation; recycled views reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_forum_item, parent,
					false);
			holder = new SimpleForumHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.forum_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.forum_title);
			holder.title.setTypeface(Typeface.MONOSPACE);
			convertView.setTag(holder);
		} else {
			holder = (SimpleForumHolder) convertView.getTag();
		}
		imageLoader.displayImage(items.get(position).get("imgurl"),
				holder.icon, displayOptions, loadListener);
		// toString is called on the value, so a row without "title" throws NullPointerException.
		holder.title.setText(items.get(position).get("title").toString());
		return convertView;
	}

	/**
	 * Holds the icon and title of one row.
	 */
	private class SimpleForumHolder {
		ImageView icon;
		TextView title;
	}
}
