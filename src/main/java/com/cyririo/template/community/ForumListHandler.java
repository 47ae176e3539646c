/*
 * Loads the first listing of threads for the forum. A 200 answer with error code "0" sets
 * totalPages from the top-level "totalPage" field and parses data.forumlist through
 * fragment.parseThreadList. It then installs a new CommunityAdapter over the result and caches the
 * raw JSON. An error code, a non-200 status or a failed request shows a busy-network toast and
 * leaves the rows on screen as they were. When the current page is already the last, the load-more
 * footer is removed.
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

class ForumListHandler extends AsyncHttpResponseHandler {
    final CommunityInfoFragment fragment;
    ForumListHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
        // threadList is emptied before anything is checked. After any failure it is empty, while
        // pageThreadList and the adapter still hold the old rows.
        fragment.threadList =new ArrayList<>();
        if (statusCode==200) {
            try {
                String responseCommunity=new String(responseBody,"UTF-8");
                if(responseCommunity.startsWith("\ufeff"))
                {
                    responseCommunity = responseCommunity.substring(1);
                }
                System.out.println("responseCommunity-->"+responseCommunity);
                String errorCode= JsonResponseParser.getErrorCode(responseCommunity);
                JSONObject jsonObject= JSONObject.parseObject(responseCommunity);
                if(errorCode.equals("0")){
                    JSONObject data= (JSONObject) jsonObject.get("data");
                    // totalPage is read from the root object, not from data. A missing or
                    // non-numeric value throws here, is caught below and stops the update before
                    // the parsed list is installed.
                    fragment.totalPages=Integer.parseInt(jsonObject.getString("totalPage"));
                    JSONArray jsonArray=data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    fragment.threadList =fragment.parseThreadList(jsonArray);
                    // From here pageThreadList and threadList are the same list object, and
                    // ForumLoadMoreHandler later appends to it through pageThreadList.
                    fragment.pageThreadList =fragment.threadList;
                    fragment.threadAdapter= new CommunityAdapter(fragment.getActivity(), fragment.pageThreadList);
                    // Example: page 1 with totalPage "1" removes the footer, while page 1 with
                    // totalPage "4" keeps it. An exact match is needed here, unlike the >= check
                    // in ForumLoadMoreHandler.
                    if(fragment.page ==fragment.totalPages){
                        fragment.threadListView.removeFooterView(fragment.loadMoreView);
                    }
                    fragment.threadListView.setAdapter(fragment.threadAdapter);
                    CacheUtil.save(fragment.tempDataPath,"communityinfo_fiddata_"+fragment.siteName,responseCommunity);
                }else{
                    Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
    }
}
