/*
 * Handles the reply to a pull-to-refresh request for a sub-community thread list. It rebuilds the
 * whole list from the first page: a fresh parse of forumlist replaces threads and threadData, a
 * new CommunityAdapter is bound to listView, and the raw reply is cached. Whatever the outcome, it
 * tells pullRefreshList the refresh is over so the pull header collapses, and it hides
 * loadingDialog if the dialog is showing.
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
 * 用于社区子版块的主题帖列表下拉刷新
 * 
 *
 */
class SubCommunityPullRefreshResponseHandler extends AsyncHttpResponseHandler {
	final SubCommunityInfoActivity activity ;
	SubCommunityPullRefreshResponseHandler(SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Pull-to-refresh reload of the first page. Unlike the load-more handler it never changes page
	 * and never removes the footer. It still updates totalPages from the reply.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		System.out.println("onSuccess-->" + statusCode);
		// threads is cleared at once, but the bound adapter keeps its own threadData list until a
		// successful parse replaces it, so a failed refresh still shows the old rows.
		activity.threads = new ArrayList<HashMap<String, String>>();
		if (statusCode == 200) {

			try {
				String data = new String(bytes, "UTF-8");
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				System.out.println("responseRefresh-->" + data);
				String code = JsonResponseParser.getErrorCode(data);

				JSONObject jsonObject = JSONObject.parseObject(data);

				JSONArray array;

				if (code.equals("0")) {
					JSONObject jsonLoops = (JSONObject) jsonObject.get("data");
					// A missing or non-numeric totalPage throws here. The list then stays as it
					// was.
					activity.totalPages = Integer.parseInt(jsonObject
							.getString("totalPage"));
					array = jsonLoops.getJSONArray("forumlist");
					System.out.println(array.toString());
					activity.threads = activity.parseThreads(array);
					// The adapter is replaced rather than notified, so rows added by earlier
					// load-more replies disappear. page keeps its old value, and
					// SubCommunityLoadMoreListener compares that value with the new totalPages.
					activity.threadData = activity.threads;
					activity.adapter = new CommunityAdapter(activity,
							activity.threadData);

					activity.listView.setAdapter(activity.adapter);

					// Uses the same cache key as the other first-page handlers.
					CacheUtil.save(activity.cacheDir,
							"communityinfo_fiddata_" + activity.typeId,data);

				} else {
					Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// Exceptions are only logged, and no toast is shown for them.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT)
					.show();

		}
		// Runs on success and failure alike, before the dialog is dismissed.
		activity.pullRefreshList.onRefreshComplete();
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		// onFailure does the same two cleanups as the end of onSuccess, in the same order.
		activity.pullRefreshList.onRefreshComplete();
		Toast.makeText(activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();

		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
	}
}
