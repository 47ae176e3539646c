/*
 * Reports the result of a favorite-delete request and, on success, updates the favorites list that
 * is already on screen. Only FavoriteDeleteListener creates it. It reaches the fragment's context,
 * list and adapter through parent.owner.fragment. On a 200 response it always toasts the server's
 * message, and it drops the row only when the error code is "0". Any other outcome shows a toast
 * and leaves the list as it was.
 */
package com.cyririo.template.personalfragment;

import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class FavoriteDeleteCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final FavoriteDeleteListener parent;
    /**
     * The clicked row's position. It is one ahead of its index in dataList, so the entry removed
     * is at position - 1.
     */
    private final int position;

    FavoriteDeleteCallback(FavoriteDeleteListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        if (statusCode == 200) {
            try {
                String responseStr = new String(responseBytes, "UTF-8");
                String errorCode = JsonResponseParser.getErrorCode(responseStr);
                String message = JsonResponseParser.getMessage(responseStr);
                Toast.makeText(parent.owner.fragment.context, message,
                        Toast.LENGTH_SHORT).show();
                // Removing the entry at position - 1 keeps the row index and the list index in
                // step. For example, clicking row 3 removes dataList index 2. notifyDataSetChanged
                // then makes the adapter redraw.
                if (errorCode.equals("0")) {
                    parent.owner.fragment.dataList.remove(position - 1);
                    parent.owner.fragment.threadAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Toast.makeText(parent.owner.fragment.context, "删除失败，请稍后重试", Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }

        } else {
            // The message shown here is whatever errorMessage the last favorites-list load stored
            // on the fragment, not a message from this response.
            Toast.makeText(parent.owner.fragment.context,
                    parent.owner.fragment.errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        Toast.makeText(parent.owner.fragment.context, "删除失败，请稍后重试", Toast.LENGTH_SHORT)
                .show();
    }

}
