/*
 * Lists the threads of one forum section, identified by the type id, forum id and title passed in
 * the Intent. loadData first shows a cached response stored under the type id, and when online it
 * also requests fresh data behind a refresh indicator. With no cache, it requests the first page
 * directly. A pull calls refresh, which restarts at page 1; reaching the last row calls loadMore,
 * which asks for the next page. parseThreads turns the JSON thread array into string maps for
 * CommunityAdapter, and the listener and response classes built with this activity work on the
 * package-private fields.
 */
package com.cyririo.template.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;
import com.cyririo.template.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区中的一个版块内帖子列表
 */
public class SubCommunityInfoActivity extends BaseActivity {

	CommunityAdapter adapter;
	/**
	 * This is the same temp_data folder that SettingActivity adds to its cache size.
	 */
	String cacheDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "com.cyririo.escn"
			+ "/temp_data/";
	LoadingDialog loadingDialog;
	private FrameLayout backButton;
	private TextView headTitle;
	private LinearLayout newPostButton;
	PullToRefreshListView pullRefreshList;
	ListView listView;
	int totalPages;
	List<HashMap<String, String>> threads;
	View footerView;
	int page = 1;// 分页
	/**
	 * The page size is kept as a string, because it only ever goes straight into request
	 * parameters.
	 */
	private String pageSize = "10";
	private String forumId;// 版块id
	String typeId;
	String title;
	boolean hasMore = true;
	long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递过来的参数
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra. A missing typeid turns the cache file
		// name into one ending in "null".
		typeId = intent.getStringExtra("typeid");
		forumId = intent.getStringExtra("fid");
		title = intent.getStringExtra("title");
		// The dialog is created here but not shown. onActivityResult shows it, and dismissDialog
		// closes it when a cached parse fails.
		loadingDialog = new LoadingDialog(this, "魔王正在努力加载中..");
		setContentView(R.layout.activity_communityinfo_layout);

		// 添加帖子按钮
		newPostButton = (LinearLayout) findViewById(R.id.btn_newpost);
		// INVISIBLE hides the new-post button but keeps its space in the layout, unlike GONE.
		newPostButton.setVisibility(View.INVISIBLE);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText(title);
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new SubCommunityBackClickListener(this));
		listView = pullRefreshList.getRefreshableView();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.load_more, null);
		// The footer is added before setAdapter and is not selectable, so tapping it fires no item
		// click.
		listView.addFooterView(footerView, null, false);
		// Passing true for both header and footer applies the font to the pull-down and pull-up
		// loading text.
		pullRefreshList.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
		pullRefreshList.setOnRefreshListener(new SubCommunityRefreshListener(this));
		pullRefreshList.setOnLastItemVisibleListener(new SubCommunityLoadMoreListener(
				this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		loadData();
	}

	private void loadData() {
		// The cache key uses only typeId. Sections with the same type id but different forum ids
		// share one cache file, and only page 1 is ever read from it.
		String fileName = "communityinfo_fiddata_" + typeId;
		String response = CacheUtil.readCache(cacheDir, fileName);
		if (response == null) {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("page", page + "");
			params.put("pagesize", pageSize);
			params.put("typeid", typeId);
			params.put("fid", forumId);
			httpClient.post("https://api.bbs.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
					new SubCommunityInfoResponseHandler(this));
		} else {
			// A leading byte-order mark would stop JSON parsing, so it is removed first.
			if (response.startsWith("\uFEFF")) {
				response = response.substring(1);
			}
			try {
				System.out.println("responseCommunity-->" + response);
				String errorCode = JsonResponseParser.getErrorCode(response);
				JSONObject responseObjs = JSONObject.parseObject(response);
				// Only error code "0" fills the list. Any other code leaves the list without an
				// adapter, but the network refresh below still runs.
				if (errorCode.equals("0")) {
					// 获取并分析数据
					JSONObject lowerObjects = (JSONObject) responseObjs
							.get("data");
					// totalPage is read from the top-level object, while the thread array is read
					// from the nested data object.
					totalPages = Integer.parseInt(responseObjs
							.getString("totalPage"));
					JSONArray array_Threads = lowerObjects
							.getJSONArray("forumlist");
					System.out.println(array_Threads.toString());
					threads = parseThreads(array_Threads);
					// threads and threadData point to the same list, so a change made through
					// either one shows in the adapter.
					threadData = threads;
					adapter = new CommunityAdapter(this, threadData);
					// With page 1 and totalPage 1 the footer is removed, because there is nothing
					// more to load. With totalPage 3 it stays.
					if (page == totalPages) {
						listView.removeFooterView(footerView);
					}
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				// Any failure while parsing the cache lands here: the dialog is closed if it is
				// showing, and the flow still goes on to the network check.
				dismissDialog(loadingDialog);
				e.printStackTrace();
			}
			// The cached content stays on screen while the refresh indicator is shown and a fresh
			// first page is requested, handled by a separate response class.
			if (CacheUtil.isNetworkAvailable(this)) {
				pullRefreshList.setRefreshing();
				AsyncHttpClient httpClient = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token", HomeFragmentActivity.token);
				params.put("page", page + "");
				params.put("pagesize", pageSize);
				params.put("typeid", typeId);
				params.put("fid", forumId);
				httpClient.post("https://api.bbs.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
						new SubCommunityRefreshResponseHandler(this));
			}
		}
	}

	/**
	 * Set by loadData when cached data parses; the same list object as threads.
	 */
	List<HashMap<String, String>> threadData;

	/**
	 * 下拉刷新
	 */
	final void refresh() {

		// page becomes 1 before the check. With totalPages 3 the footer is removed and added
		// again, so it shows exactly once, even if reaching the last page had removed it. With
		// totalPages 0 or 1 nothing changes.
		page = 1;
		if (page < totalPages) {
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView, null, false);
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("token", HomeFragmentActivity.token);
		mapData.put("page", page + "");
		mapData.put("pagesize", pageSize);
		mapData.put("typeid", typeId);
		mapData.put("fid", forumId);
		// These are the same five parameters as loadData, built from a map.
		RequestParams params = new RequestParams(mapData);
		httpClient.post("https://api.bbs.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
				new SubCommunityPullRefreshResponseHandler(this));
	}

	/**
	 * 上拉刷新
	 */
	final void loadMore() {
		// Incremented before the request. With page 2 already loaded, this asks for page 3.
		page++;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("token", HomeFragmentActivity.token);
		mapData.put("page", page + "");
		mapData.put("pagesize", pageSize);
		mapData.put("typeid", typeId);
		mapData.put("fid", forumId);
		RequestParams params = new RequestParams(mapData);
		httpClient.post("https://api.bbs.example/index.php?m=forum&c=forumThreadList&a=viewthreadlist", params,
				new SubCommunityLoadMoreResponseHandler(this));
	}

	/**
	 * Checking isShowing first means a dialog that was never shown is left alone.
	 */
	void dismissDialog(LoadingDialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Every element needs all of these keys. subject, forumname and message have replace called on
	 * them, so a null in any of those three throws and stops the whole parse. The other fields are
	 * stored exactly as returned.
	 */
	List<HashMap<String, String>> parseThreads(JSONArray array)
			throws JSONException {

		List<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("tid", array.getJSONObject(i).getString("tid"));
			map.put("fid", array.getJSONObject(i).getString("fid"));
			// Literal "&nbsp;" entities become plain spaces, but only in subject, forumname and
			// message.
			String subject = array.getJSONObject(i).getString("subject")
					.replace("&nbsp;", " ");
			map.put("subject", subject);
			map.put("author", array.getJSONObject(i).getString("author"));
			map.put("authorid", array.getJSONObject(i).getString("authorid"));
			map.put("dateline", array.getJSONObject(i).getString("dateline"));
			map.put("lastpost", array.getJSONObject(i).getString("lastpost"));
			map.put("lastposter", array.getJSONObject(i)
					.getString("lastposter"));
			map.put("views", array.getJSONObject(i).getString("views"));
			map.put("replies", array.getJSONObject(i).getString("replies"));
			String forumname = array.getJSONObject(i).getString("forumname")
					.replace("&nbsp;", " ");
			map.put("forumname", forumname);
			map.put("displayorder", array.getJSONObject(i).getString(
					"displayorder"));
			map.put("typeid", array.getJSONObject(i).getString("typeid"));
			map.put("digest", array.getJSONObject(i).getString("digest"));
			map.put("urls", array.getJSONObject(i).getString("urls"));
			map.put("attachment",
					array.getJSONObject(i).getString("attachment"));
			map.put("timage", array.getJSONObject(i).getString("timage"));
			String message = array.getJSONObject(i).getString("message")
					.replace("&nbsp;", " ");
			map.put("message", message);
			map.put("authoravatar", array.getJSONObject(i)
					.getString("authoravatar"));
			infoList.add(map);
		}

		return infoList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only request code 1 with RESULT_OK reloads the list. The dialog is shown first, and
			// refresh then restarts from page 1.
			if (resultCode == RESULT_OK) {
				loadingDialog.show();
				refresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with onPause under the same page name.
		MobclickAgent.onPageStart("SubCommunityInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubCommunityInfoActivity");
		MobclickAgent.onPause(this);
	}
}
