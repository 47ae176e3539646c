/*
 * Switches the following of the current forum on CommunityInfoActivity, using isFollowing to
 * choose between an add request and a delete request. Both requests carry the shared session
 * token. On success, the add handler turns the button gray and stores the returned favourite id;
 * the delete path passes this listener to CancelFollowResponseHandler. isFollowing and favoriteId
 * hold the state between clicks, and an unfollow sends whatever favoriteId holds at that moment.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.util.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 关注版块点击监听类
 * Follows the forum when not followed and unfollows it by favoriteId when followed; logged-out
 * users are sent to login instead (request 0 reloads the follow state).
 */
class FavoriteToggleListener implements View.OnClickListener {
    final CommunityInfoActivity activity;
    FavoriteToggleListener(CommunityInfoActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        if(HomeFragmentActivity.loggedIn){
            // isFollowing changes only when a response arrives, so a second click before then
            // sends the same request again.
            if(!activity.isFollowing){
                AsyncHttpClient client_attention=new AsyncHttpClient();
                Map<String,String> attentionMap=new HashMap<>();
                // The add request identifies the forum by forumId, which stays unset until the
                // forum data has loaded.
                attentionMap.put("id", activity.forumId);
                attentionMap.put("token", HomeFragmentActivity.token);
                client_attention.post("https://api.bbs.forum.example/index.php?m=home&c=favorite&a=favoriteForumAdd",new RequestParams(attentionMap),new FollowResponseHandler());
            }else{
                AsyncHttpClient client_canceal_attention=new AsyncHttpClient();
                Map<String,String> cancealMap=new HashMap<>();
                cancealMap.put("token", HomeFragmentActivity.token);
                cancealMap.put("checkall", "1");
                // The delete request identifies the follow by favoriteId, the favid that an
                // earlier successful add stored, rather than by forumId.
                cancealMap.put("favorite", activity.favoriteId);
                client_canceal_attention.post("https://api.bbs.forum.example//index.php?m=home&c=favorite&a=favoriteDel",new RequestParams(cancealMap),new CancelFollowResponseHandler(this));
            }
        }else{
            Intent toLogin=new Intent();
            toLogin.setClass(activity, LoginActivity.class);
            // Logged-out users get no request at all; the click only opens login.
            activity.startActivityForResult(toLogin,0);
        }
    }

    /**
     * On error code "0" the button turns gray with "已关注" and favoriteId is kept for a later
     * unfollow; any other code only shows the server's message.
     */
    private class FollowResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            if (statusCode == 200) {
                try {
                    String responseAdd = new String(body, "UTF-8");
                    if (responseAdd.startsWith("\ufeff")) {
                        // A leading byte order mark is cut off before the code and message are
                        // read.
                        responseAdd = responseAdd.substring(1);
                    }
                    String responseAddCode = JsonResponseParser.getErrorCode(responseAdd);
                    String responseAddMsg = JsonResponseParser.getMessage(responseAdd);
                    // The server's message is shown for every parsed reply, whether or not the
                    // code is "0".
                    Toast.makeText(activity, responseAddMsg, Toast.LENGTH_SHORT).show();
                    if (responseAddCode.equals("0")) {
                        activity.attentionButton.setBackgroundResource(R.color.btn_bg_gray_color);
                        activity.attentionButton.setText("已关注");
                        // favid is read from the top level of the response, not from a nested data
                        // object.
                        activity.favoriteId = JSONObject.parseObject(responseAdd).getString("favid");
                        activity.isFollowing = true;
                    }
                } catch (Exception e) {
                    // A parse error leaves the button, favoriteId and isFollowing unchanged.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
        }
    }
}
