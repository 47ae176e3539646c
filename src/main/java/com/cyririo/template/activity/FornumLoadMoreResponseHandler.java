/*
 * Appends the next page of forum posts to the list already on screen. On HTTP 200 with error code
 * "0" it reads totalPage, the recommend values and each entry of forummsginfo. It builds one map
 * per post from its string fields plus lists of message parts, blocks and attachment urls, adds
 * these to threadDetailList and notifies the adapter. A non-200 status, a parse exception or a
 * transport failure steps nextPage back by one. Every path dismisses the loading dialog and sets
 * hasMore back to true.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

class FornumLoadMoreResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    final FornumActivity activity;

    FornumLoadMoreResponseHandler(FornumActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
        System.out.println("onSuccess-->" + arg0);
        // threadList is replaced with an empty list on every reply, so only this page's posts end
        // up in it.
        activity.threadList = new ArrayList<HashMap<String, Object>>();
        if(arg0 == 200){
            try {
                activity.responseText = new String(responseBody, "UTF-8"); // 获取响应正文
                System.out.println("response-->" + activity.responseText);
                activity.errorCode = JsonResponseParser.getErrorCode(activity.responseText);
                JSONObject responseData = JSONObject.parseObject(activity.responseText);
                // A nonzero error code skips parsing and does not step nextPage back, but still
                // runs the page check, dialog dismissal and hasMore reset below.
                if (activity.errorCode.equals("0")) {
                    JSONObject dataObject = (JSONObject) responseData.get("data");
                    // totalPage sits at the top level of the reply, beside data, not inside it.
                    activity.totalPages = Integer.parseInt(responseData.getString("totalPage"));
                    //获取帖子
                    FornumActivity.recommendAdd = dataObject.getString("recommend_add");
                    // Both recommend values are static on FornumActivity, so each successful reply
                    // overwrites them for every instance.
                    FornumActivity.recommendSub = dataObject.getString("recommend_sub");
                    JSONArray array = dataObject.getJSONArray("forummsginfo");//获取数据数组
                    System.out.println(array.toString());
                    for(int i=0;i<array.size();i++){
                        // threadDetail is an activity field, so a fresh map per post is needed;
                        // reusing one map would make every list entry point at the same object.
                        activity.threadDetail = new HashMap<String, Object>();
                        activity.threadDetail.put("tid", array.getJSONObject(i).getString("tid"));
                        activity.threadDetail.put("pid", array.getJSONObject(i).getString("pid"));
                        activity.threadDetail.put("author", array.getJSONObject(i).getString("author"));
                        activity.threadDetail.put("authorid", array.getJSONObject(i).getString("authorid"));
                        activity.threadDetail.put("avatarUrl", array.getJSONObject(i).getString("avatarUrl"));
                        activity.threadDetail.put("userSpaceUrl", array.getJSONObject(i).getString("userSpaceUrl"));
                        activity.threadDetail.put("dateline", array.getJSONObject(i).getString("dateline"));
                        activity.threadDetail.put("replyUrl", array.getJSONObject(i).getString("replyUrl"));
                        activity.threadDetail.put("nofollowUrl" , array.getJSONObject(i).getString("nofollowUrl"));
                        activity.threadDetail.put("floor", array.getJSONObject(i).getString("floor"));
                        // Each "&nbsp;" in the title becomes a plain space; message and block text
                        // get the same treatment below.
                        activity.threadDetail.put("title", array.getJSONObject(i).getString("title").replace("&nbsp;", " "));
                        activity.threadDetail.put("urls", array.getJSONObject(i).getString("urls"));
                        activity.threadDetail.put("locationFloor", array.getJSONObject(i).getString("locationFloor"));
                        activity.threadDetail.put("level", array.getJSONObject(i).getString("level"));
                        //消息
                        JSONArray messageArray = array.getJSONObject(i).getJSONArray("message");
                        // Each message part keeps only msgType, msg and imgType as strings; block
                        // entries use the same shape and attachments keep just url.
                        List<Map<String,String>> aMessage = new ArrayList<Map<String,String>>();
                        for(int j=0;j<messageArray.size();j++){
                            Map<String,String> aSMessage = new HashMap<String,String>();
                            aSMessage.put("msgType", messageArray.getJSONObject(j).getString("msgType"));
                            aSMessage.put("msg", messageArray.getJSONObject(j).getString("msg").replace("&nbsp;", " "));
                            aSMessage.put("imgType", messageArray.getJSONObject(j).getString("imgType"));
                            aMessage.add(aSMessage);
                        }
                        activity.threadDetail.put("message",aMessage);
                        //帖子块
                        JSONArray blockArray = array.getJSONObject(i).getJSONArray("block");
                        List<Map<String,String>> aBlock = new ArrayList<Map<String,String>>();
                        for(int j=0;j<blockArray.size();j++){
                            Map<String,String> aSBlock = new HashMap<String,String>();
                            aSBlock.put("msgType", blockArray.getJSONObject(j).getString("msgType"));
                            aSBlock.put("msg", blockArray.getJSONObject(j).getString("msg").replace("&nbsp;", " "));
                            aSBlock.put("imgType", blockArray.getJSONObject(j).getString("imgType"));
                            aBlock.add(aSBlock);
                        }
                        activity.threadDetail.put("block",aBlock);
                        //附件
                        JSONArray attachmentsArray = array.getJSONObject(i).getJSONArray("attachments");
                        List<Map<String,String>> aAttachment = new ArrayList<Map<String,String>>();
                        for(int j=0;j<attachmentsArray.size();j++){
                            Map<String,String> aSAttachment = new HashMap<String,String>();
                            aSAttachment.put("url", attachmentsArray.getJSONObject(j).getString("url"));
                            aAttachment.add(aSAttachment);
                        }
                        activity.threadDetail.put("attachments",aAttachment);
                        activity.threadList.add(activity.threadDetail);
                    }
                    //把得到的列表传给Adapter
                    activity.threadDetailList.addAll(activity.threadList);
                    activity.threadAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any exception while decoding or parsing, such as a null from a missing field
                // reaching parseInt or replace, steps nextPage back; posts built before the
                // exception are not added to the list.
                activity.nextPage -= 1;
            }
        }else{
            activity.nextPage -= 1;
        }
        // Example: with nextPage 3 and totalPages 3, 3 >= 3 hides the load-more footer and shows
        // the no-more toast; with nextPage 2 the footer stays visible.
        if(activity.nextPage >= activity.totalPages){
            activity.loadMoreView.setVisibility(View.GONE);
            Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        if(activity.loadingDialog.isShowing()){
            activity.loadingDialog.dismiss();
        }
        activity.hasMore = true;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                       Throwable arg3) {
        // Transport failure gets the same nextPage step back, dialog dismissal and hasMore reset
        // as a failed reply, but no toast and no end-of-list check.
        activity.nextPage -= 1;
        if(activity.loadingDialog.isShowing()){
            activity.loadingDialog.dismiss();
        }
        activity.hasMore = true;
    }
}
