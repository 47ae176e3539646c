/*
 * Fills the pinned-thread block at the top of the forum page. For a 200 answer with error code
 * "0", fragment.parseTopThreads turns data.forumlist into fragment.topThreads. The block and its
 * three rows are then shown or hidden by entry count, the shown rows get their subjects, and the
 * raw JSON is cached. The row click listeners read the same topThreads by index, so a row is
 * visible only when the entry it opens exists. Any other status or error code, and a failed
 * request, leave the block and topThreads as they were.
 */
package com.cyririo.template.community;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class TopForumsHandler extends AsyncHttpResponseHandler {
    final CommunityInfoFragment fragment;
    TopForumsHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
        // The whole body sits in one try. A bad body or a missing field is printed, and processing
        // stops at that point.
        try {
            if (statusCode==200) {
                String responseHeader=new String(responseBody,"UTF-8");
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
                    // topThreads is replaced before the rows are set, so the click listeners
                    // already read the new list even if a later step throws.
                    fragment.topThreads=fragment.parseTopThreads(jsonArray);
                    // Three rows at most: more than three entries fill all three. Row N always shows
                    // the "subject" of entry N-1.
                    if(fragment.topThreads.size()==0){
                        // With no entries only the outer block is hidden; the rows keep whatever
                        // visibility and text they had before.
                        fragment.topLayout.setVisibility(View.GONE);
                    }else if(fragment.topThreads.size()==1){
                        fragment.topLayout.setVisibility(View.VISIBLE);
                        fragment.top1Layout.setVisibility(View.VISIBLE);
                        // toString throws if an entry has no subject. The catch below prints the
                        // trace, and the cache is left unsaved.
                        fragment.top1Title.setText((fragment.topThreads.get(0).get("subject")).toString());
                        fragment.top2Layout.setVisibility(View.GONE);
                        fragment.top3Layout.setVisibility(View.GONE);
                    }else if(fragment.topThreads.size()==2){
                        fragment.topLayout.setVisibility(View.VISIBLE);
                        fragment.top1Layout.setVisibility(View.VISIBLE);
                        fragment.top1Title.setText((fragment.topThreads.get(0).get("subject")).toString());
                        fragment.top2Layout.setVisibility(View.VISIBLE);
                        fragment.top2Title.setText((fragment.topThreads.get(1).get("subject")).toString());
                        // With two entries row 3 is hidden, so ThirdTopForumClickListener, which
                        // reads entry 2, cannot receive a tap.
                        fragment.top3Layout.setVisibility(View.GONE);
                    } else if (fragment.topThreads.size()>=3) {
                        fragment.topLayout.setVisibility(View.VISIBLE);
                        fragment.top1Layout.setVisibility(View.VISIBLE);
                        fragment.top1Title.setText((fragment.topThreads.get(0).get("subject")).toString());
                        fragment.top2Layout.setVisibility(View.VISIBLE);
                        fragment.top2Title.setText((fragment.topThreads.get(1).get("subject")).toString());
                        fragment.top3Layout.setVisibility(View.VISIBLE);
                        fragment.top3Title.setText((fragment.topThreads.get(2).get("subject")).toString());
                    }
                    // Saved last, and only after every shown row was set without an exception.
                    CacheUtil.save(fragment.tempDataPath,"communityinfo_topdata_"+fragment.siteName,responseHeader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A failed request changes nothing on screen and nothing in topThreads.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
