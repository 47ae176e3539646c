/*
 * Handles the reply to the first load of a forum's thread list, writing every result straight into
 * fields of the owning CommunityInfoActivity. On a 200 status whose error code is "0", it reads
 * the total page count, turns the forumlist array into threads through the activity's
 * parseThreadList, installs a new CommunityAdapter on the list view and caches the raw reply under
 * a game-and-forum key. Both callbacks end by dismissing the loading dialog and telling the
 * pull-to-refresh control that the refresh is over.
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

class  CommunityLoadHandler extends AsyncHttpResponseHandler {
    final CommunityInfoActivity activity;

    CommunityLoadHandler(CommunityInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        System.out.println("onSuccess-->" + statusCode);
        // Reset before parsing, so a reply that fails or carries an error leaves threadList empty
        // rather than holding earlier threads.
        activity.threadList = new ArrayList();
        if (statusCode == 200) {
            try {
                String responseCommunity = new String(bytes, "UTF-8");
                // strip a leading byte order mark
                if (responseCommunity.startsWith("\ufeff")) {
                    responseCommunity = responseCommunity.substring(1);
                }
                System.out.println("responseCommunity-->" + responseCommunity);
                // The error code is read from the text by its own helper, apart from the
                // JSONObject parsed next; any code other than "0" only shows the busy toast.
                String errorCode = JsonResponseParser.getErrorCode(responseCommunity);
                JSONObject json = JSONObject.parseObject(responseCommunity);
                if (errorCode.equals("0")) {
                    JSONObject fiddata = (JSONObject) json.get("data");
                    // totalPage sits at the top level of the reply, not inside data; if it is
                    // missing or not numeric, parseInt throws and the catch below handles it.
                    activity.totalPages = Integer.parseInt(json.getString("totalPage"));
                    JSONArray forumlist = fiddata.getJSONArray("forumlist");
                    System.out.println(forumlist.toString());
                    activity.threadList = activity.parseThreadList(forumlist);
                    // Both fields now point at the same list object, and the adapter is built over
                    // that list.
                    activity.displayedThreads = activity.threadList;
                    activity.threadAdapter = new CommunityAdapter(activity, activity.displayedThreads);
                    // Only an exact match hides the footer; for example, currentPage 1 with
                    // totalPages 1 removes it at once, since no second page exists.
                    if (activity.currentPage == activity.totalPages) {
                        activity.threadListView.removeFooterView(activity.loadMoreFooter);
                    }
                    activity.threadListView.setAdapter(activity.threadAdapter);
                    // For gameId 5 and forumId 12 the key is "communityinfo_fiddata_5_12", the
                    // same key the refresh handler writes; it is saved only after every step above
                    // succeeded.
                    CacheUtil.save(activity.cacheDir, "communityinfo_fiddata_" + activity.gameId + "_" + activity.forumId, responseCommunity);
                } else {
                    Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // On this path the dialog is dismissed here and again just below.
                activity.dismissLoading(activity.loadingDialog);
                e.printStackTrace();
                Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
            }
        }
        activity.dismissLoading(activity.loadingDialog);
        activity.pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        activity.dismissLoading(activity.loadingDialog);
        activity.pullRefreshList.onRefreshComplete();
    }
}
