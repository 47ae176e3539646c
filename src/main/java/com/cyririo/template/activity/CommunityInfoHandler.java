/*
 * Handles the forum tree response for CommunityInfoActivity. It decodes the body as UTF-8, checks
 * the server error code and, when the code is "0", copies the forum's fields onto the activity and
 * then starts two further loads. Those loads run only after forumId and gameId are set here, so
 * they depend on this response arriving first. A non-200 status and a transport failure show the
 * same busy toast. Any exception during parsing is only printed, which leaves the header empty and
 * skips both loads.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * 版块信息处理类
 * Takes the first forum of the game's forum tree as this screen's forum, fills the header from it
 * as the "all" opening does from its extras, then loads the navigation and the thread list.
 */
class CommunityInfoHandler extends AsyncHttpResponseHandler {
    final CommunityInfoActivity activity;

    CommunityInfoHandler(CommunityInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        if (statusCode == 200) {
            try {
                String response = new String(bytes, "UTF-8");
                // strip a leading byte order mark
                if (response.startsWith("\ufeff")) {
                    // A leading byte order mark is cut off before the body is parsed.
                    response = response.substring(1);
                }
                System.out.println("forumtree-->" + response);
                String errorCode = JsonResponseParser.getErrorCode(response);
                if (errorCode.equals("0")) {
                    // If data or forumlist is missing, or forumlist is empty so that
                    // getJSONObject(0) fails, an exception is thrown here and the catch below
                    // swallows it.
                    JSONArray forums = JSONObject.parseObject(response).getJSONObject("data").getJSONArray("forumlist");
                    JSONObject forum = forums.getJSONObject(0);
                    activity.forumId = forum.getString("fid");
                    activity.forumImageUrl = forum.getString("imgurl");
                    activity.forumTitle = forum.getString("title");
                    activity.threadCount = forum.getString("threads");
                    activity.todayPostCount = forum.getString("todayposts");
                    activity.yesterdayPostCount = forum.getString("yesterdayposts");
                    activity.gameId = forum.getString("gameid");

                    activity.headTitle.setText(activity.forumTitle);
                    activity.imageLoader.displayImage(activity.forumImageUrl, activity.forumIcon, activity.options, activity.imageListener);
                    activity.forumNameText.setText(activity.forumTitle);
                    // The counts are placed as follows: attentionCountText gets threads,
                    // threadCountText gets todayposts and todayCountText gets yesterdayposts.
                    activity.attentionCountText.setText(activity.threadCount);
                    activity.threadCountText.setText(activity.todayPostCount);
                    activity.todayCountText.setText(activity.yesterdayPostCount);

                    // Both calls come after the assignments above because they use the forum
                    // fields set there.
                    activity.loadNavigation();
                    activity.loadThreadList();
                } else {
                    // For a non-zero code, the server's message is shown and nothing else changes.
                    Toast.makeText(activity, JsonResponseParser.getMessage(response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
    }
}
