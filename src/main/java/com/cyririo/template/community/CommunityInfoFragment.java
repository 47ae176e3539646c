/*
 * Builds a forum screen with two parts: a header and a pull-to-refresh thread list below it. The
 * header holds the forum's icon, name, three counters, a menu grid and up to three pinned threads.
 * Each part loads cache-first: loadHeaderData reads a cached JSON file from tempDataPath and, if
 * one is found, fills the views and then calls loadFavorites, loadTopThreads and loadThreadList in
 * that order. Each of those draws its own cached copy, then sends a fresh request when the network
 * is up; with no cache file, the request goes out at once and a handler class built with this
 * fragment receives the response. The header must be parsed before the others because its fid is
 * sent with every thread request. Shared state such as fid, page and totalPages sits in
 * package-private fields.
 */
package com.cyririo.template.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.adapter.CommunityMenuAdapter;
import com.cyririo.template.modules.CommunityHeaderBean;
import com.cyririo.template.modules.CommunityMenuBean;
import com.cyririo.template.modules.CommunitySubMenuBean;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;
import com.cyririo.template.views.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommunityInfoFragment extends Fragment {
	/**
	 * All three endpoints are called with POSTed form parameters; the thread-list one serves the
	 * first page, pull-to-refresh and later pages alike.
	 */
	private static final String FORUM_THREAD_LIST_URL = "https://api.bbs.forumapp.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist";
	private static final String FOCUS_THREAD_LIST_URL = "https://api.bbs.forumapp.example/index.php?m=forum&c=forumThreadList&a=focusThreadList";
	private static final String FAVORITE_LIST_URL = "https://api.bbs.forumapp.example/index.php?m=home&c=favorite&a=favoriteList&type=forum";
	
	private LinearLayout menuLayout;
	private FrameLayout headBackButton;
	private FrameLayout headActionButton;
	private TextView headActionText;
	/**
	 * These and most fields below are package-private, so classes in this package can read and
	 * write them directly.
	 */
	TextView headTitle;
	Button followButton;
	
    List<CommunityMenuBean> menuList;
    List<CommunitySubMenuBean> subMenuList;
    /**
     * threadList holds rows parsed from the cached first page; pageThreadList is later set to the
     * very same list object and given to threadAdapter.
     */
    List<HashMap<String, String>> threadList;
    List<HashMap<String, String>> pageThreadList;
    List<HashMap<String, String>> topThreads;
    ListView threadListView;
    CommunityAdapter threadAdapter;
    CommunityHeaderBean headerBean;
    MyGridView menuGrid;
    LinearLayout topLayout;
    LinearLayout top1Layout;
    LinearLayout top2Layout;
    LinearLayout top3Layout;
    TextView top1Title;
    TextView top2Title;
    TextView top3Title;
    ImageView forumIcon;
    TextView forumName;
    TextView attentionCount;
    TextView threadCount;
    TextView todayCount;
    /**
     * Set to true only by loadFavorites, when a cached favorite entry carries this forum's fid.
     */
    Boolean isFollowed = false;
    long lastUpdateTime;
    long lastClickTime;
    /**
     * Resolved once, when the fragment is constructed: the external storage root plus a fixed
     * folder and temp_data. Each cache file under it is named by a prefix plus siteName.
     */
    String tempDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "com.forumapp.escn" + "/temp_data/";
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();  
    DisplayImageOptions imageOptions;  
	// Fades an image in the first time its URL is displayed
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of shown URLs is shared by every instance and lasts for the whole
		 * process. A URL that faded in once appears without the animation on every later display.
		 * The synchronized wrapper guards each single contains or add call.
		 */
		static final List<String> displayedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			// A null bitmap leaves the view as the loader set it.
			if (bitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUrls.add(imageUri);

				}
			}
		}
	}
	/**
	 * One listener instance serves every displayImage call in this fragment, so the fade-once
	 * record applies across all images here.
	 */
	ImageLoadingListener imageListener = new FadeInImageListener();
	
	PullToRefreshListView pullRefreshList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(
				com.cyririo.escn.R.layout.communityinfo_layout, container, false);
		// The loading drawable shows while an image is fetched, and the same failure drawable
		// covers both an empty URI and a failed load. Results are kept in memory and on disk, and
		// EXIF data such as orientation is taken into account.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.cyririo.escn.R.drawable.iconloading)
				.showImageForEmptyUri(com.cyririo.escn.R.drawable.load_image_failed)
				.showImageOnFail(com.cyririo.escn.R.drawable.load_image_failed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		pullRefreshList  = (PullToRefreshListView) mRoot.findViewById(com.cyririo.escn.R.id.pull_refresh_list);
		headTitle = (TextView) mRoot.findViewById(com.cyririo.escn.R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headBackButton = (FrameLayout) mRoot.findViewById(com.cyririo.escn.R.id.head_back_btn);
		// The back button is hidden and the action button is shown with the label 发帖 (post); its
		// click listener is attached in onActivityCreated, after the views exist.
		headBackButton.setVisibility(View.GONE);
		headActionButton = (FrameLayout) mRoot.findViewById(com.cyririo.escn.R.id.head_action_btn);
		headActionButton.setVisibility(View.VISIBLE);
		headActionText = (TextView) mRoot.findViewById(com.cyririo.escn.R.id.head_text_action);
		headActionText.setTypeface(Typeface.MONOSPACE);
		headActionText.setText("发帖");
		
		return mRoot;
	}
	View loadMoreView;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headActionButton.setOnClickListener(new NewPostClickListener(this));
		threadListView = pullRefreshList.getRefreshableView();
		
		loadMoreView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.cyririo.escn.R.layout.load_more, null);
		
		// The footer is added with null data and isSelectable false, so a tap on it is not
		// reported as a thread click.
		threadListView.addFooterView(loadMoreView, null, false);
		
		View headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.cyririo.escn.R.layout.community_header_item, null);
		forumIcon = (ImageView) headerView.findViewById(com.cyririo.escn.R.id.forum_icon);
		forumName = (TextView) headerView.findViewById(com.cyririo.escn.R.id.forum_name);
		forumName.setTypeface(Typeface.MONOSPACE);
		attentionCount = (TextView) headerView.findViewById(com.cyririo.escn.R.id.tv_attention_count);
		attentionCount.setTypeface(Typeface.MONOSPACE);
		threadCount = (TextView) headerView.findViewById(com.cyririo.escn.R.id.tv_thread_count);
		threadCount.setTypeface(Typeface.MONOSPACE);
		todayCount = (TextView) headerView.findViewById(com.cyririo.escn.R.id.tv_today_count);
		todayCount.setTypeface(Typeface.MONOSPACE);
		
		menuLayout = (LinearLayout) headerView.findViewById(com.cyririo.escn.R.id.menu_layout);
		menuGrid = (MyGridView)headerView.findViewById(com.cyririo.escn.R.id.menu_gird);
		topLayout = (LinearLayout)headerView.findViewById(com.cyririo.escn.R.id.top_layout);
		top1Layout = (LinearLayout)headerView.findViewById(com.cyririo.escn.R.id.top1);
		top2Layout = (LinearLayout)headerView.findViewById(com.cyririo.escn.R.id.top2);
		top3Layout = (LinearLayout)headerView.findViewById(com.cyririo.escn.R.id.top3);
		top1Title = (TextView)headerView.findViewById(com.cyririo.escn.R.id.top1_title);
		top1Title.setTypeface(Typeface.MONOSPACE);
		top2Title = (TextView)headerView.findViewById(com.cyririo.escn.R.id.top2_title);
		top2Title.setTypeface(Typeface.MONOSPACE);
		top3Title = (TextView)headerView.findViewById(com.cyririo.escn.R.id.top3_title);
		top3Title.setTypeface(Typeface.MONOSPACE);
		
		// The header is added before loadHeaderData runs, because that call may set the list
		// adapter, and older ListView versions throw when a header is added after setAdapter.
		threadListView.addHeaderView(headerView);
		followButton = (Button) headerView.findViewById(com.cyririo.escn.R.id.btn_attention);
		// followButton must already be looked up here, since loadFavorites, reached through this
		// call, changes its text and background.
		loadHeaderData();
		top1Layout.setOnClickListener(new FirstTopForumClickListener(this));
		top2Layout.setOnClickListener(new SecondTopForumClickListener(this));
		top3Layout.setOnClickListener(new ThirdTopForumClickListener(this));
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
		followButton.setOnClickListener(new FollowClickListener(this));
		// The same typeface applies to both the pull-down and the pull-up loading layouts.
		pullRefreshList.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
		pullRefreshList.setOnRefreshListener(new ThreadListRefreshListener(this));
		pullRefreshList.setOnLastItemVisibleListener(new ThreadListLoadMoreListener(this));
		threadListView.setOnItemClickListener(new ThreadItemClickListener(this));
		threadListView.setOnItemLongClickListener(new PostLongClickListener(this));
	}
	private void loadHeaderData() {
	    	 
		String responseHeader = CacheUtil.readCache(tempDataPath, "community_header_data_" + siteName);
		// On a cache miss only the menu request goes out. fid, imageUrl and the other header
		// fields keep their empty defaults, and this method loads no favorites, top threads or
		// thread rows.
		if(responseHeader  == null){
			loadMenu(true);
		}else{
			try {
				// strip a leading UTF-8 byte order mark
				if(responseHeader.startsWith("\ufeff"))
					responseHeader = responseHeader.substring(1);
				
				JSONObject jsonObject = JSONObject.parseObject(responseHeader);
	    		headerBean = JSON.parseObject(jsonObject.getString("data"), CommunityHeaderBean.class);
				// If parsing yields no bean, an empty one stands in so the getters below can still
				// be called.
				if(headerBean == null )
					headerBean = new CommunityHeaderBean();
				// fid is read before the three load calls below, because the top-thread and
				// thread-list requests send it to the server.
				fid = headerBean.getFid();
				imageUrl = headerBean.getImageurl();
				forumTitle = headerBean.getTitle();
				todayPosts = headerBean.getTodayposts();
				threads = headerBean.getThreads();
				yesterdayPosts = headerBean.getYesterdayposts();
				menuList = headerBean.getMenu();
				if(menuList == null)
					menuList = new ArrayList<CommunityMenuBean>();
				imageLoader.displayImage(imageUrl, forumIcon, imageOptions, imageListener);
				forumName.setText(forumTitle);
				attentionCount.setText(threads);
				threadCount.setText(todayPosts);
				todayCount.setText(yesterdayPosts);
				headTitle.setText(forumTitle);
				CommunityMenuAdapter menuAdapter = new CommunityMenuAdapter(getActivity(), menuList);
				menuGrid.setAdapter(menuAdapter);
				// Called in a fixed order. An exception in the header parse skips all three,
				// leaving the list without an adapter from this path.
				loadFavorites();
				loadTopThreads();
				loadThreadList();
				} catch (Exception e) {
					e.printStackTrace();
				}
		     
				if (CacheUtil.isNetworkAvailable(getActivity())) {
					// When online, the refreshing indicator is shown and the menu is requested
					// again with refreshAfter true, so the cached content drawn above is followed
					// by a fresh request.
					pullRefreshList.setRefreshing();
					loadMenu(true);
				} 
		}
	}
	/**
	 * Builds the URL from siteName, sends a GET and passes refreshAfter unchanged to
	 * HeaderResponseHandler. A new client is made per call, and the method returns before any
	 * response arrives.
	 */
	void loadMenu(final boolean refreshAfter) {

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.forumapp.example/" + siteName + "/menu", new HeaderResponseHandler(this, refreshAfter));

	}
	private String keyword = "";
	/**
	 * Header values default to empty strings, so any request made before a header is parsed sends
	 * an empty fid.
	 */
	String fid = "";
	String imageUrl = "";
	String forumTitle = "";
	String todayPosts = "";
	String threads = "";
	String yesterdayPosts = "";
	String favId = "";
	/**
	 * Used as the suffix of every cache file name and as a path segment of the menu URL.
	 */
	String siteName = "escn";
	/**
	 * With a cached favorites file, marks the follow button if an entry matches fid, then asks
	 * again with FavoriteStatusHandler when online. Without the file, it posts at once to
	 * FavoriteResponseHandler, with no network check.
	 */
	final void loadFavorites() {
		String response = CacheUtil.readCache(tempDataPath, "communityinfo_iscollect_data_" + siteName);
		 if (response != null) {
			 List<HashMap<String, String>> favoriteList = new ArrayList<HashMap<String,String>>();
			 try {
					if(response.startsWith("\ufeff"))
						response = response.substring(1);
					System.out.println("response-->" + response);

					String errorCode = JsonResponseParser.getErrorCode(response);
					JSONObject jsonObject = JSONObject.parseObject(response);
					// Entries are read only when the error code is "0". Any other code leaves
					// favoriteList empty, so the button keeps its current look.
					if (errorCode.equals("0")) {
						JSONObject dataObject = (JSONObject) jsonObject.get("data");
						JSONArray favoriteArray = dataObject.getJSONArray("favoriteList");
						System.out.println(favoriteArray.toString());
						for(int i = 0; i < favoriteArray.size(); i++) {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("fid", favoriteArray.getJSONObject(i).getString("fid"));
							item.put("favid", favoriteArray.getJSONObject(i).getString("favid")); 
			
							favoriteList.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			 // The loop does not stop at the first match, so the last matching favid wins. For
			 // example, entries (fid 5, favid 1) and (fid 5, favid 9) leave favId as 9.
			 for(int i  = 0; i < favoriteList.size(); i ++){
				 if(fid.equals(favoriteList.get(i).get("fid"))){
						isFollowed = true;
						favId = favoriteList.get(i).get("favid");
						// A match turns the button gray and sets its label to 已关注 (followed).
						followButton.setBackgroundResource(com.cyririo.escn.R.color.btn_bg_gray_color);
						followButton.setText("已关注");
				 }
			 }
				if (CacheUtil.isNetworkAvailable(getActivity())) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", HomeFragmentActivity.token);
					// page and pagesize go out as empty strings, here and in the other favorite
					// and top-thread requests.
					params.put("page", "");
					params.put("pagesize", "");
					client.post(FAVORITE_LIST_URL, params, new FavoriteStatusHandler(this));
			}
		 } else {	  
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("page", "");
			params.put("pagesize", "");
			client.post(FAVORITE_LIST_URL, params , new FavoriteResponseHandler(this));
		}
	}
	/**
	 * Follows the same cache-first pattern as loadFavorites. Both the cache-miss request and the
	 * refresh ask for order "top" within the current fid.
	 */
	final void loadTopThreads() {
		String response = CacheUtil.readCache(tempDataPath, "communityinfo_topdata_" + siteName);
		 if (response == null) {
			AsyncHttpClient client = new AsyncHttpClient();
			Map<String, String> MapParams = new HashMap<String, String>();
			MapParams.put("pagesize", "");
			MapParams.put("page", "");
			MapParams.put("order", "top");
			MapParams.put("fid", fid);
			RequestParams params = new RequestParams(MapParams);
			client.post(FOCUS_THREAD_LIST_URL, params , new TopForumsHandler(this));
		 }  else {	  

				 try {
						if(response.startsWith("\ufeff"))
							response = response.substring(1);
						System.out.println("responseHeader-->" + response);
						String errorCode = JsonResponseParser.getErrorCode(response);
						JSONObject jsonObject = JSONObject.parseObject(response);
						if (errorCode.equals("0")) {
							JSONObject dataObject = (JSONObject) jsonObject.get("data");
							JSONArray topThreadArray = dataObject.getJSONArray("forumlist");
							System.out.println(topThreadArray.toString());
							topThreads = parseTopThreads(topThreadArray);
							// At most three pinned rows are filled. A size of 0 hides the whole
							// block, 1 or 2 show that many rows and hide the rest, and 3 or more
							// show three, so a fourth thread is never displayed. For example, a
							// size of 2 puts subjects 0 and 1 into rows 1 and 2 and hides row 3.
							if(topThreads.size() == 0){
								topLayout.setVisibility(View.GONE);
							} else if(topThreads.size() == 1){
								topLayout.setVisibility(View.VISIBLE);
								top1Layout.setVisibility(View.VISIBLE);
								top1Title.setText(topThreads.get(0).get("subject").toString());
								top2Layout.setVisibility(View.GONE);
								top3Layout.setVisibility(View.GONE);
							} else if(topThreads.size() == 2){
								topLayout.setVisibility(View.VISIBLE);
								top1Layout.setVisibility(View.VISIBLE);
								top1Title.setText(topThreads.get(0).get("subject").toString());
								top2Layout.setVisibility(View.VISIBLE);
								top2Title.setText(topThreads.get(1).get("subject").toString());
								top3Layout.setVisibility(View.GONE);
							} else if(topThreads.size() >= 3){
								topLayout.setVisibility(View.VISIBLE);
								top1Layout.setVisibility(View.VISIBLE);
								top1Title.setText(topThreads.get(0).get("subject").toString());
								top2Layout.setVisibility(View.VISIBLE);
								top2Title.setText(topThreads.get(1).get("subject").toString());
								top3Layout.setVisibility(View.VISIBLE);
								top3Title.setText(topThreads.get(2).get("subject").toString());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				if (CacheUtil.isNetworkAvailable(getActivity())) {
					AsyncHttpClient client = new AsyncHttpClient();
					Map<String, String> MapParams = new HashMap<String, String>();
					MapParams.put("pagesize", "");
					MapParams.put("page", "");
					MapParams.put("order", "top");
					MapParams.put("fid", fid);
					RequestParams params = new RequestParams(MapParams);
					client.post(FOCUS_THREAD_LIST_URL, params , new TopForumsRetryHandler(this));
				} 
		}
	}
    /**
     * page is the 1-based number of the most recently requested page. totalPages stays 0 until a
     * page count is parsed, and pageSize is sent as the string "10".
     */
    int page = 1;
    private String pageSize = "10";
	int totalPages;
	boolean canLoadMore = true;
	/**
	 * Draws the cached first page and sets the adapter. When online, it then requests the current
	 * page again with ForumListRefreshHandler; with no cache, it requests straight away with
	 * ForumListHandler.
	 */
	final void loadThreadList() {
		String response = CacheUtil.readCache(tempDataPath, "communityinfo_fiddata_" + siteName);
		 if (response == null) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("page", page + "");
			params.put("pagesize", pageSize);
			params.put("typeid", "");
			params.put("fid", fid);
			client.post(FORUM_THREAD_LIST_URL, params, new ForumListHandler(this));
		 }  else {	  
				 try {
						if(response.startsWith("\ufeff"))
							response = response.substring(1);
						System.out.println("responseCommunity-->" + response);

						String errorCode = JsonResponseParser.getErrorCode(response);
						JSONObject jsonObject = JSONObject.parseObject(response);
						if (errorCode.equals("0")) {
							JSONObject dataObject = (JSONObject) jsonObject.get("data");
							// The page count comes from the top level of the response, while the
							// rows come from data. A missing or non-numeric totalPage makes
							// parseInt throw, so no adapter is set from the cache.
							totalPages = Integer.parseInt(jsonObject.getString("totalPage"));
							JSONArray threadArray = dataObject.getJSONArray("forumlist");
							System.out.println(threadArray.toString());
							threadList = parseThreadList(threadArray);
							// Both fields now refer to one list, so a change made through either
							// is seen by the adapter.
							pageThreadList = threadList;
							threadAdapter = new CommunityAdapter(getActivity(), pageThreadList);
							// On the last page the load-more footer is removed. For example, with
							// totalPages 1 and page 1, the list ends without the footer row.
							if(page == totalPages) {
								threadListView.removeFooterView(loadMoreView);
							}
							threadListView.setAdapter(threadAdapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

			// This refresh sits outside the try, so it is sent whenever the device is online, even
			// if the cached parse failed.
			if (CacheUtil.isNetworkAvailable(getActivity())) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token", HomeFragmentActivity.token);
				params.put("page", page + "");
				params.put("pagesize", pageSize);
				params.put("typeid", "");
				params.put("fid", fid);
				client.post(FORUM_THREAD_LIST_URL, params, new ForumListRefreshHandler(this)); //刷新该页 
			} 
		}
	}
	
	/**
	 * Resets paging to page 1 and posts a fresh first-page request to ForumRefreshHandler, without
	 * a network check.
	 */
	final void refreshThreadList() {
		page = 1;
		// The footer is removed before being added again, so a list with several pages ends with
		// exactly one footer whether or not a last-page check took it away. With totalPages 3, the
		// check 1 < 3 passes and one footer remains; with totalPages 0 or 1 the footer is left
		// untouched.
		if(page < totalPages) {
			threadListView.removeFooterView(loadMoreView);
			threadListView.addFooterView(loadMoreView, null, false);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, String> MapParams = new HashMap<String, String>();
		MapParams.put("token", HomeFragmentActivity.token);
		MapParams.put("page", page + "");
		MapParams.put("pagesize", pageSize);
		MapParams.put("typeid", "");
		MapParams.put("fid", fid);
		RequestParams params = new RequestParams(MapParams);
		client.post(FORUM_THREAD_LIST_URL, params, new ForumRefreshHandler(this));
	}

	final void loadNextPage() {
		// page advances before the request, so the request carries the next number: from page 1 it
		// asks for page 2. Nothing here compares page with totalPages.
		page++;
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, String> MapParams = new HashMap<String, String>();
		MapParams.put("token", HomeFragmentActivity.token);
		MapParams.put("page", page + "");
		MapParams.put("pagesize", pageSize);
		MapParams.put("typeid", "");
		MapParams.put("fid", fid);
		RequestParams params = new RequestParams(MapParams);
		client.post(FORUM_THREAD_LIST_URL, params, new ForumLoadMoreHandler(this));
	}
	/**
	 * Copies each array entry into a string map under the same key names and turns &nbsp; into
	 * plain spaces in subject, forumname and message. fastjson returns null for a missing key, so
	 * a missing one of those three fields makes replace throw and ends the whole parse; other
	 * missing keys just store null.
	 */
	List<HashMap<String, String>> parseThreadList(JSONArray threadArray) throws JSONException {
		List<HashMap<String, String>> threadList = new ArrayList<HashMap<String,String>>();
		for(int i = 0; i < threadArray.size(); i++) {
			HashMap<String, String> threadItem = new HashMap<String, String>();
			threadItem.put("tid", threadArray.getJSONObject(i).getString("tid"));
			threadItem.put("fid", threadArray.getJSONObject(i).getString("fid")); 
			threadItem.put("subject", threadArray.getJSONObject(i).getString("subject").replace("&nbsp;", " "));
			threadItem.put("author", threadArray.getJSONObject(i).getString("author")); 
			threadItem.put("authorid", threadArray.getJSONObject(i).getString("authorid"));
			threadItem.put("dateline", threadArray.getJSONObject(i).getString("dateline"));
			threadItem.put("lastpost", threadArray.getJSONObject(i).getString("lastpost"));
			threadItem.put("lastposter", threadArray.getJSONObject(i).getString("lastposter"));
			threadItem.put("views", threadArray.getJSONObject(i).getString("views"));
			threadItem.put("replies", threadArray.getJSONObject(i).getString("replies"));
			threadItem.put("forumname", threadArray.getJSONObject(i).getString("forumname").replace("&nbsp;", " "));
			threadItem.put("displayorder", threadArray.getJSONObject(i).getString("displayorder"));
			threadItem.put("typeid", threadArray.getJSONObject(i).getString("typeid"));
			threadItem.put("digest", threadArray.getJSONObject(i).getString("digest"));
			threadItem.put("urls", threadArray.getJSONObject(i).getString("urls"));
			threadItem.put("attachment", threadArray.getJSONObject(i).getString("attachment"));
			threadItem.put("timage", threadArray.getJSONObject(i).getString("timage"));
			threadItem.put("message", threadArray.getJSONObject(i).getString("message").replace("&nbsp;", " ")); 
			threadItem.put("authoravatar", threadArray.getJSONObject(i).getString("authoravatar"));
			threadList.add(threadItem);
		}
		return threadList;
	}
	/**
	 * Same shape as parseThreadList with a different key set: it adds attachmenturl and remote and
	 * leaves out timage and message. loadTopThreads reads only subject from the result.
	 */
	List<HashMap<String, String>> parseTopThreads(JSONArray topThreadArray) throws JSONException {
		List<HashMap<String, String>> topThreads = new ArrayList<HashMap<String,String>>();
		for(int i = 0; i < topThreadArray.size(); i++) {
			HashMap<String, String> topThreadItem = new HashMap<String, String>();
			topThreadItem.put("tid", topThreadArray.getJSONObject(i).getString("tid"));
			topThreadItem.put("fid", topThreadArray.getJSONObject(i).getString("fid")); 
			topThreadItem.put("subject", topThreadArray.getJSONObject(i).getString("subject").replace("&nbsp;", " "));
			topThreadItem.put("author", topThreadArray.getJSONObject(i).getString("author")); 
			topThreadItem.put("authorid", topThreadArray.getJSONObject(i).getString("authorid"));
			topThreadItem.put("authoravatar", topThreadArray.getJSONObject(i).getString("authoravatar"));
			topThreadItem.put("dateline", topThreadArray.getJSONObject(i).getString("dateline"));
			topThreadItem.put("lastpost", topThreadArray.getJSONObject(i).getString("lastpost"));
			topThreadItem.put("lastposter", topThreadArray.getJSONObject(i).getString("lastposter"));
			topThreadItem.put("views", topThreadArray.getJSONObject(i).getString("views"));
			topThreadItem.put("replies", topThreadArray.getJSONObject(i).getString("replies"));
			topThreadItem.put("forumname", topThreadArray.getJSONObject(i).getString("forumname").replace("&nbsp;", " "));
			topThreadItem.put("displayorder", topThreadArray.getJSONObject(i).getString("displayorder"));
			topThreadItem.put("typeid", topThreadArray.getJSONObject(i).getString("typeid"));
			topThreadItem.put("digest", topThreadArray.getJSONObject(i).getString("digest"));
			topThreadItem.put("urls", topThreadArray.getJSONObject(i).getString("urls"));
			topThreadItem.put("attachment", topThreadArray.getJSONObject(i).getString("attachment"));
			topThreadItem.put("attachmenturl", topThreadArray.getJSONObject(i).getString("attachmenturl"));
			topThreadItem.put("remote", topThreadArray.getJSONObject(i).getString("remote")); 
			topThreads.add(topThreadItem);
		}
		return topThreads;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 reloads favorites whenever HomeFragmentActivity.loggedIn is set, whatever the
		// result code. Request 1 acts only on RESULT_OK; any other request code is ignored.
		switch (requestCode) {
		case 0:
			if(HomeFragmentActivity.loggedIn)
				loadFavorites();
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The menu is fetched with refreshAfter false, because refreshThreadList below
				// already restarts the list from page 1 after the refreshing indicator is shown.
				loadMenu(false);
				loadFavorites();
				pullRefreshList.setRefreshing();
				refreshThreadList();
			}
			break;
		default:
			break;
		}
			
	}
	@Override
	public void onResume() {
		super.onResume();
		// The Umeng page start here and the page end in onPause use the same name, which is what
		// pairs them into one visit to this screen.
		com.umeng.analytics.MobclickAgent.onPageStart("CommunityInfoFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CommunityInfoFragment");
	}

}
