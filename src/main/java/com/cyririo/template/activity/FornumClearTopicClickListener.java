/*
 * Removes the second picked photo: it empties photoPath2, shows addImage2 again with the add
 * placeholder, and hides photoImage2 and clearImage2, returning slot two to its empty look.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class FornumClearTopicClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumClearTopicClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.photoPath2= ""; // 赋值为空
        activity.addImage2.setVisibility(View.VISIBLE);
        activity.addImage2.setImageResource(R.drawable.box_add);
        activity.photoImage2.setVisibility(View.GONE);
        activity.clearImage2.setVisibility(View.GONE);
    }
}
