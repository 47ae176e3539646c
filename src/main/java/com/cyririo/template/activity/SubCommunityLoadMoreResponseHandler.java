/*
 * Appends a further page of sub-community threads to the list a first-page handler built. On a 200
 * reply with code "0", forumlist is parsed with parseThreads, added to threadData, and the
 * existing adapter is told to redraw. It needs the adapter and threadData already set up, and it
 * reopens loading by setting hasMore, which SubCommunityLoadMoreListener clears before each
 * request. Unlike the first-page handlers, it neither reads totalPage nor writes the cache.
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
 * Json数据响应处理类<br>
 * 用于获取社区版块主题帖
 * 
 *
 */
class SubCommunityLoadMoreResponseHandler extends AsyncHttpResponseHandler {
	final SubCommunityInfoActivity activity ;
	SubCommunityLoadMoreResponseHandler(SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Appends the next page to what is already shown. Any unsuccessful outcome rolls page back by
	 * one so the same page is asked for again.
	 */
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println("onSuccess-->" + arg0);
		// Only threads is replaced, not threadData, so a failed page leaves the rows on screen
		// untouched.
		activity.threads = new ArrayList<HashMap<String, String>>();
		if (arg0 == 200) {

			try {
				String data = new String(arg2, "UTF-8");
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				System.out.println("responseRefresh-->" + data);
				String code = JsonResponseParser.getErrorCode(data);

				JSONObject jsonObject = JSONObject.parseObject(data);

				JSONArray array;

				if (code.equals("0")) {
					JSONObject jsonLoops = (JSONObject) jsonObject.get("data");
					array = jsonLoops.getJSONArray("forumlist");
					System.out.println(array.toString());
					activity.threads = activity.parseThreads(array);

					// threads holds only this page, while threadData keeps every loaded page.
					activity.threadData.addAll(activity.threads);

					// 刷新列表显示
					activity.adapter.notifyDataSetChanged();

				} else {
					// A non-zero error code rolls the page back with no toast.
					activity.page = activity.page - 1;
				}
			} catch (Exception e) {
				// Decode or parse errors also roll back without a toast.
				activity.page = activity.page - 1;
				e.printStackTrace();
			}
		} else {
			activity.page = activity.page - 1;
			Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
					.show();

		}
		// Example: with totalPages 5, a successful load of page 5 leaves page at 5, so the footer
		// goes and the end toast shows. A failed load of page 5 drops page to 4 and keeps the
		// footer.
		if (activity.page >= activity.totalPages) {
			activity.listView.removeFooterView(activity.footerView);
			Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
		// Re-armed on every outcome so SubCommunityLoadMoreListener can start the next request.
		activity.hasMore = true;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		// Transport failure rolls the page back, like the other failure paths.
		activity.page = activity.page - 1;

		Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		// onFailure skips the end-of-list check, so the footer stays even when page is at
		// totalPages.
		activity.hasMore = true;
	}
}
