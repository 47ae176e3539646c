/*
 * Shows the list of replies to the user's threads. onCreate sets up the header, a pull-to-refresh
 * list with pulling turned off and a loading area, then calls loadData, which posts one request
 * for the first page. The answer goes to ThreadMsgResponseHandler, which is given this activity.
 * The two icons in the loading area rerun the same request, so a failed or empty load is retried
 * by tapping. Analytics page timing starts in onResume and ends in onPause.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.adapter.ThreadMsgAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子消息
 * The replies to the user's threads. A row opens its thread.
 */
public class ThreadMsgActivity extends BaseActivity {

	PullToRefreshListView refreshList;
	ListView listView;
	RelativeLayout loadLayout;
	LinearLayout loadingBar;
	ImageView noDataIcon, noNetIcon;
	List<HashMap<String, String>> msgList;
	ThreadMsgAdapter msgAdapter;
	String responseText, resultCode, resultMessage;
	long timestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threadmsg_layout);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText("帖子消息");
		FrameLayout backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new ThreadMsgCloseListener(this));
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		// With pulling disabled the list has no refresh gesture, so reloading happens only through
		// the icons' ReloadListener.
		refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) findViewById(R.id.nodataico);
		noNetIcon = (ImageView) findViewById(R.id.nonetico);
		noDataIcon.setOnClickListener(new ReloadListener());
		noNetIcon.setOnClickListener(new ReloadListener());
		listView.setOnItemClickListener(new ThreadMsgItemClickListener(this));
		loadData();
	}

	/**
	 * Puts the screen into its loading state before each request: inside loadLayout only the
	 * spinner is visible, and both the wrapper and its inner list stay hidden until the handler
	 * decides what to show.
	 */
	private void loadData() {
		loadLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		refreshList.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", HomeFragmentActivity.token);
		// Always asks for page 1; nothing here requests later pages.
		params.put("page", "1");
		params.put("gameid", "escn");
		String url = "https://api.bbs.gamesite.example/index.php?m=user&c=userMsg&a=threadMsg";
		client.post(url, new RequestParams(params), new ThreadMsgResponseHandler(this));
	}

	private class ReloadListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name, so each visible stretch of the
		// screen is timed as one page view.
		MobclickAgent.onPageStart("ThreadMsgActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ThreadMsgActivity");
		MobclickAgent.onPause(this);
	}
}
