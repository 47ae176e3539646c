/*
 * Handles the reply to a dislike request. It decodes the body as UTF-8, strips a leading byte
 * order mark and reads the error code and message with JsonResponseParser. On code "0" it
 * increments the on-screen dislike count and stores the new text in FornumActivity.recommendSub,
 * which bindView reads back. The server's message is shown as a toast; any other status, exception
 * or failure shows a generic network-error toast.
 */
package com.cyririo.template.adapter;

import android.widget.Toast;

import com.cyririo.template.activity.FornumActivity;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class DislikeResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler{

	final DislikeClickListener owner;

	DislikeResponseHandler(DislikeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(int i, Header[] headers, byte[] responseBody) {
		System.out.println(i);
		// The client calls onSuccess for any 2xx status, so a 2xx code other than 200 falls to the
		// else branch.
		if (i == 200) {
			try {
				String result = new String(responseBody, "UTF-8");
				// A leading BOM would put an invisible character before the JSON text and could
				// break parsing.
				if (result.startsWith("\ufeff")) {
					result = result.substring(1);

				}
				String errorcode = JsonResponseParser.getErrorCode(result);
				String messgae = JsonResponseParser.getMessage(result);
				// Example: with code "0", a count of "7" becomes "8". Non-numeric count text makes
				// parseInt throw, so the count stays and the catch shows the error toast instead
				// of the server message.
				if (errorcode.equals("0")) {
					String text = owner.owner.dislikeCount.getText().toString();
					owner.owner.dislikeCount.setText(new StringBuilder().append(
					Integer.parseInt(text) + 1).toString());
					FornumActivity.recommendSub = owner.owner.dislikeCount.getText()
							.toString();
				}
				Toast.makeText(owner.owner.context, messgae, Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				Toast.makeText(owner.owner.context, "网络异常，请稍候重试..", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(owner.owner.context, "网络异常，请稍候重试..",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int i, Header[] headers, byte[] responseBody,
			Throwable throwable) {
		Toast.makeText(owner.owner.context, "网络异常，请稍候重试..",
				Toast.LENGTH_SHORT).show();
	}

}
