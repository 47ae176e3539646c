/*
 * Lists the user's system messages. onCreate wires the header, a PullToRefreshListView with
 * pulling switched off, the no-data and no-network icons and a row click listener, then calls
 * loadData. loadData switches the screen to its loading state and posts token, page 1 and gameid
 * to the message endpoint. It hands the reply to SystemMsgResponseHandler, which receives this
 * activity. Tapping either icon runs loadData again.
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
import com.cyririo.template.adapter.SystemMsgAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 * The messages the site sends the user. A row opens the whole message.
 */
public class SystemMsgActivity extends BaseActivity {

	PullToRefreshListView refreshList;
	ListView listView;
	RelativeLayout loadLayout;
	LinearLayout loadingBar;
	ImageView noDataIcon, noNetIcon;
	List<HashMap<String, String>> msgList;
	SystemMsgAdapter msgAdapter;
	String responseText, resultCode, resultMessage;
	long timestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmsg_layout);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setTypeface(Typeface.MONOSPACE);
		headTitle.setText("系统消息");
		FrameLayout backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new SystemMsgCloseListener(this));
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		// Pulling is disabled, so the list never asks for more than the first page loadData
		// requests.
		refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
		noDataIcon = (ImageView) findViewById(R.id.nodataico);
		noNetIcon = (ImageView) findViewById(R.id.nonetico);
		noDataIcon.setOnClickListener(new ReloadListener());
		noNetIcon.setOnClickListener(new ReloadListener());
		listView.setOnItemClickListener(new SystemMsgItemClickListener(this));
		loadData();
	}

	/**
	 * Resets the screen to the loading state before every request: only the load layout and its
	 * bar are visible. A retry from an icon therefore starts with both icons and the list hidden.
	 */
	private void loadData() {
		loadLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.GONE);
		noNetIcon.setVisibility(View.GONE);
		refreshList.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		// A new client is created for each request rather than kept in a field.
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, String> params = new HashMap<String, String>();
		// token is read from HomeFragmentActivity's static field at call time, so a retry sends
		// the current value.
		params.put("token", HomeFragmentActivity.token);
		params.put("page", "1");
		params.put("gameid", "escn");
		String url = "https://api.bbs.gamesite.example/index.php?m=user&c=userMsg&a=systemMsg";
		client.post(url, new RequestParams(params), new SystemMsgResponseHandler(this));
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
		MobclickAgent.onPageStart("SystemMsgActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemMsgActivity");
		MobclickAgent.onPause(this);
	}
}
