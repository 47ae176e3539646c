/*
 * Shows the user's collected forums in a grid. After onCreateView inflates the views and hides
 * them, onActivityCreated calls loadData, which shows the loading bar and posts the token to the
 * favorite list endpoint, handing the reply to CollectCommunityCallback. A tap goes through
 * CommunityItemClickListener to CommunityInfoActivity. A long press goes through
 * CommunityItemLongClickListener and FavoriteDeleteClickListener to FavoriteDeleteHandler, which
 * removes the row from dataList and refreshes adapter. These helpers read and change this
 * fragment's fields directly, so dataList must stay in the same order as the grid cells.
 */
package com.cyririo.template.personalfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.MyApplication;
import com.cyririo.template.adapter.SimpleForumAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * dataList, adapter and the views are package-private so the load, click, long-click and delete
 * classes in this package can read and change them.
 */
public class CollectCommunityFragment extends Fragment {

	Context context;
	RelativeLayout loadLayout;
	LinearLayout loadingBar;
	ImageView noDataIcon;
	ImageView noNetIcon;

	/**
	 * Each map is one collected forum, read by key: fid, imgurl, title, todayposts,
	 * yesterdayposts, threads and gameid to open it, and favid to delete it; a map's index is its
	 * grid position.
	 */
	List<HashMap<String, String>> dataList;
	GridView communityGrid;
	SimpleForumAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context, not the activity, is kept for building intents and toasts, so
		// it outlives the fragment's activity.
		context = MyApplication.getInstance();

		View view = inflater.inflate(
				R.layout.fragment_collectcommunity_layout, container, false);
		loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) view.findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) view.findViewById(R.id.nodataico);
		noNetIcon = (ImageView) view.findViewById(R.id.nonetico);
		communityGrid = (GridView) view.findViewById(R.id.community_grid);
		loadLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		communityGrid.setVisibility(View.GONE);
		System.out.println("loadData");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request goes out before the listeners are set; its reply is handled by the callback
		// only after this method has returned.
		loadData();
		noDataIcon.setOnClickListener(new NoOpClickListener());
		noNetIcon.setOnClickListener(new NoOpClickListener());
		communityGrid.setOnItemClickListener(new CommunityItemClickListener(
				CollectCommunityFragment.this));
		communityGrid
				.setOnItemLongClickListener(new CommunityItemLongClickListener(
						CollectCommunityFragment.this));

	}

	private void loadData() {
		// Showing only the loading views, and hiding both icons and the grid, leaves a single
		// state on screen until the callback decides what to show.
		loadLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		communityGrid.setVisibility(View.GONE);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", HomeFragmentActivity.token);
		// page and pagesize are sent as empty strings, not left out.
		map.put("page", "");
		map.put("pagesize", "");
		map.put("gameid", "escn");
		httpClient
				.post("https://api.forum.example/index.php?m=home&c=favorite&a=favoriteList&type=forum",
						new RequestParams(map),
						new CollectCommunityCallback(CollectCommunityFragment.this));
	}

	// 友盟页面统计开始
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("CollectCommunityFragment");
	}

	// 友盟页面统计结束
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CollectCommunityFragment");
	}
	
	/**
	 * Text that FavoriteDeleteHandler shows when a delete request returns a status other than 200.
	 */
	String errorMessage;

	private class NoOpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * Time of the last grid tap in milliseconds. CommunityItemClickListener uses it to drop taps
	 * less than 500 ms apart; it starts at 0, so the first tap always passes.
	 */
	long lastClickTime;

}
