/*
 * Answers a long press on a community thread row by showing an ActionDialog and giving it a
 * CommunityItemMenuListener that holds the pressed position.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.views.ActionDialog;

class CommunityItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CommunityInfoActivity owner;

    CommunityItemLongClickListener(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

        ActionDialog actionDialog = new ActionDialog(owner, 1);
        actionDialog.show();
        actionDialog.setActionListener(new CommunityItemMenuListener(this, arg2, actionDialog));
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true;
    }
}
