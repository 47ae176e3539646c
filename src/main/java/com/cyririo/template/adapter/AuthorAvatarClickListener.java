/*
 * Opens the personal info screen for the author of one ForumAdapter row when the avatar is tapped.
 * The row's authorid, avatarUrl and author values go into the uid, avtUrl and username extras. A
 * tap within 500 ms of the previous one is dropped. The timestamp lives in adapter.lastClickTime,
 * so this window is shared with the adapter's image listeners.
 */
package com.cyririo.template.adapter;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.PersonalInfoActivity;

class AuthorAvatarClickListener implements View.OnClickListener {

    final ForumAdapter adapter;
    
    private final int position;

    AuthorAvatarClickListener(ForumAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long currnetTime = System.currentTimeMillis();
        long elapsed = currnetTime - adapter.lastClickTime;
        System.out.println(elapsed);
        // The time is stored even when a tap is dropped, so the window restarts on every tap. For
        // example, if the last tap was at 1000 ms, taps at 1400 and 1800 ms are both ignored.
        if (elapsed < 500l) {
            adapter.lastClickTime = currnetTime;
            return;
        } else {
            adapter.lastClickTime = currnetTime;
            Intent intent = new Intent();
            // Each value goes through toString(), so a row missing any of these keys throws
            // NullPointerException before the activity starts.
            intent.putExtra("uid",
                    adapter.items.get(position).get("authorid")
                            .toString());
            intent.putExtra("avtUrl",
                    adapter.items.get(position).get("avatarUrl")
                            .toString());
            intent.putExtra("username",
                    adapter.items.get(position).get("author")
                            .toString());
            intent.setClass(adapter.context,
                    PersonalInfoActivity.class);
            adapter.context.startActivity(intent);
        }
    }

}
