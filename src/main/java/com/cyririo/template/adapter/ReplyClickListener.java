/*
 * Prepares a quoted reply to one ForumAdapter post and toggles the soft keyboard. The input hint
 * is set to name the post's author. FornumActivity's static reply fields are filled with replyMode
 * 1 and the post's author, dateline, joined text and author id. ReplyHintClickListener clears the
 * quote fields in those same statics, so whichever listener ran last decides their values.
 */
package com.cyririo.template.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyririo.template.activity.FornumActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReplyClickListener implements View.OnClickListener {

    final ForumAdapter adapter;
    
    private final int position;

    ReplyClickListener(ForumAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        adapter.replyInput.setHint("回复:"
                + adapter.items.get(position).get("author")
                        .toString());
        FornumActivity.replyMode = 1;
        FornumActivity.quoteAuthor = adapter.items.get(position)
                .get("author").toString();
        FornumActivity.quoteDateline = adapter.items.get(position)
                .get("dateline").toString();
        String content = "";
        List<Map<String, String>> contents = (ArrayList<Map<String, String>>) adapter.items
                .get(position).get("message");
        // join the text parts of the quoted post
        for (int i = 0; i < contents.size(); i++) {
            // Text parts are joined with no separator and other parts are skipped. For example,
            // "Hi", an image, "there" gives "Hithere".
            content = contents.get(i).get("msgType").equals("0") ? content
                    + contents.get(i).get("msg") : content;

        }
        FornumActivity.quoteMessage = content;

        FornumActivity.replyToUid = adapter.items.get(position)
                .get("authorid").toString();

        // toggleSoftInput shows the keyboard when hidden and hides it when shown, so a second tap
        // while typing closes it.
        adapter.inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        System.out.println("reply-->" + position);
    }

}
