/*
 * Opens the thread behind a tapped row of the user's threads, ignoring taps within 500 ms of the
 * previous one. It passes the row's tid, and uses the forum name as the title, or a fixed fallback
 * when the name is empty.
 */
package com.cyririo.template.personalfragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.activity.FornumActivity;

class MyThreadItemClickListener implements AdapterView.OnItemClickListener {
    final MyThreadFragment fragment;

    MyThreadItemClickListener(MyThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1后的tid才是真时的tid
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - fragment.lastClickTime;
        System.out.println(timeD);
        // 500毫秒内的重复点击不处理
        if (timeD < 500) {
            
            // The timestamp is updated even for an ignored tap, so the 500 ms window restarts. For
            // example, with taps at 2000 and 2400, the second is ignored and lastClickTime becomes
            // 2400.
            fragment.lastClickTime = currentTime;
            return;
        }
        fragment.lastClickTime = currentTime;
        Intent intent = new Intent();

        // Row positions are one ahead of posts indexes. A tap on row 1, for example, reads posts
        // index 0.
        if (fragment.posts.get(position - 1).get("forumname").equals("")) {
            intent.putExtra("title", "我的帖子");
        } else {
            intent.putExtra("title", fragment.posts.get(position - 1).get("forumname"));
        }
        intent.putExtra("tid", fragment.posts.get(position - 1).get("tid"));
        intent.setClass(fragment.context, FornumActivity.class);
        fragment.startActivity(intent);
    }

}
