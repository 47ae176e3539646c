/*
 * Shows up to three pinned threads above the community list. For a 200 answer with error code "0",
 * parseTopThreads turns the "forumlist" of "data" into topThreads. The row count then decides
 * which of topLayout and its three rows are visible, and each shown row gets its thread's subject.
 * The answer is then saved under communityinfo_topdata_ plus gameId and forumId. Other statuses, a
 * nonzero error code and transport failures leave the screen unchanged.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class CommunityTopForumHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CommunityInfoActivity owner;

    CommunityTopForumHandler(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        System.out.println("onSuccess-->" + statusCode);
        // One try spans the whole method, so any exception leaves the rows as far as they were
        // already set and skips the cache save.
        try {
            if (statusCode == 200) {
                String responseHeader = new String(response, "UTF-8");
                // drop a leading byte-order mark
                if (responseHeader.startsWith("\ufeff")) {
                    responseHeader = responseHeader.substring(1);
                }
                System.out.println("responseHeader-->" + responseHeader);
                String errorCode = JsonResponseParser.getErrorCode(responseHeader);
                JSONObject jsonObject = JSONObject.parseObject(responseHeader);
                if (errorCode.equals("0")) {
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");
                    JSONArray itemArray = dataObject.getJSONArray("forumlist");
                    System.out.println(itemArray.toString());
                    owner.topThreads = owner.parseTopThreads(itemArray);
                    // Example: two threads show rows 1 and 2 and hide row 3; five threads fill all
                    // three rows and the other two are not shown.
                    if (owner.topThreads.size() == 0) {
                        owner.topLayout.setVisibility(View.GONE);
                    } else if (owner.topThreads.size() == 1) {
                        owner.topLayout.setVisibility(View.VISIBLE);
                        owner.top1Layout.setVisibility(View.VISIBLE);
                        // A thread without "subject" makes toString throw here, which the outer
                        // catch absorbs.
                        owner.top1Title.setText(owner.topThreads.get(0).get("subject").toString());
                        owner.top2Layout.setVisibility(View.GONE);
                        owner.top3Layout.setVisibility(View.GONE);
                    } else if (owner.topThreads.size() == 2) {
                        owner.topLayout.setVisibility(View.VISIBLE);
                        owner.top1Layout.setVisibility(View.VISIBLE);
                        owner.top1Title.setText(owner.topThreads.get(0).get("subject").toString());
                        owner.top2Layout.setVisibility(View.VISIBLE);
                        owner.top2Title.setText(owner.topThreads.get(1).get("subject").toString());
                        owner.top3Layout.setVisibility(View.GONE);
                    } else if (owner.topThreads.size() >= 3) {
                        owner.topLayout.setVisibility(View.VISIBLE);
                        owner.top1Layout.setVisibility(View.VISIBLE);
                        owner.top1Title.setText(owner.topThreads.get(0).get("subject").toString());
                        owner.top2Layout.setVisibility(View.VISIBLE);
                        owner.top2Title.setText(owner.topThreads.get(1).get("subject").toString());
                        owner.top3Layout.setVisibility(View.VISIBLE);
                        owner.top3Title.setText(owner.topThreads.get(2).get("subject").toString());

                    }
                    // Only reached once every row has been set, so the cache never holds an answer
                    // that failed to display.
                    CacheUtil.save(owner.cacheDir, "communityinfo_topdata_" + owner.gameId + "_" + owner.forumId, responseHeader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * An unreachable server or an error status leaves the previous pinned rows and any earlier
     * cached copy in place.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] errorResponse, Throwable error) {
    }
}
