/*
 * Handles the buttons of the post long-press dialog. Delete just dismisses the dialog. Accuse
 * opens AccuseActivity with the pressed post's tid and then dismisses the dialog. onDismiss does
 * nothing.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.activity.AccuseActivity;
import com.cyririo.template.views.ActionDialog;

/**
 * 点击弹出删除和举报按钮的监听类
 */
class PostMenuClickListener implements ActionDialog.ActionDialogListener {
	 final PostLongClickListener listener;
	 private final int position;
	private final ActionDialog dialog;
	 PostMenuClickListener(PostLongClickListener listener, int position, ActionDialog dialog) {
		this.listener=listener;
		this.position=position;
		this.dialog=dialog;
	}
	 @Override
	 public void onDismiss() {
		}
	 @Override
	 public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_delete:
				dialog.dismiss();
				break;
			case R.id.btn_accuse:
				Intent intent = new Intent();
				// Position 2 maps to index 0, the first thread, matching the two leading rows
				// PostLongClickListener skips.
				intent.putExtra("tid", listener.owner.pageThreadList.get(position - 2).get("tid"));
				System.out.println(listener.owner.pageThreadList.get(position - 2).get("tid"));
				intent.setClass(listener.owner.getActivity(), AccuseActivity.class);
				listener.owner.startActivity(intent);
				dialog.dismiss();
				break;
			}
		}
}
