/*
 * Finishes the owning CommunityInfoActivity when its back control is tapped, closing that screen.
 */
package com.cyririo.template.activity;

import android.view.View;

class CommunityBackClickListener implements View.OnClickListener {
    final CommunityInfoActivity owner;

    CommunityBackClickListener(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
