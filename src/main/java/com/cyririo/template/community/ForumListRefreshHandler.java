package com.cyririo.template.community;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Same as ForumListHandler but shows no toasts and always ends the pull-to-refresh.
 */
class ForumListRefreshHandler extends AsyncHttpResponseHandler{
    final CommunityInfoFragment activity;
    ForumListRefreshHandler(CommunityInfoFragment activity){
        this.activity=activity;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->" + statusCode);
        activity.threadList = new ArrayList<>();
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
                    // totalPage is read from the top level, not from data; a bad value throws and
                    // skips the adapter swap.
                    activity.totalPages = Integer.parseInt(jsonObject.getString("totalPage"));
                    JSONArray jsonArray = data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    activity.threadList = activity.parseThreadList(jsonArray);
                    activity.pageThreadList = activity.threadList;
                    activity.threadAdapter = new CommunityAdapter(activity.getActivity(), activity.pageThreadList);
                    // The load-more footer is removed when the current page is the last one.
                    if (activity.page == activity.totalPages) {
                        activity.threadListView.removeFooterView(activity.loadMoreView);
                    }
                    activity.threadListView.setAdapter(activity.threadAdapter);
                    CacheUtil.save(activity.tempDataPath, "communityinfo_fiddata_" + activity.siteName, responseCommunity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Outside the status check and the try, so the refresh indicator stops on success, error
        // code and parse failure alike.
        activity.pullRefreshList.onRefreshComplete();

    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The indicator is stopped on this callback too, so it does not stay spinning.
        activity.pullRefreshList.onRefreshComplete();

    }
}
