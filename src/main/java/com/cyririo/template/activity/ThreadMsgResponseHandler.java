/*
 * Handles the HTTP reply for the thread message list: on status 200 it decodes the body as UTF-8,
 * parses it as JSON and, when the error code is "0", copies tid, author, authorid, avatar, note,
 * date and news from each data element into a map for ThreadMsgAdapter. Results are stored in the
 * activity's shared fields msgList, responseText, resultCode and resultMessage. Each path then
 * sets the same six views to one of three screens: the filled list, the no-data icon, or the
 * no-network icon.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.ThreadMsgAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

class ThreadMsgResponseHandler extends AsyncHttpResponseHandler {
	final ThreadMsgActivity activity;

	ThreadMsgResponseHandler(ThreadMsgActivity threadMsgActivity) {
		this.activity = threadMsgActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		System.out.println("collectcommunity-->" + statusCode);
		if (statusCode == 200) {
			// msgList is replaced before parsing, so a failed parse still drops the previous
			// load's rows from the activity.
			activity.msgList = new ArrayList<HashMap<String, String>>();
			try {
				activity.responseText = new String(body, "UTF-8");
				// Removes a leading byte order mark so the JSON parsers receive text that begins
				// with the JSON itself.
				if (activity.responseText.startsWith("\ufeff")) {
					activity.responseText = activity.responseText.substring(1);
				}
				System.out.println("response-->" + activity.responseText);
				activity.resultCode = JsonResponseParser.getErrorCode(activity.responseText);
				activity.resultMessage = JsonResponseParser.getMessage(activity.responseText);
				JSONObject jsonData = JSONObject.parseObject(activity.responseText);
				// A missing data array leaves msgData null, which throws only when the loop below
				// calls size, ending in the no-data screen.
				JSONArray msgData = jsonData.getJSONArray("data");
				// A null resultCode makes this equals call throw, which the catch block turns into
				// the no-data screen.
				if (activity.resultCode.equals("0")) {
					new HashMap<String, String>();
					for (int i = 0; i < msgData.size(); i++) {
						HashMap<String, String> localHashMap = new HashMap<String, String>();
						JSONObject msg = msgData.getJSONObject(i);
						// Each field is copied under its own key; a key absent from the element is
						// stored as null rather than failing.
						localHashMap.put("tid", msg.getString("tid"));
						localHashMap.put("author", msg.getString("author"));
						localHashMap.put("authorid", msg.getString("authorid"));
						localHashMap.put("authoravatar",msg.getString("authoravatar"));
						localHashMap.put("note", msg.getString("note"));
						localHashMap.put("dateline", msg.getString("dateline"));
						localHashMap.put("news", msg.getString("news"));
						activity.msgList.add(localHashMap);
					}
					// msgList was assigned above and cannot be null here, so only emptiness
					// matters: an empty data array shows the no-data icon.
					if ((activity.msgList != null)&& (activity.msgList.size() != 0)) {
						activity.loadLayout.setVisibility(View.GONE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.noDataIcon.setVisibility(View.GONE);
						activity.noNetIcon.setVisibility(View.GONE);
						activity.refreshList.setVisibility(View.VISIBLE);
						activity.listView.setVisibility(View.VISIBLE);
						// A fresh adapter is created for every successful load, so the list
						// reflects only this reply's rows.
						activity.msgAdapter = new ThreadMsgAdapter(activity,activity.msgList);
						activity.listView.setAdapter(activity.msgAdapter);
					} else {
						activity.loadLayout.setVisibility(View.VISIBLE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.noDataIcon.setVisibility(View.VISIBLE);
						activity.refreshList.setVisibility(View.GONE);
						activity.listView.setVisibility(View.GONE);
						activity.noNetIcon.setVisibility(View.GONE);
					}
				} else {
					// A non-zero code shows the server's message in a toast and falls back to the
					// no-data screen.
					Toast.makeText(activity, activity.resultMessage,Toast.LENGTH_SHORT).show();
					activity.loadLayout.setVisibility(View.VISIBLE);
					activity.noNetIcon.setVisibility(View.GONE);
					activity.noDataIcon.setVisibility(View.VISIBLE);
					activity.loadingBar.setVisibility(View.GONE);
					activity.refreshList.setVisibility(View.GONE);
					activity.listView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception while decoding or parsing ends here and shows no-data, not
				// no-network.
				activity.loadLayout.setVisibility(View.VISIBLE);
				activity.noNetIcon.setVisibility(View.GONE);
				activity.noDataIcon.setVisibility(View.VISIBLE);
				activity.loadingBar.setVisibility(View.GONE);
				activity.refreshList.setVisibility(View.GONE);
				activity.listView.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			// A success callback whose status is not 200 is shown as no data rather than as a
			// network failure.
			activity.loadLayout.setVisibility(View.VISIBLE);
			activity.noDataIcon.setVisibility(View.VISIBLE);
			activity.loadingBar.setVisibility(View.GONE);
			activity.noNetIcon.setVisibility(View.GONE);
			activity.refreshList.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,Throwable throwable) {
		// onFailure is the only path in this class that shows the no-network icon.
		activity.loadLayout.setVisibility(View.VISIBLE);
		activity.noNetIcon.setVisibility(View.VISIBLE);
		activity.noDataIcon.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.GONE);
		activity.refreshList.setVisibility(View.GONE);
		activity.listView.setVisibility(View.GONE);
	}
}
