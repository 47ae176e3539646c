/*
 * Closes the forum screen by finishing its activity whenever the attached back control is clicked.
 */
package com.cyririo.template.activity;

import android.view.View;

class FornumBackClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumBackClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
