/*
 * Handles the reply to the first-page request of a sub-community thread list. A 200 reply is
 * decoded, checked through JsonResponseParser, and on code "0" its forumlist array goes through
 * activity.parseThreads into a new CommunityAdapter bound to listView. It writes threads,
 * threadData, adapter and totalPages straight into the activity, and
 * SubCommunityLoadMoreResponseHandler later appends to the same threadData and adapter. Every
 * outcome ends with loadingDialog dismissed and, on failure, a busy toast.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Json数据响应处理类<br>
 * 用于获取社区版块主题帖
 * 
 *
 */
class SubCommunityInfoResponseHandler extends AsyncHttpResponseHandler {
	final SubCommunityInfoActivity activity;
	SubCommunityInfoResponseHandler(SubCommunityInfoActivity activity ){
		this.activity = activity;
	}
	/**
	 * Loads the first page. threads is reset before the status check, so a failed load leaves it
	 * empty. Error codes, replies that fail to parse and non-200 statuses show the busy toast.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		System.out.println("onSuccess-->" + statusCode);
		activity.threads = new ArrayList<HashMap<String, String>>();
		if (statusCode == 200) {

			try {
				String data = new String(bytes, "UTF-8");
				// A leading byte-order mark is dropped so the text handed to the JSON parser
				// starts at the first brace.
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				System.out.println("responseCommunity-->" + data);
				// The error code is read from the text before the full parse; anything other than
				// "0" shows the toast and leaves the bound list as it was.
				String code = JsonResponseParser.getErrorCode(data);

				JSONObject json = JSONObject.parseObject(data);

				JSONArray array;

				if (code.equals("0")) {
					JSONObject jsonLoops = (JSONObject) json.get("data");
					// totalPage is read at the top level, next to "data" rather than inside it. A
					// missing or non-numeric value throws and skips everything after it.
					activity.totalPages = Integer.parseInt(json
							.getString("totalPage"));
					array = jsonLoops.getJSONArray("forumlist");
					System.out.println(array.toString());
					activity.threads = activity.parseThreads(array);
					// threadData now refers to the same list object as threads. The load-more
					// handler later points threads at each new page and appends it to threadData,
					// so the adapter built here keeps growing.
					activity.threadData = activity.threads;
					// A new adapter is built on each first-page load, so rows from any earlier
					// adapter are dropped.
					activity.adapter = new CommunityAdapter(activity, activity.threadData);
					// If the current page already equals totalPages, no further page can load, so
					// the footer is removed before binding.
					if (activity.page == activity.totalPages) {
						activity.listView.removeFooterView(activity.footerView);
					}

					activity.listView.setAdapter(activity.adapter);

					// The raw reply is cached under communityinfo_fiddata_ plus typeId only after
					// the list is bound. An earlier exception therefore leaves the previous cache
					// as it was.
					CacheUtil.save(activity.cacheDir,
							"communityinfo_fiddata_" + activity.typeId,data);

				} else {
					Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				activity.dismissDialog(activity.loadingDialog);
				e.printStackTrace();
				Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
					.show();
		}
		// This runs on every onSuccess path, including after the catch.
		activity.dismissDialog(activity.loadingDialog);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes,
			Throwable arg3) {
		
		// Transport failures do not reset threads, unlike onSuccess, which clears it before the
		// status check.
		activity.dismissDialog(activity.loadingDialog);
		Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
	}
}
