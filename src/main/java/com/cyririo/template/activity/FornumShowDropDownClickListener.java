/*
 * Opens the activity's popup window as a focusable drop-down anchored under the header bar; if it
 * is already showing it is dismissed first, so a click reopens it there.
 */
package com.cyririo.template.activity;

import android.view.View;

class FornumShowDropDownClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumShowDropDownClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        // 使其聚焦
        activity.popupWindow.setFocusable(true);
        // 下拉式
        activity.popupWindow.showAsDropDown(activity.headerBar);
    }
}
