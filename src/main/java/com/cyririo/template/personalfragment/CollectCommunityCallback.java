/*
 * Receives the favourite forums answer for CollectCommunityFragment and writes straight into its
 * fields: the list, the error message, the adapter and the visibility of its loading area, icons
 * and grid. A successful answer is parsed into one string map per forum, and the screen then shows
 * either the grid or the no-data icon. A transport failure shows the no-network icon instead.
 */
package com.cyririo.template.personalfragment;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.SimpleForumAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class CollectCommunityCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CollectCommunityFragment fragment;

    CollectCommunityCallback(CollectCommunityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        // Replaced before parsing, so any failure below leaves an empty list and the screen falls
        // back to the no-data icon.
        fragment.dataList = new ArrayList<HashMap<String, String>>();
        try {
            String body = new String(responseBytes, "UTF-8");
            // 去掉返回数据前的bom
            if (body.startsWith("\ufeff")) {
                body = body.substring(1);
            }
            fragment.errorMessage = JsonResponseParser.getMessage(body);
            // Only HTTP 200 with error code "0" is parsed; any other answer toasts the server's
            // message and leaves the list empty.
            if (statusCode == 200 && JsonResponseParser.getErrorCode(body).equals("0")) {
                JSONArray list = JSONObject.parseObject(body).getJSONObject("data").getJSONArray("favoriteList");
                for (int i = 0; i < list.size(); i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    JSONObject objNext = list.getJSONObject(i);
                    // Each forum keeps these eight fields as strings; a missing field is stored as
                    // null.
                    for (String key : new String[] { "fid", "favid", "imgurl", "title", "todayposts",
                            "yesterdayposts", "threads", "gameid" }) {
                        item.put(key, objNext.getString(key));
                    }
                    fragment.dataList.add(item);
                }
            } else {
                Toast.makeText(fragment.context, fragment.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, two favourites make empty false: loadLayout and its icons hide and the grid
        // shows.
        boolean empty = fragment.dataList.size() == 0;
        fragment.loadLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.noDataIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.noNetIcon.setVisibility(View.GONE);
        fragment.communityGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
        fragment.adapter = new SimpleForumAdapter(fragment.context, fragment.dataList);
        fragment.communityGrid.setAdapter(fragment.adapter);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        fragment.loadLayout.setVisibility(View.VISIBLE);
        fragment.noNetIcon.setVisibility(View.VISIBLE);
        fragment.noDataIcon.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.communityGrid.setVisibility(View.GONE);
    }

}
