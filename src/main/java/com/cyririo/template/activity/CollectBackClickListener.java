/*
 * Closes the collect screen when its back control is tapped, by finishing the owning
 * CollectActivity.
 */
package com.cyririo.template.activity;

import android.view.View;

class CollectBackClickListener implements View.OnClickListener {
    final CollectActivity owner;

    CollectBackClickListener(CollectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
