/*
 * Handles button taps in the long-press action dialog for a thread row. The accuse button opens
 * AccuseActivity with that row's tid, and the delete button only closes the dialog.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionDialog;

class ActionDialogCallback implements com.cyririo.template.views.ActionDialog.ActionDialogListener {
	private final int position;
	private final ActionDialog dialog;

	final ItemLongClickListener parent;
	ActionDialogCallback(ItemLongClickListener parent, int position, ActionDialog dialog){
		this.parent = parent;
		this.position = position;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_delete:

			dialog.dismiss();
			break;
		case R.id.btn_accuse:
			Intent outIntent = new Intent();
			// position is the raw list position and threadData is indexed one lower, so position 1
			// reads threadData entry 0. ItemLongClickListener only creates this callback for
			// positions above 0.
			outIntent.putExtra(
					"tid",
					parent.activity.threadData
							.get(position - 1).get("tid"));
			System.out.println(parent.activity.threadData
					.get(position - 1).get("tid"));
			outIntent.setClass(parent.activity,
					AccuseActivity.class);
			parent.activity.startActivity(outIntent);
			dialog.dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDismiss() {
	}
}
