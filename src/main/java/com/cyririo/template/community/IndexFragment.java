/*
 * Shows the community home screen: a looping pager of activity banners, added as a list header,
 * above a pull-to-refresh list of recommended threads. Data comes from a file cache when one
 * exists and from a POST to the index endpoint, whose replies go to IndexLoadHandler or
 * IndexRefreshHandler. showIndexData parses either source and rebuilds the pager, the list and the
 * visibility of the loading, empty and list views. The helper listeners in this package read and
 * write the package-private fields, notably lastClickTime, forumList and appContext, and call
 * refresh() for pull-to-refresh.
 */
package com.cyririo.template.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.escn.R;
import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.MyMessageActivity;
import com.cyririo.template.activity.SearchAllActivity;
import com.cyririo.template.activity.SettingActivity;
import com.cyririo.template.adapter.HeaderPagerAdapter;
import com.cyririo.template.adapter.ThreadListAdapter;
import com.cyririo.template.modules.IndexHeaderBean;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;
import com.cyririo.template.views.BeeCirclePageIndicator;
import com.cyririo.template.views.LoopViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexFragment extends Fragment {

    /**
     * Time of the last tap, whether it was accepted or dropped. NavClickListener and
     * IndexItemClickListener share it, so one 500 ms debounce window covers both the toolbar
     * buttons and the list. It starts at 0, so the first tap always passes.
     */
    long lastClickTime;
    Context appContext;
    RelativeLayout loadLayout;
    LinearLayout loadingBar;
    ImageView noDataIcon, noNetIcon;
    View headerView;
    PullToRefreshListView pullRefreshList;
    ListView listView;
    ThreadListAdapter forumAdapter;
    /**
     * Both lists are replaced with new objects on every showIndexData call. The adapter is built
     * from this same forumList object, and IndexItemClickListener indexes it by list position
     * minus two.
     */
    List<IndexHeaderBean> activityList;
    List<HashMap<String, String>> forumList;
    LoopViewPager viewPager;
    BeeCirclePageIndicator indicator;
    private FrameLayout headSearchButton, mailNavButton, settingNavButton;
    private TextView headTitle;
    /**
     * Directory passed to CacheUtil.readCache together with the key "index_data". It is computed
     * once, when the fragment object is constructed.
     */
    String cacheDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + "com.cyririo.escn" + "/temp_data/";
    /**
     * Written by showIndexData on each parse. indexJson holds the body after any leading byte
     * order mark is removed.
     */
    String indexJson, errorCode, message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The application context, not the activity, is used for the header inflater, the network
        // check and IndexRefreshListener's date formatting.
        appContext = MyApplication.getInstance();

        View rootView = inflater.inflate(R.layout.index_layout, container,
                false);

        headTitle = (TextView) rootView.findViewById(R.id.head_title);
        headTitle.setTypeface(Typeface.MONOSPACE);
        headSearchButton = (FrameLayout) rootView
                .findViewById(R.id.head_main_search);
        mailNavButton = (FrameLayout) rootView.findViewById(R.id.btn_mail_nav);
        settingNavButton = (FrameLayout) rootView
                .findViewById(R.id.btn_setting_nav);

        loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
        loadingBar = (LinearLayout) rootView.findViewById(R.id.loadingbar);
        noDataIcon = (ImageView) rootView.findViewById(R.id.nodataico);
        noNetIcon = (ImageView) rootView.findViewById(R.id.nonetico);
        pullRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();

        // Every view starts hidden. onActivityCreated then switches to the loading state before
        // any data arrives.
        loadLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        noDataIcon.setVisibility(View.GONE);
        noNetIcon.setVisibility(View.GONE);
        pullRefreshList.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // Inflated with no parent, so the root's layout params from XML are not applied. The
        // pager's size is therefore set by hand below.
        headerView = ((LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.index_forad_viewpager, null);
        viewPager = (LoopViewPager) headerView
                .findViewById(R.id.viewpager_default);
        indicator = (BeeCirclePageIndicator) headerView
                .findViewById(R.id.indicator_default);
        // The banner is as high as half the screen width. For example, a 1080-pixel-wide screen
        // gives a 540-pixel-high pager.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.getScreenWidth() / 2);
        viewPager.setLayoutParams(lp);

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set view default status before network request
        loadLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        noDataIcon.setVisibility(View.GONE);
        noNetIcon.setVisibility(View.GONE);
        pullRefreshList.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // Both empty-state icons retry the same way: they return to the loading state and run
        // loadIndexData again.
        noDataIcon.setOnClickListener(new RetryClickListener());
        noNetIcon.setOnClickListener(new RetryClickListener());

        loadIndexData();

        headSearchButton.setOnClickListener(new NavClickListener());
        mailNavButton.setOnClickListener(new NavClickListener());
        settingNavButton.setOnClickListener(new NavClickListener());

        // add refresh listener
        pullRefreshList.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
        pullRefreshList
                .setOnRefreshListener(new IndexRefreshListener(this));

        listView.setOnItemClickListener(new IndexItemClickListener(this));
    }

    /**
     * Chooses the source from two facts, whether a cache exists and whether the network is up.
     * Online without a cache, it requests from the network. Online with a cache, it shows the
     * cache and then starts a refresh. Offline with a cache, it shows the cache only. Offline
     * without a cache, it shows the no-data icon, not the no-network one.
     */
    private void loadIndexData() {
        String indexCache = CacheUtil.readCache(cacheDir, "index_data");
        boolean isOnline = CacheUtil.isNetworkAvailable(appContext);
        if (isOnline) {
            if (indexCache == null) {
                requestIndex(true);
            } else {
                showIndexData(indexCache, true, true);
            }
        } else {
            if (indexCache == null) {
                loadLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.VISIBLE);
                noNetIcon.setVisibility(View.GONE);
                pullRefreshList.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

            } else {
                // isNetWork is passed as true even when offline, so the list is shown outright.
                // isRefish false means no request is started.
                showIndexData(indexCache, true, false);
            }
        }
    }

    /**
     * Called by IndexRefreshListener. Unlike loadIndexData, it ignores the cache and always posts
     * a request handled by IndexRefreshHandler.
     */
    final void refresh() {
        requestIndexForRefresh(true);
    }

    /**
     * Parses one index body, from the cache or a response handler, and rebuilds the header and the
     * list from scratch. isNetWork chooses how the views are revealed. Together with isRefish, it
     * decides whether a network refresh follows the parse.
     */
    private void showIndexData(String jsonbean, boolean isNetWork,
            boolean isRefish) {
        // New lists are created before parsing, so a failed parse leaves them empty rather than
        // holding the previous items.
        activityList = new ArrayList<IndexHeaderBean>();
        forumList = new ArrayList<HashMap<String, String>>();
        try {
            indexJson = jsonbean;
            if (indexJson.startsWith("\ufeff")) {
                indexJson = indexJson.substring(1);
            }
            System.out.println("IndexFragment-->" + indexJson);
            errorCode = JsonResponseParser.getErrorCode(indexJson);
            message = JsonResponseParser.getMessage(indexJson);

            // Only error code "0" counts as data. The body must then contain data.activitylist and
            // data.recommendlist, and if either is missing, a null dereference ends in the catch
            // below.
            if (errorCode.equals("0")) {
                JSONObject json = JSONObject.parseObject(indexJson);
                String activityListJson = json.getJSONObject("data")
                        .getString("activitylist");
                activityList = JSON.parseArray(activityListJson,
                        IndexHeaderBean.class);

                HeaderPagerAdapter adapter = new HeaderPagerAdapter(getActivity()
                        .getSupportFragmentManager(), activityList);
                // Keeps every banner page alive. With the 3 activities the request asks for, the
                // limit is 5.
                viewPager.setOffscreenPageLimit(activityList.size() + 2);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager, 0);

                JSONArray recommendListJson = json.getJSONObject("data")
                        .getJSONArray("recommendlist");
                // Each recommended thread is flattened into a string map under the same keys it
                // has in the JSON, and the adapter and IndexItemClickListener read the values back
                // by those names. A missing title or message makes replace throw, which abandons
                // the whole list.
                for (int i = 0; i < recommendListJson.size(); i++) {
                    HashMap<String, String> forumItem = new HashMap<String, String>();
                    forumItem.put("tid", recommendListJson.getJSONObject(i)
                            .getString("tid"));
                    String titleWithNbsp = recommendListJson.getJSONObject(i)
                            .getString("title");
                    // Only "&nbsp;" entities are turned into spaces; other entities stay as they
                    // are.
                    String titleWithoutNbsp = titleWithNbsp
                            .replace("&nbsp;", " ");
                    forumItem.put("title", titleWithoutNbsp);
                    forumItem.put("views", recommendListJson.getJSONObject(i)
                            .getString("views"));
                    forumItem
                            .put("replies", recommendListJson.getJSONObject(i)
                                    .getString("replies"));
                    forumItem.put("dateline", recommendListJson.getJSONObject(i)
                            .getString("dateline"));
                    forumItem.put("author", recommendListJson.getJSONObject(i)
                            .getString("author"));
                    forumItem.put("authorid", recommendListJson
                            .getJSONObject(i).getString("authorid"));
                    forumItem.put("authoravatar", recommendListJson
                            .getJSONObject(i).getString("authoravatar"));
                    forumItem.put("pid", recommendListJson.getJSONObject(i)
                            .getString("pid"));
                    forumItem.put("tpic", recommendListJson.getJSONObject(i)
                            .getString("tpic"));
                    forumItem.put("forumname", recommendListJson
                            .getJSONObject(i).getString("forumname"));
                    String messageWithNbsp = recommendListJson.getJSONObject(i)
                            .getString("message");
                    String messageWithoutNbsp = messageWithNbsp.replace(
                            "&nbsp;", " ");
                    forumItem.put("message", messageWithoutNbsp);
                    forumItem.put("threads", recommendListJson.getJSONObject(i)
                            .getString("threads"));
                    forumItem.put("todayposts", recommendListJson
                            .getJSONObject(i).getString("todayposts"));
                    forumItem.put("yesterdayposts",
                            recommendListJson.getJSONObject(i).getString(
                                    "yesterdayposts"));
                    forumItem.put("forumImgurl",
                            recommendListJson.getJSONObject(i).getString(
                                    "forumImgurl"));
                    forumItem.put("fid", recommendListJson.getJSONObject(i)
                            .getString("fid"));
                    forumItem.put("gameid", recommendListJson.getJSONObject(i)
                            .getString("gameid"));
                    forumList.add(forumItem);
                }
                // Network data always reveals the list. Otherwise the list and its pull-to-refresh
                // wrapper are made visible only if they are not already on screen.
                if (isNetWork) {
                    loadLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    noDataIcon.setVisibility(View.GONE);
                    noNetIcon.setVisibility(View.GONE);
                    pullRefreshList.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    loadLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    noDataIcon.setVisibility(View.GONE);
                    noNetIcon.setVisibility(View.GONE);
                    if (!pullRefreshList.isShown()) {
                        pullRefreshList.setVisibility(View.VISIBLE);
                    }
                    if (!listView.isShown()) {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                listView.addHeaderView(headerView);
                forumAdapter = new ThreadListAdapter(getActivity(),
                        forumList);
                listView.setAdapter(forumAdapter);
            } else {
                // With a non-zero code, the no-data icon replaces the list when isNetWork is true.
                // When it is false, whatever list is already there stays visible.
                if (isNetWork) {
                    loadLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    noDataIcon.setVisibility(View.VISIBLE);
                    noNetIcon.setVisibility(View.GONE);
                    pullRefreshList.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    loadLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    noDataIcon.setVisibility(View.GONE);
                    noNetIcon.setVisibility(View.GONE);
                    if (!pullRefreshList.isShown()) {
                        pullRefreshList.setVisibility(View.VISIBLE);
                    }
                    if (!listView.isShown()) {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any error while parsing or binding, including a body that is not JSON, falls back to
            // the no-data state.
            e.printStackTrace();
            loadLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            noDataIcon.setVisibility(View.VISIBLE);
            noNetIcon.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        // 完成下载
        if (isNetWork) {
            if (isRefish) {
                // refresh data if data is from cache
                pullRefreshList.setRefreshing();
                // request new data from network
                requestIndexForRefresh(true);
            } else {
                // Closes any pull-to-refresh indicator that is still showing.
                pullRefreshList.onRefreshComplete();
            }
        } else {
            pullRefreshList.onRefreshComplete();
        }
    }

    /**
     * Posts a request for 3 activity banners and the first page of 20 recommended threads.
     * cacheEnabled is handed to IndexLoadHandler.
     */
    private void requestIndex(boolean cacheEnabled) {
        AsyncHttpClient clientForIndex = new AsyncHttpClient();
        RequestParams paramsForIndex = new RequestParams();
        paramsForIndex.put("blockid", "escn");
        paramsForIndex.put("activity_size", "3");
        paramsForIndex.put("recommendpage", "1");
        paramsForIndex.put("recommendpagesize", "20");
        clientForIndex.post(
                "http://api.forum.example/index.php?m=index"
                        + "&c=activityandrecommend&a=actandrecList",
                paramsForIndex, new IndexLoadHandler(this, cacheEnabled));

    }

    /**
     * Sends the same request as requestIndex. Only the response handler differs:
     * IndexRefreshHandler instead of IndexLoadHandler.
     */
    private void requestIndexForRefresh(boolean cacheEnabled) {
        AsyncHttpClient clientForIndex = new AsyncHttpClient();
        RequestParams paramsForIndex = new RequestParams();
        paramsForIndex.put("blockid", "escn");
        paramsForIndex.put("activity_size", "3");
        paramsForIndex.put("recommendpage", "1");
        paramsForIndex.put("recommendpagesize", "20");
        clientForIndex.post(
                "http://api.forum.example/index.php?m=index"
                        + "&c=activityandrecommend&a=actandrecList",
                paramsForIndex,
                new IndexRefreshHandler(this, cacheEnabled));

    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            loadLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            noDataIcon.setVisibility(View.GONE);
            noNetIcon.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadIndexData();
        }

    }

    private class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap within 500 ms of the previous one is dropped, but the time is still updated. A
            // quick run of taps therefore stays blocked until a 500 ms pause. For example, with
            // taps at 0, 300 and 700 ms, only the first passes.
            long currentClickTime = System.currentTimeMillis();
            long delta = currentClickTime - lastClickTime;
            System.out.println(delta);
            if (delta < 500) {
                lastClickTime = currentClickTime;
                return;
            }
            lastClickTime = currentClickTime;
            // Only the three buttons given this listener in onActivityCreated reach here. Any
            // other id falls through with no action.
            switch (v.getId()) {
                case R.id.head_main_search:
                    Intent mainSearchIntent = new Intent();
                    mainSearchIntent.setClass(getActivity(), SearchAllActivity.class);
                    startActivity(mainSearchIntent);
                    break;
                case R.id.btn_mail_nav:
                    Intent mailIntent = new Intent();
                    mailIntent.setClass(getActivity(), MyMessageActivity.class);
                    startActivity(mailIntent);
                    break;
                case R.id.btn_setting_nav:
                    Intent settingIntent = new Intent();
                    settingIntent.setClass(getActivity(), SettingActivity.class);
                    startActivity(settingIntent);
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause, which uses the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart("IndexFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("IndexFragment");
    }
}
