/*
 * Fills the community thread list from one page of the forum-list answer. On a 200 answer with
 * error code "0" it sets totalPages and builds threadList through parseThreadList. It binds a
 * fresh CommunityAdapter to threadListView and saves the raw answer under communityinfo_fiddata_
 * plus gameId and forumId. Every path ends by dismissing the loading dialog through
 * dismissLoading.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class CommunityForumListHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CommunityInfoActivity owner;

    CommunityForumListHandler(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        System.out.println("onSuccess-->" + statusCode);
        // Replaced before the status is checked, so any failed answer leaves threadList empty
        // while the list view keeps the adapter it had.
        owner.threadList = new ArrayList<HashMap<String, String>>();
        if (statusCode == 200) {
            try {
                String responseHeader = new String(response, "UTF-8");
                // drop a leading byte-order mark
                if (responseHeader.startsWith("\ufeff")) {
                    responseHeader = responseHeader.substring(1);
                }
                System.out.println("responseCommunity-->" + responseHeader);
                String errorCode = JsonResponseParser.getErrorCode(responseHeader);
                JSONObject jsonObject = JSONObject.parseObject(responseHeader);
                if (errorCode.equals("0")) {
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");
                    // totalPage is read from the top level of the answer, not from "data", and a
                    // value that is not numeric throws into the catch.
                    owner.totalPages = Integer.parseInt(jsonObject.getString("totalPage"));
                    JSONArray itemArray = dataObject.getJSONArray("forumlist");
                    System.out.println(itemArray.toString());
                    owner.threadList = owner.parseThreadList(itemArray);
                    // From here displayedThreads and threadList refer to the same list object.
                    owner.displayedThreads = owner.threadList;
                    owner.threadAdapter = new CommunityAdapter(owner, owner.displayedThreads);
                    // Example: with currentPage 3 and totalPage "3" the load-more footer is
                    // removed, so the last page offers no further loading; on page 2 of 3 the
                    // footer stays.
                    if (owner.currentPage == owner.totalPages) {
                        owner.threadListView.removeFooterView(owner.loadMoreFooter);
                    }
                    owner.threadListView.setAdapter(owner.threadAdapter);
                    CacheUtil.save(owner.cacheDir, "communityinfo_fiddata_" + owner.gameId + "_" + owner.forumId, responseHeader);
                } else {
                    Toast.makeText(owner, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Control falls through to the final dismissLoading call, so after an exception
                // the dialog is dismissed twice.
                owner.dismissLoading(owner.loadingDialog);
                e.printStackTrace();
            }


        } else {
            Toast.makeText(owner, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
        owner.dismissLoading(owner.loadingDialog);
    }

    /**
     * Transport failures and error statuses dismiss the dialog and show the busy toast without
     * touching the list.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] errorResponse, Throwable error) {
        owner.dismissLoading(owner.loadingDialog);
        Toast.makeText(owner, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
    }
}
