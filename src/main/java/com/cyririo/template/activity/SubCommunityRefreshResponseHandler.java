/*
 * Turns a first-page reply into a new list. The text is decoded as UTF-8 and stripped of its
 * byte-order mark, then checked through JsonResponseParser. On code "0", forumlist goes through
 * activity.parseThreads into threads and threadData, and a new CommunityAdapter wraps them. It
 * also sets totalPages, which SubCommunityLoadMoreListener compares with page, and writes the
 * reply through CacheUtil. The fields it replaces are the ones the load-more handler appends to,
 * so rows loaded earlier are dropped.
 */
package com.cyririo.template.activity;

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
class SubCommunityRefreshResponseHandler extends AsyncHttpResponseHandler {
	final SubCommunityInfoActivity activity;
	SubCommunityRefreshResponseHandler(SubCommunityInfoActivity activity ){
		this.activity  =activity ;
	}
	
	/**
	 * Parses like SubCommunityInfoResponseHandler but shows no toast for error codes, non-200
	 * statuses or failures. Every path ends with the dialog dismissed and the same pullRefreshList
	 * call.
	 */
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println("onSuccess-->" + arg0);
		// Cleared before the status check. On any failure threads stays empty, while threadData
		// and the bound adapter keep the old rows.
		activity.threads = new ArrayList<HashMap<String, String>>();
		if (arg0 == 200) {

			try {
				String data = new String(arg2, "UTF-8");
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				System.out.println("responseCommunity-->" + data);
				String code = JsonResponseParser.getErrorCode(data);

				JSONObject jsonObject = JSONObject.parseObject(data);

				JSONArray array;

				if (code.equals("0")) {
					JSONObject jsonLoops = (JSONObject) jsonObject.get("data");
					// totalPage comes from the top level of the reply. A bad value throws before
					// the list is touched.
					activity.totalPages = Integer.parseInt(jsonObject
							.getString("totalPage"));
					array = jsonLoops.getJSONArray("forumlist");
					System.out.println(array.toString());
					activity.threads = activity.parseThreads(array);
					activity.threadData = activity.threads;
					activity.adapter = new CommunityAdapter(activity,
							activity.threadData);
					// No further page can load once page equals totalPages, so the footer is
					// removed.
					if (activity.page == activity.totalPages) {
						activity.listView.removeFooterView(activity.footerView);
					}
					activity.listView.setAdapter(activity.adapter);
					// The cache key matches the one SubCommunityInfoResponseHandler writes, so either
					// reply replaces the other.
					CacheUtil.save(activity.cacheDir,
							"communityinfo_fiddata_" + activity.typeId,data);
				}
			} catch (Exception e) {
				activity.dismissDialog(activity.loadingDialog);
				e.printStackTrace();
			}
		}
		activity.dismissDialog(activity.loadingDialog);
		activity.pullRefreshList.onRefreshComplete();

	}
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		// The loading dialog is dismissed before the pull header is released, matching the end of
		// onSuccess.
		activity.dismissDialog(activity.loadingDialog);
		activity.pullRefreshList.onRefreshComplete();
	}
}
