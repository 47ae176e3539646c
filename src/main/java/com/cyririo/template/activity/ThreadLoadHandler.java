/*
 * Rebuilds the forum list from a full thread reply requested through the forum menu. The JSON
 * body's forummsginfo entries become one HashMap per post, with lists for each post's message,
 * block and attachment parts. These are collected into a local list that replaces
 * threadDetailList, with a new ForumAdapter, only when the error code is "0". Because the whole
 * thread arrives in one reply, paging is switched off by hiding the load-more footer and setting
 * totalPages to 0. The loading dialog is closed on every outcome.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.ForumAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

class ThreadLoadHandler extends AsyncHttpResponseHandler {
    final FornumActivity.MenuClickListener holder;

    ThreadLoadHandler(FornumActivity.MenuClickListener menuClickListener) {
        super();
        holder = menuClickListener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->" + statusCode);
        // filled aside, so a failed load leaves threadDetailList as the adapter shows it
        List<HashMap<String, Object>> threadDetailList = new ArrayList<HashMap<String, Object>>();
        if (statusCode == 200) {
            try {
                String responseContent = new String(responseBody, "UTF-8");
                // A leading byte order mark is removed so the text starts at the JSON object.
                if (responseContent.startsWith("\ufeff")) {
                    responseContent = responseContent.substring(1);
                }
                System.out.println("wu-->" + responseContent);
                String resultCode = JsonResponseParser.getErrorCode(responseContent);
                JSONObject jsonobject = JSONObject.parseObject(responseContent);
                // Only error code "0" replaces the list; any other code shows nothing and keeps
                // the current list.
                if (resultCode.equals("0")) {
                    JSONArray threadArray = jsonobject.getJSONObject("data").getJSONArray("forummsginfo");
                    System.out.println(threadArray.toString());
                    // Each entry is read field by field into a fresh map, so a reply with three
                    // posts yields three maps in server order.
                    for (int i = 0; i < threadArray.size(); i++) {
                        HashMap<String, Object> detail = new HashMap<String, Object>();
                        detail.put("tid", threadArray.getJSONObject(i).getString("tid"));
                        detail.put("pid", threadArray.getJSONObject(i).getString("pid"));
                        detail.put("author", threadArray.getJSONObject(i).getString("author"));
                        detail.put("authorid",
                                threadArray.getJSONObject(i).getString("authorid"));
                        detail.put("avatarUrl",
                                threadArray.getJSONObject(i).getString("avatarUrl"));
                        detail.put("userSpaceUrl",
                                threadArray.getJSONObject(i).getString("userSpaceUrl"));
                        detail.put("dateline",
                                threadArray.getJSONObject(i).getString("dateline"));
                        detail.put("replyUrl",
                                threadArray.getJSONObject(i).getString("replyUrl"));
                        detail.put("nofollowUrl",
                                threadArray.getJSONObject(i).getString("nofollowUrl"));
                        detail.put("floor",
                                threadArray.getJSONObject(i).getString("floor"));
                        // The title is stored as received, while the message and block text below
                        // have &nbsp; turned into a space.
                        detail.put("title", threadArray.getJSONObject(i).getString("title"));
                        detail.put("urls", threadArray.getJSONObject(i).getString("urls"));
                        detail.put("locationFloor",
                                threadArray.getJSONObject(i).getString("locationFloor"));
                        detail.put("level",
                                threadArray.getJSONObject(i).getString("level"));

                        // A post without a message, block or attachments array makes size() throw,
                        // which the catch reports as a load failure; a missing string field is
                        // stored as null.
                        JSONArray messageArray = threadArray.getJSONObject(i)
                                .getJSONArray("message");
                        List<HashMap<String, Object>> messageFrame = new ArrayList<HashMap<String, Object>>();
                        for (int j = 0; j < messageArray.size(); j++) {
                            HashMap<String, Object> messageDetail = new HashMap<String, Object>();
                            messageDetail.put("msgType",
                                    messageArray.getJSONObject(j).getString("msgType"));
                            messageDetail.put("msg",
                                    (messageArray.getJSONObject(j).getString("msg")).replace("&nbsp;", " "));
                            messageDetail.put("imgType",
                                    messageArray.getJSONObject(j).getString("imgType"));
                            messageFrame.add(messageDetail);
                        }
                        detail.put("message", messageFrame);

                        JSONArray blockArray = threadArray.getJSONObject(i)
                                .getJSONArray("block");
                        List<HashMap<String, Object>> blockFrame = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < blockArray.size(); k++) {
                            HashMap<String, Object> blockDetail = new HashMap<String, Object>();
                            blockDetail.put("msgType",
                                    blockArray.getJSONObject(k).getString("msgType"));
                            blockDetail.put("msg",
                                    (blockArray.getJSONObject(k).getString("msg")).replace("&nbsp;", " "));
                            blockDetail.put("imgType",
                                    blockArray.getJSONObject(k).getString("imgType"));
                            blockFrame.add(blockDetail);
                        }
                        detail.put("block", blockFrame);

                        JSONArray imageArray = threadArray.getJSONObject(i)
                                .getJSONArray("attachments");
                        List<HashMap<String, Object>> imageFrame = new ArrayList<HashMap<String, Object>>();
                        // Attachments keep only their url.
                        for (int l = 0; l < imageArray.size(); l++) {
                            HashMap<String, Object> imageDetail = new HashMap<String, Object>();
                            imageDetail.put("url",
                                    imageArray.getJSONObject(l).getString("url"));
                            imageFrame.add(imageDetail);
                        }
                        detail.put("attachments", imageFrame);
                        threadDetailList.add(detail);
                    }
                    // Unlike PageLoadHandler, no first post is carried over, and authorId and
                    // postId are left unchanged, so a later plain reply notifies whatever author
                    // PageLoadHandler last stored.
                    holder.activity.threadDetailList = threadDetailList;
                    System.out.println("aba");
                    System.out.println("-->" + holder.activity.threadDetailList.size());
                    // A fresh adapter over the new list is set on the list view, with postEditText
                    // passed along as PageLoadHandler does.
                    holder.activity.threadAdapter = new ForumAdapter(
                            holder.activity, holder.activity.threadDetailList,
                            holder.activity.postEditText);
                    holder.activity.listView
                            .setAdapter(holder.activity.threadAdapter);
                    holder.activity.loadMoreView.setVisibility(View.GONE);
                    // With totalPages 0, LoadMoreListener finds any nextPage of 0 or more not
                    // below it and keeps the footer hidden instead of loading more.
                    holder.activity.totalPages = 0;
                }
            } catch (Exception exception) {
                // Decoding or parsing errors show the failure toast; a non-200 success shows
                // nothing.
                Toast.makeText(holder.activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
        if (holder.activity.loadingDialog.isShowing()) {
            holder.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // A transport failure only closes the loading dialog: no toast is shown, and the list,
        // footer and totalPages stay as they were.
        if (holder.activity.loadingDialog.isShowing()) {
            holder.activity.loadingDialog.dismiss();
        }
    }
}
