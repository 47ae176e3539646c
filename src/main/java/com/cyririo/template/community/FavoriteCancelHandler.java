/*
 * Applies the reply to an unfollow request to the fragment reached through FollowClickListener,
 * reversing the button state and flag that FavoriteAddHandler sets. On error code "0" it clears
 * isFollowed and restores the blue follow button. Any other code, an exception while decoding or
 * parsing, and a transport failure all show the same failure Toast.
 */
package com.cyririo.template.community;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.escn.R;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class FavoriteCancelHandler extends AsyncHttpResponseHandler {
    final FollowClickListener host;

    FavoriteCancelHandler(FollowClickListener f) {
        super();
        this.host = f;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        System.out.println("arg0" + arg0);
        if (arg0 == 200) {
            try {
                String RequestMsg = new String(arg2, "UTF-8");
                // strip the byte order mark
                if (RequestMsg.startsWith("\ufeff")) {
                    RequestMsg = RequestMsg.substring(1);
                }
                // Only the code is read, and the server's message is never shown, unlike in the
                // add handler.
                String requestCode = JsonResponseParser.getErrorCode(RequestMsg);
                if (requestCode.equals("0")) {
                    Toast.makeText(host.fragment.getActivity(), "取消关注成功",
                            Toast.LENGTH_SHORT).show();
                    host.fragment.isFollowed = false;
                    host.fragment.followButton.setBackgroundResource(R.color.btn_bg_blue_color);
                    host.fragment.followButton.setText("关注版块");
                } else {
                    Toast.makeText(host.fragment.getActivity(), "取消关注失败",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Unlike the add handler, an exception here is also reported to the user, not just
                // logged.
                Toast.makeText(host.fragment.getActivity(), "取消关注失败",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(host.fragment.getActivity(), "取消关注失败",
                Toast.LENGTH_SHORT).show();
    }
}
