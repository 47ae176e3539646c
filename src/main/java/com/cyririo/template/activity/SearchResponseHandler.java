/*
 * Turns the search reply into list rows for SearchAllActivity. On HTTP 200 with error code "0", it
 * reads the total page count, converts each entry of the data array into a string map, and binds
 * the rows to a fresh CommunityAdapter. Other codes toast the server message; non-200 statuses,
 * exceptions and network failures toast a search-failed notice. The loading dialog created by
 * SearchClickListener is dismissed on every path.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.CommunityAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class SearchResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final SearchClickListener listener;

	SearchResponseHandler(SearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		System.out.println(statusCode);
		if (statusCode == 200) {
			try {
				String response2 = new String(response, "UTF-8");
				// strip the UTF-8 byte order mark
				if (response2.startsWith("\uFEFF")) {
					response2 = response2.substring(1);
				}
				System.out.println(response2);
				String errorCode = JsonResponseParser
						.getErrorCode(response2);
				String message = JsonResponseParser.getMessage(response2);
				// results is replaced before the error code is checked, so a rejected search still
				// leaves it as an empty list, while the adapter already on the list keeps showing
				// the old rows.
				listener.activity.results = new ArrayList<HashMap<String, String>>();
				if (errorCode.equals("0")) {
					JSONObject jObject = JSONObject
							.parseObject(response2);
					JSONArray jArray = jObject.getJSONArray("data");
					// A totalPage value that is not an integer throws here and ends in the catch
					// block before any rows are built. The count feeds the paging check in
					// SearchLoadMoreListener.
					listener.activity.totalPages = Integer.parseInt(jObject.getString("totalPage"));
					for (int i = 0; i < jArray.size(); i++) {

						// Each row copies twenty fields under the same key names the JSON uses. A
						// field absent from an entry is stored as null, since getString returns
						// null for a missing key.
						HashMap<String, String> itemData = new HashMap<String, String>();

						String tid = jArray.getJSONObject(i).getString(
								"tid");
						itemData.put("tid", tid);

						String fid = jArray.getJSONObject(i).getString(
								"fid");
						itemData.put("fid", fid);

						String groupname = jArray.getJSONObject(i)
								.getString("groupname");
						itemData.put("groupname", groupname);

						String authorName = jArray.getJSONObject(i)
								.getString("author");
						itemData.put("author", authorName);

						String authorId = jArray.getJSONObject(i)
								.getString("authorid");
						itemData.put("authorid", authorId);

						String avatar = jArray.getJSONObject(i).getString(
								"authoravatar");
						itemData.put("authoravatar", avatar);

						String subject = jArray.getJSONObject(i).getString(
								"subject");
						itemData.put("subject", subject);

						String dateline = jArray.getJSONObject(i).getString(
								"dateline");
						itemData.put("dateline", dateline);

						String timestamp = jArray.getJSONObject(i).getString(
								"lastpost");
						itemData.put("lastpost", timestamp);

						String lastPoster = jArray.getJSONObject(i)
								.getString("lastposter");
						itemData.put("lastposter", lastPoster);

						String pv = jArray.getJSONObject(i).getString(
								"views");
						itemData.put("views", pv);

						String responses = jArray.getJSONObject(i)
								.getString("replies");
						itemData.put("replies", responses);

						String forumname = jArray.getJSONObject(i)
								.getString("forumname");
						itemData.put("forumname", forumname);

						String displayorder = jArray.getJSONObject(i)
								.getString("displayorder");
						itemData.put("displayorder", displayorder);

						String typeid = jArray.getJSONObject(i).getString(
								"typeid");
						itemData.put("typeid", typeid);

						String digest = jArray.getJSONObject(i).getString(
								"digest");
						itemData.put("digest", digest);

						String attachment = jArray.getJSONObject(i)
								.getString("attachment");
						itemData.put("attachment", attachment);

						String timage = jArray.getJSONObject(i).getString(
								"timage");
						itemData.put("timage", timage);

						String sharetimes = jArray.getJSONObject(i)
								.getString("sharetimes");
						itemData.put("sharetimes", sharetimes);
						
						String description = jArray.getJSONObject(i)
								.getString("message");
						itemData.put("message", description);

						listener.activity.results.add(itemData);
					}
					// tempResults is the same list object as results, not a copy, and it is the
					// list SearchItemClickListener reads by position.
					listener.activity.tempResults = listener.activity.results;
					// A new adapter is set on every successful search, so the list shows only this
					// reply's rows, starting again from page 1.
					listener.activity.adapter = new CommunityAdapter(
							listener.activity, listener.activity.tempResults);
					listener.activity.listView.setAdapter(listener.activity.adapter);
				} else {
					Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(listener.activity, "搜索失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(listener.activity, "搜索失败，请重试", Toast.LENGTH_SHORT).show();
		}
		if (listener.activity.loadingDialog.isShowing()) {
			listener.activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		Toast.makeText(listener.activity, "搜索失败，请重试", Toast.LENGTH_SHORT).show();
		if (listener.activity.loadingDialog.isShowing()) {
			listener.activity.loadingDialog.dismiss();
		}
	}
}
