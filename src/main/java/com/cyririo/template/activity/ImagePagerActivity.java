/*
 * Full-screen viewer that pages through the image urls passed in the "image_urls" extra, starting
 * at "image_index". Each page is an ImageFragment given its url and the avatar flag. The download
 * button is handled by ImageSaveClickListener, and saveImage writes the given bytes into saveDir.
 * The current page is saved across recreation and restored in place of the intent's index.
 */
package com.cyririo.template.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.views.HackyViewPager;
import com.cyririo.template.views.ImageFragment;
import com.cyririo.template.views.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImagePagerActivity extends FragmentActivity {

	private HackyViewPager viewpager;
	ArrayList<String> imageUrls;

	private int imageIndex;
	private ImageView dowmloadBtn;
	/**
	 * Folder on external storage where saved images are written; it is created on the first save.
	 */
	String saveDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/"
			+ "com.cyririo.escn"
			+ "/saved_images/";
	int pageIndex;
	private String avatar;
	String label;
	LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);

		loadingDialog = new LoadingDialog(ImagePagerActivity.this,
				"正在努力保存图片中..");
		imageIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		avatar = getIntent().getStringExtra("avatar");

		// A missing or empty avatar extra becomes the string "false" before it reaches the
		// fragments.
		if (avatar == null || "".equals(avatar)) {
			avatar = "false";
		}

		viewpager = (HackyViewPager) findViewById(R.id.pager);
		final ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imageUrls, avatar);
		viewpager.setAdapter(mImagePagerAdapter);

		dowmloadBtn = (ImageView) findViewById(R.id.download);
		dowmloadBtn.setOnClickListener(new ImageSaveClickListener(
				ImagePagerActivity.this));

		viewpager.setOnPageChangeListener(new ImagePageChangeListener(ImagePagerActivity.this));
		// A restored page position overrides the intent's index, so rotation keeps the page being
		// viewed.
		if (savedInstanceState != null) {
			imageIndex = savedInstanceState.getInt("STATE_POSITION");
		}

		viewpager.setCurrentItem(imageIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", viewpager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> urls;
		private String avatar;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls,
				String avatar) {
			super(fm);
			this.urls = urls;
			this.avatar = avatar;
		}

		@Override
		public int getCount() {
			// A missing url list shows no pages instead of failing.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			final String url = urls.get(position);
			return ImageFragment.newInstance(url, avatar);
		}
	}

	/**
	 * Writes the bytes to saveDir + imgname, replacing any file of that name. Returns true on
	 * success, and false after logging when the file cannot be opened or written. The stream is
	 * closed in finally even when the write fails.
	 */
	public boolean saveImage(byte[] bis, final String imgname) {

		File dirFile = new File(saveDir);
		if (!dirFile.exists()) { // 如果文件夹不存在
			dirFile.mkdirs(); // 创建文件夹
		}
		try {
			FileOutputStream fos = new FileOutputStream(saveDir + imgname);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			try {
				bos.write(bis);
				bos.flush();
			} finally {
				bos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			Log.i("imagestore",
					"--------------------------------------------------------"
							+ e);
		} catch (IOException e) {
			Log.i("imagestore",
					"--------------------------------------------------------"
							+ e);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the viewer with a fade-out instead of the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.fade_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
