/*
 * Handles the buttons of the action dialog opened by a long press on a thread row. It reaches the
 * activity through owner.owner and uses the pressed position it was built with.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionDialog;

class CommunityItemMenuListener implements ActionDialog.ActionDialogListener {
    final CommunityItemLongClickListener owner;
    private final int position;
    private final ActionDialog dialog;

    CommunityItemMenuListener(CommunityItemLongClickListener owner, int position,
                              ActionDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * Nothing is done when the dialog is dismissed.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete button only closes the dialog.
            case R.id.btn_delete:
                dialog.dismiss();

                break;
            case R.id.btn_accuse:
                //举报
                Intent accuseIntent = new Intent();
                // The stored position includes the two header rows, so position 4 sends the tid at
                // displayedThreads index 2 to AccuseActivity.
                accuseIntent.putExtra("tid", owner.owner.displayedThreads.get(position - 2)
                        .get("tid"));
                System.out.println(owner.owner.displayedThreads.get(position - 2).get("tid"));
                accuseIntent.setClass(owner.owner, AccuseActivity.class);
                owner.owner.startActivity(accuseIntent);
                dialog.dismiss();

                break;
        }
    }
}
