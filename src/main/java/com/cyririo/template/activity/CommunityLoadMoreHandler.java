/*
 * Handles the reply for a further page of threads, appending it to the list already on screen
 * instead of replacing it. On each failure path (a non-200 status, an error code other than "0",
 * an exception while parsing, or onFailure) currentPage is decremented by one. totalPages is only
 * read here, never updated, so the page limit comes from the last first load or refresh. Both
 * callbacks end by setting hasMoreData back to true.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

class  CommunityLoadMoreHandler extends AsyncHttpResponseHandler {
    final CommunityInfoActivity activity;

    CommunityLoadMoreHandler(CommunityInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        System.out.println("onSuccess-->" + statusCode);
        // Giving threadList a new object leaves displayedThreads, which the first load pointed at
        // the old list, as the adapter's list to append to.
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
                    JSONArray forumlist = ((JSONObject) json.get("data")).getJSONArray("forumlist");
                    System.out.println(forumlist.toString());
                    activity.threadList = activity.parseThreadList(forumlist);
                    // Appending and notifying keeps the existing adapter instead of building a new
                    // one as the first load does.
                    activity.displayedThreads.addAll(activity.threadList);
                    activity.threadAdapter.notifyDataSetChanged();
                } else {
                    // A reply with an error code shows no toast here, unlike a bad status.
                    activity.currentPage = activity.currentPage - 1;
                }
            } catch (Exception e) {
                activity.currentPage = activity.currentPage - 1;
                e.printStackTrace();
            }
        } else {
            activity.currentPage = activity.currentPage - 1;
            Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
        // This check runs after success and failure alike; for example, with totalPages 3,
        // reaching currentPage 3 removes the footer and shows the no-more-data toast.
        if (activity.currentPage >= activity.totalPages) {
            activity.threadListView.removeFooterView(activity.loadMoreFooter);
            Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        activity.hasMoreData = true;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        // No page-limit check runs on this path, so the footer stays.
        activity.currentPage = activity.currentPage - 1;
        Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        activity.hasMoreData = true;
    }
}
