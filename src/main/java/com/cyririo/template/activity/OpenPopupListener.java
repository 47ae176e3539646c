/*
 * Opens the action popup for the forum screen. On every click it sets pickTarget to 1, builds a
 * fresh ActionPopupWindow wired to the activity's menu listener, and anchors it at the bottom
 * center of the main view.
 */
package com.cyririo.template.activity;

import android.view.Gravity;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionPopupWindow;

class OpenPopupListener implements View.OnClickListener {
    final FornumActivity activity;

    OpenPopupListener(FornumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pickTarget = 1;
        activity.pageDialog = new ActionPopupWindow(activity,
                activity.menuClickListener);
        activity.pageDialog.showAtLocation(
                (View) activity.findViewById(R.id.mainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
