/*
 * Reloads the thread listing after a pull-to-refresh and reports failures. A 200 answer with error
 * code "0" sets totalPages and replaces threadList, pageThreadList and the adapter with the parsed
 * data.forumlist. It then caches the raw JSON. An error code, a non-200 status or a failed request
 * shows a busy-network toast. Unlike ForumListRefreshHandler, it never removes the load-more
 * footer. Both callbacks end the pull-to-refresh state through onRefreshComplete, whatever the
 * outcome.
 */
package com.cyririo.template.community;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

class ForumRefreshHandler extends AsyncHttpResponseHandler{
    final CommunityInfoFragment fragment;
    ForumRefreshHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
        // Cleared before the status is checked. Any failure leaves threadList empty, while the
        // screen keeps its previous adapter and rows.
        fragment.threadList =new ArrayList<>();
        if (statusCode==200) {
            try {
                String responseRefresh=new String(responseBody,"UTF-8");
                if(responseRefresh.startsWith("\ufeff"))
                {
                    responseRefresh = responseRefresh.substring(1);
                }
                System.out.println("responseRefresh-->"+responseRefresh);
                String errorCode= JsonResponseParser.getErrorCode(responseRefresh);
                JSONObject jsonObject= JSONObject.parseObject(responseRefresh);
                if(errorCode.equals("0")){
                    JSONObject data= (JSONObject) jsonObject.get("data");
                    // Read from the root object rather than data. A missing or non-numeric value
                    // throws, skips the rest of this block and is only printed.
                    fragment.totalPages=Integer.parseInt(jsonObject.getString("totalPage"));
                    JSONArray jsonArray=data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    fragment.threadList =fragment.parseThreadList(jsonArray);
                    // pageThreadList now refers to the same list as threadList, and
                    // ForumLoadMoreHandler appends to it.
                    fragment.pageThreadList =fragment.threadList;
                    fragment.threadAdapter=new CommunityAdapter(fragment.getActivity(), fragment.pageThreadList);
                    fragment.threadListView.setAdapter(fragment.threadAdapter);
                    CacheUtil.save(fragment.tempDataPath,"communityinfo_fiddata_"+fragment.siteName,responseRefresh);
                }else{
                    Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
        // Sits outside the try and the status check, so it runs on every onSuccess path, including
        // a caught exception.
        fragment.pullRefreshList.onRefreshComplete();
    }
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // The refresh is ended before the toast, in the same order as in onSuccess.
        fragment.pullRefreshList.onRefreshComplete();
        Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
    }
}
