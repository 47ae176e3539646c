/*
 * Routes a tap on a menu item to a screen chosen by the item's type string. "link" opens a web
 * view, "threadlist" a sub-forum listing, "guide" a guide page, and "group" a list of sub-menu
 * items. A tap is ignored when it comes less than 500 ms after the last tap recorded in
 * fragment.lastUpdateTime, which the top-thread listeners share. Any other type opens nothing,
 * though it still updates the timestamp.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.HandbookInfoActivity;
import com.cyririo.template.activity.HandbookMoreActivity;
import com.cyririo.template.activity.SubCommunityInfoActivity;
import com.cyririo.template.activity.SysWebViewActivity;
import com.cyririo.template.activity.X5WebViewActivity;
import com.cyririo.template.modules.CommunityMenuBean;

import java.io.Serializable;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final CommunityInfoFragment fragment;
    MenuItemClickListener(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now=System.currentTimeMillis();//当前时间
        long diff=now-fragment.lastUpdateTime;
        System.out.println(diff);
        // lastUpdateTime is refreshed even when the tap is ignored, so in a run of taps each under
        // 500 ms apart, none after the first opens a screen.
        if(diff<500){
            fragment.lastUpdateTime=now;
        }else {
            fragment.lastUpdateTime=now;
            // position is used directly as an index into menuList, so the menu's rows must follow
            // menuList's order.
            if(fragment.menuList.get(position).getType().toString().equals("link")){//类型为link
                Intent toHandbookTagDetail=new Intent();
                toHandbookTagDetail.putExtra("type","");
                toHandbookTagDetail.putExtra("toolbar",fragment.menuList.get(position).getNavihide());
                toHandbookTagDetail.putExtra("URL", fragment.menuList.get(position).getLink());
                // The web view screen depends on MyApplication.x5Available; both screens receive
                // the same extras.
                if(MyApplication.x5Available){//X5内核
                    toHandbookTagDetail.setClass(fragment.getActivity(), X5WebViewActivity.class);
                }else{//系统内核
                    toHandbookTagDetail.setClass(fragment.getActivity(), SysWebViewActivity.class);
                }
                fragment.startActivity(toHandbookTagDetail);
            } else if(fragment.menuList.get(position).getType().toString().equals("threadlist")){//类型为threadlist;
                Intent toOlderForums=new Intent();
                // The forum id comes from fragment.headerBean, not from the menu item.
                toOlderForums.putExtra("fid", fragment.headerBean.getFid());
                toOlderForums.putExtra("title", fragment.menuList.get(position).getName());
                // The item's link field is reused as the typeid extra.
                toOlderForums.putExtra("typeid", fragment.menuList.get(position).getLink());
                toOlderForums.setClass(fragment.getActivity(), SubCommunityInfoActivity.class);
                fragment.startActivity(toOlderForums);
            } else if (fragment.menuList.get(position).getType().toString().equals("guide")) {//攻略
                Intent toGuide =new Intent();
                // siteName is passed as the gameid extra.
                toGuide.putExtra("gameid", fragment.siteName);
                toGuide.setClass(fragment.getActivity(), HandbookInfoActivity.class);
                fragment.startActivity(toGuide);
            } else if(fragment.menuList.get(position).getType().toString().equals("group")){//更多
                // The sub-menu is stored on the fragment before it is checked, so
                // fragment.subMenuList changes even when it is null or empty and only the toast is
                // shown.
                fragment.subMenuList = fragment.menuList.get(position).getSubmenu();
                if(fragment.subMenuList !=null&& fragment.subMenuList.size()>0){
                    Intent toMoreMenu=new Intent();
                    // The cast succeeds only if the runtime class of the sub-menu list implements
                    // Serializable; otherwise it throws a ClassCastException here.
                    toMoreMenu.putExtra("submenudataList", (Serializable) fragment.subMenuList);
                    toMoreMenu.setClass(fragment.getActivity(), HandbookMoreActivity.class);
                    fragment.startActivity(toMoreMenu);
                }else{
                    Toast.makeText(fragment.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
