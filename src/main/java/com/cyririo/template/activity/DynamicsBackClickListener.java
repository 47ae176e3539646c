/*
 * Finishes the dynamics activity it holds whenever its back control is clicked, closing that
 * screen.
 */
package com.cyririo.template.activity;

import android.view.View;

class DynamicsBackClickListener implements View.OnClickListener {
    final DynamicsActivity activity;

    DynamicsBackClickListener(DynamicsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
