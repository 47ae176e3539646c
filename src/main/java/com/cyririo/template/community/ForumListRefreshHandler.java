/*
 * Reloads the thread listing after a pull-to-refresh, using the same steps as ForumListHandler. A
 * 200 answer with error code "0" updates totalPages and replaces pageThreadList and the adapter
 * with the parsed data.forumlist. It also removes the load-more footer when page equals totalPages
 * and caches the raw JSON. No failure shows a toast. Whatever the outcome, onRefreshComplete is
 * called on the pull-to-refresh list to end its refresh state.
 */
package com.cyririo.template.community;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

class ForumListRefreshHandler extends AsyncHttpResponseHandler{
    final CommunityInfoFragment fragment;
    ForumListRefreshHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->" + statusCode);
        // Cleared first, so a failed answer leaves threadList empty while the list on screen keeps
        // its old adapter.
        fragment.threadList = new ArrayList<>();
        if (statusCode == 200) {
            try {
                String responseCommunity = new String(responseBody, "UTF-8");
                if (responseCommunity.startsWith("\ufeff")) {
                    responseCommunity = responseCommunity.substring(1);
                }
                System.out.println("responseCommunity-->" + responseCommunity);
                String errorCode = JsonResponseParser.getErrorCode(responseCommunity);
                JSONObject jsonObject = JSONObject.parseObject(responseCommunity);
                if (errorCode.equals("0")) {
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    // Read from the root object. A missing or non-numeric totalPage throws and is
                    // caught, and the adapter stays unchanged.
                    fragment.totalPages = Integer.parseInt(jsonObject.getString("totalPage"));
                    JSONArray jsonArray = data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    fragment.threadList = fragment.parseThreadList(jsonArray);
                    fragment.pageThreadList = fragment.threadList;
                    fragment.threadAdapter = new CommunityAdapter(fragment.getActivity(), fragment.pageThreadList);
                    // Example: page 2 with totalPage "2" removes the footer, and page 1 with
                    // totalPage "2" keeps it.
                    if (fragment.page == fragment.totalPages) {
                        fragment.threadListView.removeFooterView(fragment.loadMoreView);
                    }
                    fragment.threadListView.setAdapter(fragment.threadAdapter);
                    CacheUtil.save(fragment.tempDataPath, "communityinfo_fiddata_" + fragment.siteName, responseCommunity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Placed after the status check and the try, so it runs on a non-200 status, an error code
        // and a caught exception alike.
        fragment.pullRefreshList.onRefreshComplete();

    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed request ends the refresh here too, as onSuccess does on every path.
        fragment.pullRefreshList.onRefreshComplete();

    }
}
