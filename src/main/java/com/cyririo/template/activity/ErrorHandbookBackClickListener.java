/*
 * Closes the error handbook screen by finishing its activity whenever the attached back control is
 * clicked.
 */
package com.cyririo.template.activity;

import android.view.View;

class ErrorHandbookBackClickListener implements View.OnClickListener {
    final ErrorHandbookActivity activity;

    ErrorHandbookBackClickListener(ErrorHandbookActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
