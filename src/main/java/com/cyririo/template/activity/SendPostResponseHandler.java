/*
 * Handles the new-post reply for NewPostActivity through the SendPostListener that sent it. On
 * HTTP 200 it stores the BOM-stripped text, message and error code on the activity and toasts the
 * message. Non-200 statuses, exceptions and network failures toast a send-failed notice. The
 * loading dialog is dismissed on every path.
 */
package com.cyririo.template.activity;

import android.app.Activity;
import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class SendPostResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final SendPostListener listener;

	SendPostResponseHandler(SendPostListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		System.out.println("newpost-->" + statusCode);
		if (statusCode == 200) {
			try {
				listener.activity.responseText = new String(response, "UTF-8");
				// strip the UTF-8 byte order mark
				if (listener.activity.responseText.startsWith("\uFEFF")) {
					listener.activity.responseText = listener.activity.responseText.substring(1);
				}
				System.out.println(listener.activity.responseText);
				listener.activity.message = JsonResponseParser
						.getMessage(listener.activity.responseText);
				listener.activity.errorCode = JsonResponseParser
						.getErrorCode(listener.activity.responseText);
				Toast.makeText(listener.activity, listener.activity.message,
						Toast.LENGTH_SHORT).show();
				if (listener.activity.errorCode.equals("0")) {
					// Setting RESULT_OK before finish lets the activity that started this screen
					// for a result see that the post went through. On any other code the screen
					// stays open with the server message shown.
					listener.activity.setResult(Activity.RESULT_OK);
					listener.activity.finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(listener.activity, "发帖失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(listener.activity, "发帖失败，请重试", Toast.LENGTH_SHORT).show();
		}
		if (listener.activity.loadingDialog.isShowing()) {
			listener.activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		if (listener.activity.loadingDialog.isShowing()) {
			listener.activity.loadingDialog.dismiss();
		}
		Toast.makeText(listener.activity, "发帖失败，请重试", Toast.LENGTH_SHORT).show();
	}
}
