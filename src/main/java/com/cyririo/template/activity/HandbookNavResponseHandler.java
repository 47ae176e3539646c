/*
 * Builds the handbook's tab menu from a nav reply and then starts the list. The "data" array
 * becomes the static HandbookInfoActivity.menuData: one map per tab with value, name, isComment
 * and a cate list, where each category holds multi, value, name and an items list of value/name
 * maps. Once the menu is built it calls getTitles and handlerTitles, shows the filter button,
 * caches the reply under gameId_nav and calls initListView, in that order.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

class HandbookNavResponseHandler extends AsyncHttpResponseHandler {
	final HandbookInfoActivity activity;

	HandbookNavResponseHandler(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println("arg0" + arg0);
		try {
			if (arg0 == 200) {
				String data = new String(arg2, "UTF-8");
				if (data.startsWith("\ufeff"))
					data = data.substring(1);
				System.out.println(data);
				JSONObject result = JSONObject.parseObject(data);
				System.out.println(result.toString());
				JSONArray datas = result.getJSONArray("data");
				// menuData is replaced before the loop, so a reply that throws partway leaves only
				// the tabs parsed so far for the other handlers to index by selectedPosition.
				HandbookInfoActivity.menuData = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < datas.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("value", datas.getJSONObject(i).getString("value"));
					map.put("name", datas.getJSONObject(i).getString("name"));
					map.put("isComment", datas.getJSONObject(i).getString("isComment"));
					// Every tab needs a cate array and every category an items array; a missing
					// one makes size() throw, which stops the whole menu build.
					JSONArray _result = datas.getJSONObject(i).getJSONArray("cate");
					List<HashMap<String, Object>> rlist = new ArrayList<HashMap<String, Object>>();
					for (int j = 0; j < _result.size(); j++) {
						HashMap<String, Object> rmap = new HashMap<String, Object>();
						rmap.put("multi", _result.getJSONObject(j).getString("multi"));
						rmap.put("value", _result.getJSONObject(j).getString("value"));
						rmap.put("name", _result.getJSONObject(j).getString("name"));
						JSONArray _result1 = _result.getJSONObject(j).getJSONArray("items");
						List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						for (int k = 0; k < _result1.size(); k++) {
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("value", _result1.getJSONObject(k).getString("value"));
							map1.put("name", _result1.getJSONObject(k).getString("name"));
							items.add(map1);
						}
						rmap.put("items", items);
						rlist.add(rmap);
					}
					map.put("cate", rlist);
					HandbookInfoActivity.menuData.add(map);
				}
				this.activity.getTitles();
				this.activity.handlerTitles();
				this.activity.filterbtn.setVisibility(View.VISIBLE);
				CacheUtil.save(activity.cachePath, this.activity.gameId + "_nav", data);
				// initListView runs last, so it sees the filled menuData and the titles built
				// above.
				this.activity.initListView();
			}
		} catch (Exception e) {
			// This handler dismisses the dialog only when an exception is thrown or the request
			// fails.
			if (this.activity.loadingDialog.isShowing())
				this.activity.loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		if (this.activity.loadingDialog.isShowing())
			this.activity.loadingDialog.dismiss();
	}
}
