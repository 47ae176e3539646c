/*
 * Handles the action dialog's buttons for one collected forum. The delete button posts that
 * entry's favid with the user token to the delete endpoint and passes the reply to
 * FavoriteDeleteHandler with the same position.
 */
package com.cyririo.template.personalfragment;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.ActionDialog;

class FavoriteDeleteClickListener implements ActionDialog.ActionDialogListener {
	final CommunityItemLongClickListener itemLongClickListener;
	private final ActionDialog dialog;
	private final int position;

	FavoriteDeleteClickListener(
			CommunityItemLongClickListener itemLongClickListener, int position,
			ActionDialog dialog) {
		this.itemLongClickListener = itemLongClickListener;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View v) {
		// Only btn_delete does anything; taps on any other view are ignored and leave the dialog
		// open.
		switch (v.getId()) {
		case R.id.btn_delete: {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", HomeFragmentActivity.token);
			params.put("checkall", "1");
			params.put("favorite",
					itemLongClickListener.fragment.dataList.get(position).get(
							"favid"));
			httpClient
					.post("https://api.forum.example//index.php?m=home&c=favorite&a=favoriteDel",
							params, new FavoriteDeleteHandler(this, position));
			// The dialog closes as soon as the request is sent, before any reply, so only the
			// handler's later toast reports the outcome.
			dialog.dismiss();
			break;
		}
		}

	}
}
