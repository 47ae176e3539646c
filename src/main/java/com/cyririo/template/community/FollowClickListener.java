/*
 * Toggles whether the shown forum is a favorite. A logged-in user sends an add request when
 * fragment.isFollowed is false and a delete request when it is true; each request is answered by
 * its own handler, which receives this listener. A user who is not logged in is sent to the login
 * screen instead. The request bodies are built from fragment.fid, fragment.favId and the static
 * token on HomeFragmentActivity.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

class FollowClickListener implements View.OnClickListener {
    final CommunityInfoFragment fragment;
    FollowClickListener(CommunityInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        if(HomeFragmentActivity.loggedIn){
            if(!fragment.isFollowed){
                AsyncHttpClient client_attention=new AsyncHttpClient();
                Map<String,String> attentionMap=new HashMap<>();
                // The add request names the forum by its fid.
                attentionMap.put("id", fragment.fid);
                attentionMap.put("token", HomeFragmentActivity.token);
                client_attention.post("https://api.bbs.forum.example/index.php?m=home&c=favorite&a=favoriteForumAdd",new RequestParams(attentionMap),new FavoriteAddHandler(FollowClickListener.this));
            }else{
                AsyncHttpClient client_canceal_attention=new AsyncHttpClient();
                Map<String,String> cancealMap=new HashMap<>();
                cancealMap.put("token", HomeFragmentActivity.token);
                cancealMap.put("checkall", "1");
                // The delete request names the favorite record by favId, which
                // FavoriteStatusHandler stored when it matched this forum, and not by fid.
                cancealMap.put("favorite", fragment.favId);
                client_canceal_attention.post("https://api.bbs.forum.example//index.php?m=home&c=favorite&a=favoriteDel",new RequestParams(cancealMap),new FavoriteCancelHandler(FollowClickListener.this));
            }
        }else{
            Intent toLogin=new Intent();
            toLogin.setClass(fragment.getActivity(), LoginActivity.class);
            // With request code 0, the result comes back to the fragment's onActivityResult when
            // the login screen finishes.
            fragment.startActivityForResult(toLogin,0);
        }
    }
}
