/*
 * Shows the list of threads in a board. Each row shows the author's avatar, title, author, time,
 * message preview, an optional thumbnail and two counters, filled from one string map per
 * position. A view holder stored in the row's tag avoids repeated lookups. Every bind installs
 * fresh click listeners that carry the position. ThreadAvatarClickListener works through this
 * adapter's context, threadData and lastClickTime, and the thumbnail load and click hand this
 * adapter and its holder to other listeners. openImages starts ImagePagerActivity and needs the
 * context to be an Activity.
 */
package com.cyririo.template.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.cyririo.template.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 版块内帖子列表adpter
 * 
 */
public class ThreadListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener fadeListener = new FadeInImageListener();
	private LayoutInflater inflater;
	/**
	 * Used by the click listeners to start activities; openImages casts it to Activity.
	 */
	Context context;
	/**
	 * Keys read per row are authoravatar, title, author, dateline, message, tpic, views and
	 * replies, plus authorid for the avatar click.
	 */
	List<HashMap<String, String>> threadData;
	DisplayImageOptions thumbOptions;
	DisplayImageOptions avatarOptions;
	/**
	 * Time of the last avatar tap in milliseconds. It is shared across rows, so a tap within 500
	 * ms on any row is dropped.
	 */
	long lastClickTime;

	public ThreadListAdapter(Context context,
			List<HashMap<String, String>> threadData) {
		inflater = LayoutInflater.from(context);
		this.threadData = threadData;
		this.context = context;
		// Thumbnails show the loading icon for all three placeholder states, decode as RGB_565 and
		// are cached in memory and on disk.
		thumbOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.iconloading)
				.showImageOnFail(R.drawable.iconloading)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// Avatars fall back to default_avatar and are cached in memory only.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return threadData.size();
	}

	/**
	 * Returns null, and getItemId returns 0; callers use threadData by position.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadViewHolder h = null;
		// 如果convertView为空，则使用inflate渲染一个新的,并创建ViewHolder来储存ViewItem；
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_forfrum_item, parent,
					false);
			h = new ThreadViewHolder();

			h.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			h.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			h.titleView.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
			h.authorView = (TextView) convertView.findViewById(R.id.tv_author);
			h.authorView.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
			h.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			h.timeView.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
			h.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			h.contentView.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
			h.threadImageView = (ImageView) convertView
					.findViewById(R.id.thread_images);
			h.likeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			h.likeCount.setTypeface(Typeface.MONOSPACE);//设置字体为等宽
			h.replyCount = (TextView) convertView.findViewById(R.id.tv_reply_count);
			h.replyCount.setTypeface(Typeface.MONOSPACE);//设置字体为等宽
			convertView.setTag(h);
		} else {
			h = (ThreadViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row drops the previous position's values.
		imageLoader.displayImage(threadData.get(position).get("authoravatar"),
				h.avatarView, avatarOptions, fadeListener);
		// A new listener is built per bind so its position matches the row now shown.
		h.avatarView.setOnClickListener(new ThreadAvatarClickListener(this,
				position));
		h.titleView.setText(threadData.get(position).get("title"));
		h.authorView.setText(threadData.get(position).get("author"));
		h.timeView.setText(threadData.get(position).get("dateline"));
		h.contentView.setText(threadData.get(position).get("message"));
		// 如果缩略图url为空则设置图片为不可见
		if ( threadData.get(position).get("tpic") == null || threadData.get(position).get("tpic").equals("")) {
			// A null or empty tpic hides the thumbnail; otherwise the view is shown and the load
			// starts.
			h.threadImageView.setVisibility(View.GONE);
		} else {
			h.threadImageView.setVisibility(View.VISIBLE);
			// loadImage only fetches the bitmap and binds it to no view; the listener receives the
			// holder and this adapter.
			imageLoader.loadImage(threadData.get(position).get("tpic"), thumbOptions,
					new CropImageListener(this, h));
		}

		// Installed even when the thumbnail is hidden; a GONE view takes no clicks.
		h.threadImageView.setOnClickListener(new ThreadImageClickListener(this,
				position));
		// The likeCount view shows the views value, and replyCount shows replies.
		h.likeCount.setText(threadData.get(position).get("views"));
		h.replyCount.setText(threadData.get(position).get("replies"));
		return convertView;
	}

	/**
	 * Sends the URL list and start index to ImagePagerActivity. The cast for the fade_in
	 * transition throws ClassCastException if the context is not an Activity.
	 */
	protected void openImages(int imageIndex, ArrayList<String> imageUrls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", imageIndex);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
	}

	private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		/**
		 * Static and separate from the other classes' lists of the same name; it grows with every
		 * distinct URL loaded.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Package-private so listeners in this package can be handed a holder.
	 */
	class ThreadViewHolder {
		ImageView avatarView;
		TextView titleView;
		TextView authorView;
		TextView timeView;
		TextView contentView;
		ImageView threadImageView;
		TextView likeCount;
		TextView replyCount;
	}

}
