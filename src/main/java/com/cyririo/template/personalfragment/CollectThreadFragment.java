/*
 * Lists the user's collected threads in a pull-to-refresh list whose pull gesture is switched off.
 * loadData shows the loading bar, hides everything else and posts the token to the favorite list
 * endpoint with type=thread, passing this fragment to FavoriteListCallback, which receives the
 * reply. Taps go to ThreadItemClickListener, which opens FornumActivity, and long presses go to
 * ThreadItemLongClickListener, which hands removal to FavoriteDeleteListener; these read dataList,
 * context and lastClickTime straight from this fragment. onCreateView must run first, since
 * loadData and onActivityCreated use the views it looks up.
 */
package com.cyririo.template.personalfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.MyApplication;
import com.cyririo.template.adapter.MyThreadAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists collected threads. Loading starts in onActivityCreated and again when the no-data or
 * no-network icon is tapped.
 */
public class CollectThreadFragment extends Fragment {

	Context context;
	RelativeLayout loadLayout;
	LinearLayout loadingBar;
	ImageView noDataIcon;
	ImageView noNetIcon;
	PullToRefreshListView pullRefreshList;
	/**
	 * The inner list from getRefreshableView carries the refresh header as its first row, so its
	 * item positions are one higher than the matching dataList indexes.
	 */
	ListView listView;
	/**
	 * One map per collected thread; ThreadItemClickListener reads forumname and tid from it.
	 */
	List<HashMap<String, String>> dataList;
	String responseBody;
	String errorMessage;
	String errorCode;
	MyThreadAdapter threadAdapter;
	/**
	 * Last tap time in milliseconds for the 500 ms double-tap guard in ThreadItemClickListener; it
	 * is 0 at start, so the first tap is never dropped.
	 */
	long lastClickTime;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = MyApplication.getInstance();

		View view = inflater.inflate(R.layout.fragment_collectthread_layout,
				container, false);
		pullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();
		loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) view.findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) view.findViewById(R.id.nodataico);
		noNetIcon = (ImageView) view.findViewById(R.id.nonetico);
		pullRefreshList.setVisibility(View.GONE);
		// The wrapper and its inner list are hidden separately, so showing results later means
		// making both visible again.
		listView.setVisibility(View.GONE);
		// With the pull gesture off, a reload comes only from loadData, either at start or from a
		// tap on a retry icon.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		loadLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
		noDataIcon.setOnClickListener(new RetryClickListener());
		noNetIcon.setOnClickListener(new RetryClickListener());
		listView.setOnItemClickListener(new ThreadItemClickListener(
				CollectThreadFragment.this));
		listView.setOnItemLongClickListener(new ThreadItemLongClickListener(this));

	}

	private void loadData() {
		System.out.println("loadData");
		// Each call, including a retry, resets the screen to the loading state, so an earlier
		// error icon disappears as soon as the new request starts.
		loadLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", HomeFragmentActivity.token);
		map.put("page", "");
		map.put("pagesize", "");
		map.put("gameid", "escn");
		httpClient
				.post("https://api.forum.example/index.php?m=home&c=favorite&a=favoriteList&type=thread",
						new RequestParams(map),
						new FavoriteListCallback(CollectThreadFragment.this));
	}

	// 友盟页面统计开始
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("CollectThreadFragment");
	}

	// 友盟页面统计结束
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CollectThreadFragment");
	}
	/**
	 * 点击重试
	 */
	private class RetryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			loadData();
		}
	}

}
