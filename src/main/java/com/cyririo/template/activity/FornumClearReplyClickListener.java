/*
 * Removes the third picked photo: it empties photoPath3, shows addImage3 again with the add
 * placeholder, and hides photoImage3 and clearImage3, returning slot three to its empty look.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class FornumClearReplyClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumClearReplyClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.photoPath3= ""; // 赋值为空
        activity.addImage3.setVisibility(View.VISIBLE);
        activity.addImage3.setImageResource(R.drawable.box_add);
        activity.photoImage3.setVisibility(View.GONE);
        activity.clearImage3.setVisibility(View.GONE);
    }
}
