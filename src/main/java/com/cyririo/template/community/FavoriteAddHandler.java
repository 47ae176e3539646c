/*
 * Applies the reply to a follow request sent through FollowClickListener to that listener's
 * fragment. A 200 body is decoded as UTF-8, then read through JsonResponseParser for its error
 * code and message, and separately through fastjson for the new favid. Non-200 statuses and
 * transport failures show one fixed busy message instead of the server's text.
 */
package com.cyririo.template.community;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.escn.R;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * Handles the follow response. On error code "0" it updates the fragment's button, favId and
 * isFollowed; any other code only shows the server's message.
 */
class FavoriteAddHandler extends AsyncHttpResponseHandler {
    /**
     * Only its fragment field is used. Each Toast takes its context from that fragment's
     * getActivity().
     */
    final FollowClickListener host;

    FavoriteAddHandler(FollowClickListener f) {
        super();
        this.host = f;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        if (arg0 == 200) {
            try {
                String responseAdd = new String(arg2, "UTF-8");
                // strip the byte order mark
                if (responseAdd.startsWith("\ufeff")) {
                    responseAdd = responseAdd.substring(1);
                }
                
                System.out.println("responseAdd-->" + responseAdd);
                String responseAddCode = JsonResponseParser.getErrorCode(responseAdd);
                String responseAddMsg = JsonResponseParser.getMessage(responseAdd);
                // Parsed as a whole so that favid can be read from the top level of the same body.
                // A body that is not JSON throws here and goes to the catch, which only logs.
                JSONObject json = JSONObject.parseObject(responseAdd);
                if (responseAddCode.equals("0")) {
                    Toast.makeText(host.fragment.getActivity(),
                            responseAddMsg,
                            Toast.LENGTH_SHORT).show();
                    // The button switches to the gray background and the followed label.
                    // FavoriteCancelHandler puts back the blue background and the follow label.
                    host.fragment.followButton.setBackgroundResource(R.color.btn_bg_gray_color);
                    host.fragment.followButton.setText("已关注");
                    host.fragment.favId = json.getString("favid");
                    host.fragment.isFollowed = true;
                } else {
                    Toast.makeText(
                            host.fragment.getActivity(),
                            responseAddMsg,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // No Toast is shown here, so on a malformed body the button stays as it was and
                // the user gets no feedback.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(
                    host.fragment.getActivity(),
                    "网络繁忙，请稍后再试哟~",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(
                host.fragment.getActivity(),
                "网络繁忙，请稍后再试哟~",
                Toast.LENGTH_SHORT).show();
    }
}
