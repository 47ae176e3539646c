/*
 * Handles the reply to the profile request for PersonalInfoActivity. On HTTP 200 it decodes the
 * JSON, copies the profile values into the activity's string fields, and then pushes those fields
 * into the text views. The raw text, message and error code are also stored on the activity. Every
 * outcome, success or failure, ends by dismissing the loading dialog if it is still showing.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class PersonalInfoResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final PersonalInfoActivity activity;

	PersonalInfoResponseHandler(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		System.out.println("personal-->" + statusCode);
		if (statusCode == 200) {
			try {
				activity.responseText = new String(response, "UTF-8");
				// strip the UTF-8 byte order mark
				if (activity.responseText.startsWith("\uFEFF")) {
					activity.responseText = activity.responseText.substring(1);
				}
				activity.message = JsonResponseParser
						.getMessage(activity.responseText);
				activity.errorCode = JsonResponseParser
						.getErrorCode(activity.responseText);
				JSONObject object = JSONObject
						.parseObject(activity.responseText);
				// An error code of "0" marks success. Any other code only toasts the server
				// message and leaves the profile fields as they were.
				if (activity.errorCode.equals("0")) {
					JSONObject data = object.getJSONObject("data");
					activity.posts = data.getString("posts");
					activity.groupTitle = data.getString("grouptitle");
					activity.regDate = data.getString("regdate");
					activity.onlineTime = data.getString("oltime");
					activity.lastVisit = data.getString("lastvisit");
					activity.lastPost = data.getString("lastpost");
					activity.credits = data.getString("credits");
					// Extra credits arrive as a list of title/value pairs. Three known titles map
					// to prestige, money and contribution, and other titles are skipped. A known
					// title missing from the list leaves its field unchanged.
					JSONArray extra = data.getJSONArray("extcredits");
					for (int i = 0; i < extra.size(); i++) {
						String title = extra.getJSONObject(i)
								.getString("title");
						String value = extra.getJSONObject(i)
								.getString("value");
						if (title.equals("威望")) {
							activity.prestige = value;
						} else if (title.equals("金钱")) {
							activity.money = value;
						} else if (title.equals("贡献")) {
							activity.contribution = value;
						}
					}
				} else {
					Toast.makeText(activity, activity.message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "加载失败，请稍候重试..", Toast.LENGTH_SHORT).show();
			}
			// The views are filled after the try block, so they show whatever the fields hold,
			// even after an error code or a parse exception.
			activity.subjectView.setText(activity.posts);
			activity.groupView.setText(activity.groupTitle);
			activity.regTimeView.setText(activity.regDate);
			activity.onlineTimeView.setText(activity.onlineTime);
			activity.lastVisitView.setText(activity.lastVisit);
			activity.lastPostView.setText(activity.lastPost);
			activity.interView.setText(activity.credits);
			activity.manaView.setText(activity.prestige);
			activity.moneyView.setText(activity.money);
			activity.contributionView.setText(activity.contribution);
		} else {
			Toast.makeText(activity, "加载失败，请稍候重试..", Toast.LENGTH_SHORT).show();
		}
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		Toast.makeText(activity, "加载失败，请稍候重试..", Toast.LENGTH_SHORT).show();
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
