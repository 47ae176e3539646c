/*
 * Opens a new ActionPopupWindow at the bottom centre of the main view after setting pickTarget to
 * 2; the popup is built with the activity's shared menuClickListener, and the second variant of
 * this listener sets 3 instead.
 */
package com.cyririo.template.activity;

import android.view.Gravity;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionPopupWindow;

class FornumShowPopupClickListener implements View.OnClickListener {

    final FornumActivity activity;

    FornumShowPopupClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.pickTarget = 2;
        activity.pageDialog = new ActionPopupWindow(activity, activity.menuClickListener);
        activity.pageDialog.showAtLocation((View) activity.findViewById(R.id.mainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
