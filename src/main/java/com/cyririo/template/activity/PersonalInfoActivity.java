/*
 * Profile screen for the user whose uid, avatar URL and display name arrive as intent extras.
 * onCreate shows a loading dialog and binds the header, avatar and ten profile text views. It then
 * loads the avatar through Universal Image Loader with a first-time fade-in and posts the uid plus
 * the shared token from HomeFragmentActivity to the profile endpoint; PersonalInfoResponseHandler
 * receives the reply. showImages opens ImagePagerActivity on a list of image URLs.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.CircleImageView;
import com.cyririo.template.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity {

private FrameLayout backButton;
private TextView headTitleView;
private CircleImageView avatarView;
private TextView usernameView;
TextView subjectView,groupView,regTimeView,onlineTimeView,lastVisitView,lastPostView,interView,manaView,moneyView,contributionView;
/**
 * The extras overwrite these empty defaults, so a missing extra makes the value null rather than
 * empty.
 */
private String userId="";
protected ImageLoader imageLoader = ImageLoader.getInstance();
DisplayImageOptions displayOptions;
String avatarUrl="";
private String userName="";
long timestamp;
LoadingDialog loadingDialog;
String errorCode,message,responseText;
String posts = "";
String groupTitle = "";
String regDate = "";
String onlineTime = "";
String lastVisit = "";
String lastPost = "";
String credits = "";
String prestige = "";
String money = "";
String contribution = "";
private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	Intent intent=getIntent();
	userId=intent.getStringExtra("uid");
	avatarUrl=intent.getStringExtra("avtUrl");
	userName=intent.getStringExtra("username");
	// The dialog is created with this activity as context and shown before the layout is set and
	// the request is posted.
	loadingDialog = new LoadingDialog(PersonalInfoActivity.this,"正在努力加载中..");
	loadingDialog.show();
	// The default avatar covers loading, a null or empty URL, and failure. Images are cached in
	// memory, rotated per EXIF and decoded as RGB_565, which uses two bytes per pixel instead of
	// four for ARGB_8888.
	displayOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_avatar)
	.showImageForEmptyUri(R.drawable.default_avatar)
	.showImageOnFail(R.drawable.default_avatar)
	.cacheInMemory(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	setContentView(R.layout.activity_personal_info_layout);
	headTitleView=(TextView) findViewById(R.id.head_title);
	headTitleView.setTypeface(Typeface.MONOSPACE);
	headTitleView.setText("个人信息");
	backButton=(FrameLayout) findViewById(R.id.head_back_btn);
	backButton.setOnClickListener(new PersonalInfoCloseListener(PersonalInfoActivity.this));
	avatarView=(CircleImageView) findViewById(R.id.avatar);
	usernameView=(TextView) findViewById(R.id.username);
	usernameView.setTypeface(Typeface.MONOSPACE);
	// If avatarUrl is null or empty, the default avatar from displayOptions is shown.
	imageLoader.displayImage(avatarUrl, avatarView, displayOptions,imageLoadingListener);
	usernameView.setText(userName);
	avatarView.setOnClickListener(new AvatarClickListener(this));
	subjectView  = (TextView) findViewById(R.id.user_subject);
	subjectView.setTypeface(Typeface.MONOSPACE);
	groupView  = (TextView) findViewById(R.id.user_group);
	groupView.setTypeface(Typeface.MONOSPACE);
	regTimeView = (TextView) findViewById(R.id.reg_time);
	regTimeView.setTypeface(Typeface.MONOSPACE);
	onlineTimeView = (TextView) findViewById(R.id.online_time);
	onlineTimeView.setTypeface(Typeface.MONOSPACE);
	lastVisitView = (TextView) findViewById(R.id.last_visit);
	lastVisitView.setTypeface(Typeface.MONOSPACE);
	lastPostView = (TextView) findViewById(R.id.last_post);
	lastPostView.setTypeface(Typeface.MONOSPACE);
	interView = (TextView) findViewById(R.id.inter);
	interView.setTypeface(Typeface.MONOSPACE);
	manaView  = (TextView) findViewById(R.id.mana);
	manaView.setTypeface(Typeface.MONOSPACE);
	moneyView  = (TextView) findViewById(R.id.money);
	moneyView.setTypeface(Typeface.MONOSPACE);
	contributionView  = (TextView) findViewById(R.id.contribution);
	contributionView.setTypeface(Typeface.MONOSPACE);

	//Profile
	AsyncHttpClient httpClient;
	httpClient=new AsyncHttpClient();
	// The form fields are uid and token. The token is read from the static field at the moment
	// onCreate runs.
	Map<String, String> para = new HashMap<String, String>();
	para.put("uid", userId);
	para.put("token", HomeFragmentActivity.token);
	RequestParams profileParams=new RequestParams(para);
	
	String profileUrl="https://api.forum.example/index.php?m=user&c=userInfo&a=userInfo";
	// The call returns at once. The reply goes to a PersonalInfoResponseHandler constructed with
	// this activity.
	httpClient.post(profileUrl,profileParams,new PersonalInfoResponseHandler(this));
	

}

/**
 * Opens ImagePagerActivity at the given position in imgList, with the avatar extra set to the
 * string "true".
 */
protected void showImages(int position, ArrayList<String> imgList) {       
	Intent intent = new Intent(this, ImagePagerActivity.class);
	intent.putExtra("image_urls", imgList);
	intent.putExtra("image_index", position);
	intent.putExtra("avatar", "true");
	startActivity(intent);
}

/**
 * Fades the view in over 500 ms the first time each URI finishes loading. Later completions of the
 * same URI, for example from the memory cache, appear without animation. shownUris is static and
 * synchronized, so every instance and thread shares it for the life of the process, and it grows
 * by one entry per distinct URI. A null bitmap skips the work, and the cast throws if the target
 * is not an ImageView.
 */
private static class FadeInImageListener extends SimpleImageLoadingListener {

	static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !shownUris.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				shownUris.add(imageUri);
			}
		}
	}
}	

@Override
public void onResume() {
    super.onResume();
    // The same page name is used in onPause so that Umeng's page start and end stay paired.
    MobclickAgent.onPageStart("PersonalInfoActivity");
    MobclickAgent.onResume(this);
}

@Override
public void onPause() {
    super.onPause();	
    MobclickAgent.onPageEnd("PersonalInfoActivity");
    MobclickAgent.onPause(this);
}
}
