/*
 * Shows one thread as a pull-to-refresh list. onCreate wires the header menu, the list's refresh
 * and last-item listeners and the reply bar, then shows a loading dialog and requests page 1. Both
 * page loads post the same parameters, built from nextPage, threadId and the shared token, and
 * differ only in the response handler they pass. An image pick runs through MenuClickListener
 * (camera or gallery) and then onActivityResult, which decodes the picture, saves a copy in a temp
 * folder and shows it in the slot that pickTarget names. The static reply and vote fields are
 * shared with other classes, which read and change them directly.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.ForumAdapter;
import com.cyririo.template.util.BitmapUtils;
import com.cyririo.template.util.UriUtils;
import com.cyririo.template.views.ActionPopupWindow;
import com.cyririo.template.views.JumpPageDialog;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情
 * The thread's posts page by page, with a reply bar that carries up to three images.
 */
public class FornumActivity extends BaseActivity {

	// 赞/踩数, from the thread load and raised by the like and dislike handlers
	public static String recommendAdd, recommendSub;
	// 0 plain reply, 1 reply quoting the post below
	public static int replyMode = 0;
	/**
	 * These are details of the post to quote; like replyMode they are static, so they stay set
	 * across thread screens until something overwrites them.
	 */
	public static String quoteAuthor, quoteDateline, quoteMessage, replyToUid;

	String threadId;
	String authorId, postId;
	/**
	 * The page number last requested, starting at 1; loadFirstPage resets it and loadNextPage
	 * raises it, both before pageParams reads it.
	 */
	int nextPage = 1;
	int totalPages;
	boolean hasMore = true;
	/**
	 * The page size, sent as text, so each request asks for up to 10 posts.
	 */
	String pageSizeText = "10";
	AsyncHttpClient httpClient;
	RequestParams requestParams;
	String responseText, errorCode;
	HashMap<String, Object> threadDetail;
	List<HashMap<String, Object>> threadList;
	List<HashMap<String, Object>> threadDetailList = new ArrayList<HashMap<String, Object>>();
	ForumAdapter threadAdapter;
	PullToRefreshListView threadListView;
	ListView listView;
	View loadMoreView;
	View headActionButton, headerBar, footerBar;
	PopupWindow popupWindow;
	ActionPopupWindow pageDialog;
	MenuClickListener menuClickListener = new MenuClickListener();
	/**
	 * The slot (1, 2 or 3) for the next picked image; onActivityResult reads it. Any other value
	 * means the picture is saved but shown in no slot.
	 */
	int pickTarget;
	/**
	 * This millisecond stamp names both the camera file and the saved copy; a new pick overwrites
	 * it, so a result must be handled before the next pick starts.
	 */
	String imageFileStamp;
	EditText postEditText;
	View imageBar;
	boolean menuShown = false;
	ImageView addImage1, photoImage1, clearImage1;
	ImageView addImage2, photoImage2, clearImage2;
	ImageView addImage3, photoImage3, clearImage3;
	/**
	 * An empty string means the slot holds no picture; a pick sets the path of the saved copy.
	 */
	String photoPath1 = "", photoPath2 = "", photoPath3 = "";
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		threadId = getIntent().getStringExtra("tid");
		// a quote picked in another thread does not carry over
		replyMode = 0;
		loadingDialog = new LoadingDialog(this, "魔王正在努力加载中..");
		setContentView(R.layout.activity_fornum_layout);

		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.head_back_btn).setOnClickListener(new FornumBackClickListener(this));
		headerBar = findViewById(R.id.title);
		headActionButton = findViewById(R.id.head_action_btn);
		headActionButton.setVisibility(View.VISIBLE);
		headActionButton.setOnClickListener(new FornumShowDropDownClickListener(this));
		initPopupWindow();

		threadListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = threadListView.getRefreshableView();
		// The footer is inflated once and kept; loadFirstPage makes it visible again on every
		// refresh.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		listView.addFooterView(loadMoreView);
		threadListView.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
		threadListView.setOnRefreshListener(new PullDownRefreshListener(this));
		threadListView.setOnLastItemVisibleListener(new LoadMoreListener(this));

		// 回复栏
		footerBar = findViewById(R.id.reply_bar);
		postEditText = (EditText) findViewById(R.id.message);
		postEditText.setTypeface(Typeface.MONOSPACE);
		findViewById(R.id.action_dosend).setOnClickListener(new ReplySubmitListener(this));
		findViewById(R.id.btn_img).setOnClickListener(new FornumToggleVisibilityClickListener(this));
		findViewById(R.id.btn_face).setOnClickListener(new FornumComingSoonClickListener(this));
		imageBar = findViewById(R.id.imgbar);
		addImage1 = (ImageView) findViewById(R.id.add1);
		photoImage1 = (ImageView) findViewById(R.id.photo1);
		clearImage1 = (ImageView) findViewById(R.id.ico_clear1);
		// Each slot pairs an add button with a thumbnail and a clear icon; when the slot is
		// filled, onActivityResult hides the add button and shows the other two.
		addImage1.setOnClickListener(new OpenPopupListener(this));
		clearImage1.setOnClickListener(new FornumClearImageClickListener(this));
		addImage2 = (ImageView) findViewById(R.id.add2);
		photoImage2 = (ImageView) findViewById(R.id.photo2);
		clearImage2 = (ImageView) findViewById(R.id.ico_clear2);
		addImage2.setOnClickListener(new FornumShowPopupClickListener(this));
		clearImage2.setOnClickListener(new FornumClearTopicClickListener(this));
		addImage3 = (ImageView) findViewById(R.id.add3);
		photoImage3 = (ImageView) findViewById(R.id.photo3);
		clearImage3 = (ImageView) findViewById(R.id.ico_clear3);
		addImage3.setOnClickListener(new FornumShowPopupSecondClickListener(this));
		clearImage3.setOnClickListener(new FornumClearReplyClickListener(this));

		loadingDialog.show();
		loadFirstPage();
	}

	// 右上角下拉菜单
	private void initPopupWindow() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_fornum_menu, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable closes on an outside touch or on back;
		// without the drawable, older platforms would not close it on an outside touch.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupView.findViewById(R.id.menu_jump).setOnClickListener(menuClickListener);
		popupView.findViewById(R.id.menu_author).setOnClickListener(menuClickListener);
		popupView.findViewById(R.id.menu_favorite).setOnClickListener(menuClickListener);
	}

	/**
	 * Builds the request from the current fields, so nextPage must be set before the call; for
	 * example, loadNextPage called from page 1 sends page "2".
	 */
	private RequestParams pageParams() {
		RequestParams params = new RequestParams();
		params.put("pagesize", pageSizeText);
		params.put("page", nextPage + "");
		params.put("token", HomeFragmentActivity.token);
		params.put("tid", threadId);
		return params;
	}

	/**
	 * 下拉刷新: page 1 again
	 */
	void loadFirstPage() {
		// Resetting nextPage before pageParams makes the request ask for page 1, whatever page had
		// been reached.
		nextPage = 1;
		loadMoreView.setVisibility(View.VISIBLE);
		new AsyncHttpClient().post("https://api.board.example/index.php?m=forum&c=forumThread&a=viewThread",
				pageParams(), new FornumRefreshResponseHandler(this));
	}

	/**
	 * 加载更多: the page after nextPage
	 */
	void loadNextPage() {
		// The page is raised before the request is built; for example, 1 becomes 2 and page 2 is
		// sent.
		nextPage++;
		new AsyncHttpClient().post("https://api.board.example/index.php?m=forum&c=forumThread&a=viewThread",
				pageParams(), new FornumLoadMoreResponseHandler(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves every slot untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		String imagePath;
		switch (requestCode) {
		case 0: // 拍照
			// The camera gives no path in its result; the path is rebuilt from the same
			// imageFileStamp that the capture intent wrote to.
			imagePath = Environment.getExternalStorageDirectory() + "/image" + imageFileStamp + ".jpg";
			break;
		case 19: // 相册, API 19+
			// From API 19, the returned Uri goes to UriUtils.getPath to get a file path.
			imagePath = UriUtils.getPath(getApplicationContext(), data.getData());
			break;
		case 1: // 相册
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// On older platforms, the file path comes from the media store's DATA column for the
			// returned Uri.
			Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
			cursor.moveToFirst();
			imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
			break;
		default:
			return;
		}
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath);
		if (requestCode == 0) {
			// Only the raw camera file is deleted after decoding; a file picked from the gallery
			// is left where it is.
			new File(imagePath).delete();
		}
		String tempDir = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images";
		BitmapUtils.saveBitmap(bitmap, tempDir, "image" + imageFileStamp);
		// This path is rebuilt by hand, so it must match the file name that saveBitmap writes from
		// the same folder and stamp.
		String savedPath = tempDir + "/image" + imageFileStamp + ".jpg";
		// the picture goes to the slot whose add button opened the popup
		if (pickTarget == 1) {
			photoPath1 = savedPath;
			addImage1.setVisibility(View.GONE);
			photoImage1.setVisibility(View.VISIBLE);
			clearImage1.setVisibility(View.VISIBLE);
			// The thumbnail is a square crop, while the copy saved at photoPath1 holds the whole
			// decoded bitmap.
			photoImage1.setImageBitmap(NewPostActivity.cropToSquare(bitmap));
		} else if (pickTarget == 2) {
			photoPath2 = savedPath;
			addImage2.setVisibility(View.GONE);
			photoImage2.setVisibility(View.VISIBLE);
			clearImage2.setVisibility(View.VISIBLE);
			photoImage2.setImageBitmap(NewPostActivity.cropToSquare(bitmap));
		} else if (pickTarget == 3) {
			photoPath3 = savedPath;
			addImage3.setVisibility(View.GONE);
			photoImage3.setVisibility(View.VISIBLE);
			clearImage3.setVisibility(View.VISIBLE);
			photoImage3.setImageBitmap(NewPostActivity.cropToSquare(bitmap));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page by name when the screen resumes; onPause ends the same page, so the two
		// names must stay equal.
		MobclickAgent.onPageStart("FornumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FornumActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Clicks of the picture popup (camera, gallery, cancel) and of the head menu (jump to page,
	 * author only, favourite).
	 */
	class MenuClickListener implements View.OnClickListener {
		/**
		 * A reference to the outer activity for the dialogs and intents that need a FornumActivity
		 * rather than this listener.
		 */
		final FornumActivity activity = FornumActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				pageDialog.dismiss();
				// A fresh stamp for each capture gives every photo its own file name.
				imageFileStamp = new Date().getTime() + "";
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "image" + imageFileStamp + ".jpg")));
				// Request 0 leads to the camera branch of onActivityResult.
				startActivityForResult(cameraIntent, 0);
				break;
			case R.id.btn_pick_photo:
				pageDialog.dismiss();
				imageFileStamp = new Date().getTime() + "";
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				// The request code depends only on the platform level, matching the 19 and 1
				// branches of onActivityResult.
				startActivityForResult(pickIntent, Build.VERSION.SDK_INT >= 19 ? 19 : 1);
				break;
			case R.id.btn_cancel:
				pageDialog.dismiss();
				break;
			case R.id.menu_jump: // 跳页
				popupWindow.dismiss();
				JumpPageDialog jumpDialog = new JumpPageDialog(activity);
				// The jump dialog's buttons are handled by a listener that gets both this menu
				// listener and the dialog.
				jumpDialog.setDialogButtonListener(new JumpFloorDialogListener(this, jumpDialog));
				jumpDialog.show();
				break;
			case R.id.menu_author: // 只看楼主
				popupWindow.dismiss();
				loadingDialog.show();
				RequestParams authorParams = new RequestParams();
				authorParams.put("token", HomeFragmentActivity.token);
				authorParams.put("tid", threadId);
				// Unlike pageParams, no page or pagesize is sent; the same endpoint is filtered by
				// authorid, and the reply goes to ThreadLoadHandler instead of the page handlers.
				authorParams.put("authorid", authorId);
				new AsyncHttpClient().post("https://api.board.example/index.php?m=forum&c=forumThread&a=viewThread",
						authorParams, new ThreadLoadHandler(this));
				break;
			case R.id.menu_favorite: // 收藏
				popupWindow.dismiss();
				if (HomeFragmentActivity.loggedIn) {
					RequestParams favoriteParams = new RequestParams();
					favoriteParams.put("id", threadId);
					favoriteParams.put("token", HomeFragmentActivity.token);
					new AsyncHttpClient().post("https://api.board.example/index.php?m=home&c=favorite&a=favoriteThreadAdd",
							favoriteParams, new FavoriteResponseHandler(this));
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(activity, LoginActivity.class);
					// Login is started without a result, so the favourite is not retried after a
					// successful login.
					startActivity(loginIntent);
				}
				break;
			default:
				break;
			}
		}
	}
}
