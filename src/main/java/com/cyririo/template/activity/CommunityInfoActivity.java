/*
 * Shows one forum's page: a header with forum counts, a navigation grid and up to three pinned
 * threads, above a pull-to-refresh, paged thread list. onCreate builds the header and list. In
 * "all" mode it fills the header from intent extras and calls loadFollowState, loadNavigation and
 * loadThreadList, and loadNavigation calls loadTopThreads once cached navigation parses. Each
 * loader first renders any cached JSON that CacheUtil reads from cacheDir, then posts the same
 * request again if the network is up; with no cache it posts at once. currentPage, totalPages and
 * loadMoreFooter are shared by the first load, refreshThreadList and loadNextPage.
 */
package com.cyririo.template.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;
import com.cyririo.template.views.LoadingDialog;
import com.cyririo.template.views.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fields below are filled in onCreate and by the loaders, and the listener and handler objects
 * built with this activity read them.
 */
public class CommunityInfoActivity extends BaseActivity {
	public static ArrayList<HashMap<String, String>> dataList;

	private LinearLayout newPostButton;

	private FrameLayout headBackButton;
	TextView headTitle;
	PullToRefreshListView pullRefreshList;
	ListView threadListView;
	Button attentionButton;
	ImageView forumIcon;
	TextView forumNameText, attentionCountText, threadCountText, todayCountText;

	LinearLayout topLayout;
	LinearLayout top1Layout, top2Layout, top3Layout;
	TextView top1Title, top2Title, top3Title;

	private LinearLayout menuLayout;
	MyGridView menuGrid;

	CommunityAdapter threadAdapter;

	/**
	 * threadList holds the parsed rows of the loaded page, and displayedThreads is the same list
	 * object, handed to threadAdapter.
	 */
	List<HashMap<String, String>> threadList;
	List<HashMap<String, String>> displayedThreads;
	/**
	 * Rows of pinned threads; only the first three ever reach the header.
	 */
	List<HashMap<String, String>> topThreads;
	/**
	 * Read from the "type" extra. Only "single" and "all" are acted on, and the extra must be
	 * present because equals is called on it directly.
	 */
	private String openType;
	String gameId;
	String forumId, forumImageUrl, forumTitle, todayPostCount, threadCount,
			yesterdayPostCount, favoriteId;
	/**
	 * Taken from "totalPage" in the cached list response, and zero until one parses.
	 */
	int totalPages;
	/**
	 * Set true only when forumId matches a cached favorite's "fid"; favoriteId then holds that
	 * favorite's "favid".
	 */
	Boolean isFollowing = false;

	/**
	 * Cache files live here on external storage under keys that end in gameId, plus forumId for
	 * per-forum data.
	 */
	String cacheDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "com.cyririo.escn" + "/temp_data/";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Fades an image in the first time its URI loads.
	 */
	com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new CommunityInfoActivity.FadeInImageListener();

	List<HashMap<String, Object>> navItems;
	LoadingDialog loadingDialog;
	View loadMoreFooter;

	/**
	 * The 1-based page number sent as "page"; pageSize is sent as the string "10".
	 */
	int currentPage = 1;
	private String pageSize = "10";
	boolean hasMoreData = true;
	long timestamp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Shows a loading drawable while fetching and the failure drawable for an empty URI or an
		// error, and caches images in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconloading)
				.showImageForEmptyUri(R.drawable.load_image_failed)
				.showImageOnFail(R.drawable.load_image_failed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// Every extra may be null; the "single" branch uses none of them.
		Intent intent = getIntent();
		openType = intent.getStringExtra("type");
		forumId = intent.getStringExtra("fid");
		forumImageUrl = intent.getStringExtra("imgurl");
		forumTitle = intent.getStringExtra("title");
		todayPostCount = intent.getStringExtra("todayposts");
		threadCount = intent.getStringExtra("threads");
		yesterdayPostCount = intent.getStringExtra("yesterdayposts");
		gameId = intent.getStringExtra("gameid");
		// Shown only by loadNavigation when no cache exists and by onActivityResult for request
		// code 1.
		loadingDialog = new LoadingDialog(this, "魔王正在努力加载中..");

		setContentView(R.layout.activity_communityinfo_layout);

		newPostButton = (LinearLayout) findViewById(R.id.btn_newpost);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headBackButton = (FrameLayout) this.findViewById(R.id.head_back_btn);
		headBackButton.setOnClickListener(new CommunityBackClickListener(this));

		newPostButton.setOnClickListener(new NewPostClickListener(this));
		// Headers, footers and the adapter go on this inner ListView, not on the pull-to-refresh
		// wrapper.
		threadListView = pullRefreshList.getRefreshableView();
		LayoutInflater inflater2 = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreFooter = inflater2.inflate(R.layout.load_more, null);
		// Added as not selectable so taps on it are not treated as items. It goes on before any
		// setAdapter call, which older ListView versions require for footers and headers.
		threadListView.addFooterView(loadMoreFooter, null, false);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once with no parent, so its children are looked up through header, not through the
		// activity.
		View header = inflater
				.inflate(R.layout.community_header_item, null);

		forumIcon = (ImageView) header.findViewById(R.id.forum_icon);
		forumNameText = (TextView) header.findViewById(R.id.forum_name);
		forumNameText.setTypeface(Typeface.MONOSPACE);
		attentionCountText = (TextView) header
				.findViewById(R.id.tv_attention_count);
		attentionCountText.setTypeface(Typeface.MONOSPACE);
		threadCountText = (TextView) header.findViewById(R.id.tv_thread_count);
		threadCountText.setTypeface(Typeface.MONOSPACE);
		todayCountText = (TextView) header.findViewById(R.id.tv_today_count);
		todayCountText.setTypeface(Typeface.MONOSPACE);

		menuLayout = (LinearLayout) header.findViewById(R.id.menu_layout);
		menuGrid = (MyGridView) header.findViewById(R.id.menu_gird);
		topLayout = (LinearLayout) header.findViewById(R.id.top_layout);
		top1Layout = (LinearLayout) header.findViewById(R.id.top1);
		top2Layout = (LinearLayout) header.findViewById(R.id.top2);
		top3Layout = (LinearLayout) header.findViewById(R.id.top3);
		top1Title = (TextView) header.findViewById(R.id.top1_title);
		top1Title.setTypeface(Typeface.MONOSPACE);
		top2Title = (TextView) header.findViewById(R.id.top2_title);
		top2Title.setTypeface(Typeface.MONOSPACE);
		top3Title = (TextView) header.findViewById(R.id.top3_title);
		top3Title.setTypeface(Typeface.MONOSPACE);

		// Added as a non-selectable header, before loadThreadList sets the adapter.
		threadListView.addHeaderView(header, null, false);
		attentionButton = (Button) header.findViewById(R.id.btn_attention);
		// In "single" mode the follow button is hidden and a forum-tree request goes out with
		// gameid "escn" and an empty token; no header text or list is set on this path.
		if (openType.equals("single")) {
			attentionButton.setVisibility(View.GONE);
			String url = "https://api.bbs.gamesite.example/index.php?m=forum&c=forumList&a=forumListTree";
			com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("token", "");
			params.put("gameid", "escn");
			httpclient.post(
					url, params, new CommunityInfoHandler(
							this));
		} else if (openType.equals("all")) {
			// In "all" mode the header is filled straight from the intent extras, and the image
			// uses the fade-in listener.
			headTitle.setText(forumTitle);
			attentionButton.setVisibility(View.VISIBLE);
			imageLoader.displayImage(forumImageUrl, forumIcon, options, imageListener);
			forumNameText.setText(forumTitle);
			attentionCountText.setText(threadCount);
			threadCountText.setText(todayPostCount);
			todayCountText.setText(yesterdayPostCount);

			// Order: follow state, then navigation, which also loads top threads, then the list.
			// Cached data renders synchronously here, while network replies reach their handlers
			// later.
			loadFollowState();
			loadNavigation();
			loadThreadList();
		}

		// Listeners are attached after the branch, so they exist in both modes even when nothing
		// has loaded.
		top1Layout.setOnClickListener(new FirstTopThreadClickListener(this));
		top2Layout.setOnClickListener(new SecondTopThreadClickListener(this));
		top3Layout.setOnClickListener(new ThirdTopThreadClickListener(this));
		menuGrid.setOnItemClickListener(new NavItemClickListener(this));
		attentionButton.setOnClickListener(new FavoriteToggleListener(this));

		// The flags (true, true) cover both the pull-start and pull-end loading layouts.
		pullRefreshList.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
		pullRefreshList
				.setOnRefreshListener(new CommunityInfoRefreshListener(this));

		pullRefreshList
				.setOnLastItemVisibleListener(new CommunityLoadMoreListener(this));

		threadListView
				.setOnItemClickListener(new CommunityItemClickListener(this));
		threadListView
				.setOnItemLongClickListener(new CommunityItemLongClickListener(
						this));

	}

	/**
	 * With a cache it parses and renders it, then refreshes through
	 * CommunityFavoriteResponseHandler if the network is up. Without a cache it posts at once
	 * through CommunityFavoriteCacheHandler, with no network check.
	 */
	private void loadFollowState() {
		String responseHeader = CacheUtil.readCache(cacheDir,
				"communityinfo_iscollect_data_" + this.gameId);
		if (responseHeader != null) {
			List<HashMap<String, String>> favoriteList = new ArrayList<HashMap<String, String>>();
			try {
				// Drops a leading U+FEFF byte-order mark, which would otherwise break JSON
				// parsing; the other loaders do the same.
				if (responseHeader.startsWith("\ufeff")) {
					responseHeader = responseHeader.substring(1);
				}
				System.out.println("response-->" + responseHeader);
				String errorCode = JsonResponseParser
						.getErrorCode(responseHeader);
				JSONObject jsonObjectHeader = JSONObject.parseObject(responseHeader);
				// Only error code "0" is parsed. Any other code leaves favoriteList empty, so the
				// button keeps its layout default.
				if (errorCode.equals("0")) {
					JSONArray jsonObjectData = ((JSONObject) jsonObjectHeader
							.get("data")).getJSONArray("favoriteList");
					System.out.println(jsonObjectData.toString());
					for (int i = 0; i < jsonObjectData.size(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("fid", jsonObjectData.getJSONObject(i).getString("fid"));
						item.put("favid", jsonObjectData.getJSONObject(i).getString("favid"));
						favoriteList.add(item);
					}

				}

			} catch (Exception e) {
				// If one entry fails, the entries before it stay in favoriteList and are still
				// matched below.
				e.printStackTrace();
			}
			// The loop does not break. If the same fid appears twice, say with favid 7 and then 9,
			// favoriteId ends as 9.
			for (int i = 0; i < favoriteList.size(); i++) {
				// forumId must be non-null here, since equals is called on it.
				if (forumId.equals(favoriteList.get(i).get("fid"))) {
					isFollowing = true;
					favoriteId = favoriteList.get(i).get("favid");
					attentionButton.setBackgroundResource(R.color.btn_bg_gray_color);
					attentionButton.setText("已关注");
				}
			}
			if (CacheUtil.isNetworkAvailable(this)) {
				com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				// The token is the static HomeFragmentActivity.token; page and pagesize are sent
				// empty.
				params.put("token", HomeFragmentActivity.token);
				params.put("page", "");
				params.put("pagesize", "");

				httpclient.post(
		        		"https://api.bbs.gamesite.example/index.php?m=home&c=favorite&a=favoriteList&type=forum", params,
						new CommunityFavoriteResponseHandler(this));
			}
		} else {

			// No cache yet, so the request is sent without checking the network.
			com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("page", "");
			params.put("pagesize", "");
			httpclient.post(
	        		"https://api.bbs.gamesite.example/index.php?m=home&c=favorite&a=favoriteList&type=forum", params,
					new CommunityFavoriteCacheHandler(this));
		}
	}

	/**
	 * Same cache-then-network pattern as loadFollowState, keyed by game and forum and sent with
	 * "order" "top". The no-cache reply goes to CommunityTopForumHandler and the refresh reply to
	 * CommunityTopForumRawHandler.
	 */
	final void loadTopThreads() {
		String responseHeader = CacheUtil.readCache(cacheDir,
				"communityinfo_topdata_" + this.gameId + "_" + this.forumId);
		if (responseHeader == null) {
			com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
			// Params are built from a Map here rather than by repeated put calls; both forms send
			// the same fields.
			Map<String, String> t = new HashMap<String, String>();
			t.put("pagesize", "");
			t.put("page", "");
			t.put("order", "top");
			t.put("fid", this.forumId);
			RequestParams params = new com.loopj.android.http.RequestParams(t);

			httpclient.post(
	        		"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=focusThreadList",
	        		params, new CommunityTopForumHandler(this));
		} else {
			try {
				if (responseHeader.startsWith("\ufeff")) {
					responseHeader = responseHeader.substring(1);
				}
				System.out.println("responseHeader-->" + responseHeader);
				String errorCode = JsonResponseParser
						.getErrorCode(responseHeader);
				JSONObject jsonObjectHeader = JSONObject.parseObject(responseHeader);
				if (errorCode.equals("0")) {
					JSONArray jsonObjectData = ((JSONObject) jsonObjectHeader
							.get("data")).getJSONArray("forumlist");
					System.out.println(jsonObjectData.toString());
					// Replaced on every call, so the click listeners for the top rows see the
					// latest parse.
					topThreads = parseTopThreads(jsonObjectData);
					// Zero rows hide the whole pinned area; one, two or three rows show that many
					// slots. With five pinned threads, only subjects 0, 1 and 2 appear.
					if (topThreads.size() == 0) {
						topLayout.setVisibility(View.GONE);
					} else {
						if (topThreads.size() == 1) {
							topLayout.setVisibility(View.VISIBLE);
							top1Layout.setVisibility(View.VISIBLE);
							// The subject already has "&nbsp;" turned into spaces by
							// parseTopThreads.
							this.top1Title.setText(topThreads.get(0)
									.get("subject").toString());
							top2Layout.setVisibility(View.GONE);
							top3Layout.setVisibility(View.GONE);
						} else if (topThreads.size() == 2) {
							topLayout.setVisibility(View.VISIBLE);
							top1Layout.setVisibility(View.VISIBLE);
							this.top1Title.setText(topThreads.get(0)
									.get("subject").toString());
							top2Layout.setVisibility(View.VISIBLE);
							this.top2Title.setText(topThreads.get(1)
									.get("subject").toString());
							top3Layout.setVisibility(View.GONE);
						} else if (topThreads.size() >= 3) {
							topLayout.setVisibility(View.VISIBLE);
							top1Layout.setVisibility(View.VISIBLE);
							this.top1Title.setText(topThreads.get(0)
									.get("subject").toString());
							top2Layout.setVisibility(View.VISIBLE);
							this.top2Title.setText(topThreads.get(1)
									.get("subject").toString());
							top3Layout.setVisibility(View.VISIBLE);
							this.top3Title.setText(topThreads.get(2)
									.get("subject").toString());
						}
					}
				}

			} catch (Exception e) {
				// A broken cache only prints here; the network refresh below still runs.
				e.printStackTrace();
			}
			if (CacheUtil.isNetworkAvailable(this)) {
				com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
				Map<String, String> t = new HashMap<String, String>();
				t.put("pagesize", "");
				t.put("page", "");
				t.put("order", "top");
				t.put("fid", this.forumId);
				RequestParams params = new com.loopj.android.http.RequestParams(t);
	
				httpclient.post(
		        		"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=focusThreadList",
		        		params, new CommunityTopForumRawHandler(this));
			}
		}
	}

	/**
	 * Loads the page in currentPage. The cached path sets threadAdapter and shows the pull
	 * indicator while a fresh copy goes to CommunityLoadHandler. The no-cache path posts through
	 * CommunityForumListHandler without the indicator.
	 */
	final void loadThreadList() {
		String responseHeader = CacheUtil.readCache(cacheDir,
				"communityinfo_fiddata_" + this.gameId + "_" + this.forumId);
		if (responseHeader == null) {
			com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

			params.put("token", HomeFragmentActivity.token);
			params.put("page", String.valueOf(currentPage));
			params.put("pagesize", this.pageSize);
			params.put("typeid", "");
			params.put("fid", this.forumId);
			httpclient.post(
	        		"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
					new CommunityForumListHandler(this));

		} else {
			try {
				if (responseHeader.startsWith("\ufeff")) {
					responseHeader = responseHeader.substring(1);
				}
				System.out.println("responseCommunity-->" + responseHeader);
				String errorCode = JsonResponseParser
						.getErrorCode(responseHeader);
				JSONObject jsonObjectHeader = JSONObject.parseObject(responseHeader);
				if (errorCode.equals("0")) {
					JSONObject jsonObjectData = (JSONObject) jsonObjectHeader
							.get("data");
					// "totalPage" is read from the top-level object, while "forumlist" sits inside
					// "data".
					totalPages = Integer.parseInt(jsonObjectHeader
							.getString("totalPage"));
					JSONArray array = jsonObjectData
							.getJSONArray("forumlist");
					System.out.println(array.toString());
					threadList = parseThreadList(array);
					// This shares the reference, so changes to threadList are visible through the
					// adapter.
					displayedThreads = threadList;
					threadAdapter = new CommunityAdapter(this,
							displayedThreads);

					// Only an exact match removes the footer. With totalPage "1" and page 1 it
					// goes; with totalPage "3" it stays.
					if (currentPage == totalPages) {
						threadListView.removeFooterView(loadMoreFooter);
					}
					// The adapter is set after any footer change so the list lays out once with
					// the final footer state.
					threadListView.setAdapter(threadAdapter);

				}

			} catch (Exception e) {
				// Only the failure path dismisses the dialog here.
				dismissLoading(loadingDialog);
				e.printStackTrace();
			}
			if (CacheUtil.isNetworkAvailable(this)) {
				// Shows the refresh header while the new copy of this page is fetched.
				this.pullRefreshList.setRefreshing();
				com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

				params.put("token", HomeFragmentActivity.token);
				params.put("page", String.valueOf(currentPage));
				params.put("pagesize", this.pageSize);
				params.put("typeid", "");
				params.put("fid", this.forumId);
				httpclient.post(
		        		"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
						new CommunityLoadHandler(this));
			}
		}
	}

	/**
	 * Resets to page 1 and re-attaches the footer. Removing it first keeps it from being added
	 * twice: with totalPages 4 it is removed and re-added, and with totalPages 0 or 1 it is left
	 * as it is. No cache is read; the reply goes to CommunityRefreshHandler.
	 */
	final void refreshThreadList() {
		currentPage = 1;
		if (currentPage < totalPages) {
			threadListView.removeFooterView(loadMoreFooter);
			threadListView.addFooterView(loadMoreFooter, null, false);
		}
		com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
		Map<String, String> t = new HashMap<String, String>();
		t.put("token", HomeFragmentActivity.token);
		t.put("page", String.valueOf(currentPage));
		t.put("pagesize", this.pageSize);
		t.put("typeid", "");
		t.put("fid", this.forumId);
		RequestParams params = new com.loopj.android.http.RequestParams(t);
		httpclient.post(
				"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
				new CommunityRefreshHandler(this));
	}

	/**
	 * currentPage is advanced before the request, so while the reply is pending it already names
	 * the requested page; after the first page it becomes 2. The reply goes to
	 * CommunityLoadMoreHandler.
	 */
	final void loadNextPage() {
		++currentPage;
		com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
		Map<String, String> t = new HashMap<String, String>();
		t.put("token", HomeFragmentActivity.token);
		t.put("page", String.valueOf(currentPage));
		t.put("pagesize", this.pageSize);
		t.put("typeid", "");
		t.put("fid", this.forumId);
		RequestParams params = new com.loopj.android.http.RequestParams(t);

		httpclient.post(
				"https://api.bbs.gamesite.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
				new CommunityLoadMoreHandler(this));
	}

	/**
	 * Keyed by game only. The loading dialog is shown only when there is no cache, and
	 * HandNavHandler receives both the first reply and the refresh.
	 */
	final void loadNavigation() {
		String responseHeader = CacheUtil.readCache(cacheDir,
				"communityinfo_handnav_data_" + this.gameId);
		if (responseHeader == null) {
			loadingDialog.show();
			com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("gameid", this.gameId);
			httpclient.post(
					"http://api.gamesite.example/index.php?c=selection", params,
					new HandNavHandler(this));
		} else {
			try {
				if (responseHeader.startsWith("\ufeff")) {
					responseHeader = responseHeader.substring(1);
				}
				JSONObject jsonObjectHeader = JSONObject.parseObject(responseHeader);

				// Each "footdata" entry has name, img and link plus an "items" array of name and
				// link pairs.
				JSONArray array = jsonObjectHeader
						.getJSONArray("footdata");

				navItems = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < (array.size()); i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("name", array.getJSONObject(i).getString("name"));
					item.put("img", array.getJSONObject(i).getString("img"));
					item.put("link", array.getJSONObject(i).getString("link"));
					JSONArray itemArray = array.getJSONObject(i).getJSONArray("items");
					List<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
					for (int j = 0; j < (itemArray.size()); j++) {
						HashMap<String, String> subItem = new HashMap<String, String>();
						subItem.put("name", itemArray.getJSONObject(j).getString("name"));
						subItem.put("link", itemArray.getJSONObject(j).getString("link"));
						itemList.add(subItem);
					}
					// The nested list is stored as a value, which is why navItems maps to Object.
					item.put("items", itemList);
					navItems.add(item);
				}
				// Both calls run only when the cache parses fully, so a broken navigation cache
				// also skips loading top threads on this path.
				showNavItems();

				loadTopThreads();
			} catch (Exception e) {
				// a broken cache is ignored; the network request below refreshes it
			}

			if (CacheUtil.isNetworkAvailable(this)) {
				com.loopj.android.http.AsyncHttpClient httpclient = new com.loopj.android.http.AsyncHttpClient();
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("gameid", this.gameId);
				httpclient.post(
						"http://api.gamesite.example/index.php?c=selection", params,
						new HandNavHandler(this));
			}
		}
	}

	/** The navigation grid shows the names of navItems. */
	void showNavItems() {
		// A new adapter is built on each call, so the grid shows navItems as of the call; later
		// changes to navItems need another call.
		menuGrid.setAdapter(new SimpleAdapter(this, navItems, R.layout.filter_grid_item, new String[] { "name" }, new int[] { R.id.name }));
	}

	/**
	 * Safe to call when the dialog is already hidden, but the argument must be non-null.
	 */
	void dismissLoading(LoadingDialog loadingDialog) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Copies a fixed set of fields per thread as strings and turns "&nbsp;" into a plain space in
	 * subject, forumname and message, so "a&nbsp;b" becomes "a b". Any JSON error propagates to
	 * the caller.
	 */
	List<HashMap<String, String>> parseThreadList(JSONArray response)
			throws JSONException {
		List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < response.size(); i++) {
			HashMap<String, String> subResult = new HashMap<String, String>();
			subResult.put("tid", response.getJSONObject(i).getString("tid"));
			subResult.put("fid", response.getJSONObject(i).getString("fid"));
			subResult.put("subject", response.getJSONObject(i).getString(
					"subject").replace("&nbsp;", " "));
			subResult.put("author", response.getJSONObject(i).getString("author"));
			subResult
					.put("authorid", response.getJSONObject(i).getString("authorid"));
			subResult
					.put("dateline", response.getJSONObject(i).getString("dateline"));
			subResult.put("lastpost", response.getJSONObject(i).getString("lastpost"));
			subResult.put("lastposter", response.getJSONObject(i).getString(
					"lastposter"));
			subResult.put("views", response.getJSONObject(i).getString("views"));
			subResult.put("replies", response.getJSONObject(i).getString("replies"));
			subResult.put("forumname", response.getJSONObject(i).getString(
					"forumname").replace("&nbsp;", " "));
			subResult.put("displayorder", response.getJSONObject(i).getString(
					"displayorder"));
			subResult.put("typeid", response.getJSONObject(i).getString("typeid"));
			subResult.put("digest", response.getJSONObject(i)
					.getString("digest"));
			subResult.put("urls", response.getJSONObject(i).getString("urls"));
			subResult.put("attachment", response.getJSONObject(i).getString(
					"attachment"));
			subResult.put("timage", response.getJSONObject(i).getString("timage"));
			subResult.put("message", response.getJSONObject(i).getString(
					"message").replace("&nbsp;", " "));
			subResult.put("authoravatar", response.getJSONObject(i).getString(
					"authoravatar"));
			resultList.add(subResult);
		}
		return resultList;
	}

	/**
	 * Same mapping as parseThreadList, but it adds attachmenturl and remote and leaves out timage
	 * and message.
	 */
	final List<HashMap<String, String>> parseTopThreads(JSONArray response)
			throws JSONException {

		List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < response.size(); i++) {
			HashMap<String, String> subResult = new HashMap<String, String>();
			subResult.put("tid", response.getJSONObject(i).getString("tid"));
			subResult.put("fid", response.getJSONObject(i).getString("fid"));
			subResult.put("subject", response.getJSONObject(i).getString(
					"subject").replace("&nbsp;", " "));
			subResult.put("author", response.getJSONObject(i).getString("author"));
			subResult
					.put("authorid", response.getJSONObject(i).getString("authorid"));
			subResult.put("authoravatar", response.getJSONObject(i)
					.getString("authoravatar"));
			subResult
					.put("dateline", response.getJSONObject(i).getString("dateline"));
			subResult.put("lastpost", response.getJSONObject(i).getString("lastpost"));
			subResult.put("lastposter", response.getJSONObject(i).getString(
					"lastposter"));
			subResult.put("views", response.getJSONObject(i).getString("views"));
			subResult.put("replies", response.getJSONObject(i).getString("replies"));
			subResult.put("forumname", response.getJSONObject(i).getString(
					"forumname").replace("&nbsp;", " "));
			subResult.put("displayorder", response.getJSONObject(i).getString(
					"displayorder"));
			subResult.put("typeid", response.getJSONObject(i).getString("typeid"));
			subResult.put("digest", response.getJSONObject(i)
					.getString("digest"));
			subResult.put("urls", response.getJSONObject(i).getString("urls"));
			subResult.put("attachment", response.getJSONObject(i).getString(
					"attachment"));
			subResult.put("attachmenturl", response.getJSONObject(i).getString(
					"attachmenturl"));
			subResult.put("remote", response.getJSONObject(i).getString("remote"));
			resultList.add(subResult);
		}
		return resultList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 0 reloads follow state only when HomeFragmentActivity.loggedIn is true. Code 1 with
		// RESULT_OK shows the dialog and reloads from page 1; other result codes do nothing.
		switch (requestCode) {
		case 0:
			if (HomeFragmentActivity.loggedIn == true) {
				loadFollowState();
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				loadingDialog.show();
				refreshThreadList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visit counts once.
		com.umeng.analytics.MobclickAgent.onPageStart("CommunityInfoActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CommunityInfoActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * The URI list is static and synchronized, so it is shared by every instance and lasts for the
	 * whole process.
	 */
	private static class FadeInImageListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Checked before adding, so a URI fades in for 500 ms only the first time it
				// loads; later loads of the same URI show at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
