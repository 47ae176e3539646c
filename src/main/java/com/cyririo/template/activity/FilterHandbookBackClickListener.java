/*
 * Finishes the filter handbook activity when its back control is clicked, without setting any
 * result here.
 */
package com.cyririo.template.activity;

import android.view.View;

class FilterHandbookBackClickListener implements View.OnClickListener {
    final FilterHandbookActivity activity;

    FilterHandbookBackClickListener (FilterHandbookActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
