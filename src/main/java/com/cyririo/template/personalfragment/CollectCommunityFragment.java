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

import com.cyririo.escn.R;
import com.cyririo.template.MyApplication;
import com.cyririo.template.adapter.SimpleForumAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * dataList and adapter are package-private so the click, long-click and delete classes in this
 * package can read and change them.
 */
public class CollectCommunityFragment extends Fragment {

	Context context;
	private RelativeLayout loadLayout;
	private LinearLayout loadingBar;
	private ImageView noDataIcon;
	private ImageView noNetIcon;

	List<HashMap<String, String>> dataList;
	private GridView communityGrid;
	SimpleForumAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context is used because it outlives the fragment. The listeners use it
		// to start activities and show toasts.
		context = MyApplication.getInstance();

		View view = inflater.inflate(
				R.layout.fragment_collectcommunity_layout, container, false);
		loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) view.findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) view.findViewById(R.id.nodataico);
		noNetIcon = (ImageView) view.findViewById(R.id.nonetico);
		communityGrid = (GridView) view.findViewById(R.id.community_grid);
		// Every state starts hidden, so nothing is visible until something makes a view visible.
		loadLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		communityGrid.setVisibility(View.GONE);
		System.out.println("loadData");
		return view;
	}

	/**
	 * The listeners attached here use views assigned in onCreateView, so this must run after it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both icons get a listener that does nothing. In CollectThreadFragment the same icons
		// retry loading.
		noDataIcon.setOnClickListener(new NoOpClickListener());
		noNetIcon.setOnClickListener(new NoOpClickListener());
		communityGrid.setOnItemClickListener(new CommunityItemClickListener(
				CollectCommunityFragment.this));
		communityGrid
				.setOnItemLongClickListener(new CommunityItemLongClickListener(
						CollectCommunityFragment.this));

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
	 * FavoriteDeleteHandler shows this as the toast text when the response status is not 200.
	 */
	String errorMessage;

	private class NoOpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * CommunityItemClickListener uses this to drop taps that come less than 500 ms apart.
	 */
	long lastClickTime;

}
