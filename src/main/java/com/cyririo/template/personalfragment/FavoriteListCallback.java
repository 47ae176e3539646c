/*
 * Turns the favorites-list response into rows for CollectThreadFragment and chooses which of its
 * views are visible. A 200 response is decoded as UTF-8 and stripped of a leading byte-order mark.
 * Its error code and message are stored on the fragment, and each entry of data.favoriteList is
 * copied into a string map. The callback then shows the list, a no-data icon or a no-network icon.
 * It stores the new list and adapter on the fragment, and the delete callback later edits them in
 * place.
 */
package com.cyririo.template.personalfragment;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.MyThreadAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class FavoriteListCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CollectThreadFragment fragment;

    FavoriteListCallback(CollectThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        System.out.println("collectcommunity-->" + statusCode);
        if (statusCode == 200) {
            // A fresh list is assigned before parsing begins. Even when parsing fails, dataList is
            // then empty rather than holding rows from an earlier load.
            fragment.dataList = new ArrayList<HashMap<String, String>>();
            try {
                fragment.responseBody = new String(responseBytes, "UTF-8");
                // 去掉返回数据前的bom
                if (fragment.responseBody.startsWith("\ufeff")) {
                    fragment.responseBody = fragment.responseBody.substring(1);
                }
                System.out.println("response-->" + fragment.responseBody);
                // errorCode and errorMessage stay on the fragment after this call.
                // FavoriteDeleteCallback later shows errorMessage when a delete gets a non-200
                // status.
                fragment.errorCode = JsonResponseParser.getErrorCode(fragment.responseBody);
                fragment.errorMessage = JsonResponseParser.getMessage(fragment.responseBody);
                JSONObject parseObject = JSONObject.parseObject(fragment.responseBody);
                JSONObject dataJson = parseObject.getJSONObject("data");
                // In this response the entries sit one level down, under data.favoriteList. The
                // reply and thread responses instead carry the array directly in data.
                JSONArray list = dataJson.getJSONArray("favoriteList");
                if (fragment.errorCode.equals("0")) {
                    for (int i = 0; i < list.size(); i++) {


                        // Every field is stored as a string keyed by its JSON name. favid is the
                        // value FavoriteDeleteListener later sends to delete the entry.
                        HashMap<String, String> item = new HashMap<String, String>();
                        JSONObject objNext = list.getJSONObject(i);
                        item.put("tid", objNext.getString("tid"));
                        item.put("fid", objNext.getString("fid"));
                        item.put("favid", objNext.getString("favid"));
                        item.put("author", objNext.getString("author"));
                        item.put("dateline", objNext.getString("dateline"));
                        item.put("views", objNext.getString("views"));
                        item.put("replies", objNext.getString("replies"));
                        item.put("subject", objNext.getString("subject"));
                        item.put("forumname", objNext.getString("forumname"));
                        fragment.dataList.add(item);
                    }
                    // Success with at least one entry: the loading layout and both icons are
                    // hidden, and the list is shown.
                    if (fragment.dataList != null && fragment.dataList.size() != 0) {
                        fragment.loadLayout.setVisibility(View.GONE);
                        fragment.loadingBar.setVisibility(View.GONE);
                        fragment.noDataIcon.setVisibility(View.GONE);
                        fragment.noNetIcon.setVisibility(View.GONE);
                        fragment.pullRefreshList.setVisibility(View.VISIBLE);
                        fragment.listView.setVisibility(View.VISIBLE);
                        // The adapter is kept in threadAdapter so that FavoriteDeleteCallback can
                        // notify it after removing a row from dataList.
                        fragment.threadAdapter = new MyThreadAdapter(fragment.context,
                                fragment.dataList);
                        fragment.listView.setAdapter(fragment.threadAdapter);
                    } else {
                        // Success with zero entries shows the no-data icon inside the loading
                        // layout, so an empty favorites list looks the same as a failed parse.
                        fragment.loadLayout.setVisibility(View.VISIBLE);
                        fragment.loadingBar.setVisibility(View.GONE);
                        fragment.noDataIcon.setVisibility(View.VISIBLE);
                        fragment.pullRefreshList.setVisibility(View.GONE);
                        fragment.listView.setVisibility(View.GONE);
                        fragment.noNetIcon.setVisibility(View.GONE);
                    }

                } else {
                    // A non-"0" error code toasts the server's message and then falls back to the
                    // no-data state.
                    Toast.makeText(fragment.context, fragment.errorMessage, Toast.LENGTH_SHORT)
                            .show();
                    fragment.loadLayout.setVisibility(View.VISIBLE);
                    fragment.noNetIcon.setVisibility(View.GONE);
                    fragment.noDataIcon.setVisibility(View.VISIBLE);
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.pullRefreshList.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception thrown during decoding, parsing or copying lands here. It shows
                // the no-data icon with no toast.
                fragment.loadLayout.setVisibility(View.VISIBLE);
                fragment.noNetIcon.setVisibility(View.GONE);
                fragment.noDataIcon.setVisibility(View.VISIBLE);
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            // A non-200 status that still reaches onSuccess is treated like an empty result, not
            // like a network failure.
            fragment.loadLayout.setVisibility(View.VISIBLE);
            fragment.noDataIcon.setVisibility(View.VISIBLE);
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.noNetIcon.setVisibility(View.GONE);
            fragment.pullRefreshList.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        // Transport failures are the only case that shows the no-network icon instead of the
        // no-data icon.
        fragment.loadLayout.setVisibility(View.VISIBLE);
        fragment.noNetIcon.setVisibility(View.VISIBLE);
        fragment.noDataIcon.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.pullRefreshList.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.GONE);
    }

}
