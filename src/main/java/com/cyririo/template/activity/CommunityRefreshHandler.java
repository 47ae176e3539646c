/*
 * Handles the reply to a reload of the thread list. On success it replaces the thread list,
 * displayed list and adapter the same way the first load does, and saves the reply under the same
 * cache key. Unlike the first load, it never removes the load-more footer, an exception while
 * parsing is only logged with no toast, and the loading dialog is closed directly after an
 * isShowing check. Both callbacks end the pull-to-refresh and close the dialog.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

class CommunityRefreshHandler extends AsyncHttpResponseHandler {
    final CommunityInfoActivity activity;

    CommunityRefreshHandler(CommunityInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        System.out.println("onSuccess-->" + statusCode);
        // Cleared first so a failed reload leaves threadList empty, while the adapter on screen
        // keeps the list it already had.
        activity.threadList = new ArrayList();
        if (statusCode == 200) {
            try {
                String responseRefresh = new String(bytes, "UTF-8");
                // strip a leading byte order mark
                if (responseRefresh.startsWith("\ufeff")) {
                    responseRefresh = responseRefresh.substring(1);
                }
                System.out.println("responseRefresh-->" + responseRefresh);
                String errorCode = JsonResponseParser.getErrorCode(responseRefresh);
                JSONObject json = JSONObject.parseObject(responseRefresh);
                if (errorCode.equals("0")) {
                    JSONObject fiddata = (JSONObject) json.get("data");
                    // Refreshing totalPages here sets the limit that later load-more replies
                    // compare currentPage against.
                    activity.totalPages = Integer.parseInt(json.getString("totalPage"));
                    JSONArray forumlist = fiddata.getJSONArray("forumlist");
                    System.out.println(forumlist.toString());
                    activity.threadList = activity.parseThreadList(forumlist);
                    activity.displayedThreads = activity.threadList;
                    activity.threadAdapter = new CommunityAdapter(activity, activity.displayedThreads);
                    // A new adapter replaces the old one, so threads appended by earlier load-more
                    // calls are dropped from view.
                    activity.threadListView.setAdapter(activity.threadAdapter);
                    CacheUtil.save(activity.cacheDir, "communityinfo_fiddata_" + activity.gameId + "_" + activity.forumId, responseRefresh);
                } else {
                    Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A parse failure is only logged; the code still falls through to end the refresh
                // and close the dialog.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
        activity.pullRefreshList.onRefreshComplete();
        // The dialog is closed only if it is still showing.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        activity.pullRefreshList.onRefreshComplete();
        Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
