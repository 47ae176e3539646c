/*
 * Reads the user's favorite forums from a JSON response and sets the fragment's follow state to
 * match the forum it shows. A 200 answer with error code "0" first resets the fragment to
 * not-followed and gives the button its blue look. It then collects each entry's fid and favid and
 * caches the raw response. Last, it scans the collected entries and marks the fragment followed,
 * with its favid in fragment.favId, when one fid equals fragment.fid. FollowClickListener later
 * reads isFollowed and favId to choose between adding and deleting a favorite.
 */
package com.cyririo.template.community;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.escn.R;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

class FavoriteStatusHandler extends AsyncHttpResponseHandler{
        final CommunityInfoFragment fragment;
        FavoriteStatusHandler(CommunityInfoFragment fragment){
        this.fragment=fragment;
}
@Override
public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        System.out.println("onSuccess-->"+statusCode);
        // Filled only on a 200 answer with error code "0". On any other answer it stays empty, so
        // the final loop matches nothing and isFollowed and the button keep their previous state.
        List<HashMap<String,String>> subForum=new ArrayList<>();
        if (statusCode==200) {
                try {
                        String response=new String(responseBody,"UTF-8");
                        // A leading byte order mark is dropped so that parsing starts at the JSON
                        // text itself.
                        if(response.startsWith("\ufeff"))
                        {
                                response = response.substring(1);
                        }
                        System.out.println("response-->"+response);
                        String errorCode= JsonResponseParser.getErrorCode(response);
                        JSONObject jsonObject=JSONObject.parseObject(response);
                        if(errorCode.equals("0")){
                                JSONObject data= (JSONObject) jsonObject.get("data");
                                JSONArray jsonArray=data.getJSONArray("favoriteList");
                                System.out.println(jsonArray.toString());
                                // the cached list may still name a forum unfollowed since
                                fragment.isFollowed=false;
                                fragment.followButton.setBackgroundResource(R.color.btn_bg_blue_color);
                                fragment.followButton.setText("关注版块");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                        // Each entry keeps only fid and favid as strings. favid is
                                        // the value the delete request in FollowClickListener
                                        // sends.
                                        HashMap<String,String> map=new HashMap<>();
                                        map.put("fid",jsonArray.getJSONObject(i).getString("fid"));
                                       map.put("favid",jsonArray.getJSONObject(i).getString("favid"));
                                        subForum.add(map);
                                }
                                // Cached only when errorCode is "0", so an error answer keeps the last
                                // good list.
                                CacheUtil.save(fragment.tempDataPath,"communityinfo_iscollect_data_"+fragment.siteName,response);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        // Sits outside the try, so it also runs after a caught exception and uses whatever entries
        // were collected before it. Example: entries with fid 3 and fid 7 and fragment.fid "7" set
        // isFollowed to true and favId to the second entry's favid. If a fid appears twice, the
        // last match wins.
        for (int i = 0; i < subForum.size(); i++) {
                if(fragment.fid.equals(subForum.get(i).get("fid"))){
                        fragment.isFollowed=true;
                        fragment.favId= subForum.get(i).get("favid");
                        fragment.followButton.setBackgroundResource(R.color.btn_bg_gray_color);
                        fragment.followButton.setText("已关注");
                }
        }
}

/**
 * A failed request leaves isFollowed, favId and the button unchanged.
 */
@Override
public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

}
}
