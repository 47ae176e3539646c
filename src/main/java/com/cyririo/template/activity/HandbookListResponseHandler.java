/*
 * Handles a handbook list reply for the selected tab. It parses the "data" array into six-field
 * string maps, replaces the activity's itemlist and grid adapter, and caches the raw reply. On
 * every path it dismisses the loading dialog, clears isLoading and ends the pull-to-refresh
 * animation, so the grid is ready for another pull.
 */
package com.cyririo.template.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.PetsBookAdapter;
import com.cyririo.template.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class HandbookListResponseHandler extends AsyncHttpResponseHandler {
	final HandbookInfoActivity activity;

	HandbookListResponseHandler(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println("arg0" + arg0);
		if (arg0 == 200) {
			try {
				String data = new String(arg2, "UTF-8");
				// A leading U+FEFF byte order mark is removed so parsing starts at the JSON text.
				if (data.startsWith("\ufeff"))
					data = data.substring(1);
				JSONObject result = JSONObject.parseObject(data);
				System.out.println(result.toString());
				JSONArray datas = result.getJSONArray("data");
				// filled aside, so a reply that breaks off leaves the grid and its list as they were
				ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < datas.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Title", datas.getJSONObject(i).getString("Title"));
					map.put("Title_align", datas.getJSONObject(i).getString("Title_align"));
					map.put("Image", datas.getJSONObject(i).getString("Image"));
					map.put("Name", datas.getJSONObject(i).getString("Name"));
					map.put("SubName", datas.getJSONObject(i).getString("SubName"));
					map.put("Link", datas.getJSONObject(i).getString("Link"));
					itemlist.add(map);
				}
				this.activity.itemlist = itemlist;
				this.activity.petsBookAdapter = new PetsBookAdapter(this.activity, this.activity.itemlist);
				this.activity.mGridView.setAdapter(this.activity.petsBookAdapter);
				// The same text is saved under both the plain key and the _filter key, so a full
				// list also resets the filter cache for this tab; for example game 12 with tab
				// value weapon writes 12_weapon and 12_weapon_filter.
				CacheUtil.save(activity.cachePath, activity.gameId + "_" + HandbookInfoActivity.menuData.get(this.activity.selectedPosition).get("value").toString(), data);
				CacheUtil.save(activity.cachePath, activity.gameId + "_" + HandbookInfoActivity.menuData.get(this.activity.selectedPosition).get("value").toString() + "_filter", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.activity.loadingDialog.isShowing())
			this.activity.loadingDialog.dismiss();
		// PullRefreshListener sets isLoading before requesting; it is cleared here whether or not
		// parsing succeeded.
		this.activity.isLoading = false;
		this.activity.mPullToRefreshGridView.onRefreshComplete();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		if (this.activity.loadingDialog.isShowing())
			this.activity.loadingDialog.dismiss();
		this.activity.isLoading = false;
		this.activity.mPullToRefreshGridView.onRefreshComplete();
	}
}
