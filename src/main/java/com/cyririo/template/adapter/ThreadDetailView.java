/*
 * Fills an inflated thread detail layout from the first record of threadData: header texts, level
 * icon, avatar, like and dislike counts, then one view per message segment and per attachment
 * appended to the content layout. Text segments open a copy dialog on long press. Image segments
 * and attachments load through ImageLoader and open ImagePagerActivity at their index when
 * clicked. Listener classes in this package read and write its package-private fields to act.
 * bindView is meant to run once after construction, since it looks up the views the listeners use.
 */
package com.cyririo.template.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.FornumActivity;
import com.cyririo.template.activity.ImagePagerActivity;
import com.cyririo.template.views.ActionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 帖子详细界面界面
 * 
 */
public class ThreadDetailView {

	private View rootView;
	/**
	 * Must be an Activity when images are opened, because openImages casts it to run the
	 * transition.
	 */
	Context context;
	/**
	 * Read and written only by DetailAvatarClickListener to drop taps within 300 ms.
	 */
	long lastClickTime;

	private TextView titleView;
	private TextView authorView;
	private TextView dateView;
	private LinearLayout contentLayout;
	private ImageView levelIcon;
	/**
	 * Only index 0 is read; its keys include title, author, dateline, level, avatarUrl, authorid,
	 * tid, message and attachments.
	 */
	List<HashMap<String, Object>> threadData;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener fadeListener = new FadeInImageListener();
	private ImageView avatarView;
	/**
	 * Id for the next inline image. It starts at 10 so ImageClickListener can subtract 10 to get
	 * the image's index in its URL list.
	 */
	private int nextViewId = 10;
	private ImageView likeIcon;
	TextView likeCount;
	private ImageView dislikeIcon;
	TextView dislikeCount;
	// 用户等级图标
	private int[] levelIcons = { R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3, R.drawable.level_4, R.drawable.level_5,
			R.drawable.level_6, R.drawable.level_7, R.drawable.level_8,
			R.drawable.level_9, R.drawable.level_10, R.drawable.level_11,
			R.drawable.level_12, R.drawable.level_13, R.drawable.level_14,
			R.drawable.level_15, R.drawable.level_16, R.drawable.level_17,
			R.drawable.level_18, R.drawable.level_19, R.drawable.level_20 };

	// 设置帖子图片的imageOptions
	DisplayImageOptions threadImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iconloading)
			.showImageForEmptyUri(R.drawable.load_image_failed)
			.showImageOnFail(R.drawable.load_image_failed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	/**
	 * Uses default_avatar for the loading, empty and failed cases alike. RGB_565 stores two bytes
	 * per pixel with no alpha, and the result is cached in memory only, not on disk.
	 */
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ThreadDetailView(Context context, View rootView,
			List<HashMap<String, Object>> threadData) {
		this.context = context;
		this.rootView = rootView;
		this.threadData = threadData;
	}

	@SuppressLint("NewApi")
	public View bindView() {
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		authorView = (TextView) rootView.findViewById(R.id.tv_author);
		authorView.setTypeface(Typeface.MONOSPACE);
		dateView = (TextView) rootView.findViewById(R.id.tv_dateline);
		dateView.setTypeface(Typeface.MONOSPACE);
		avatarView = ((ImageView) rootView.findViewById(R.id.avatar_d));
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_content);
		levelIcon = (ImageView) rootView.findViewById(R.id.ico_author_level);
		likeIcon = (ImageView) rootView.findViewById(R.id.iv_dolike);
		likeCount = (TextView) rootView.findViewById(R.id.tv_like_count);
		dislikeIcon = (ImageView) rootView.findViewById(R.id.iv_donotlike);
		dislikeCount = (TextView) rootView.findViewById(R.id.tv_notlike_count);

		// With null or empty data the views are looked up but keep their layout defaults and get
		// no listeners.
		if (threadData == null || threadData.size() < 1) {
			// 数据加载有问题；
		} else {
			// The counts come from static FornumActivity fields, not from threadData; the vote
			// handlers write incremented values back there.
			likeCount.setText(FornumActivity.recommendAdd);
			dislikeCount.setText(FornumActivity.recommendSub);
			titleView.setText(threadData.get(0).get("title").toString());
			authorView.setText(threadData.get(0).get("author").toString());
			dateView.setText(threadData.get(0).get("dateline").toString());
			// A non-numeric level makes parseInt throw, and nothing here catches it.
			int level = Integer.parseInt(threadData.get(0).get("level")
					.toString());
			// level任意大于20时， 显示上限冒险者等级
			if (level > levelIcons.length) {
				// Any level above the table's 20 entries is capped at the last icon.
				levelIcon.setVisibility(View.VISIBLE);
				levelIcon.setImageResource(levelIcons[19]);
			}
			// 等级为0则不显示图标
			else if (level == 0) {
				levelIcon.setVisibility(View.GONE);
			}
			// 其它情况显示相应等级的图标
			else {
				levelIcon.setVisibility(View.VISIBLE);
				// Levels 1 to 20 map to indices 0 to 19; for example, level 3 shows levelIcons[2].
				levelIcon.setImageResource(levelIcons[level - 1]);
			}
			imageLoader.displayImage(threadData.get(0).get("avatarUrl").toString(),
					avatarView, avatarOptions, fadeListener);
			avatarView.setOnClickListener(new DetailAvatarClickListener(this));
			likeIcon.setOnClickListener(new LikeClickListener(this));
			dislikeIcon.setOnClickListener(new DislikeClickListener(this));

			// Unchecked cast: the record must hold an ArrayList of maps, each with msgType and
			// msg.
			List<Map<String, String>> message = (ArrayList<Map<String, String>>) threadData
					.get(0).get("message");
			// 将帖子里的图片url保存以供浏览图片时使用
			ArrayList<String> images = new ArrayList();

			// Segments are appended in order. msgType "0" is text, and any other value is treated
			// as an image URL in msg.
			for (int i = 0; i < message.size(); i++) {
				if (message.get(i).get("msgType").equals("0")) {
					TextView newText = new TextView(context);
					// Text views take the segment index as their id.
					newText.setId(i);
					newText.setAutoLinkMask(Linkify.WEB_URLS);
					newText.setText(message.get(i).get("msg"));
					newText.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
					newText.setOnLongClickListener(new MessageLongClickListener());
					contentLayout.addView(newText);
				} else {
					ImageView newImageView = new ImageView(context);
					// The view is added before its layout params are read, because addView assigns
					// the LinearLayout defaults; before that, getLayoutParams would return null.
					contentLayout.addView(newImageView);
					newImageView.setId(nextViewId);
					LinearLayout.LayoutParams layoutParm = (LinearLayout.LayoutParams) newImageView
							.getLayoutParams();
					layoutParm.gravity = Gravity.CENTER_HORIZONTAL;
					// Each inline image is a quarter of the screen height and the full screen
					// width, centered.
					layoutParm.height = MyApplication.getScreenHeight() / 4;
					layoutParm.width = MyApplication.getScreenWidth();
					newImageView.setLayoutParams(layoutParm);
					newImageView.setPadding(0, 10, 0, 0);
					// All inline image listeners share the images list, which keeps filling as the
					// loop runs, so at click time it holds every inline URL.
					newImageView.setOnClickListener(new ImageClickListener(
							images));
					imageLoader.displayImage(message.get(i).get("msg"), newImageView,
							threadImageOptions, fadeListener);
					// The URL index matches the id: the nth inline image, counting from 0, has id
					// 10+n and sits at images index n. For example, the second image has id 11 and
					// opens index 1.
					images.add(message.get(i).get("msg"));
					nextViewId++;
				}
			}
			// Same unchecked cast; each attachment map supplies url.
			List<Map<String, String>> attachments = (ArrayList<Map<String, String>>) threadData
					.get(0).get("attachments");
			// 将帖子里的图片url保存以供浏览图片时使用
			ArrayList<String> attachmentUrls = new ArrayList();
			for (int i = 0; i < attachments.size(); i++) {
				ImageView newImageView = new ImageView(context);
				contentLayout.addView(newImageView);
				// Attachment ids restart at 10, so attachment i opens attachmentUrls at position i.
				newImageView.setId(i + 10);
				// Only the height is changed; the width keeps the default that addView assigned.
				ViewGroup.LayoutParams layoutParams = newImageView.getLayoutParams();
				layoutParams.height = MyApplication.getScreenHeight() / 5;
				newImageView.setLayoutParams(layoutParams);
				newImageView.setPadding(0, 10, 0, 0);
				imageLoader.displayImage(attachments.get(i).get("url"),
						newImageView, threadImageOptions, fadeListener);
				attachmentUrls.add(attachments.get(i).get("url"));
				// Each attachment gets its own listener, but all of them share attachmentUrls.
				newImageView.setOnClickListener(new ImageClickListener(attachmentUrls));
			}
		}

		return rootView;
	}

	/**
	 * 长按复制帖子文字
	 * 
	 */
	class MessageLongClickListener implements View.OnLongClickListener {

		/**
		 * Gives CopyMenuListener access to the outer context.
		 */
		final ThreadDetailView threadDetailView = ThreadDetailView.this;

		/**
		 * Remembers the pressed view so the dialog's dismiss callback can restore its background.
		 */
		TextView label;

		@Override
		public boolean onLongClick(View view) {
			label = (TextView) view;
			label.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
			// The highlight stays until CopyMenuListener.onDismiss resets it.
			label.setBackgroundResource(R.color.background);
			final String text = label.getText().toString();
			final ActionDialog dialog = new ActionDialog(
					ThreadDetailView.this.context, 2);
			dialog.show();
			dialog.setActionListener(new CopyMenuListener(this, text, dialog));// 设置单独的OnclickListener；
			// Returning true consumes the long press, so no normal click follows.
			return true;
		}
	}

	/**
	 * 查看图片
	 * 
	 * @param imageIndex
	 * @param imageUrls
	 */
	protected void openImages(int imageIndex, ArrayList<String> imageUrls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The URL list travels as a serializable ArrayList extra, along with the start index.
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", imageIndex);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * The static list belongs to this class alone; the adapters' copies of this listener keep
	 * their own lists.
	 */
	private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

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
	 * 为内容图片添加观察大图的OnclickListener
	 * 
	 *
	 */
	private class ImageClickListener implements View.OnClickListener {

		/**
		 * A shared reference, so entries appended after construction are seen at click time.
		 */
		private ArrayList<String> urls;

		public ImageClickListener(ArrayList<String> urls) {
			this.urls = urls;
		}

		@Override
		public void onClick(View arg0) {
			// The index is the view id minus 10, matching both nextViewId and the attachment ids.
			System.out.println("aaa-->" + (arg0.getId() - 10));
			openImages(arg0.getId() - 10, urls);
		}
	}
}
