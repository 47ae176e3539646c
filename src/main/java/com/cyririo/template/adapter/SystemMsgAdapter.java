/*
 * Feeds a list view with system message rows, one string map per row: the avatar from
 * "authoravatar", the "author" as title, "message" and "dateline". getView inflates systemmsg_item
 * only for a new view, keeps its children in a SystemMsgHolder tag and loads the avatar through
 * one shared fade-in listener.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SystemMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; the caller's list is not copied.
	 */
	private List<HashMap<String, String>> items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener = new SystemMsgImageLoadListener();
	private Context context;

	public SystemMsgAdapter(Context context,
			List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		items = list;
		this.context = context;
		// default_avatar stands in while loading, for an empty URI and on failure. Avatars are
		// cached in memory only and decoded as RGB_565, two bytes a pixel with no alpha.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		SystemMsgHolder holder = null;
		// Lookups and typefaces run only when inflating; a recycled view gets its holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.systemmsg_item, parent,
					false);
			holder = new SystemMsgHolder();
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
			holder = (SystemMsgHolder) convertView.getTag();
		}
		// The loader draws into the avatar view directly, so a recycled row shows default_avatar
		// until the new one arrives.
		imageLoader.displayImage(
				items.get(position).get("authoravatar"), holder.avatar,
				displayOptions, loadListener);
		holder.title.setText(items.get(position).get("author"));
		holder.message.setText(items.get(position).get("message"));
		holder.time.setText(items.get(position).get("dateline"));
		return convertView;
	}

	/**
	 * Fades a URI in on its first load only. The static list is this class's own, is shared by all
	 * its instances and only grows.
	 */
	private static class SystemMsgImageLoadListener extends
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

	/**
	 * Caches one row's avatar and three text views.
	 */
	private class SystemMsgHolder {
		ImageView avatar;
		TextView title;
		TextView message;
		TextView time;
	}

}
