/*
 * Toggles the forum image bar between gone and visible on each click, keeping menuShown equal to
 * whether the bar is showing, so the flag must start out matching the bar.
 */
package com.cyririo.template.activity;

import android.view.View;

class FornumToggleVisibilityClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumToggleVisibilityClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        if(activity.menuShown){
            activity.imageBar.setVisibility(View.GONE);
            activity.menuShown = false;
        }else{
            activity.imageBar.setVisibility(View.VISIBLE);
            activity.menuShown = true;
        }
    }
}
