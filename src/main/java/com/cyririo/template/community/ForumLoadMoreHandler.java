/*
 * Appends the next page of threads to the listing. A 200 answer with error code "0" parses
 * data.forumlist, adds it to fragment.pageThreadList and notifies the existing adapter. It does
 * not replace the adapter, update totalPages or cache anything. Every failing path decrements
 * fragment.page once. Afterwards, on success and failure alike, the footer is removed when page
 * has reached totalPages, and canLoadMore is set back to true.
 */
package com.cyririo.template.community;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.Header;

class ForumLoadMoreHandler extends AsyncHttpResponseHandler{
    final CommunityInfoFragment fragment;
    ForumLoadMoreHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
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
                    JSONArray jsonArray=data.getJSONArray("forumlist");
                    System.out.println(jsonArray.toString());
                    fragment.threadList =fragment.parseThreadList(jsonArray);
                    // Needs threadAdapter and pageThreadList to have been set by one of the list
                    // handlers. The adapter sees the new rows only through notifyDataSetChanged.
                    fragment.pageThreadList.addAll(fragment.threadList);
                    fragment.threadAdapter.notifyDataSetChanged();
                }else{
                    // An error code, a caught exception, a non-200 status and onFailure each take
                    // page back one step, for example from 3 to 2.
                    fragment.page--;
                }
            } catch (Exception e) {
                fragment.page--;
                e.printStackTrace();
            }
        }else{
            fragment.page--;
            Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
        // Checked after page is adjusted. Example: with totalPages 3, a successful page 3 removes
        // the footer and shows the no-more-data toast. A failed page 3 goes back to 2 and keeps
        // the footer.
        if(fragment.page >= fragment.totalPages){
            //底部加载栏移出
            fragment.threadListView.removeFooterView(fragment.loadMoreView);
            Toast.makeText(fragment.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        // Set on every onSuccess path and in onFailure, so another load-more request can start.
        fragment.canLoadMore =true;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        fragment.page--;
        Toast.makeText(fragment.getActivity(), "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        fragment.canLoadMore =true;
    }
}
