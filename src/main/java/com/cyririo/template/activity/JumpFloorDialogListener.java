/*
 * Handles the buttons of the jump-to-floor dialog. Cancel only dismisses it. Ok checks the typed
 * page number against the activity's totalPages and, if it is valid, posts a thread page request
 * whose reply PageLoadHandler renders. The request state (nextPage, httpClient, requestParams) is
 * written onto the shared activity before the post, and PageLoadHandler reads nextPage back when
 * the reply arrives.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.JumpPageDialog;

import java.util.HashMap;
import java.util.Map;

class JumpFloorDialogListener implements JumpPageDialog.DialogButtonListener {
	final FornumActivity.MenuClickListener holder;
	private final JumpPageDialog dialog;

	JumpFloorDialogListener(FornumActivity.MenuClickListener menuClickListener, JumpPageDialog jumppagedialog)
	{
		holder = menuClickListener;
		dialog = jumppagedialog;
	}

	@Override
	public void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.ok:
			// Checks run in order: blank input, above totalPages, then below 1. For example, with
			// totalPages 7 the inputs "8" and "0" are refused and "3" is accepted.
			if (dialog.getInputText().trim().equals("")) {
				Toast.makeText(holder.activity, "请输入跳跃楼层", Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(dialog.getInputText()) > holder.activity.totalPages) {
				Toast.makeText(holder.activity, "跳跃楼层不得高于总楼层",
						Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(dialog.getInputText()) <= 0) {
				Toast.makeText(holder.activity, "跳跃楼层不得小于1", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				holder.activity.loadingDialog.show();
				holder.activity.nextPage = Integer.parseInt(dialog.getInputText());
				// The load-more footer is shown only when pages remain after the target, so
				// jumping to page 3 of 7 shows it.
				if (holder.activity.nextPage < holder.activity.totalPages) {
					holder.activity.loadMoreView.setVisibility(View.VISIBLE);
				}
				holder.activity.httpClient = new AsyncHttpClient();
				Map<String, String> map = new HashMap<String, String>();
				map.put("pagesize", holder.activity.pageSizeText);
				map.put("page", new StringBuilder(String.valueOf(holder.activity.nextPage)).toString());
				map.put("token", HomeFragmentActivity.token);
				map.put("tid", holder.activity.threadId);
				holder.activity.requestParams = new RequestParams(map);
				holder.activity.httpClient.post("https://api.board.example/index.php?m=forum&c=forumThread&a=viewThread", holder.activity.requestParams,
						new PageLoadHandler(this));
			}
		default:
			break;
		}
	}
}
