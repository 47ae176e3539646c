/*
 * Works like the first popup listener but records pickTarget 3 before building a fresh
 * ActionPopupWindow with the shared menuClickListener and showing it at the bottom centre of the
 * main view.
 */
package com.cyririo.template.activity;

import android.view.Gravity;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionPopupWindow;

class FornumShowPopupSecondClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumShowPopupSecondClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.pickTarget = 3;
        activity.pageDialog = new ActionPopupWindow(activity, activity.menuClickListener);
        activity.pageDialog.showAtLocation((View) activity.findViewById(R.id.mainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
