/*
 * Opens NewPostActivity for the current forum, passing its title and fid, and ignores clicks that
 * arrive less than 500 ms after the previous one.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

class NewPostClickListener implements View.OnClickListener {
    final CommunityInfoActivity activity;

    NewPostClickListener(CommunityInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currTime = System.currentTimeMillis();
        long intervalTime = currTime - activity.timestamp;
        System.out.println(intervalTime);
        // ignore clicks that come too quickly after the previous one
        if (intervalTime < 500) {
            // The time is stored even for an ignored click, so taps 400 ms apart keep being
            // ignored: a launch at 0, then taps at 400 and 800, both measure 400.
            activity.timestamp = currTime;
            return;
        }
        activity.timestamp = currTime;
        Intent it = new Intent();
        it.putExtra("title", activity.forumTitle);
        it.putExtra("fid", activity.forumId);
        it.setClass(activity, NewPostActivity.class);
        // Request code 1 lets the activity tell this reply apart in its result callback.
        activity.startActivityForResult(it, 1);
    }
}
