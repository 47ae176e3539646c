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
            fragment.dataList = new ArrayList<HashMap<String, String>>();
            try {
                fragment.firstText = new String(responseBytes, "UTF-8");
                // 去掉返回数据前的bom
                if (fragment.firstText.startsWith("\ufeff")) {
                    fragment.firstText = fragment.firstText.substring(1);
                }
                System.out.println("response-->" + fragment.firstText);
                fragment.thirdText = JsonResponseParser.getErrorCode(fragment.firstText);
                fragment.secondText = JsonResponseParser.getMessage(fragment.firstText);
                JSONObject parseObject = JSONObject.parseObject(fragment.firstText);
                JSONObject dataJson = parseObject.getJSONObject("data");
                JSONArray list = dataJson.getJSONArray("favoriteList");
                if (fragment.thirdText.equals("0")) {
                    HashMap<String, String> json = new HashMap<String, String>();
                    for (int i = 0; i < list.size(); i++) {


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
                    if (fragment.dataList != null && fragment.dataList.size() != 0) {
                        fragment.loadLayout.setVisibility(View.GONE);
                        fragment.loadingBar.setVisibility(View.GONE);
                        fragment.noDataIcon.setVisibility(View.GONE);
                        fragment.noNetIcon.setVisibility(View.GONE);
                        fragment.pullRefreshList.setVisibility(View.VISIBLE);
                        fragment.listView.setVisibility(View.VISIBLE);
                        fragment.threadAdapter = new MyThreadAdapter(fragment.context,
                                fragment.dataList);
                        fragment.listView.setAdapter(fragment.threadAdapter);
                    } else {
                        fragment.loadLayout.setVisibility(View.VISIBLE);
                        fragment.loadingBar.setVisibility(View.GONE);
                        fragment.noDataIcon.setVisibility(View.VISIBLE);
                        fragment.pullRefreshList.setVisibility(View.GONE);
                        fragment.listView.setVisibility(View.GONE);
                        fragment.noNetIcon.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(fragment.context, fragment.secondText, Toast.LENGTH_SHORT)
                            .show();
                    fragment.loadLayout.setVisibility(View.VISIBLE);
                    fragment.noNetIcon.setVisibility(View.GONE);
                    fragment.noDataIcon.setVisibility(View.VISIBLE);
                    fragment.loadingBar.setVisibility(View.GONE);
                    fragment.pullRefreshList.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                fragment.loadLayout.setVisibility(View.VISIBLE);
                fragment.noNetIcon.setVisibility(View.GONE);
                fragment.noDataIcon.setVisibility(View.VISIBLE);
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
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
        fragment.loadLayout.setVisibility(View.VISIBLE);
        fragment.noNetIcon.setVisibility(View.VISIBLE);
        fragment.noDataIcon.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.pullRefreshList.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.GONE);
    }

}
