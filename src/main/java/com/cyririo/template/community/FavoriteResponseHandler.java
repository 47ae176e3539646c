/*
 * Reads the user's favourites list for CommunityInfoFragment and marks the current forum followed
 * when its fid appears. On HTTP 200 with error code "0" it collects each entry's fid and favid and
 * caches the raw response under a site-specific key. The matching loop then compares owner.fid
 * with each entry. A match sets isFollowed, stores the favid and greys out the follow button.
 * Failures leave the owner untouched.
 */
package com.cyririo.template.community;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.escn.R;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 社区收藏信息请求的网络监听类。
 */
class FavoriteResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	 final CommunityInfoFragment owner;
	 FavoriteResponseHandler(CommunityInfoFragment owner) {
		this.owner=owner;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseData) {
		System.out.println("onSuccess-->"+statusCode);
		// Starts empty so a non-200 status or a parse error leaves nothing to match and the button
		// unchanged.
		List<HashMap<String, String>> favoriteLists = new ArrayList<HashMap<String,String>>();
		if (statusCode == 200) {
			try {
				String responseStr = new String(responseData, "UTF-8");
				if (responseStr.startsWith("\uFEFF")) {
					responseStr = responseStr.substring(1);
				}
				System.out.println("response-->"+responseStr);
				String errorCode=JsonResponseParser.getErrorCode(responseStr);
				JSONObject jsonObj = JSONObject.parseObject(responseStr);
				if (errorCode.equals("0")) {
					JSONObject dataObj=(JSONObject)jsonObj.get("data");
					JSONArray favArray=dataObj.getJSONArray("favoriteList");
					System.out.println(favArray.toString());
					for(int i=0;i<favArray.size();i++){
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("fid", favArray.getJSONObject(i).getString("fid"));
						item.put("favid",  favArray.getJSONObject(i).getString("favid"));
						favoriteLists.add(item);
					}	
					//保存到本地缓存
					CacheUtil.save(owner.tempDataPath, "communityinfo_iscollect_data_"+owner.siteName, responseStr);
				}
			} catch (Exception e) {
				// Entries added before the exception remain in the list and are still matched
				// below.
				e.printStackTrace();
			}
		}
		//匹配数据，判断是否已被收藏
		for(int i=0;i<favoriteLists.size();i++){
			// owner.fid is set by HeaderResponseHandler before loadFavorites is called; if several
			// entries share the fid, the last one's favid is kept.
			if(owner.fid.equals(favoriteLists.get(i).get("fid"))){
				owner.isFollowed=true;
				owner.favId=favoriteLists.get(i).get("favid");
				owner.followButton.setBackgroundResource(R.color.btn_bg_gray_color);
				owner.followButton.setText("已关注");
			}
		}	
	}

	/**
	 * Network failures are ignored, so the follow state stays as it was.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseData, Throwable error) {

	}
}
