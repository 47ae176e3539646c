/*
 * Opens the link of the tapped navigation entry in a web page screen.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.MyApplication;

/**
 * 导航点击监听类
 * Opens the link of the tapped navigation entry in the web page screen.
 */
class NavItemClickListener implements AdapterView.OnItemClickListener {
    final CommunityInfoActivity activity;
    NavItemClickListener(CommunityInfoActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks within 500 ms of the previous one are ignored; the time still updates.
        long now=System.currentTimeMillis();
        // timestamp lives on the activity and FirstTopThreadClickListener uses it too, so a tap on
        // either one restarts the window for both.
        long diff=now-activity.timestamp;
        System.out.println(diff);
        if(diff<500){
            activity.timestamp=now;
        }else{
            activity.timestamp=now;
            Intent toLink=new Intent();
            toLink.putExtra("type","");
            // position indexes navItems directly, so the adapter's rows must match navItems one to
            // one; the cast means a link value that is not a String throws ClassCastException.
            toLink.putExtra("URL", (String) activity.navItems.get(position).get("link"));
            // The flag picks the web view screen; both receive the same extras.
            if(MyApplication.x5Available){
                toLink.setClass(activity, X5WebViewActivity.class);
            }else{
                toLink.setClass(activity, SysWebViewActivity.class);
            }
            activity.startActivity(toLink);
        }
    }
}
