/*
 * Lists the user's own threads in a list that cannot be pulled to refresh. onCreateView binds and
 * hides every view. onActivityCreated starts the first load and then attaches the reload and
 * item-click listeners. loadData shows the loading bar and posts the request, and MyThreadCallback
 * later fills posts and adapter and sets the final visibility. Tapping either status icon repeats
 * the load.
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
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.MyApplication;
import com.cyririo.template.adapter.MyThreadAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyThreadFragment extends Fragment {

	PullToRefreshListView pullRefreshList;
	ListView listView;
	RelativeLayout loadLayout;
	Context context;
	ImageView noDataIcon, noNetIcon;
	LinearLayout loadingBar;
	/**
	 * Written by MyThreadCallback on each load. Item clicks read it at row position minus one.
	 */
	List<HashMap<String, String>> posts;
	MyThreadAdapter adapter;
	String responseBody, message, errorCode;
	/**
	 * Read and written by MyThreadItemClickListener. It starts at 0, so the first tap is always
	 * handled.
	 */
	long lastClickTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application instance serves as context for toasts, adapters and starting activities.
		context = MyApplication.getInstance();
		View rootView = inflater.inflate(R.layout.fragment_mythread_layout,
				container, false);
		pullRefreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();
		loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) rootView.findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) rootView.findViewById(R.id.nodataico);
		noNetIcon = (ImageView) rootView.findViewById(R.id.nonetico);
		pullRefreshList.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Pull-to-refresh is disabled. The only way to reload is tapping a status icon.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		// All views start hidden until loadData shows the loading bar.
		loadLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is asynchronous, so setting listeners after it is fine. The list stays
		// hidden until the callback runs.
		loadData();
		// The no-data and no-network icons both retry the same request.
		noDataIcon.setOnClickListener(new MyThreadReloadListener());
		noNetIcon.setOnClickListener(new MyThreadReloadListener());
		listView.setOnItemClickListener(new MyThreadItemClickListener(this));
	}

	/**
	 * Shows only the loading bar, then posts the token, an empty page value and a game id. Each
	 * call uses a new client and a new MyThreadCallback, whose response replaces posts and
	 * adapter.
	 */
	private void loadData() {
		System.out.println("loadData");
		loadLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		Map<String, String> params=new HashMap<String, String>();
		params.put("token",HomeFragmentActivity.token);
		params.put("page","");
		params.put("gameid","escn");
		String url="https://api.bbs.forumhost.example/index.php?m=forum&c=forumMyThread&a=myThread";
		client.post(url, new RequestParams(params),new MyThreadCallback(this));
	}
	private class MyThreadReloadListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Repeats the full load, including the loading-bar state.
			MyThreadFragment.this.loadData();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the page-end call in onPause so that analytics records when this fragment is
		// visible.
		com.umeng.analytics.MobclickAgent.onPageStart("MyThreadFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MyThreadFragment");
	}

}
