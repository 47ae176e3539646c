/*
 * Receives the reply to a collected-forum delete and shows a toast in every case. On success it
 * removes the entry at the stored position from the fragment's dataList and refreshes its adapter.
 */
package com.cyririo.template.personalfragment;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class FavoriteDeleteHandler extends AsyncHttpResponseHandler {
	final FavoriteDeleteClickListener deleteListener;
	private final int position;
	FavoriteDeleteHandler(FavoriteDeleteClickListener deleteListener,
			int position) {
		this.deleteListener = deleteListener;
		this.position = position;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A status other than 200 that still reaches onSuccess shows the fragment's errorMessage,
		// and the body is not parsed.
		if (statusCode == 200) {
			String responseString;
			try {
				responseString = new String(responseBody, "UTF-8");
				String errorCode = JsonResponseParser
						.getErrorCode(responseString);
				String msg = JsonResponseParser.getMessage(responseString);
				// The server's msg is shown before errorCode is checked, so the user sees it
				// whether or not the delete worked.
				Toast.makeText(
						deleteListener.itemLongClickListener.fragment.context,
						msg, Toast.LENGTH_SHORT).show();
				// Only errorCode "0" counts as success. The row removed is the position captured
				// at long-press time, so dataList must not have been reordered since then.
				if (errorCode.equals("0")) {
					/* 本地删除 */
					deleteListener.itemLongClickListener.fragment.dataList
							.remove(position);
					/* 界面刷新 */
					deleteListener.itemLongClickListener.fragment.adapter
							.notifyDataSetChanged();
				}

			} catch (Exception e) {
				// Reached when the body is not JSON or lacks erron or msg, because the parser then
				// throws.
				Toast.makeText(deleteListener.itemLongClickListener.fragment.context,
						"删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(
					deleteListener.itemLongClickListener.fragment.context,
					deleteListener.itemLongClickListener.fragment.errorMessage,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Toast.makeText(deleteListener.itemLongClickListener.fragment.context,
				"删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

}
