/*
 * Opens FornumActivity for a tapped recommended thread on the home list, filling the intent from
 * that thread's map in IndexFragment.forumList. It shares the fragment's lastClickTime with the
 * toolbar buttons, so a tap on either counts toward the same 500 ms debounce.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.activity.FornumActivity;

class IndexItemClickListener implements AdapterView.OnItemClickListener {
    final IndexFragment fragment;

    IndexItemClickListener(IndexFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        long currentClickTime = System.currentTimeMillis();
        // A tap within 500 ms of the previous one is dropped, yet it still moves the timestamp
        // forward. Rapid taps therefore keep being ignored until a pause.
        long delta = currentClickTime - fragment.lastClickTime;
        System.out.println(delta);
        if (delta < 500) {
            fragment.lastClickTime = currentClickTime;
            return;
        }
        fragment.lastClickTime = currentClickTime;
        // the first two list positions are header views
        if (position > 1) {
            // Position 2 maps to forumList index 0, position 3 to index 1, and so on. Positions 0
            // and 1 do nothing.
            Intent intent = new Intent();
            intent.putExtra("title", fragment.forumList.get(position - 2).get("forumname"));
            intent.putExtra("tid", fragment.forumList.get(position - 2).get("tid"));

            // Every extra is the string stored in the map, which is null where the recommendlist
            // entry lacked that field.
            intent.putExtra("type", "index");
            intent.putExtra("fid", fragment.forumList.get(position - 2).get("fid"));
            intent.putExtra("title", fragment.forumList.get(position - 2).get("forumname"));
            intent.putExtra("gameid", fragment.forumList.get(position - 2).get("gameid"));
            intent.putExtra("threads", fragment.forumList.get(position - 2).get("threads"));
            intent.putExtra("todayposts", fragment.forumList.get(position - 2).get("todayposts"));
            intent.putExtra("yesterdayposts", fragment.forumList.get(position - 2).get("yesterdayposts"));
            intent.putExtra("forumImgurl", fragment.forumList.get(position - 2).get("forumImgurl"));
            intent.setClass(fragment.getActivity(), FornumActivity.class);
            fragment.startActivity(intent);

        }
    }
}
