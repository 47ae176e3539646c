/*
 * Handles the copy dialog that a long press on a post's text opens. Any click in the dialog puts
 * the pressed text on the system clipboard and closes the dialog, and dismissal restores the text
 * view's white background that the long press replaced. The TextView and the Context are both
 * reached through the owning TextLongClickListener.
 */
package com.cyririo.template.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionDialog;

class CopyActionListener implements ActionDialog.ActionDialogListener {

    final com.cyririo.template.adapter.ForumAdapter.TextLongClickListener owner;
    
    private final String text;
    
    private final ActionDialog popup;

    CopyActionListener(
            com.cyririo.template.adapter.ForumAdapter.TextLongClickListener owner,
            String text, ActionDialog popup) {
        this.owner = owner;
        this.text = text;
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        // owner.textView is assigned in onLongClick before this listener is created, so it is the
        // view that was pressed.
        owner.textView.setBackgroundResource(R.color.white);

    }

    @Override
    public void onClick(View v) {
        // The content-package ClipboardManager only exists above GINGERBREAD_MR1, so older
        // releases cast the same service to the text-package type instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager clipboard = (ClipboardManager) owner.outerAdapter.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(text);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) owner.outerAdapter.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        popup.dismiss();
    }

}
