/*
 * One page of the picture viewer. newInstance stores the picture address and the avatar flag as
 * fragment arguments, and onCreateView reads them back to display the picture through the shared
 * ImageLoader.
 */
package com.cyririo.template.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyririo.escn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图页
 * One picture of the picture viewer; avatar "true" shows the avatar placeholder while it loads.
 */
public class ImageFragment extends Fragment {

	public static ImageFragment newInstance(String url, String avatar) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("avatar", avatar);
		// Kept as arguments so they survive the fragment being recreated.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		// Only the exact text "true" picks the avatar placeholder; null or anything else uses the
		// loading icon.
		int placeholder = "true".equals(getArguments().getString("avatar")) ? R.drawable.default_avatar
				: R.drawable.iconloading;
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageOnFail(R.drawable.load_image_failed).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(getArguments().getString("url"),
				(ImageView) view.findViewById(R.id.image), options);
		return view;
	}
}
