/*
 * Opens the first pinned thread, passing the fragment's forum title and entry 0's tid. A tap is
 * ignored when it comes less than 500 ms after the last recorded tap. That timestamp,
 * lastUpdateTime, is shared with the other top-thread listeners and the menu listener, so a tap on
 * any of them counts.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.FornumActivity;

class FirstTopForumClickListener implements View.OnClickListener {
    final CommunityInfoFragment fragment;
    FirstTopForumClickListener(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        long now=System.currentTimeMillis();//当前时间
        long diff=now-fragment.lastUpdateTime;
        System.out.println(diff);
        // The timestamp is updated even on an ignored tap, so taps 300 ms apart keep being ignored
        // until a gap of 500 ms or more.
        if(diff<500){
            fragment.lastUpdateTime=now;
        }else{
            fragment.lastUpdateTime = now;
            Intent toTop=new Intent();
            toTop.putExtra("title", fragment.forumTitle);
            // Needs topThreads to hold at least one entry. TopForumsHandler shows the first row
            // only in that case.
            toTop.putExtra("tid", fragment.topThreads.get(0).get("tid"));
            toTop.setClass(fragment.getActivity(), FornumActivity.class);
            fragment.startActivity(toTop);
        }
    }
}
