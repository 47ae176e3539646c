/*
 * Reports the outcome of a correction report posted by ErrorHandbookSubmitClickListener. On HTTP
 * 200 it strips a byte order mark, toasts the server's own message, and closes the error handbook
 * screen only when the error code is "0". A non-200 status, a parse exception or a transport
 * failure shows a retry toast instead. On every path the loading dialog opened by the click
 * listener is dismissed if it is still showing.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class ErrorHandbookSubmitResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ErrorHandbookSubmitClickListener owner;

    ErrorHandbookSubmitResponseHandler(ErrorHandbookSubmitClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
        System.out.println(arg0);
        if(arg0 == 200){
            String responseText;
            try {
                responseText = new String(responseBody, "UTF-8"); // 获取响应正文
                if (responseText.startsWith("\uFEFF")) {
                    responseText = responseText.substring(1);
                }
                String errorCode = JsonResponseParser.getErrorCode(responseText);
                String message = JsonResponseParser.getMessage(responseText);
                // The server message is shown for both success and error codes, before the code
                // decides whether the screen closes.
                Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
                if(errorCode.equals("0")){
                    owner.activity.finish();
                }
            } catch (Exception e) {
                Toast.makeText(owner.activity, "提交失败，请重试..", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(owner.activity, "提交失败，请重试..", Toast.LENGTH_SHORT).show();
        }
        if(owner.activity.loadingDialog.isShowing()){
            owner.activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                       Throwable arg3) {
        Toast.makeText(owner.activity, "提交失败，请重试..", Toast.LENGTH_SHORT).show();
        if(owner.activity.loadingDialog.isShowing()){
            owner.activity.loadingDialog.dismiss();
        }
    }
}
