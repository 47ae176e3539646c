package com.cyririo.template.community;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * Fills up to three pinned-thread rows from "forumlist" and caches the raw response.
 */
class TopForumsHandler extends AsyncHttpResponseHandler {
    final CommunityInfoFragment activity;
    TopForumsHandler(CommunityInfoFragment activity){
        this.activity=activity;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
        try {
            if (statusCode==200) {
                String responseHeader=new String(responseBody,"UTF-8");
                // A leading byte-order mark would break the JSON parse, so it is stripped first.
                if(responseHeader.startsWith("\ufeff"))
                {
                    responseHeader = responseHeader.substring(1);
                }
                System.out.println("responseHeader-->"+responseHeader);
                String errorCode= JsonResponseParser.getErrorCode(responseHeader);
                JSONObject jsonObject= JSONObject.parseObject(responseHeader);
                if(errorCode.equals("0")){
                    JSONObject data= (JSONObject) jsonObject.get("data");
                    JSONArray jsonArray=data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    activity.topThreads=activity.parseTopThreads(jsonArray);
                    // Three rows at most: more than three entries fill all three. Row N always shows
                    // the "subject" of entry N-1.
                    if(activity.topThreads.size()==0){
                        activity.topLayout.setVisibility(View.GONE);
                    }else if(activity.topThreads.size()==1){
                        activity.topLayout.setVisibility(View.VISIBLE);
                        activity.top1Layout.setVisibility(View.VISIBLE);
                        activity.top1Title.setText((activity.topThreads.get(0).get("subject")).toString());
                        activity.top2Layout.setVisibility(View.GONE);
                        activity.top3Layout.setVisibility(View.GONE);
                    }else if(activity.topThreads.size()==2){
                        activity.topLayout.setVisibility(View.VISIBLE);
                        activity.top1Layout.setVisibility(View.VISIBLE);
                        activity.top1Title.setText((activity.topThreads.get(0).get("subject")).toString());
                        activity.top2Layout.setVisibility(View.VISIBLE);
                        activity.top2Title.setText((activity.topThreads.get(1).get("subject")).toString());
                        activity.top3Layout.setVisibility(View.GONE);
                    } else if (activity.topThreads.size()>=3) {
                        activity.topLayout.setVisibility(View.VISIBLE);
                        activity.top1Layout.setVisibility(View.VISIBLE);
                        activity.top1Title.setText((activity.topThreads.get(0).get("subject")).toString());
                        activity.top2Layout.setVisibility(View.VISIBLE);
                        activity.top2Title.setText((activity.topThreads.get(1).get("subject")).toString());
                        activity.top3Layout.setVisibility(View.VISIBLE);
                        activity.top3Title.setText((activity.topThreads.get(2).get("subject")).toString());
                    }
                    // Cached only when errorCode is "0", under the same key the retry handler
                    // writes.
                    CacheUtil.save(activity.tempDataPath,"communityinfo_topdata_"+activity.siteName,responseHeader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
