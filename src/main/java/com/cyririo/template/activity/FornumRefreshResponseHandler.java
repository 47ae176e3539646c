/*
 * Rebuilds the forum post list from scratch after a refresh. On HTTP 200 it strips a byte order
 * mark, reads the error code and message, and on code "0" parses totalPage, the static recommend
 * values and each forummsginfo entry into post maps shaped like the load-more handler's. It then
 * replaces threadDetailList, records the first post's author and post ids, and installs a new
 * ForumAdapter on the list. A nonzero code toasts the server message; other failures toast a
 * generic load error. Afterwards it enables or disables the header action button and footer bar by
 * whether any post was parsed, ends the pull-to-refresh animation and dismisses the loading
 * dialog.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.ForumAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

class FornumRefreshResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final FornumActivity activity;

    FornumRefreshResponseHandler(FornumActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
        System.out.println("onSuccess-->" + arg0);
        // threadList starts empty on every reply; a non-200 status or nonzero error code leaves it
        // empty, which hides the footer bar at the end.
        activity.threadList = new ArrayList<HashMap<String, Object>>();
        if(arg0 == 200){
            try {
                activity.responseText = new String(responseBody, "UTF-8"); // 获取响应正文
                if (activity.responseText.startsWith("\uFEFF")) {
                    activity.responseText = activity.responseText.substring(1);
                }
                System.out.println("response-->" + activity.responseText);
                activity.errorCode = JsonResponseParser.getErrorCode(activity.responseText);
                // The message is read before the code check so it can be toasted when the code is
                // nonzero.
                String message = JsonResponseParser.getMessage(activity.responseText);
                JSONObject responseData = JSONObject.parseObject(activity.responseText);
                if (activity.errorCode.equals("0")) {
                    JSONObject dataObject = responseData.getJSONObject("data");
                    // totalPage is read from the top level of the reply, while the posts and
                    // recommend values come from data.
                    activity.totalPages = Integer.parseInt(responseData.getString("totalPage"));
                    //获取帖子
                    JSONArray array = dataObject.getJSONArray("forummsginfo");//获取数据数组
                    // The recommend values are static on FornumActivity and are overwritten on
                    // each successful refresh.
                    FornumActivity.recommendAdd = dataObject.getString("recommend_add");
                    FornumActivity.recommendSub = dataObject.getString("recommend_sub");
                    System.out.println(array.toString());

                    for(int i=0;i<array.size();i++){
                        // threadDetail is an activity field, so each post needs its own new map;
                        // one shared map would make every list entry the same object.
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
                        // "&nbsp;" in titles, messages and blocks is replaced with a plain space
                        // before display.
                        activity.threadDetail.put("title", array.getJSONObject(i).getString("title").replace("&nbsp;", " "));
                        activity.threadDetail.put("urls", array.getJSONObject(i).getString("urls"));
                        activity.threadDetail.put("locationFloor", array.getJSONObject(i).getString("locationFloor"));
                        activity.threadDetail.put("level", array.getJSONObject(i).getString("level"));
                        //消息
                        JSONArray messageArray = array.getJSONObject(i).getJSONArray("message");
                        // Message parts, blocks and attachments each become a list of small string
                        // maps; a missing msg field throws on replace and ends in the generic
                        // error toast.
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
                    // The load-more footer hides only when nextPage equals totalPages; for example
                    // nextPage 1 with totalPages 1 hides it, while totalPages 0 leaves it as it
                    // was.
                    if(this.activity.nextPage == this.activity.totalPages){
                        activity.loadMoreView.setVisibility(View.GONE);
                    }
                    //把得到的列表传给Adapter
                    activity.threadDetailList = activity.threadList;
                    if(activity.threadDetailList.size() > 0){
                        // The first post supplies authorId and postId; with no posts both keep
                        // their previous values.
                        activity.authorId = activity.threadDetailList.get(0).get("authorid").toString();
                        activity.postId = activity.threadDetailList.get(0).get("pid").toString();
                    }
                    // A new adapter is created because threadDetailList now refers to a different
                    // list than the old adapter was given; the load-more handler later notifies
                    // this adapter.
                    activity.threadAdapter = new ForumAdapter(activity, activity.threadDetailList, activity.postEditText);
                    activity.listView.setAdapter(activity.threadAdapter);
                } else {
                    // 显示警告信息
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // 警告消息，提示用户请求失败
                Toast.makeText(activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }else{
            // 警告消息，提示用户请求失败
            Toast.makeText(activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }
        System.out.println(this.activity.threadList.size());
        // Checked from threadList on every onSuccess path: zero posts makes the header action
        // button unclickable and hides the footer bar, one or more re-enables both.
        if(this.activity.threadList.size() <= 0){
            this.activity.headActionButton.setClickable(false);
            this.activity.footerBar.setVisibility(View.GONE);
        }else{
            this.activity.headActionButton.setClickable(true);
            this.activity.footerBar.setVisibility(View.VISIBLE);
        }
        // onRefreshComplete ends the pull-to-refresh indicator on every onSuccess path, including
        // errors.
        activity.threadListView.onRefreshComplete();
        if(activity.loadingDialog.isShowing()){
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                       Throwable arg3) {
        // 警告消息，提示用户请求失败
        Toast.makeText(activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
        // Transport failure toasts, ends the refresh indicator and dismisses the dialog, but
        // leaves the button, footer bar and current list untouched.
        activity.threadListView.onRefreshComplete();
        if(activity.loadingDialog.isShowing()){
            activity.loadingDialog.dismiss();
        }
    }
}
