/*
 * Opens the personal info screen for the author of one CommunityAdapter row, sending its authorid,
 * authoravatar and author values as the uid, avtUrl and username extras. Repeated taps are dropped
 * against CommunityAdapter.lastClickTime, the same field ImageClickListener uses. A quick tap on a
 * row's picture followed by its author therefore ignores the second tap.
 */
package com.cyririo.template.adapter;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.PersonalInfoActivity;

class AuthorClickListener implements View.OnClickListener {

    final CommunityAdapter adapter;
    
    private final int position;

    AuthorClickListener(
            CommunityAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - adapter.lastClickTime;
        System.out.println(elapsed);
        // Ignored taps still move the timestamp forward, so tapping steadily faster than every 500
        // ms never gets through.
        if (elapsed < 500l) {
            adapter.lastClickTime = currentTime;
            return;
        } else {
            adapter.lastClickTime = currentTime;
            Intent intent = new Intent();
            // Values are passed without toString(), so a missing key gives a null extra here
            // rather than an exception.
            intent.putExtra("uid",
                    adapter.items.get(position).get(
                            "authorid"));
            intent.putExtra("avtUrl",
                    adapter.items.get(position).get(
                            "authoravatar"));
            intent.putExtra("username",
                    adapter.items.get(position).get(
                            "author"));
            intent.setClass(adapter.context,
                    PersonalInfoActivity.class);
            adapter.context.startActivity(intent);
        }
    }
}
