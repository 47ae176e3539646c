/*
 * Validates and sends a new post from NewPostActivity. The checks run in order: a non-blank
 * subject, a non-blank message, no characters rejected by hasInvalidXmlChar in either, then login.
 * The first failure shows a toast, and a logged-out user is sent to LoginActivity instead. The
 * request carries the token, subject, message and forum id, plus up to three image files, and
 * SendPostResponseHandler handles the reply.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class SendPostListener implements View.OnClickListener {

	final NewPostActivity activity;

	SendPostListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blank means empty after trim, so a subject of only spaces is refused, though the text
		// that is sent keeps its spaces.
		if (activity.subjectInput.getText().toString().trim().equals("")) {
			Toast.makeText(activity, "请输入主题", Toast.LENGTH_SHORT).show();
		} else if (activity.messageInput.getText().toString().trim().equals("")) {
			Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			if (NewPostActivity.hasInvalidXmlChar(activity,activity.subjectInput.getText().toString())) {
				System.out.println("1");
				Toast.makeText(activity, "请不要输入表情", Toast.LENGTH_SHORT).show();
			} else if (NewPostActivity.hasInvalidXmlChar(activity,activity.messageInput.getText().toString())) {
				System.out.println("2");
				Toast.makeText(activity, "请不要输入表情", Toast.LENGTH_SHORT).show();
			} else {
				if (HomeFragmentActivity.loggedIn) {
					activity.loadingDialog = new LoadingDialog(activity, "正在发送中..");
					activity.loadingDialog.show();
					AsyncHttpClient httpClient = new AsyncHttpClient();
					RequestParams requestParams = new RequestParams();
					requestParams.put("typeid", "");
					requestParams.put("token", HomeFragmentActivity.token);
					requestParams.put("subject", activity.subjectInput
							.getText().toString());
					requestParams.put("message", activity.messageInput
							.getText().toString());
					requestParams.put("fid", activity.forumId);

					// attach up to three picked images that still exist on disk
					List<File> uploadFiles = new ArrayList<File>();
					// A null or "" path means the slot is empty and is skipped, as is a path whose
					// file no longer exists on disk.
					if (null != activity.image1Uri && !activity.image1Uri.equals("")) {
						File file1 = new File(activity.image1Uri);
						if (file1.exists()) {
							uploadFiles.add(file1);
						}
					}
					if (null != activity.image2Uri && !activity.image2Uri.equals("")) {
						File file2 = new File(activity.image2Uri);
						if (file2.exists()) {
							uploadFiles.add(file2);
						}
					}
					if (null != activity.image3Uri && !activity.image3Uri.equals("")) {
						File file3 = new File(activity.image3Uri);
						if (file3.exists()) {
							uploadFiles.add(file3);
						}
					}
					if (uploadFiles.size() > 0) {
						// Kept files are packed without gaps, e.g. images 1 and 3 with slot 2
						// cleared give a two-element array holding file1 then file3.
						File[] files = new File[uploadFiles.size()];
						for (int i = 0; i < uploadFiles.size(); i++) {
							files[i] = uploadFiles.get(i);
						}
						try {
							// All files go under one array field with a fixed image/jpg type. If
							// put throws, the exception is only printed and the request below is
							// still posted.
							requestParams.put("uploadedfile[]", files, "image/jpg", null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

					}

					httpClient.post("https://api.bbs.example/index.php?m=forum&c=forumNewThread&a=newThread", requestParams, new SendPostResponseHandler(this));
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	}
}
