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

/**
 * Opens a screen chosen by the clicked item's type: link, threadlist, guide or group; any other
 * type does nothing.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final CommunityInfoFragment activity;
    MenuItemClickListener(CommunityInfoFragment activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks within 500 ms of the previous one are ignored; the time still updates.
        // lastUpdateTime is shared with this fragment's other listeners.
        long now=System.currentTimeMillis();//当前时间
        long diff=now-activity.lastUpdateTime;
        System.out.println(diff);
        if(diff<500){
            activity.lastUpdateTime=now;
        }else {
            activity.lastUpdateTime=now;
            // getType() must not return null, as toString() is called on it for each comparison.
            if(activity.menuList.get(position).getType().toString().equals("link")){//类型为link
                Intent toHandbookTagDetail=new Intent();
                toHandbookTagDetail.putExtra("type","");
                toHandbookTagDetail.putExtra("toolbar",activity.menuList.get(position).getNavihide());
                toHandbookTagDetail.putExtra("URL", activity.menuList.get(position).getLink());
                // The flag picks the web view screen; both receive the same extras.
                if(MyApplication.x5Available){//X5内核
                    toHandbookTagDetail.setClass(activity.getActivity(), X5WebViewActivity.class);
                }else{//系统内核
                    toHandbookTagDetail.setClass(activity.getActivity(), SysWebViewActivity.class);
                }
                activity.startActivity(toHandbookTagDetail);
            } else if(activity.menuList.get(position).getType().toString().equals("threadlist")){//类型为threadlist;
                Intent toOlderForums=new Intent();
                // fid comes from headerBean, not from the item, while the item's link value is
                // passed as typeid.
                toOlderForums.putExtra("fid", activity.headerBean.getFid());
                toOlderForums.putExtra("title", activity.menuList.get(position).getName());
                toOlderForums.putExtra("typeid", activity.menuList.get(position).getLink());
                toOlderForums.setClass(activity.getActivity(), SubCommunityInfoActivity.class);
                activity.startActivity(toOlderForums);
            } else if (activity.menuList.get(position).getType().toString().equals("guide")) {//攻略
                Intent toGuide =new Intent();
                // The guide screen gets siteName as its gameid.
                toGuide.putExtra("gameid", activity.siteName);
                toGuide.setClass(activity.getActivity(), HandbookInfoActivity.class);
                activity.startActivity(toGuide);
            } else if(activity.menuList.get(position).getType().toString().equals("group")){//更多
                activity.subMenuList = activity.menuList.get(position).getSubmenu();
                // A null or empty submenu shows a toast instead of opening the more screen.
                if(activity.subMenuList !=null&& activity.subMenuList.size()>0){
                    Intent toMoreMenu=new Intent();
                    // The cast throws if the submenu list is not Serializable.
                    toMoreMenu.putExtra("submenudataList", (Serializable) activity.subMenuList);
                    toMoreMenu.setClass(activity.getActivity(), HandbookMoreActivity.class);
                    activity.startActivity(toMoreMenu);
                }else{
                    Toast.makeText(activity.getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
