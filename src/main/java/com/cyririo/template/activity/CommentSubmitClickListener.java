/*
 * Checks the comment form of a CommentHandbookActivity and, if the message is not blank, posts it
 * together with the current handbook's gameid and name. It creates a new loading dialog, shows it
 * and stores it on the activity, where CommentSubmitResponseHandler later dismisses it. The
 * handler is given this listener so it can reach the activity through owner.owner.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.cyririo.template.views.LoadingDialog;

class CommentSubmitClickListener implements View.OnClickListener {
    final CommentHandbookActivity owner;

    CommentSubmitClickListener(CommentHandbookActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {

        // The blank check trims, so a message of only spaces is rejected, yet the text sent below
        // is the untrimmed one.
        if (owner.messageEdit.getText().toString().trim().equals("")) {
            Toast.makeText(owner, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            owner.loadingDialog = new LoadingDialog(owner, "评论提交中,请稍候..");
            owner.loadingDialog.show();
            com.loopj.android.http.AsyncHttpClient commentClient = new com.loopj.android.http.AsyncHttpClient();
            RequestParams params = new RequestParams();
            // gameId and title are static fields of HandbookInfoActivity, so they must already be
            // set when this screen submits.
            params.put("gameid", HandbookInfoActivity.gameId);
            params.put("name", HandbookInfoActivity.title);
            params.put("content", owner.messageEdit.getText().toString());
            // an empty nickname is posted as anonymous
            if (owner.nicknameEdit.getText().toString().trim().equals("")) {
                params.put("username", "匿名");
            } else {
                params.put("username", owner.nicknameEdit.getText().toString());
            }
            System.out.println(HandbookInfoActivity.gameId + HandbookInfoActivity.title +
                    owner.nicknameEdit.getText().toString() + owner.messageEdit.getText().toString());
            commentClient.post(
                    "http://api.gamesite.example/index.php?c=api_memo&a=comment", params,
                    new CommentSubmitResponseHandler(this));
        }
    }
}
