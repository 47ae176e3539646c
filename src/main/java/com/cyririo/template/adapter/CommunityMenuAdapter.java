/*
 * Shows a list of menu icons. Each row inflates one layout that holds a single image, and the
 * item's image URL is loaded into it through the shared ImageLoader, with placeholder drawables
 * while loading and on failure. Recycled rows reuse a view holder kept in the view's tag. A static
 * listener fades in each URL only on its first successful load in the process.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.modules.CommunityMenuBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommunityMenuAdapter extends BaseAdapter {

	/**
	 * getInstance returns the library singleton, which must be configured before displayImage
	 * runs.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener fadeListener = new FadeInImageListener();

	private LayoutInflater inflater;

	/**
	 * Kept by reference, not copied. getCount reads its size, so the caller's later changes show
	 * after notifyDataSetChanged.
	 */
	private List<CommunityMenuBean> items;
	DisplayImageOptions options;

	public CommunityMenuAdapter(Context context, List<CommunityMenuBean> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Built once per adapter: the loading icon while fetching, the failure icon for an empty
		// URI or an error, cached in memory and on disk, with EXIF orientation honored.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.load_image_failed)
				.showImageOnFail(R.drawable.load_image_failed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so callers must look items
	 * up in their own list by position.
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

		MenuViewHolder h = null;
		// 如果convertView为空，则使用inflate渲染一个新的,并创建ViewHolder来储存ViewItem；
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_handmenu_item,
					parent, false);
			h = new MenuViewHolder();
			h.icon = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(h);
		} else {
			h = (MenuViewHolder) convertView.getTag();
		}
		// Runs on every bind, recycled views included, so the image request always follows the
		// current position.
		imageLoader.displayImage(items.get(position).getImage(), h.icon, options,
				fadeListener);

		return convertView;
	}

	private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		/**
		 * Static, so all adapter instances share it. It grows by one entry per distinct URL, is
		 * never cleared, and contains is a linear scan.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URL A plays a 500 ms fade and records A; a
				// later load of A, for instance after scrolling back, shows at once.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches the findViewById result so recycled rows skip the lookup.
	 */
	private class MenuViewHolder {
		ImageView icon;
	}
}
