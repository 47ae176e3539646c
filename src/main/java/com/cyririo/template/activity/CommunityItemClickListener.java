/*
 * Opens the tapped thread in FornumActivity, passing forumTitle as "title" and the thread's tid,
 * and drops taps that come too quickly after the previous one.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CommunityItemClickListener implements AdapterView.OnItemClickListener {
    final CommunityInfoActivity owner;

    CommunityItemClickListener(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        long currentTime = System.currentTimeMillis();
        long timeDivision = currentTime - owner.timestamp;
        System.out.println(timeDivision);
        // ignore taps that follow the previous one within 500 ms
        if (timeDivision < 500) {
            // The timestamp moves even for an ignored tap, so taps 400 ms apart keep being dropped
            // until a gap of at least 500 ms occurs.
            owner.timestamp = currentTime;
        } else {
            owner.timestamp = currentTime;
            // the first two rows are list headers
            if (arg2 > 1) {
                Intent intent = new Intent();
                intent.putExtra("title", owner.forumTitle);
                // Example: the row at position 2 maps to displayedThreads index 0, and position 5
                // maps to index 3.
                intent.putExtra("tid", owner.displayedThreads.get(arg2 - 2).get("tid"));
                intent.setClass(owner, FornumActivity.class);
                owner.startActivity(intent);
            }
        }
    }
}
