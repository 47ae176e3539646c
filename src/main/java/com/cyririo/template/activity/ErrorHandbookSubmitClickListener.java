/*
 * Submits a correction report from the error handbook screen. A message that is blank after
 * trimming only shows a prompt toast. Otherwise it shows the loading dialog and posts the game id,
 * page url text, nickname, user id and message as form parameters, leaving the reply to
 * ErrorHandbookSubmitResponseHandler.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.template.HomeFragmentActivity;

class ErrorHandbookSubmitClickListener implements View.OnClickListener {
    final ErrorHandbookActivity activity;

    ErrorHandbookSubmitClickListener(ErrorHandbookActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = activity.messageInput.getText().toString().trim();
        if(message.equals("")){
            Toast.makeText(activity, "请输入纠错信息", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is shown before posting; the response handler dismisses it on both
            // success and failure.
            activity.loadingDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("gameid", HandbookInfoActivity.gameId);
            params.put("url", activity.urlNameView.getText().toString());
            params.put("username", activity.nicknameInput.getText().toString());
            params.put("uid", HomeFragmentActivity.uid);
            params.put("message", activity.messageInput.getText().toString());
            client.post("http://api.forum-app.example/index.php?c=api_feedback&a=post", params, new ErrorHandbookSubmitResponseHandler(this));
        }
    }
}
