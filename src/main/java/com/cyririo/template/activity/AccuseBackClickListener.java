/*
 * Closes the accuse screen by finishing the activity it was given whenever the attached back
 * control is clicked.
 */
package com.cyririo.template.activity;

import android.view.View;

class AccuseBackClickListener implements View.OnClickListener {
    final AccuseActivity activity;

    AccuseBackClickListener(AccuseActivity activity){this.activity=activity;}

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
