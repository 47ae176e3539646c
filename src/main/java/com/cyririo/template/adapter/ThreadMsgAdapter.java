/*
 * Feeds a list view with thread message rows, one string map per row: avatar, "author", "note" and
 * "dateline", coloured by the "news" flag. getView inflates threadmsg_item only for a new view and
 * keeps its children in a ThreadMsgHolder tag. Each bind attaches an AvatarClickListener, which
 * reads items, context and lastClickTime from this adapter.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ThreadMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; AvatarClickListener reads the clicked row's authorid, authoravatar and
	 * author from it.
	 */
	List<HashMap<String, String>> items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener = new ThreadMsgImageLoadListener();
	Context context;
	/**
	 * One debounce clock for every avatar listener of this adapter; it starts at 0, so the first
	 * click always passes.
	 */
	long lastClickTime;

	public ThreadMsgAdapter(Context context,
			List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		items = list;
		this.context = context;
		// default_avatar covers loading, an empty URI and failure; avatars are cached in memory
		// only and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).considerExifParams(true)
				.build();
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
		ThreadMsgHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.threadmsg_item, parent,
					false);
			holder = new ThreadMsgHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.title.setTypeface(Typeface.MONOSPACE);
			holder.message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.message.setTypeface(Typeface.MONOSPACE);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.time.setTypeface(Typeface.MONOSPACE);
			convertView.setTag(holder);
		} else {
			holder = (ThreadMsgHolder) convertView.getTag();
		}
		// The avatar is drawn into its view directly; a recycled row shows default_avatar until
		// the new one arrives.
		imageLoader.displayImage(items.get(position).get("authoravatar"),
				holder.avatar, displayOptions, loadListener);
		// A new listener on each bind keeps the recycled view tied to its current position.
		holder.avatar.setOnClickListener(new AvatarClickListener(this,position));
		holder.title.setText(items.get(position).get("author"));
		holder.message.setText(items.get(position).get("note"));
		holder.time.setText(items.get(position).get("dateline"));
		// "news" must be present. Both branches set every colour because a recycled view keeps the
		// last row's colours; "0" gives the title and message the same colour as the time.
		if (items.get(position).get("news").equals("0")) {
			holder.title.setTextColor(Color.parseColor("#ff969696"));
			holder.message.setTextColor(Color.parseColor("#ff969696"));
			holder.time.setTextColor(Color.parseColor("#ff969696"));
		} else {
			holder.title.setTextColor(Color.parseColor("#ff000000"));
			holder.message.setTextColor(Color.parseColor("#ff4c4c4c"));
			holder.time.setTextColor(Color.parseColor("#ff969696"));
		}
		return convertView;
	}

	/**
	 * Fades a URI in on its first load only. The static list belongs to this class, is shared by
	 * all its instances and only grows.
	 */
	private static class ThreadMsgImageLoadListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownUris.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
							.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}
		}
	}

	private class ThreadMsgHolder {
		ImageView avatar;
		TextView title;
		TextView message;
		TextView time;
	}

}
