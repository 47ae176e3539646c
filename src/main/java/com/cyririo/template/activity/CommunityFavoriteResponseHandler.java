/*
 * Refreshes the follow state of the activity's current forum from a favorites answer. On a 200
 * answer with error code "0" it first resets isFollowing to false and the attention button to blue
 * with the follow label. It then sets them back to followed only if an entry's fid equals forumId,
 * storing that entry's favid in favoriteId. The good answer is saved under
 * communityinfo_iscollect_data_ plus gameId.
 */
package com.cyririo.template.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.escn.R;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

class CommunityFavoriteResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CommunityInfoActivity owner;

    CommunityFavoriteResponseHandler(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        System.out.println("onSuccess-->" + statusCode);
        // Left empty on a non-200 status or a nonzero error code, and in those cases the reset
        // below is skipped too, so the previous state stays.
        List<HashMap<String, String>> followList = new ArrayList<HashMap<String, String>>();
        if (statusCode == 200) {
            try {
                String responseHeader = new String(response, "UTF-8");
                // drop a leading byte-order mark
                if (responseHeader.startsWith("\ufeff")) {
                    responseHeader = responseHeader.substring(1);
                }
                System.out.println("response-->" + responseHeader);
                String errorCode = JsonResponseParser.getErrorCode(responseHeader);
                JSONObject jsonObject = JSONObject.parseObject(responseHeader);
                if (errorCode.equals("0")) {
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");

                    // A missing "data" or "favoriteList" throws here or on the next line, so the
                    // catch skips both the reset and the cache save.
                    JSONArray itemArray = dataObject.getJSONArray("favoriteList");
                    System.out.println(itemArray.toString());
                    // the cached list may still name a forum unfollowed since
                    owner.isFollowing = false;
                    owner.attentionButton.setBackgroundResource(R.color.btn_bg_blue_color);
                    owner.attentionButton.setText("关注版块");
                    for (int i = 0; i < itemArray.size(); i++) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("fid", itemArray.getJSONObject(i).getString("fid"));
                        hashMap.put("favid", itemArray.getJSONObject(i).getString("favid"));
                        followList.add(hashMap);
                    }
                    CacheUtil.save(owner.cacheDir, "communityinfo_iscollect_data_" + owner.gameId, responseHeader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: with forumId "12" and entries with fid "7" and fid "12", only the second
        // matches, so favoriteId takes its favid and the button turns gray.
        for (int i = 0; i < followList.size(); i++) {
            if (owner.forumId.equals(followList.get(i).get("fid"))) {
                owner.isFollowing = true;
                owner.favoriteId = followList.get(i).get("favid");
                owner.attentionButton.setBackgroundResource(R.color.btn_bg_gray_color);
                owner.attentionButton.setText("已关注");
            }
        }
    }

    /**
     * Network failures leave the current follow state and button as they are.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] errorResponse, Throwable error) {
    }
}
