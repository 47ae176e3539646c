/*
 * Removes the first picked photo from the forum screen: it empties photoPath1, restores the add
 * placeholder in addImage1, and hides the photo preview together with its clear button.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class FornumClearImageClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumClearImageClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View view) {
        activity.photoPath1= ""; // 赋值为空
        activity.addImage1.setVisibility(View.VISIBLE);
        activity.addImage1.setImageResource(R.drawable.box_add);
        activity.photoImage1.setVisibility(View.GONE);
        activity.clearImage1.setVisibility(View.GONE);
    }
}
