/*
 * Handles the server's answer to a comment post made by CommentSubmitClickListener. A 200 body is
 * decoded as UTF-8, stripped of a byte-order mark and checked through JsonResponseParser. Only
 * error code "0" counts as success: it shows a toast, returns RESULT_OK and finishes the comment
 * screen. Every other outcome shows the same retry toast and leaves the screen open so the user
 * can try again.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class CommentSubmitResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final CommentSubmitClickListener owner;

    CommentSubmitResponseHandler(CommentSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if (statusCode == 200) {
            try {
                String responseHeader = new String(response, "UTF-8");
                // drop a leading byte-order mark
                if (responseHeader.startsWith("\ufeff")) {
                    responseHeader = responseHeader.substring(1);
                }
                // A body that is not JSON throws here, and the catch turns that into the failure
                // toast; the parsed object is otherwise only printed.
                JSONObject jsonObject = JSONObject.parseObject(responseHeader);
                System.out.println(jsonObject.toString());
                String errorCode = JsonResponseParser.getErrorCode(responseHeader);
                if (errorCode.equals("0")) {
                    Toast.makeText(owner.owner, "评论成功..", Toast.LENGTH_SHORT).show();
                    owner.owner.setResult(HandbookInfoActivity.RESULT_OK);
                    owner.owner.finish();
                } else {
                    Toast.makeText(owner.owner, "评论失败,请重试..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(owner.owner, "评论失败,请重试..", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(owner.owner, "评论失败,请重试..", Toast.LENGTH_SHORT).show();
        }
        // Reached after all three branches above, so the loading dialog that the click listener
        // created is closed whatever the result.
        if (owner.owner.loadingDialog.isShowing()) {
            owner.owner.loadingDialog.dismiss();
        }
    }

    /**
     * Transport errors and error status codes arrive here instead of in onSuccess, and the dialog
     * is closed the same way.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] response, Throwable error) {
        Toast.makeText(owner.owner, "评论失败,请重试..", Toast.LENGTH_SHORT).show();
        if (owner.owner.loadingDialog.isShowing()) {
            owner.owner.loadingDialog.dismiss();
        }

    }
}
