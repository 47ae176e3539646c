/*
 * Feeds a list view with picture rows, one string map per row. getView inflates petsbook_item only
 * for a new view and keeps its children in a PetsHolder tag. It loads the "Image" URL into the
 * picture through a shared fade-in listener, places "Title" on the left or right title view by
 * "Title_align", then sets "Name".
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

public class PetsBookAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Loading shows iconloading; an empty URI or a failed load shows load_image_failed. Results
	 * are cached in memory and on disk, and EXIF orientation is applied.
	 */
	DisplayImageOptions displayOptions;
	/**
	 * One listener instance serves every row.
	 */
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener = new PetsImageLoadListener();

	public PetsBookAdapter(Context context, List<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		items = list;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.load_image_failed)
				.showImageOnFail(R.drawable.load_image_failed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
		PetsHolder petsHolder = null;
		// Child lookups and typefaces happen only on inflation; a recycled view brings its holder
		// back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.petsbook_item, parent,
					false);
			petsHolder = new PetsHolder();
			petsHolder.titleLeft = (TextView) convertView
					.findViewById(R.id.star_left);
			petsHolder.titleRight = (TextView) convertView
					.findViewById(R.id.star_right);
			petsHolder.picture = (ImageView) convertView
					.findViewById(R.id.pets_img);
			petsHolder.name = (TextView) convertView.findViewById(R.id.name);
			petsHolder.name.setTypeface(Typeface.MONOSPACE);
			petsHolder.subname = (TextView) convertView
					.findViewById(R.id.subname);
			petsHolder.subname.setTypeface(Typeface.MONOSPACE);
			convertView.setTag(petsHolder);
		} else {
			petsHolder = (PetsHolder) convertView.getTag();
		}
		// The loader writes into the picture view itself, so a recycled row's old picture is
		// replaced by the loading drawable first.
		imageLoader.displayImage(items.get(position).get("Image"),
				petsHolder.picture, displayOptions, loadListener);
		// "Title_align" must be present. A value of "left" uses the left title view, while "right"
		// and any other value use the right one; the other one is cleared for a recycled view.
		if (items.get(position).get("Title_align")
				.equals("right")) {
			petsHolder.titleRight.setText(items.get(position).get("Title"));
			petsHolder.titleLeft.setText("");
		} else if (items.get(position).get("Title_align")
				.equals("left")) {
			petsHolder.titleLeft.setText(items.get(position).get("Title"));
			petsHolder.titleRight.setText("");
		} else {
			petsHolder.titleRight.setText(items.get(position).get("Title"));
			petsHolder.titleLeft.setText("");
		}
		petsHolder.name.setText(items.get(position).get("Name"));
		return convertView;
	}

	/**
	 * Fades a URI in only the first time it loads; later loads appear at once. The static list is
	 * separate from other adapters' lists, is shared by all instances of this class and only
	 * grows.
	 */
	private static class PetsImageLoadListener extends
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
	 * Caches one row's child views for reuse.
	 */
	private class PetsHolder {
		private TextView titleLeft;
		private TextView titleRight;
		private ImageView picture;
		private TextView name;
		private TextView subname;
	}
}
