/*
 * Finishes the owning CommentHandbookActivity when its back control is tapped, which returns to
 * the screen that started it.
 */
package com.cyririo.template.activity;

import android.view.View;

class CommentHandbookBackClickListener implements View.OnClickListener {
    final CommentHandbookActivity owner;

    CommentHandbookBackClickListener(CommentHandbookActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        owner.finish();
    }
}
