/*
 * Turns a thread page reply, requested by a jump in JumpFloorDialogListener, into the forum list.
 * The JSON body's forummsginfo entries are flattened into one HashMap per post, each holding lists
 * for its message, block and attachment parts. The result replaces threadDetailList and is shown
 * through a fresh ForumAdapter. The handler also stores totalPages, the static recommend strings,
 * and the author and post ids from the list head, then updates the footer and header button and
 * ends the refresh and loading dialog.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.adapter.ForumAdapter;
import com.cyririo.template.util.JsonResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

class PageLoadHandler extends AsyncHttpResponseHandler {
	final JumpFloorDialogListener owner;

	PageLoadHandler(JumpFloorDialogListener jumpfloordialoglistener)
	{
		super();
		owner = jumpfloordialoglistener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] aheader, byte[] abyte0) {
		System.out.println("onSuccess-->" + statusCode);
		// threadList is reset before any parsing, so on every failure path below it stays empty,
		// and the footer and action button are turned off at the end.
		owner.holder.activity.threadList = new ArrayList<HashMap<String, Object>>();
		if (statusCode == 200) {
			try {
				owner.holder.activity.responseText = new String(abyte0, "UTF-8");
				// A leading byte order mark is stripped so the text starts at the JSON object.
				if (owner.holder.activity.responseText.startsWith("\ufeff"))
				    owner.holder.activity.responseText = owner.holder.activity.responseText.substring(1);
				HashMap<String, Object> firstPost = new HashMap<String, Object>();
				// The current list head is saved before threadDetailList is replaced; if the list
				// is empty, the saved entry is an empty map.
				if (owner.holder.activity.threadDetailList.size() >= 1)
					firstPost = owner.holder.activity.threadDetailList.get(0);
				System.out.println("response-->" + owner.holder.activity.responseText);
				owner.holder.activity.errorCode = JsonResponseParser.getErrorCode(owner.holder.activity.responseText);
				String resultMessage = JsonResponseParser.getMessage(owner.holder.activity.responseText);
				JSONObject jsonobject = JSONObject.parseObject(owner.holder.activity.responseText);
				// Error code "0" means success; any other code shows the server's message and
				// leaves the current list and adapter untouched.
				if (owner.holder.activity.errorCode.equals("0")) {
					JSONObject dataObject = jsonobject.getJSONObject("data");
					// totalPage is read from the top level of the reply, not from data.
					owner.holder.activity.totalPages = Integer.parseInt((jsonobject.getString("totalPage")));
					JSONArray threadArray = dataObject.getJSONArray("forummsginfo");
					FornumActivity.recommendAdd = dataObject.getString("recommend_add");
					FornumActivity.recommendSub = dataObject.getString("recommend_sub");
					System.out.println(threadArray.toString());
					for (int i = 0; i < threadArray.size(); i++) {
						owner.holder.activity.threadDetail = new HashMap<String, Object>();
						owner.holder.activity.threadDetail.put("tid", threadArray.getJSONObject(i).getString("tid"));
						owner.holder.activity.threadDetail.put("pid", threadArray.getJSONObject(i).getString("pid"));
						owner.holder.activity.threadDetail.put("author", threadArray.getJSONObject(i).getString("author"));
						owner.holder.activity.threadDetail.put("authorid", threadArray.getJSONObject(i).getString("authorid"));
						owner.holder.activity.threadDetail.put("avatarUrl", threadArray.getJSONObject(i).getString("avatarUrl"));
						owner.holder.activity.threadDetail.put("userSpaceUrl", threadArray.getJSONObject(i).getString("userSpaceUrl"));
						owner.holder.activity.threadDetail.put("dateline", threadArray.getJSONObject(i).getString("dateline"));
						owner.holder.activity.threadDetail.put("replyUrl", threadArray.getJSONObject(i).getString("replyUrl"));
						owner.holder.activity.threadDetail.put("nofollowUrl", threadArray.getJSONObject(i).getString("nofollowUrl"));
						owner.holder.activity.threadDetail.put("floor", threadArray.getJSONObject(i).getString("floor"));
						// The title and the message and block text have &nbsp; replaced by a plain
						// space; every other field is stored as received.
						owner.holder.activity.threadDetail.put("title", (threadArray.getJSONObject(i).getString("title")).replace("&nbsp;", " "));
						owner.holder.activity.threadDetail.put("urls", threadArray.getJSONObject(i).getString("urls"));
						owner.holder.activity.threadDetail.put("locationFloor", threadArray.getJSONObject(i).getString("locationFloor"));
						owner.holder.activity.threadDetail.put("level", threadArray.getJSONObject(i).getString("level"));

						// A post without a message, block or attachments array makes size() throw,
						// which the catch reports with the failure toast; a missing string field
						// is stored as null.
						JSONArray messageArray = threadArray.getJSONObject(i).getJSONArray("message");
						List<HashMap<String, Object>> messageFrame = new ArrayList<HashMap<String, Object>>();
						for (int j = 0; j < messageArray.size(); j++) {
							HashMap<String, Object> messageDetail = new HashMap<String, Object>();
							messageDetail.put("msgType", messageArray.getJSONObject(j).getString("msgType"));
							messageDetail.put("msg", (messageArray.getJSONObject(j).getString("msg")).replace("&nbsp;", " "));
							messageDetail.put("imgType", messageArray.getJSONObject(j).getString("imgType"));
							messageFrame.add(messageDetail);
						}
						owner.holder.activity.threadDetail.put("message", messageFrame);

						JSONArray blockArray = threadArray.getJSONObject(i).getJSONArray("block");
						List<HashMap<String, Object>> blockFrame = new ArrayList<HashMap<String, Object>>();
						for (int k = 0; k < blockArray.size(); k++) {
							HashMap<String, Object> blockDetail = new HashMap<String, Object>();
							blockDetail.put("msgType", blockArray.getJSONObject(k).getString("msgType"));
							blockDetail.put("msg", (blockArray.getJSONObject(k).getString("msg")).replace("&nbsp;", " "));
							blockDetail.put("imgType", blockArray.getJSONObject(k).getString("imgType"));
							blockFrame.add(blockDetail);
						}
						owner.holder.activity.threadDetail.put("block", blockFrame);

						JSONArray imageArray = threadArray.getJSONObject(i).getJSONArray("attachments");
						List<HashMap<String, Object>> imageFrame = new ArrayList<HashMap<String, Object>>();
						for (int n = 0; n < imageArray.size(); n++) {
							HashMap<String, Object> imageDetail = new HashMap<String, Object>();
							imageDetail.put("url", imageArray.getJSONObject(n).getString("url"));
							imageFrame.add(imageDetail);
						}
						owner.holder.activity.threadDetail.put("attachments", imageFrame);
						owner.holder.activity.threadList.add(owner.holder.activity.threadDetail);
					}
					// Reaching the last page hides the load-more footer, for example nextPage 7
					// with totalPages 7.
					if (owner.holder.activity.nextPage == owner.holder.activity.totalPages) {
						owner.holder.activity.loadMoreView.setVisibility(View.GONE);
					}
					// Keep the thread's first post at the top of the jumped-to page (page 1 has it)
					if (owner.holder.activity.nextPage > 1)
						owner.holder.activity.threadList.add(0, firstPost);
					// The new list replaces the old one by reference. authorId and postId come
					// from its head, which for pages past 1 is the carried-over first post, and
					// ReplySubmitListener later sends authorId as noticeto.
					owner.holder.activity.threadDetailList = owner.holder.activity.threadList;
					if (owner.holder.activity.threadDetailList.size() > 0) {
						owner.holder.activity.authorId = owner.holder.activity.threadDetailList.get(0).get("authorid").toString();
						owner.holder.activity.postId = owner.holder.activity.threadDetailList.get(0).get("pid").toString();
					}
					// A new adapter is built for each page rather than updating the old one, so
					// the list shows only this page plus the first post.
					owner.holder.activity.threadAdapter = new ForumAdapter(owner.holder.activity, owner.holder.activity.threadDetailList,
							owner.holder.activity.postEditText);
					owner.holder.activity.listView.setAdapter(owner.holder.activity.threadAdapter);
				} else {
					Toast.makeText(owner.holder.activity, resultMessage,Toast.LENGTH_SHORT).show();
				}
			} catch (Exception exception) {
				Toast.makeText(owner.holder.activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(owner.holder.activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}

		System.out.println(owner.holder.activity.threadList.size());
		// The header action button and the footer bar follow whether this call produced any posts,
		// including after errors, because threadList was reset at the start.
		if (owner.holder.activity.threadList.size() <= 0) {
			owner.holder.activity.headActionButton.setClickable(false);
			owner.holder.activity.footerBar.setVisibility(View.GONE);
		} else {
			owner.holder.activity.headActionButton.setClickable(true);
			owner.holder.activity.footerBar.setVisibility(View.VISIBLE);
		}

		// This ends the pull-to-refresh animation and closes the loading dialog that
		// JumpFloorDialogListener opened.
		owner.holder.activity.threadListView.onRefreshComplete();
		if (owner.holder.activity.loadingDialog.isShowing())
			owner.holder.activity.loadingDialog.dismiss();
	}

	/**
	 * Transport failures show the failure toast and end the refresh and loading dialog, but leave
	 * threadList, the list and the footer as they were.
	 */
	@Override
	public void onFailure(int statusCode, Header[] aheader, byte[] abyte0,
			Throwable throwable) {
		Toast.makeText(owner.holder.activity, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
		owner.holder.activity.threadListView.onRefreshComplete();
		if (owner.holder.activity.loadingDialog.isShowing()) {
			owner.holder.activity.loadingDialog.dismiss();
		}
	}
}
