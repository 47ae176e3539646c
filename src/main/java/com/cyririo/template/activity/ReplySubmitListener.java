/*
 * Sends the reply typed into the forum screen. An empty box gets a prompt and a logged-out user is
 * sent to LoginActivity. Otherwise a loading dialog is shown, and a multipart post is built from
 * the token, thread id, message text and up to three chosen photos, then sent with
 * ReplyResponseHandler handling the answer. The static replyMode chooses between a plain reply
 * that notifies the thread author and a quoting reply, built from the static quote fields, that
 * notifies replyToUid.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class ReplySubmitListener implements View.OnClickListener {
    final FornumActivity activity;

    ReplySubmitListener(FornumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only text counts as empty, but a non-empty message is sent untrimmed.
        if (activity.postEditText.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "请输入回帖内容", Toast.LENGTH_SHORT).show();
        } else if (HomeFragmentActivity.loggedIn) {
            activity.loadingDialog = new LoadingDialog(activity, "正在发送..");
            activity.loadingDialog.show();
            AsyncHttpClient asynchttpclient = new AsyncHttpClient();
            RequestParams requestparams = new RequestParams();
            // Mode 0 is a plain reply; noticeto is authorId, which PageLoadHandler sets from the
            // post at the head of the list.
            if (FornumActivity.replyMode == 0) {
                requestparams = new RequestParams();
                requestparams.put("token", HomeFragmentActivity.token);
                requestparams.put("tid", activity.threadId);
                requestparams.put("message", activity.postEditText.getText().toString());
                requestparams.put("noticeto", activity.authorId);
                List<Object> imagelist = new ArrayList<Object>();
                // A slot is attached only when its path is non-null, non-empty and names an
                // existing file. For example, slot 1 empty, slot 2 existing and slot 3 pointing at
                // a deleted file yield a one-element array.
                if (activity.photoPath1 != null && !activity.photoPath1.equals("")) {
                    File f1= new File(activity.photoPath1);
                    if (f1.exists()) {
                        imagelist.add(f1);
                    }
                }
                if (activity.photoPath2 != null && !activity.photoPath2.equals("")) {
                    File f2= new File(activity.photoPath2);
                    if (f2.exists()) {
                        imagelist.add(f2);
                    }
                }
                if (activity.photoPath3 != null && !activity.photoPath3.equals("")) {
                    File f3= new File(activity.photoPath3);
                    if (f3.exists()) {
                        imagelist.add(f3);
                    }
                }
                if (imagelist.size() > 0) {
                    // The kept files are copied into an array in slot order and sent together
                    // under uploadedfile[] as image/jpg.
                    File[] files = new File[imagelist.size()];
                    for (int i = 0; i < imagelist.size(); i++) {
                        files[i] = (File) imagelist.get(i);
                    }

                    try {
                        requestparams.put("uploadedfile[]", files, "image/jpg",
                                null);
                    } catch (FileNotFoundException exception) {
                        // If a file cannot be opened here, the exception is only printed and the
                        // reply is still posted.
                        exception.printStackTrace();
                    }
                }
            } else if (FornumActivity.replyMode == 1) {
                // Reply that quotes an earlier post
                requestparams = new RequestParams();
                requestparams.put("token", HomeFragmentActivity.token);
                requestparams.put("tid", activity.threadId);
                // The quote is BBCode: a grey, small-size header with quoteAuthor and
                // quoteDateline, the quoted text in curly quotes, then the user's text. For
                // example, author a, dateline d, quote m and text t give
                // [quote][size=2][color=#999999]a发表于d[/color][/size]“m”[/quote]t.
                String replyMessage = "[quote][size=2][color=#999999]";
                replyMessage += FornumActivity.quoteAuthor + "发表于"
                        + FornumActivity.quoteDateline;
                replyMessage += "[/color][/size]";
                replyMessage += "“" + FornumActivity.quoteMessage + "”";
                replyMessage += "[/quote]";
                replyMessage += activity.postEditText.getText().toString();
                requestparams.put("message", replyMessage);
                // The quoted post's user, not the thread author, is notified.
                requestparams.put("noticeto", FornumActivity.replyToUid);
                List<Object> imagelist = new ArrayList<Object>();
                if (activity.photoPath1 != null
                        && !activity.photoPath1.equals("")) {
                    File f1= new File(activity.photoPath1);
                    if (f1.exists()) {
                        imagelist.add(f1);
                    }
                }
                if (activity.photoPath2 != null
                        && !activity.photoPath2.equals("")) {
                    File f2= new File(activity.photoPath2);
                    if (f2.exists()) {
                        imagelist.add(f2);
                    }
                }
                if (activity.photoPath3 != null
                        && !activity.photoPath3.equals("")) {
                    File f3= new File(activity.photoPath3);
                    if (f3.exists()) {
                        imagelist.add(f3);
                    }
                }
                if (imagelist.size() > 0) {
                    File[] files = new File[imagelist.size()];
                    for (int i = 0; i < imagelist.size(); i++) {
                        files[i] = (File) imagelist.get(i);
                    }

                    try {
                        requestparams.put("uploadedfile[]", files, "image/jpg",
                                null);
                    } catch (FileNotFoundException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            // Both modes post to the same reply endpoint, and ReplyResponseHandler reads this
            // listener's activity.
            asynchttpclient.post(
                    "https://api.board.example/index.php?m=forum&c=forumPostReply&a=reply",
                    requestparams, new ReplyResponseHandler(this));
        } else {
            // Without a login no request is made, and the typed text and photos stay in place for
            // after signing in.
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
}
