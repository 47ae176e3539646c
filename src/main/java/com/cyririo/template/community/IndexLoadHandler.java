/*
 * Handles the first load of the index page and sets which of the loading, no-data, no-network and
 * list views are visible afterwards. A 200 response is decoded and checked by its error code. Code
 * "0" fills the banner pager from data.activitylist and the thread list from data.recommendlist,
 * shows the list and optionally caches the JSON. Any other code shows a toast and the no-data
 * icon. A parse exception also ends in the no-data state, while a non-200 status or a transport
 * failure shows the no-network icon. Results are written straight into IndexFragment's
 * package-visible fields.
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

class IndexLoadHandler extends AsyncHttpResponseHandler {

    final IndexFragment indexFragment;
    /**
     * When true, a response with error code "0" is saved under the key "index_data" in the
     * fragment's cacheDir.
     */
    private final boolean cacheEnabled;

    IndexLoadHandler(IndexFragment indexFragment, boolean cacheEnabled) {
        this.indexFragment = indexFragment;
        this.cacheEnabled = cacheEnabled;
    }

    @Override

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        System.out.println("IndexFragment-->" + statusCode);
        if (statusCode == 200) {
            // Both lists are replaced before parsing, so any later failure leaves them empty
            // rather than holding earlier data.
            indexFragment.activityList = new ArrayList<IndexHeaderBean>();
            indexFragment.forumList = new ArrayList<HashMap<String, String>>();
            try {
                // The checked UnsupportedEncodingException of this constructor is handled by the
                // catch below like any parse error.
                indexFragment.indexJson = new String(responseBody, "UTF-8");
                // 若存在BOM则去掉BOM
                if (indexFragment.indexJson.startsWith("\uFEFF")) {
                    indexFragment.indexJson = indexFragment.indexJson.substring(1);
                }
                System.out.println("IndexFragment-->" + indexFragment.indexJson);
                // errorCode and message stay on the fragment, and the rejected branch shows
                // message in its toast as is.
                indexFragment.errorCode = JsonResponseParser.getErrorCode(indexFragment.indexJson);
                indexFragment.message = JsonResponseParser.getMessage(indexFragment.indexJson);
                if (indexFragment.errorCode.equals("0")) {

                    // 取得焦点图
                    JSONObject indexObj = JSONObject.parseObject(indexFragment.indexJson);
                    // activitylist is read as a JSON array string and mapped to IndexHeaderBean
                    // objects. A missing data object makes getJSONObject return null, and the
                    // resulting exception lands in the catch as the no-data state.
                    indexFragment.activityList = JSON.parseArray(indexObj.getJSONObject("data").getString("activitylist"), IndexHeaderBean.class);
                    HeaderPagerAdapter headerAdapter = new HeaderPagerAdapter(indexFragment.getActivity().getSupportFragmentManager(), indexFragment.activityList);
                    // Keeps every banner page alive plus two spare. For example, three banners
                    // give a limit of 5, so no page is destroyed while swiping.
                    indexFragment.viewPager.setOffscreenPageLimit(indexFragment.activityList.size() + 2);
                    indexFragment.viewPager.setAdapter(headerAdapter);
                    indexFragment.indicator.setViewPager(indexFragment.viewPager, 0);

                    // 论坛文章列表
                    JSONArray forumjsonArray = indexObj.getJSONObject("data").getJSONArray("recommendlist");
                    // Each array element becomes one map of strings. getString returns null for an
                    // absent key, which is stored as is. For title and message, a null value makes
                    // replace throw, which sends the response to the no-data state.
                    for (int i = 0; i < forumjsonArray.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tid", forumjsonArray.getJSONObject(i).getString("tid")); // 帖子id
                        // 解析标题中的html空格实体
                        map.put("title", forumjsonArray.getJSONObject(i).getString("title").replace("&nbsp;", " "));
                        map.put("views", forumjsonArray.getJSONObject(i).getString("views")); // 浏览数
                        map.put("replies", forumjsonArray.getJSONObject(i).getString("replies")); // 评论数
                        map.put("dateline", forumjsonArray.getJSONObject(i).getString("dateline")); // 时间
                        map.put("author", forumjsonArray.getJSONObject(i).getString("author")); // 作者
                        map.put("authorid", forumjsonArray.getJSONObject(i).getString("authorid")); // 作者id
                        map.put("authoravatar", forumjsonArray.getJSONObject(i).getString("authoravatar")); // 作者的头像url
                        map.put("pid", forumjsonArray.getJSONObject(i).getString("pid")); // 帖子pid
                        map.put("tpic", forumjsonArray.getJSONObject(i).getString("tpic")); // 主题贴图片

                        map.put("forumname", forumjsonArray.getJSONObject(i).getString("forumname"));
                        //解析message中的html空格实体
                        map.put("message", forumjsonArray.getJSONObject(i).getString("message").replace("&nbsp;", " "));
                        map.put("threads", forumjsonArray.getJSONObject(i).getString("threads"));       //板块帖子总数
                        map.put("todayposts", forumjsonArray.getJSONObject(i).getString("todayposts"));     //板块帖子今日新增
                        map.put("yesterdayposts", forumjsonArray.getJSONObject(i).getString("yesterdayposts")); //板块帖子昨日新增
                        map.put("forumImgurl", forumjsonArray.getJSONObject(i).getString("forumImgurl"));   //板块图标
                        map.put("fid", forumjsonArray.getJSONObject(i).getString("fid"));
                        map.put("gameid", forumjsonArray.getJSONObject(i).getString("gameid"));
                        indexFragment.forumList.add(map);

                    }

                    // 视图显示
                    indexFragment.loadLayout.setVisibility(View.GONE);
                    indexFragment.loadingBar.setVisibility(View.GONE);
                    indexFragment.noDataIcon.setVisibility(View.GONE);
                    indexFragment.noNetIcon.setVisibility(View.GONE);
                    indexFragment.pullRefreshList.setVisibility(View.VISIBLE);
                    indexFragment.listView.setVisibility(View.VISIBLE);
                    // Added before setAdapter, since ListView on older platform versions accepts
                    // header views only before an adapter is set.
                    indexFragment.listView.addHeaderView(indexFragment.headerView);

                    indexFragment.forumAdapter = new ThreadListAdapter(indexFragment.getActivity(), indexFragment.forumList);
                    indexFragment.listView.setAdapter(indexFragment.forumAdapter);

                    // 写入缓存
                    if (cacheEnabled) {
                        // Caching happens only after the views were updated, so a response that
                        // failed to parse is never saved. The stored text already has the BOM
                        // removed.
                        CacheUtil.save(indexFragment.cacheDir, "index_data", indexFragment.indexJson);
                    }

                } else {
                    // Any code other than "0" is a server-side rejection: the server's message is
                    // shown and the no-data icon replaces the list.
                    Toast.makeText(indexFragment.appContext, indexFragment.message, Toast.LENGTH_SHORT).show();
                    // 视图显示
                    indexFragment.loadLayout.setVisibility(View.VISIBLE);
                    indexFragment.loadingBar.setVisibility(View.GONE);
                    indexFragment.noDataIcon.setVisibility(View.VISIBLE);
                    indexFragment.noNetIcon.setVisibility(View.GONE);
                    indexFragment.pullRefreshList.setVisibility(View.GONE);
                    indexFragment.listView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // JSON, encoding and missing-field errors all end here. They show the no-data
                // icon, the same state as a rejected response but without a toast.
                e.printStackTrace();

                // 视图显示
                indexFragment.loadLayout.setVisibility(View.VISIBLE);
                indexFragment.loadingBar.setVisibility(View.GONE);
                indexFragment.noDataIcon.setVisibility(View.VISIBLE);
                indexFragment.noNetIcon.setVisibility(View.GONE);
                indexFragment.pullRefreshList.setVisibility(View.GONE);
                indexFragment.listView.setVisibility(View.GONE);

            }
        } else {
            // 视图显示
            indexFragment.loadLayout.setVisibility(View.VISIBLE);
            // A non-200 status that still reaches onSuccess is treated like a network failure and
            // shows the no-network icon.
            indexFragment.loadingBar.setVisibility(View.GONE);
            indexFragment.noDataIcon.setVisibility(View.GONE);
            indexFragment.noNetIcon.setVisibility(View.VISIBLE);
            indexFragment.pullRefreshList.setVisibility(View.GONE);
            indexFragment.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // 视图显示
        indexFragment.loadLayout.setVisibility(View.VISIBLE);
        // Transport errors and error statuses reported by the client show the no-network state,
        // with the loading spinner hidden as on the other paths.
        indexFragment.loadingBar.setVisibility(View.GONE);
        indexFragment.noDataIcon.setVisibility(View.GONE);
        indexFragment.noNetIcon.setVisibility(View.VISIBLE);
        indexFragment.pullRefreshList.setVisibility(View.GONE);
        indexFragment.listView.setVisibility(View.GONE);
    }
}
