/*
 * Handles the server reply to a post sent by ReplySubmitListener. When the body's error code is
 * "0", it confirms with a toast and empties the reply box. It also returns all three image slots
 * to their add state, forgets the chosen photo paths, hides the image bar and menu, and reloads
 * the first page so the new post appears. Any other code shows the server's message.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.escn.R;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class ReplyResponseHandler extends AsyncHttpResponseHandler {
    final ReplySubmitListener owner;

    ReplyResponseHandler(ReplySubmitListener replysubmitlistener) {
        super();
        owner = replysubmitlistener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        System.out.println("reply-->" + statusCode);
        // A non-200 success status gets no toast; it only falls through to closing the loading
        // dialog.
        if (statusCode == 200) {
            try {
                owner.activity.responseText = new String(body, "UTF-8");
                String responseCode = JsonResponseParser
                        .getErrorCode(owner.activity.responseText);
                String responseMessage = JsonResponseParser
                        .getMessage(owner.activity.responseText);
                if (responseCode.equals("0")) {
                    Toast.makeText(owner.activity, "biubiu~,评论已经发射~", Toast.LENGTH_SHORT)
                            .show();
                    owner.activity.postEditText.setText("");
                    // Each of the three slots is reset the same way: the add button is shown with
                    // the box_add image, and the photo preview and clear button are hidden.
                    owner.activity.addImage1.setVisibility(View.VISIBLE);
                    owner.activity.addImage1
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage1.setVisibility(View.GONE);
                    owner.activity.clearImage1.setVisibility(View.GONE);
                    owner.activity.addImage2.setVisibility(View.VISIBLE);
                    owner.activity.addImage2
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage2.setVisibility(View.GONE);
                    owner.activity.clearImage2.setVisibility(View.GONE);
                    owner.activity.addImage3.setVisibility(View.VISIBLE);
                    owner.activity.addImage3
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage3.setVisibility(View.GONE);
                    owner.activity.clearImage3.setVisibility(View.GONE);
                    // The paths must be cleared because ReplySubmitListener attaches any non-empty
                    // path whose file exists on the next send.
                    owner.activity.photoPath1 = "";
                    owner.activity.photoPath2 = "";
                    owner.activity.photoPath3 = "";
                    owner.activity.imageBar.setVisibility(View.GONE);
                    owner.activity.menuShown = false;
                    owner.activity.loadFirstPage();
                } else {
                    Toast.makeText(owner.activity, responseMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                // A decoding or parsing error shows the send-failure toast instead.
                exception.printStackTrace();
                Toast.makeText(owner.activity, "发送失败，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        }
        // The loading dialog opened by ReplySubmitListener is closed on every success path,
        // whatever the outcome.
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] aheader,
                  byte[] abyte0, Throwable throwable) {
        // A transport failure keeps the typed text and chosen images so the user can send again.
        Toast.makeText(owner.activity, "发送失败，请稍候重试", Toast.LENGTH_SHORT).show();
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
    }
}
