/*
 * Opens a post's action dialog from its menu button and hands the dialog's clicks to a
 * PopupItemClickListener that can dismiss it. The listener is set before show(). The adapter field
 * is package-visible so that listener can reach the context.
 */
package com.cyririo.template.adapter;

import android.view.View;

import com.cyririo.template.views.ActionDialog;

class MoreMenuClickListener implements View.OnClickListener {

    final ForumAdapter adapter;

    MoreMenuClickListener(ForumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ActionDialog postmorePopupWindow = new ActionDialog(
                adapter.context, 1);
        postmorePopupWindow.setActionListener(new PopupItemClickListener(this, postmorePopupWindow));
        postmorePopupWindow.show();

    }

}
