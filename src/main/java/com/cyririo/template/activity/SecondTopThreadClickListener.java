/*
 * Opens the second pinned thread of a CommunityInfoActivity in FornumActivity, passing the forum
 * title and that thread's tid. It reads and writes the activity's timestamp field, which
 * ThirdTopThreadClickListener uses too, so quick clicks on different pinned rows are filtered
 * against each other.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

class SecondTopThreadClickListener implements View.OnClickListener {
    final CommunityInfoActivity activity;
    SecondTopThreadClickListener(CommunityInfoActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are ignored; the time still updates.
        long now=System.currentTimeMillis();
        // Example: a click 300 ms after the last one only stores the new time; a click 600 ms
        // later opens the thread.
        long diff=now-activity.timestamp;
        System.out.println(diff);
        if(diff<500){
            activity.timestamp=now;
        }else{
            activity.timestamp = now;
            Intent toTop=new Intent();
            toTop.putExtra("title", activity.forumTitle);
            // topThreads must hold at least two entries.
            toTop.putExtra("tid", activity.topThreads.get(1).get("tid"));
            toTop.setClass(activity, FornumActivity.class);
            activity.startActivity(toTop);
        }
    }
}
