/*
 * Reports the result of a favorite request sent from the forum menu: a 200 reply shows the
 * server's message as a toast, while a non-200 success, an unparsable body or a transport failure
 * all show the same fixed failure toast. Every toast uses the menu listener's activity as its
 * context.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class FavoriteResponseHandler extends AsyncHttpResponseHandler {
	final FornumActivity.MenuClickListener holder;

	FavoriteResponseHandler(FornumActivity.MenuClickListener menuClickListener)
	{
		super();
		holder = menuClickListener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] aheader, byte[] abyte0) {
		System.out.println("arg0" + statusCode);
		// Only status 200 is decoded, and the server message is shown whatever error code the body
		// carries.
		if (statusCode == 200) {
			try {
				String responseMessage = JsonResponseParser
						.getMessage(new String(abyte0, "UTF-8"));
	
				Toast.makeText(holder.activity, responseMessage, Toast.LENGTH_SHORT)
						.show();
			} catch (Exception exception) {
				Toast.makeText(holder.activity, "收藏失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				exception.printStackTrace();
			}
		} else {
			Toast.makeText(holder.activity, "收藏失败，请稍后重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onFailure(int i, Header[] aheader, byte[] abyte0, Throwable throwable) {
			Toast.makeText(holder.activity, "收藏失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
