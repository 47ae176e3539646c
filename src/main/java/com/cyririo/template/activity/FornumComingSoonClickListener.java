/*
 * Shows a short toast saying the feature is coming soon whenever the attached forum control is
 * clicked; nothing else changes.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

class FornumComingSoonClickListener implements View.OnClickListener {
    final FornumActivity activity;

    FornumComingSoonClickListener(FornumActivity activity){this.activity = activity;}

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "该功能即将开放，敬请期待!", Toast.LENGTH_SHORT).show();
    }
}
