/*
 * Handles the server reply to an unfollow request made from the favorite toggle. On HTTP 200 it
 * decodes the body as UTF-8, strips a leading byte order mark, reads the error code, and on code
 * "0" sets the owning activity's follow flag to false and restyles its attention button as a
 * follow button. A nonzero code, an exception while reading the reply, or a transport failure
 * shows a failure toast instead.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.cyririo.escn.R;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * Handles the reply to an unfollow request and updates the screen through listener.activity.
 */
class CancelFollowResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final FavoriteToggleListener listener;

    CancelFollowResponseHandler(FavoriteToggleListener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
        System.out.println("arg0" + arg0);
        if (arg0 == 200) {
            String responseText;
            try {
                responseText = new String(responseBody, "UTF-8"); // 获取响应正文
                // Removes a leading byte order mark so the text handed to the parser starts at the
                // JSON itself.
                if (responseText.startsWith("\uFEFF")) {
                    responseText = responseText.substring(1);
                }
                String errorCode = JsonResponseParser.getErrorCode(responseText);
                if(errorCode.equals("0")){ //成功
                    Toast.makeText( listener.activity,  "取消关注成功",  Toast.LENGTH_SHORT).show();
                    // Clearing isFollowing keeps the flag in step with the button, which now
                    // offers to follow the board again.
                    this.listener.activity.isFollowing = false;
                    listener.activity.attentionButton.setBackgroundResource(R.color.btn_bg_blue_color);
                    listener.activity.attentionButton.setText("关注版块");
                }else{
                    Toast.makeText( listener.activity,  "取消关注失败",  Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText( listener.activity,  "取消关注失败",  Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText( listener.activity,  "取消关注失败",  Toast.LENGTH_SHORT).show();
    }
}
