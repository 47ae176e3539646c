/*
 * Shows an ActionDialog for a long-pressed row above position 0 and wires its buttons to an
 * ActionDialogCallback that keeps the row position.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.views.ActionDialog;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SubCommunityInfoActivity activity;
	ItemLongClickListener(SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 > 0) {

			final ActionDialog keyoneDialog = new ActionDialog(
					activity, 1);
			keyoneDialog.show();
			keyoneDialog.setActionListener(new ActionDialogCallback(this, arg2, keyoneDialog));
		}
		// Returning true consumes the long press for every position, so no item click follows it.
		return true;
	}
}
