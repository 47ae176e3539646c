/*
 * Loads the navigation entries for the community screen and then starts the top-thread load. Each
 * footdata entry becomes a map of name, img and link, plus an items list of name-and-link maps;
 * the whole list is assigned to navItems, the raw reply is cached under a key built from the game
 * id, and then showNavItems and loadTopThreads run in that order. A non-200 status does nothing
 * further, and onFailure is empty, so on those paths this handler does not call loadTopThreads.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

class  HandNavHandler extends AsyncHttpResponseHandler {
    final CommunityInfoActivity activity;

    HandNavHandler(CommunityInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        System.out.println("nav" + statusCode);
        // Any exception, such as a missing footdata or items array, shows the busy toast and still
        // loads the top threads.
        try {
            if (statusCode == 200) {
                String response = new String(bytes, "UTF-8");
                // strip a leading byte order mark
                if (response.startsWith("\ufeff")) {
                    response = response.substring(1);
                }
                JSONObject jsonobject = JSONObject.parseObject(response);
                // If footdata is absent, getJSONArray yields null and the size call below throws,
                // which lands in the catch.
                JSONArray footData = jsonobject.getJSONArray("footdata");
                // filled aside, so a failure partway leaves navItems as the grid shows it
                List<HashMap<String, Object>> navItems = new ArrayList();
                for (int i = 0; i < footData.size(); i++) {
                    // Each map holds "name", "img" and "link" strings and the "items" list added
                    // after the inner loop.
                    HashMap<String, Object> navItemMap = new HashMap();
                    navItemMap.put("name", footData.getJSONObject(i).getString("name"));
                    navItemMap.put("img", footData.getJSONObject(i).getString("img"));
                    navItemMap.put("link", footData.getJSONObject(i).getString("link"));
                    // Every entry must carry an items array; a missing one throws on its size call
                    // and abandons the whole list.
                    JSONArray dataArray = footData.getJSONObject(i).getJSONArray("items");
                    List<Map<String, Object>> navItemList = new ArrayList();
                    for (int j = 0; j < dataArray.size(); j++) {
                        Map<String, Object> itemMap = new HashMap();
                        itemMap.put("name", dataArray.getJSONObject(j).getString("name"));
                        itemMap.put("link", dataArray.getJSONObject(j).getString("link"));
                        navItemList.add(itemMap);
                    }
                    navItemMap.put("items", navItemList);
                    navItems.add(navItemMap);
                }
                activity.navItems = navItems;
                // Caching runs only after every entry has parsed.
                CacheUtil.save(activity.cacheDir, "communityinfo_handnav_data_" + activity.gameId, response);
                // The nav items are shown before the top threads are requested; both need navItems
                // already set above.
                activity.showNavItems();
                activity.loadTopThreads();
            }
        } catch (Exception e) {
            // The same busy toast covers both parse errors and a failed cache save.
            Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
            activity.loadTopThreads();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
    }
}
