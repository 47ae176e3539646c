/*
 * Shows the user's avatar, nickname and message label from HomeFragmentActivity's static fields,
 * and wires the dynamics, messages and favourites rows, a settings popup and avatar upload.
 * Changing the avatar chains activity results: camera (10) or gallery (11) leads to the system
 * crop intent (12 or 13). The crop's output file is posted by uploadAvatar, and
 * AvatarUploadHandler handles the response. The separate listener classes read and write
 * package-private fields such as popupWindow, loadingDialog, lastClickTime and avatarUploaded.
 * onResume refreshes from the static fields unless avatarUploaded is set.
 */
package com.cyririo.template.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.ChangePasswordActivity;
import com.cyririo.template.activity.LoginActivity;
import com.cyririo.template.activity.PersonalInfoActivity;
import com.cyririo.template.util.BitmapUtils;
import com.cyririo.template.util.UriUtils;
import com.cyririo.template.views.ActionPopupWindow;
import com.cyririo.template.views.CircleImageView;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PersonalFragment extends Fragment {
	private TextView collectText;
	/**
	 * These request codes must stay equal to the literal case labels 10 to 13 in onActivityResult.
	 */
	int cameraRequestCode = 10;
	int galleryRequestCode = 11;
	private int cropCameraRequestCode = 12;
	private int cropGalleryRequestCode = 13;
	/**
	 * Set by AvatarUploadHandler after a successful upload; every row and menu click clears it
	 * again, and onResume skips the remote avatar reload while it is true.
	 */
	boolean avatarUploaded = false;
	private Uri cropUri;
	/**
	 * Fixed file image.jpg at the external storage root; a camera result is cropped in place
	 * there, and case 12 uploads that same path.
	 */
	Uri cameraUri;
	/**
	 * Suffix of the gallery temp file image<tag>.jpg; cases 11 and 13 must see the same value so
	 * the uploaded file is the one saved and cropped.
	 */
	String imageTag;
	PopupWindow popupWindow;
	LinearLayout titleLayout;
	private View popupView;
	/**
	 * Created afresh by each uploadAvatar call and dismissed by AvatarUploadHandler or by the
	 * FileNotFoundException branches.
	 */
	LoadingDialog loadingDialog;
	private FrameLayout settingLayout;
	private TextView nicknameText;
	ActionPopupWindow avatarPopup;
	/**
	 * Holds the application instance, not the activity; used to inflate the popup, to query the
	 * content resolver and as the package context for intents.
	 */
	Context context;
	/**
	 * Kept so initPopupWindow can find the main view after onCreateView returns.
	 */
	View rootView;
	private RelativeLayout dynamicsLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout collectLayout;
	private TextView messageText;
	private TextView dynamicsText;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	CircleImageView avatarImage;
	/**
	 * Last row-tap time in ms, shared by the dynamics, messages and favourites listeners for their
	 * 300 ms debounce.
	 */
	long lastClickTime;
	Date lastUpdated;
	DisplayImageOptions avatarOptions;
	
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener avatarLoadListener = new FadeInImageListener();
	
	 /**
	  * Fades an image in over 500 ms only the first time a given URL finishes loading; loadedUrls
	  * is static, so later loads of that URL, even in a new fragment, show without animation. The
	  * list grows by one entry per distinct URL.
	  */
	 private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            if (loadedImage != null) {
	                ImageView imageView = (ImageView) view;
	                boolean firstDisplay = !loadedUrls.contains(imageUri);
	                if (firstDisplay) {
	                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
	                    loadedUrls.add(imageUri);
	                }
	            }
	        }
	    }
	
	View.OnClickListener avatarPopupListener = new AvatarPopupClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=MyApplication.getInstance();
		// The default avatar covers loading, an empty URL and failure; memory caching is why
		// AvatarUploadHandler clears the memory cache after an upload.
		avatarOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(true)
					.build();
		
		// This local shadows the rootView field, which is assigned just before returning.
		View rootView=inflater.inflate(R.layout.personal_layout, container,false);
		settingLayout=(FrameLayout) rootView.findViewById(R.id.head_personalcenter_setting);		
		titleLayout=(LinearLayout) rootView.findViewById(R.id.title);
		
		avatarImage=(CircleImageView) rootView.findViewById(R.id.user_avatar);
		nicknameText=(TextView) rootView.findViewById(R.id.user_info_nickname);
		nicknameText.setTypeface(Typeface.MONOSPACE);
		
		dynamicsLayout=(RelativeLayout) rootView.findViewById(R.id.personal_center_dynamic);
		messageLayout=(RelativeLayout) rootView.findViewById(R.id.personal_center_message);
		collectLayout=(RelativeLayout) rootView.findViewById(R.id.personal_center_collect);
		
		messageText=(TextView) rootView.findViewById(R.id.personal_center_message_text);
		messageText.setTypeface(Typeface.MONOSPACE);
		// The message label gets the [new] mark whenever the post and private-message counts add
		// up to nonzero. The same check is repeated in onActivityCreated() and onResume(), so the label follows count
		// changes.
		if(HomeFragmentActivity.postCount+HomeFragmentActivity.pmCount!=0){
			messageText.setText("我的消息"+" [new]");
		}else{
			messageText.setText("我的消息");
		}
		
		dynamicsText=(TextView) rootView.findViewById(R.id.personal_center_dynamic_text);
		dynamicsText.setTypeface(Typeface.MONOSPACE);
		
		collectText=(TextView) rootView.findViewById(R.id.personal_center_collect_text);
		collectText.setTypeface(Typeface.MONOSPACE);
		
		this.rootView=rootView;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every camera capture overwrites this one file, and the 500x500 crop is written back to
		// it.
		cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"image.jpg"));
		imageLoader.displayImage(HomeFragmentActivity.avatarUrl, avatarImage, avatarOptions, avatarLoadListener);
		
		nicknameText.setText(HomeFragmentActivity.nickname);
		if(HomeFragmentActivity.postCount+HomeFragmentActivity.pmCount!=0){
			messageText.setText("我的消息"+" [new]");
		}else{
			messageText.setText("我的消息");
		}
		//初始化更多菜单的popupwindow
		initPopupWindow();
		//点击弹出更多菜单
		settingLayout.setOnClickListener(new PopupShowListener(this));
		//点击可上传修改头像
		avatarImage.setOnClickListener(new AvatarClickListener(this));
		//我的动态
		dynamicsLayout.setOnClickListener(new DynamicsClickListener(this));
		//我的消息
		messageLayout.setOnClickListener(new MyMessageClickListener(this));
		//我的收藏
		collectLayout.setOnClickListener(new CollectClickListener(this));
	}
	
	private void initPopupWindow(){
		popupView=LayoutInflater.from(context).inflate(R.layout.popup_personal_center, null);
		popupWindow = new PopupWindow(rootView.findViewById(R.id.mainview));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		// A background drawable together with focusable lets touches outside the popup and the
		// Back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		LinearLayout modifyInfoLayout=(LinearLayout) popupView.findViewById(R.id.modify_info);
		LinearLayout modifyPasswordLayout=(LinearLayout) popupView.findViewById(R.id.modify_password);
		LinearLayout logoutLayout=(LinearLayout) popupView.findViewById(R.id.logout);
		// One listener type serves all three items and tells them apart by view id in onClick.
		modifyInfoLayout.setOnClickListener(new PersonalMenuClickListener());
		modifyPasswordLayout.setOnClickListener(new PersonalMenuClickListener());
		logoutLayout.setOnClickListener(new PersonalMenuClickListener());
	}
	
	/**
	 * Every branch dismisses the popup before leaving.
	 */
	private class PersonalMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			avatarUploaded = false;
			switch (v.getId()) {
			case R.id.modify_info: // 修改资料
				popupWindow.dismiss();
				Intent infoIntent = new Intent();
				infoIntent.putExtra("uid", HomeFragmentActivity.uid);
				infoIntent.putExtra("avtUrl", HomeFragmentActivity.avatarUrl);
				infoIntent.putExtra("username", HomeFragmentActivity.nickname);
				infoIntent.setClass(context, PersonalInfoActivity.class);
				startActivity(infoIntent);
				break;
			case R.id.modify_password: // 修改密码
				popupWindow.dismiss();
				Intent passwordIntent = new Intent();
				passwordIntent.setClass(context, ChangePasswordActivity.class);
				startActivityForResult(passwordIntent, 0);
				break;
			// Logout clears token, uid, avatarUrl and loggedIn, then starts LoginActivity through
			// the host activity with request code 4, so the result goes to the activity, not to
			// this fragment.
			case R.id.logout: // 退出登录
				popupWindow.dismiss();
				HomeFragmentActivity.token = "";
				HomeFragmentActivity.uid = "";
				HomeFragmentActivity.avatarUrl = "";
				HomeFragmentActivity.loggedIn = false;
				Intent loginIntent = new Intent();
				loginIntent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(loginIntent, 4);
				break;

			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: // 修改密码
			// ChangePasswordActivity returning result code 1 logs the user out the same way as the
			// logout menu item.
			if (resultCode == 1) {
				HomeFragmentActivity.token = "";
				HomeFragmentActivity.uid = "";
				HomeFragmentActivity.avatarUrl = "";
				HomeFragmentActivity.loggedIn = false;
				Intent loginIntent = new Intent();
				loginIntent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(loginIntent, 4);
			}
			break;

		case 10:
			if (resultCode == Activity.RESULT_OK) {

				System.out.println(cameraUri);
				// Crops the camera file to 500x500, writing over it, with result code 12.
				cropImage(cameraUri,500,500,cropCameraRequestCode);
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				
				System.out.println(data.getData());
				
				// From KitKat on, the picked URI is resolved through UriUtils.getPath; older
				// versions read the MediaStore DATA column instead. Both branches save a
				// downsampled copy under temp_images, and cropUri must name that same file with
				// the .jpg extension.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					Bitmap bitmap = BitmapUtils
							.decodeSampledBitmap(UriUtils.getPath(context,
									data.getData()));
					BitmapUtils.saveBitmap(bitmap, Environment
							.getExternalStorageDirectory()
							+ "/com.cyririo.escn/temp_images", "image"
							+ imageTag);
					cropUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/com.cyririo.escn/temp_images", "image"
							+ imageTag + ".jpg"));
					System.out.println(cropUri);
				} else {
					Uri uri = data.getData();
					// 得到图片的路径，分为SDcard存放和手机自带存储
					String path = null;
					// Only the DATA column is requested; its value in the first row is the image's
					// file path.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = context.getContentResolver()
							.query(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					path = actualimagecursor
							.getString(actual_image_column_index);
					actualimagecursor.close();
					Bitmap bitmap1 = BitmapUtils.decodeSampledBitmap(path);
					BitmapUtils.saveBitmap(bitmap1, Environment
							.getExternalStorageDirectory()
							+ "/com.cyririo.escn/temp_images", "image"
							+ imageTag);
					cropUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/com.cyririo.escn/temp_images", "image"
							+ imageTag + ".jpg"));
				}
				
				// The crop reads and writes the temp copy at 300x300, so the original gallery
				// image is left untouched.
				cropImage(cropUri,300,300,cropGalleryRequestCode);
			}		
			break;
		case 12:
			if (resultCode == Activity.RESULT_OK) {
				// Same file as cameraUri, which the crop for request 12 wrote its output to.
				String imagePath = Environment.getExternalStorageDirectory()
						+ "/image.jpg";
				try {
					uploadAvatar(imagePath);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// uploadAvatar shows the dialog before the file is attached, so it is already
					// open here and must be closed.
					loadingDialog.dismiss();
					Toast.makeText(getActivity(), "上传失败,请重试..", Toast.LENGTH_SHORT).show();
				}
				}
			break;
		case 13:
			if (resultCode == Activity.RESULT_OK) {
				// Must match the path cropUri was given in case 11 for the same imageTag.
				String imagePath = Environment.getExternalStorageDirectory()
						+ "/com.cyririo.escn/temp_images/image"+imageTag+".jpg";
				try {
					uploadAvatar(imagePath);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					Toast.makeText(getActivity(), "上传失败,请重试..", Toast.LENGTH_SHORT).show();
				}
				}
			break;
		
		}
	}
	
	/**
	 * Shows the loading dialog first, then posts token and avatar as a multipart request with
	 * content type image/jpg. Attaching a missing file throws FileNotFoundException before
	 * anything is sent, and the callers then close the dialog.
	 */
	private void uploadAvatar(final String filePath) throws IllegalArgumentException, FileNotFoundException {
		loadingDialog = new LoadingDialog(getActivity(), "上传头像中,请稍候..");
		loadingDialog.show();
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", HomeFragmentActivity.token);
		params.put("avatar", new File(filePath), "image/jpg");
		client.post("https://api.bbs.forum.example/index.php?m=user&c=userInfo&a=avatarUpload", params,
				new AvatarUploadHandler(this,filePath));
    }
	
	 /**
	  * Starts the system crop activity on uri with a 1:1 aspect ratio and the given output size.
	  * It writes a JPEG back to that same uri instead of returning bitmap data, and reports under
	  * requestCode.
	  */
	 public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", outputX);
	        intent.putExtra("outputY", outputY);
	        intent.putExtra("scale", true);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        intent.putExtra("return-data", false);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	        intent.putExtra("noFaceDetection", true);
	        intent.putExtra("scale", true);
	        intent.putExtra("scaleUpIfNeeded", true);
	        startActivityForResult(intent, requestCode);
	        
	    }
	
	@Override
	public void onResume() {
		super.onResume();
		// After a successful upload, the local bitmap set by AvatarUploadHandler is kept instead
		// of reloading from HomeFragmentActivity.avatarUrl.
		if (avatarUploaded == true) {

		} else {
			imageLoader.displayImage(HomeFragmentActivity.avatarUrl, avatarImage,
					avatarOptions, avatarLoadListener);
		}
		nicknameText.setText(HomeFragmentActivity.nickname);
		if(HomeFragmentActivity.postCount+HomeFragmentActivity.pmCount!=0){
			messageText.setText("我的消息"+" [new]");
		}else{
			messageText.setText("我的消息");
		}
		// Page tracking starts here and is paired with onPageEnd in onPause.
		com.umeng.analytics.MobclickAgent.onPageStart("PersonalFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("PersonalFragment");
	}

}
