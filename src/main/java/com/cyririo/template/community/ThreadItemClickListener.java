/*
 * Opens FornumActivity for a tapped thread in CommunityInfoFragment's list, passing the fragment's
 * forum title and the tapped thread's tid.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.activity.FornumActivity;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {
    final CommunityInfoFragment fragment;

    ThreadItemClickListener(CommunityInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        long currentTime = System.currentTimeMillis();
        // Uses the same 500 ms debounce as the home list, but on this fragment's lastUpdateTime.
        // The timestamp moves on every tap, so rapid taps keep being dropped.
        long delta = currentTime - fragment.lastUpdateTime;
        System.out.println(delta);
        if (delta < 500) {
            fragment.lastUpdateTime = currentTime;
        } else {
            fragment.lastUpdateTime = currentTime;
            
            // the first two list positions are header views
            if (position > 1) {
                Intent intent = new Intent();
                intent.putExtra("title", fragment.forumTitle);
                // Position 2 maps to pageThreadList index 0, position 3 to index 1, and so on.
                intent.putExtra("tid", fragment.pageThreadList.get(position - 2).get("tid"));
                intent.setClass(fragment.getActivity(), FornumActivity.class);
                fragment.startActivity(intent);
            }
        }
    }
}
