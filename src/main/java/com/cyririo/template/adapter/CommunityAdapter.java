/*
 * Feeds a list view from a list of string maps, one map per community post row. getView inflates
 * community_item only when no recycled view is given, keeps its child views in a CommunityHolder
 * tag, then binds the text fields. It loads the avatar straight into its view and the post picture
 * through ImageLoadListener. Click listeners made on each bind carry the adapter and the row
 * position. context and lastClickTime are package-visible, and openImagePager starts
 * ImagePagerActivity from context.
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

public class CommunityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. getView reads the keys timage, authoravatar, subject, author,
	 * dateline, message, views and replies.
	 */
	List<HashMap<String, String>> items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Post pictures are cached in memory and on disk, avatars in memory only; both decode as
	 * RGB_565, two bytes a pixel instead of four, with no alpha.
	 */
	DisplayImageOptions contentOptions, avatarOptions;
	/**
	 * One listener instance serves every avatar row.
	 */
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener = new CommunityImageLoadListener();
	/**
	 * Starts at 0, so the first click sees a huge offset and is never dropped.
	 */
	long lastClickTime;
	Context context;

	public CommunityAdapter(Context context, List<HashMap<String, String>> list) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.items = list;
		contentOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.iconloading)
				.showImageOnFail(R.drawable.iconloading)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		CommunityHolder holder = null;
		// Lookups and typeface setup run only when a new row is inflated; a recycled view gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_item, parent,
					false);
			holder = new CommunityHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.title.setTypeface(Typeface.MONOSPACE);
			holder.author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.author.setTypeface(Typeface.MONOSPACE);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.time.setTypeface(Typeface.MONOSPACE);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.content.setTypeface(Typeface.MONOSPACE);
			holder.images = (ImageView) convertView
					.findViewById(R.id.thread_images);
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.tv_like_count);
			holder.likeCount.setTypeface(Typeface.MONOSPACE);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.tv_reply_count);
			holder.replyCount.setTypeface(Typeface.MONOSPACE);
			convertView.setTag(holder);
		} else {
			holder = (CommunityHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled view may have hidden its image for
		// an earlier row. "timage" must be present. The tag names the picture this row wants now.
		holder.images.setTag(items.get(position).get("timage"));
		if (items.get(position).get("timage")
				.equals("")) {
			holder.images.setVisibility(View.GONE);
		} else {
			holder.images.setVisibility(View.VISIBLE);
			// This is loadImage with no target view, so the bitmap reaches the row only through
			// the listener, which is given this holder and drops a picture the row no longer wants.
			imageLoader.loadImage(items.get(position).get("timage"),
					contentOptions, new ImageLoadListener(this, holder));
		}
		// Listeners are rebuilt on every bind so a recycled view carries its new position, not the
		// one it was inflated for.
		holder.images.setOnClickListener(new ImageClickListener(this,position));
		imageLoader.displayImage(items.get(position).get("authoravatar"),
				holder.avatar, avatarOptions, loadListener);
		holder.avatar.setOnClickListener(new AuthorClickListener(this,position));
		holder.title.setText(items.get(position).get("subject"));
		holder.author.setText(items.get(position).get("author"));
		holder.time.setText(items.get(position).get("dateline"));
		holder.content.setText(items.get(position).get("message"));
		// The like-count view shows the "views" value.
		holder.likeCount.setText(items.get(position).get("views"));
		holder.replyCount.setText(items.get(position).get("replies"));
		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs once per inflated view.
	 */
	class CommunityHolder {
		ImageView avatar;
		TextView title;
		TextView author;
		TextView time;
		TextView content;
		ImageView images;
		TextView likeCount;
		TextView replyCount;

		private CommunityHolder() {
		}
	}

	/**
	 * Passes the URL list and the start index as extras. Context must be an Activity, since it is
	 * cast for overridePendingTransition, which fades the new screen in and gives the old one no
	 * exit animation.
	 */
	protected void openImagePager(int position, ArrayList<String> ImageUrls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", ImageUrls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * Fades each URI in the first time it loads and shows later loads of it at once. shownUris is
	 * static, so it is shared by every instance of this class and only grows; each call on it is
	 * synchronized.
	 */
	private static class CommunityImageLoadListener extends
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
}
