package com.cyririo.template.activity;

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
        if (statusCode == 200) {
            try {
                owner.activity.responseText = new String(body, "UTF-8");
                String responseCode = JsonResponseParser
                        .getErrorCode(owner.activity.responseText);
                String responseMessage = JsonResponseParser
                        .getMessage(owner.activity.responseText);
                if (responseCode.equals("0")) {
                    Toast.makeText(owner.activity, "biubiu~,评论已经发射~", 0)
                            .show();
                    owner.activity.postEditText.setText("");
                    owner.activity.addImage1.setVisibility(0);
                    owner.activity.addImage1
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage1.setVisibility(8);
                    owner.activity.clearImage1.setVisibility(8);
                    owner.activity.addImage2.setVisibility(0);
                    owner.activity.addImage2
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage2.setVisibility(8);
                    owner.activity.clearImage2.setVisibility(8);
                    owner.activity.addImage3.setVisibility(0);
                    owner.activity.addImage3
                            .setImageResource(R.drawable.box_add);
                    owner.activity.photoImage3.setVisibility(8);
                    owner.activity.clearImage3.setVisibility(8);
                    owner.activity.photoPath1 = "";
                    owner.activity.photoPath2 = "";
                    owner.activity.photoPath3 = "";
                    owner.activity.imageBar.setVisibility(8);
                    owner.activity.menuShown = false;
                    owner.activity.loadFirstPage();
                } else {
                    Toast.makeText(owner.activity, responseMessage, 0).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(owner.activity, "发送失败，请稍候重试", 0).show();
            }
        }
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] aheader,
                  byte[] abyte0, Throwable throwable) {
        Toast.makeText(owner.activity, "发送失败，请稍候重试", 0).show();
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
    }
}
