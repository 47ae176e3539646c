/*
 * Sets up a plain reply from the thread header's reply icon. The hint names the row's author,
 * FornumActivity's quote fields are cleared, replyToUid is taken from the row, and the soft
 * keyboard is toggled.
 */
package com.cyririo.template.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyririo.template.activity.FornumActivity;

class ReplyHintClickListener implements View.OnClickListener {

    final ForumAdapter adapter;
    
    private final int position;

    ReplyHintClickListener(ForumAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.replyInput.setHint("回复:"
                + adapter.items.get(position).get("author")
                        .toString());
        // replyMode 0 with empty quote fields marks a plain reply. ReplyClickListener sets 1 and
        // fills the fields.
        FornumActivity.replyMode = 0;
        FornumActivity.quoteAuthor = "";
        FornumActivity.quoteMessage = "";
        FornumActivity.quoteDateline = "";
        // ForumAdapter creates this listener with position 0, so the reply targets the thread's
        // opening author. A missing authorid throws on toString().
        FornumActivity.replyToUid = adapter.items
                .get(position).get("authorid").toString();

        adapter.inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
