/*
 * Handles one load-more response for SearchAllActivity. It decodes the body, reads each entry of
 * the top-level data array into a map of strings and appends that page to tempResults, the list
 * the adapter shows. The activity's page counter is expected to have been raised already for this
 * request, and each failure path here takes it back down. After every outcome of onSuccess, the
 * end-of-list check may remove the footer.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Appends one page of search results to the list. Every unsuccessful outcome steps page back by
 * one, so the same page is asked for again on the next load.
 */
class SearchLoadMoreResponseHandler extends AsyncHttpResponseHandler {
	final SearchAllActivity activity;
	SearchLoadMoreResponseHandler(SearchAllActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// The status is printed before it is checked.
		System.out.println(arg0);
		if (arg0 == 200) {

			try {
				String data = new String(arg2, "UTF-8");
				// A leading byte order mark is cut off before the code is read and the body is
				// parsed.
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				System.out.println(data);
				String code = JsonResponseParser.getErrorCode(data);
				String message = JsonResponseParser.getMessage(data);
				// results holds only this page's items. tempResults accumulates every page and is
				// what the list shows.
				activity.results = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> hashMap;

				// Only code "0" is parsed; any other code takes the rollback branch, and if
				// getErrorCode returned null, the equals call would throw and the catch would roll
				// back.
				if (code.equals("0")) {
					JSONArray newsArray = JSONObject.parseObject(data)
							.getJSONArray("data");
					
					// A missing "data" array throws here. The catch below then rolls page back. A
					// field absent from an item is stored as null in its map.
					for (int i = 0; i < newsArray.size(); i++) {
						// One map is built per entry with the same twenty keys; every value is
						// stored as a string, counts included.
						hashMap = new HashMap<String, String>();
						hashMap.put("tid", newsArray.getJSONObject(i)
								.getString("tid"));
						hashMap.put("fid", newsArray.getJSONObject(i)
								.getString("fid"));
						hashMap.put("groupname", newsArray.getJSONObject(i)
								.getString("groupname"));
						hashMap.put("author", newsArray.getJSONObject(i)
								.getString("author"));
						hashMap.put("authorid", newsArray.getJSONObject(i)
								.getString("authorid"));
						hashMap.put(
								"authoravatar",
								newsArray.getJSONObject(i).getString(
										"authoravatar"));
						hashMap.put("subject", newsArray.getJSONObject(i)
								.getString("subject"));
						hashMap.put("dateline", newsArray.getJSONObject(i)
								.getString("dateline"));
						hashMap.put("lastpost", newsArray.getJSONObject(i)
								.getString("lastpost"));
						hashMap.put(
								"lastposter",
								newsArray.getJSONObject(i).getString(
										"lastposter"));
						hashMap.put("views", newsArray.getJSONObject(i)
								.getString("views"));
						hashMap.put("replies", newsArray.getJSONObject(i)
								.getString("replies"));
						hashMap.put(
								"forumname",
								newsArray.getJSONObject(i).getString(
										"forumname"));
						hashMap.put("displayorder", newsArray.getJSONObject(i)
								.getString("displayorder"));
						hashMap.put("typeid", newsArray.getJSONObject(i)
								.getString("typeid"));
						hashMap.put("digest", newsArray.getJSONObject(i)
								.getString("digest"));
						hashMap.put("attachment", newsArray.getJSONObject(i)
								.getString("attachment"));
						hashMap.put("timage", newsArray.getJSONObject(i)
								.getString("timage"));
						hashMap.put("sharetimes", newsArray.getJSONObject(i)
								.getString("sharetimes"));
						hashMap.put("message", newsArray.getJSONObject(i)
								.getString("message"));

						activity.results.add(hashMap);

					}
					// results is replaced on every call, so only this page is added; for example,
					// 10 shown entries plus 10 new entries give 20.
					activity.tempResults.addAll(activity.results);
					// The adapter already shows tempResults, so the list keeps its scroll position.
					activity.adapter.notifyDataSetChanged();

				} else {
					// A non-zero code is treated like a failed request: the page is rolled back.
					activity.page = activity.page - 1;

				}
			} catch (Exception e) {
				activity.page = activity.page - 1;
			}
		} else {
			activity.page = activity.page - 1;
		}
		// Checked on every outcome. Example: with totalPages 3, a successful load of page 3 leaves
		// page at 3, so the footer goes and the end toast shows. A failed load drops page to 2.
		if (activity.page >= activity.totalPages) {
			activity.listView.removeFooterView(activity.footerView);
			Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
		// Re-armed on success and failure alike so another load can start.
		activity.hasMore = true;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		// Transport failure rolls the page back like the other failure paths.
		activity.page = activity.page - 1;
		// Unlike onSuccess, this path runs no end-of-list check, so the footer stays even when
		// page is at totalPages.
		Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		activity.hasMore = true;
	}
}
