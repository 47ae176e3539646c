/*
 * Shows a search screen with a header and back button, a keyword box whose clear icon starts
 * hidden, a search button, and a result list that stays hidden until something reveals it. Each
 * widget's behaviour is handed to a separate listener object built with this activity. That is why
 * the paging and result fields are package-private and not private. The list cannot be pulled; it
 * only grows when its last row becomes visible. At that point loadNextPage posts the stored
 * keyword with the next page number. Analytics page tracking is opened in onResume and closed in
 * onPause.
 */
package com.cyririo.template.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.views.LoadingDialog;

import java.util.HashMap;
import java.util.List;

public class SearchAllActivity extends BaseActivity {

	private FrameLayout backButton;
	private TextView headTitle;
	ImageView clearIcon;
	EditText searchInput;
	String keyword;
	private FrameLayout searchButton;
	private TextView searchText;
	LinearLayout listLayout;
	PullToRefreshListView pullRefreshList;
	ListView listView;
	View footerView;
	LoadingDialog loadingDialog;
	int totalPages;
	CommunityAdapter adapter;
	/**
	 * One-based page counter. loadNextPage increments it before building the request, so the first
	 * load-more call asks for page 2.
	 */
	int page = 1;
	boolean hasMore = true;
	List<HashMap<String, String>> results;
	List<HashMap<String, String>> tempResults;
	long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);

		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText("搜索");
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new SearchCloseListener(this));

		searchInput = (EditText) findViewById(R.id.search_view);
		searchInput.setTypeface(Typeface.MONOSPACE);
		clearIcon = (ImageView) findViewById(R.id.ico_clear);
		// Hidden at start. The text watcher registered next receives the activity, so the icon's
		// visibility can follow what is typed.
		clearIcon.setVisibility(View.GONE);
		clearIcon.setOnClickListener(new SearchClearListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchButton = (FrameLayout) findViewById(R.id.search_btn);
		searchText = (TextView) findViewById(R.id.search_text);
		searchText.setTypeface(Typeface.MONOSPACE);
		searchButton.setOnClickListener(new SearchClickListener(this));

		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.all_list);
		pullRefreshList
				.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullRefreshList.getRefreshableView();
		// The list and its enclosing layout both start hidden, so the screen shows only the search
		// bar until results arrive.
		pullRefreshList.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.load_more, null);
		// The footer is added before any adapter is set, because older ListView versions accept
		// footers only then. Passing false for isSelectable keeps taps on the footer from reaching
		// the item click listener.
		listView.addFooterView(footerView, null, false);
		pullRefreshList.setOnLastItemVisibleListener(new SearchLoadMoreListener(
				this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));

	}

	/**
	 * 拼装加载下一页事件
	 */
	final void loadNextPage() {
		page++;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The token is read from a static field of HomeFragmentActivity each time a request is
		// built, so it reflects the current value at call time.
		params.put("token", HomeFragmentActivity.token);
		params.put("kw", keyword);
		params.put("gameid", "escn");
		// The incremented page is sent as a string, the same way as every other parameter here.
		params.put("page", page + "");
		httpClient.post("https://api.bbs.example/index.php?m=search&c=search&a=searchForum", params,
				new SearchLoadMoreResponseHandler(SearchAllActivity.this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is opened here and closed in onPause under the same name, so the
		// two calls must stay paired.
		MobclickAgent.onPageStart("SearchAllActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchAllActivity");
		MobclickAgent.onPause(this);
	}
}
