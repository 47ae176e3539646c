/*
 * Handles button clicks in the post action dialog. The report button only shows a short
 * confirmation toast and closes the dialog; any other id is ignored and the dialog stays open.
 * Dismissal needs no cleanup, so onDismiss is empty.
 */
package com.cyririo.template.adapter;

import android.view.View;
import android.widget.Toast;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionDialog;

class PopupItemClickListener implements ActionDialog.ActionDialogListener {

    final MoreMenuClickListener owner;

    private final ActionDialog popup;

    PopupItemClickListener(
            MoreMenuClickListener owner, ActionDialog popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_accuse:
            Toast.makeText(owner.adapter.context, "举报成功",
                    Toast.LENGTH_SHORT).show();
            popup.dismiss();
            break;

        default:
            break;
        }
    }

}
