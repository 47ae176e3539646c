/*
 * Handles the HTTP reply for the system message list: on status 200 it decodes the body as UTF-8,
 * parses it as JSON and, when the error code is "0", turns each element of the data array into a
 * map of id, author, authorid, avatar, message and date for SystemMsgAdapter. Results are written
 * into the activity's shared fields msgList, responseText, resultCode and resultMessage. Each path
 * then sets the same six views to one of three screens: the filled list, the no-data icon, or the
 * no-network icon.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.SystemMsgAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/*-----------
 * 响应
 ----------*/
class SystemMsgResponseHandler extends AsyncHttpResponseHandler {
	final SystemMsgActivity activity;

	SystemMsgResponseHandler(SystemMsgActivity systemMsgActivity) {
		this.activity = systemMsgActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		System.out.println("collectcommunity-->" + statusCode);
		if (statusCode == 200) {
			// msgList is replaced before parsing starts, so even when parsing fails the activity
			// no longer holds the previous load's messages.
			activity.msgList = new ArrayList<HashMap<String, String>>();
			try {
				activity.responseText = new String(body,"UTF-8");
				 // Strips a leading byte order mark so the text handed to the JSON parsers starts
				 // at the JSON itself.
				 if (activity.responseText.startsWith("\ufeff")) {
					  activity.responseText = activity.responseText.substring(1);
				  }
				System.out.println("response-->" + activity.responseText);
				activity.resultCode = JsonResponseParser.getErrorCode(activity.responseText);
				activity.resultMessage = JsonResponseParser.getMessage(activity.responseText);
				JSONObject jsonData = JSONObject.parseObject(activity.responseText);
				// A missing data array leaves msgData null, which only throws once the loop below
				// calls size on it, ending in the no-data screen.
				JSONArray msgData = jsonData.getJSONArray("data");
				// If resultCode is null this equals call throws and the catch block shows the
				// no-data screen.
				if (activity.resultCode.equals("0")) {
					new HashMap<String, String>();
					for (int i = 0; i < msgData.size(); i++) {
						HashMap<String, String> localHashMap = new HashMap<String, String>();
						JSONObject msg = msgData.getJSONObject(i);
						localHashMap.put("id", msg.getString("id"));
						// The text is split on "&nbsp; ": "abc&nbsp; hi" gives author "abc" and
						// message "hi". Text after a second separator is dropped, and a message
						// without one throws here, ending in the no-data state.
						String[] messText = msg.getString("message").split("&nbsp; ");
						localHashMap.put("author", messText[0]);
						localHashMap.put("authorid", msg.getString("authorid"));
						localHashMap.put("authoravatar",msg.getString("authoravatar"));
						localHashMap.put("message", messText[1]);
						localHashMap.put("dateline", msg.getString("dateline"));
						activity.msgList.add(localHashMap);
					}
					// msgList was assigned above and cannot be null here, so only emptiness
					// decides: a data array of length 0 leads to the no-data icon.
					if ((activity.msgList != null) && (activity.msgList.size() != 0)) {
						activity.loadLayout.setVisibility(View.GONE);
						activity.loadingBar.setVisibility(View.GONE);
						activity.noDataIcon.setVisibility(View.GONE);
						activity.noNetIcon.setVisibility(View.GONE);
						activity.refreshList.setVisibility(View.VISIBLE);
						activity.listView.setVisibility(View.VISIBLE);
						// A new adapter is built on each successful load, so the list shows
						// exactly this reply's messages.
						activity.msgAdapter = new SystemMsgAdapter(activity, activity.msgList);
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
					// A non-zero code shows the server's message as a toast and the no-data
					// screen, keeping the list hidden.
					Toast.makeText(activity, activity.resultMessage,Toast.LENGTH_SHORT).show();
					activity.loadLayout.setVisibility(View.VISIBLE);
					activity.noNetIcon.setVisibility(View.GONE);
					activity.noDataIcon.setVisibility(View.VISIBLE);
					activity.loadingBar.setVisibility(View.GONE);
					activity.refreshList.setVisibility(View.GONE);
					activity.listView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception in decoding or parsing, including a message without the split
				// separator, lands here and shows no-data rather than no-network.
				activity.loadLayout.setVisibility(View.VISIBLE);
				activity.noNetIcon.setVisibility(View.GONE);
				activity.noDataIcon.setVisibility(View.VISIBLE);
				activity.loadingBar.setVisibility(View.GONE);
				activity.refreshList.setVisibility(View.GONE);
				activity.listView.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			// A success callback with a status other than 200 is treated as no data, not as a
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
		// onFailure is the only path in this class that shows the no-network icon and hides the
		// no-data icon.
		activity.loadLayout.setVisibility(View.VISIBLE);
		activity.noNetIcon.setVisibility(View.VISIBLE);
		activity.noDataIcon.setVisibility(View.GONE);
		activity.loadingBar.setVisibility(View.GONE);
		activity.refreshList.setVisibility(View.GONE);
		activity.listView.setVisibility(View.GONE);
	}
}
