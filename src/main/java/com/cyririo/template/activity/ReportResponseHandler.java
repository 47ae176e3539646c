/*
 * Handles the server reply to a report sent by AccuseClickListener. It shows the server's message
 * and closes the listener's activity on result code 0, and otherwise shows a failure toast. The
 * loading dialog is dismissed on every path.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * Json数据响应处理类<br>
 * 用于帖子举报成功后
 * 
 *
 */
class ReportResponseHandler extends AsyncHttpResponseHandler {
	final AccuseClickListener listener ;
	ReportResponseHandler(AccuseClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println("arg0" + arg0);
		if (arg0 == 200) {

			try {
				String data = new String(arg2, "UTF-8");

				// A leading byte order mark is removed so the text starts at the JSON itself.
				if (data.startsWith("\ufeff")) {
					data = data.substring(1);
				}
				String message = JsonResponseParser.getMessage(data);
				String resultCode = JsonResponseParser.getErrorCode(data);
				Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT)
						.show();
				if (resultCode.equals("0")) {
					listener.activity.finish();
				}
			} catch (Exception e) {
				// Any exception from decoding or parsing ends here and gets the same failure toast
				// as a non-200 status.
				Toast.makeText(listener.activity, "举报失败，请重试", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(listener.activity, "举报失败，请重试", Toast.LENGTH_SHORT).show();
		}
		if (listener.activity.loadingDialog.isShowing())
			listener.activity.loadingDialog.dismiss();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		Toast.makeText(listener.activity, "举报失败，请重试", Toast.LENGTH_SHORT).show();
		if (listener.activity.loadingDialog.isShowing())
			listener.activity.loadingDialog.dismiss();
	}
}
