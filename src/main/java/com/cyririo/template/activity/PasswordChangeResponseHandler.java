/*
 * Reports the result of a password change posted by PasswordSubmitClickListener. A 200 body is
 * stored on the ChangePasswordActivity as responseText without a leading byte-order mark, and
 * JsonResponseParser fills the activity's message and errorCode fields from it. Error code "0"
 * asks the user to log in again, sets result code 1 and finishes the screen; any other code shows
 * the server's own message.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class PasswordChangeResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PasswordSubmitClickListener owner;

    PasswordChangeResponseHandler(PasswordSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        System.out.println("changepassword-->" + statusCode);
        if (statusCode == 200) {
            try {
                String responseHeader = new String(response, "UTF-8");
                owner.owner.responseText = responseHeader;
                // drop a leading byte-order mark
                if (owner.owner.responseText.startsWith("\ufeff")) {
                    owner.owner.responseText = owner.owner.responseText.substring(1);
                }
                owner.owner.message = JsonResponseParser.getMessage(owner.owner.responseText);
                owner.owner.errorCode = JsonResponseParser.getErrorCode(owner.owner.responseText);
                if (owner.owner.errorCode.equals("0")) {
                    Toast.makeText(owner.owner, "密码修改成功，请重新登录",
                            Toast.LENGTH_SHORT).show();
                    owner.owner.setResult(1);
                    owner.owner.finish();
                } else {
                    Toast.makeText(owner.owner, owner.owner.message,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Decoding or parsing failures fall back to a generic retry toast instead of a
                // server message.
                Toast.makeText(owner.owner, "修改失败，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(owner.owner, "修改失败，请稍候重试", Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch above, so the loading dialog that the click listener showed is
        // always closed.
        if (owner.owner.loadingDialog.isShowing()) {
            owner.owner.loadingDialog.dismiss();
        }
    }

    /**
     * Transport errors and error statuses show the same retry toast and close the dialog.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] errorResponse, Throwable error) {
        Toast.makeText(owner.owner, "修改失败，请稍候重试", Toast.LENGTH_SHORT).show();
        if (owner.owner.loadingDialog.isShowing()) {
            owner.owner.loadingDialog.dismiss();
        }

    }
}
