package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.activity.FornumActivity;

class FirstTopForumClickListener implements View.OnClickListener {
    final CommunityInfoFragment activity;
    FirstTopForumClickListener(CommunityInfoFragment activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are ignored; the time still updates, so a
        // steady run of fast clicks stays ignored. lastUpdateTime is shared with this fragment's
        // other listeners.
        long now=System.currentTimeMillis();//当前时间
        long diff=now-activity.lastUpdateTime;
        System.out.println(diff);
        if(diff<500){
            activity.lastUpdateTime=now;
        }else{
            activity.lastUpdateTime = now;
            Intent toTop=new Intent();
            toTop.putExtra("title", activity.forumTitle);
            // topThreads must hold at least one entry.
            toTop.putExtra("tid", activity.topThreads.get(0).get("tid"));
            toTop.setClass(activity.getActivity(), FornumActivity.class);
            activity.startActivity(toTop);
        }
    }
}
