/*
 * Reloads the index page after a pull-to-refresh, reading the same response format as the first
 * load. An accepted response (error code "0") rebuilds the banner pager and swaps in a freshly
 * built thread list and adapter. It also re-adds the list header, optionally caches the JSON and
 * makes the list visible. A rejected response only shows a toast. Every outcome, including non-200
 * statuses, parse exceptions and transport failures, ends with onRefreshComplete so the pull
 * indicator is released.
 */
package com.cyririo.template.community;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.HeaderPagerAdapter;
import com.cyririo.template.adapter.ThreadListAdapter;
import com.cyririo.template.modules.IndexHeaderBean;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Handles a pull-to-refresh of the index page. Unlike the first load, a rejected or unparsable
 * response leaves the current list, its entries and view visibility as they were.
 */
class IndexRefreshHandler extends AsyncHttpResponseHandler {

    final IndexFragment indexFragment;
    /**
     * When true, an accepted response overwrites the "index_data" entry in the fragment's
     * cacheDir.
     */
    private final boolean cacheEnabled;

    IndexRefreshHandler(IndexFragment indexFragment, boolean cacheEnabled) {
        this.indexFragment = indexFragment;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("IndexFragment-->" + statusCode);
        if (statusCode == 200) {
            // The new entries are collected here; forumList and the displayed list change
            // together when the new adapter is set below.
            ArrayList<HashMap<String, String>> forumList = new ArrayList<HashMap<String, String>>();
            try {
                // indexJson, errorCode and message are overwritten before the code is checked.
                // They therefore reflect the latest response even when it is rejected and the old
                // list stays on screen.
                indexFragment.indexJson = new String(responseBody, "UTF-8");
                // 若存在BOM则去掉BOM
                if (indexFragment.indexJson.startsWith("\uFEFF")) {
                    indexFragment.indexJson = indexFragment.indexJson.substring(1);
                }
                System.out.println("IndexFragment-->" + indexFragment.indexJson);
                indexFragment.errorCode = JsonResponseParser.getErrorCode(indexFragment.indexJson);
                indexFragment.message = JsonResponseParser.getMessage(indexFragment.indexJson);
                if (indexFragment.errorCode.equals("0")) {
                    // 取得焦点图
                    JSONObject indexObj = JSONObject.parseObject(indexFragment.indexJson);
                    // The banner pager is swapped before recommendlist is parsed, so an exception
                    // in the loop leaves new banners above the old thread list.
                    indexFragment.activityList = JSON.parseArray(indexObj.getJSONObject("data").getString("activitylist"), IndexHeaderBean.class);
                    HeaderPagerAdapter headerAdapter = new HeaderPagerAdapter(indexFragment.getActivity().getSupportFragmentManager(), indexFragment.activityList);
                    indexFragment.viewPager.setOffscreenPageLimit(indexFragment.activityList.size() + 2);
                    indexFragment.viewPager.setAdapter(headerAdapter);
                    indexFragment.indicator.setViewPager(indexFragment.viewPager, 0);

                    // 论坛文章列表
                    JSONArray forumjsonArray = indexObj.getJSONObject("data").getJSONArray("recommendlist");
                    // Field extraction matches the first load. A null title or message makes
                    // replace throw, which aborts the refresh with no change to the list.
                    for (int i = 0; i < forumjsonArray.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tid", forumjsonArray.getJSONObject(i).getString("tid")); // 帖子id
                        map.put("title", forumjsonArray.getJSONObject(i).getString("title").replace("&nbsp;", " ")); // 标题
                        map.put("views", forumjsonArray.getJSONObject(i).getString("views")); // 浏览数
                        map.put("replies", forumjsonArray.getJSONObject(i).getString("replies")); // 评论数
                        map.put("dateline", forumjsonArray.getJSONObject(i).getString("dateline")); // 时间
                        map.put("author", forumjsonArray.getJSONObject(i).getString("author")); // 作者
                        map.put("authorid", forumjsonArray.getJSONObject(i).getString("authorid")); // 作者id
                        map.put("authoravatar", forumjsonArray.getJSONObject(i).getString("authoravatar")); // 作者的头像url
                        map.put("pid", forumjsonArray.getJSONObject(i).getString("pid")); // 帖子pid
                        map.put("tpic", forumjsonArray.getJSONObject(i).getString("tpic")); // 主题贴图片

                        map.put("forumname", forumjsonArray.getJSONObject(i).getString("forumname"));
                        map.put("message", forumjsonArray.getJSONObject(i).getString("message").replace("&nbsp;", " "));
                        map.put("threads", forumjsonArray.getJSONObject(i).getString("threads")); // 板块帖子总数
                        map.put("todayposts", forumjsonArray.getJSONObject(i).getString("todayposts")); // 板块帖子今日新增
                        map.put("yesterdayposts", forumjsonArray.getJSONObject(i).getString("yesterdayposts")); // 板块帖子昨日新增
                        map.put("forumImgurl", forumjsonArray.getJSONObject(i).getString("forumImgurl")); // 板块图标
                        map.put("fid", forumjsonArray.getJSONObject(i).getString("fid"));
                        map.put("gameid", forumjsonArray.getJSONObject(i).getString("gameid"));
                        forumList.add(map);

                    }
                    // Assigned only after the whole array parsed, so the fragment never holds a
                    // partly filled list.
                    indexFragment.forumList = forumList;
                    // A first load that ended in the no-data state added no list header.
                    indexFragment.listView.removeHeaderView(indexFragment.headerView);
                    // Re-added before setAdapter, since ListView on older platform versions
                    // accepts header views only before an adapter is set.
                    indexFragment.listView.addHeaderView(indexFragment.headerView);
                    indexFragment.forumAdapter = new ThreadListAdapter(indexFragment.getActivity(), indexFragment.forumList);
                    indexFragment.listView.setAdapter(indexFragment.forumAdapter);

                    // 写入缓存
                    if (cacheEnabled) {
                        CacheUtil.save(indexFragment.cacheDir, "index_data", indexFragment.indexJson);
                    }

                    // Clears any loading, no-data or no-network state left by an earlier failed
                    // load, since a refresh can succeed from any of them.
                    indexFragment.loadLayout.setVisibility(View.GONE);
                    indexFragment.loadingBar.setVisibility(View.GONE);
                    indexFragment.noDataIcon.setVisibility(View.GONE);
                    indexFragment.noNetIcon.setVisibility(View.GONE);
                    // isShown is false when the view or any ancestor is hidden, so visibility is
                    // set only when the list is not already on screen.
                    if (!indexFragment.pullRefreshList.isShown()) {
                        indexFragment.pullRefreshList.setVisibility(View.VISIBLE);
                    }
                    if (!indexFragment.listView.isShown()) {
                        indexFragment.listView.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(indexFragment.appContext, indexFragment.message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Errors are only logged. Control falls through to onRefreshComplete so the pull
                // indicator does not keep spinning.
                e.printStackTrace();
            }
        }
        // Runs for every onSuccess outcome, including non-200 statuses, which otherwise change
        // nothing.
        indexFragment.pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failures leave the list and views unchanged and only end the refresh animation.
        indexFragment.pullRefreshList.onRefreshComplete();

    }
}
