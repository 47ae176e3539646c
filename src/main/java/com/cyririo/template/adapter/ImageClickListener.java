/*
 * Opens the image pager on a single picture, the timage value of one CommunityAdapter row. Taps
 * are debounced through CommunityAdapter.lastClickTime, which AuthorClickListener shares, and the
 * time is stored even for dropped taps.
 */
package com.cyririo.template.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

class ImageClickListener implements View.OnClickListener {

    final CommunityAdapter adapter;
    
    private final int position;

    ImageClickListener(
            CommunityAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long currnetTime = System.currentTimeMillis();
        long elapsed = currnetTime - adapter.lastClickTime;
        System.out.println(elapsed);
        // ignore repeated clicks within 500 ms
        if (elapsed < 500l) {
            adapter.lastClickTime = currnetTime;
            return;
        } else {
            adapter.lastClickTime = currnetTime;
            ArrayList<String> urls = new ArrayList<String>();
            HashMap<String, String> item = adapter.items
                    .get(position);
            urls.add(item.get("timage"));
            // Index 0 because the list holds only this one URL.
            adapter.openImagePager(0, urls);
        }
    }

}
