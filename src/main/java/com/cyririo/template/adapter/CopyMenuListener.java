/*
 * Handles the copy action of the dialog opened by a long press on a post's text. It puts that text
 * on the system clipboard and closes the dialog. On dismissal it resets the pressed label's
 * background to white, undoing the highlight set in MessageLongClickListener.
 */
package com.cyririo.template.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionDialog;

class CopyMenuListener implements ActionDialog.ActionDialogListener{
	private final String text;
	final ThreadDetailView.MessageLongClickListener owner;
	private final ActionDialog dialog;

	CopyMenuListener(ThreadDetailView.MessageLongClickListener owner, String text,
			ActionDialog dialog) {
		this.owner = owner;
		this.text = text;
		this.dialog = dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		// From Honeycomb on, the content ClipboardManager is used; older releases only have the
		// android.text one. SuppressLint silences the lint check on the newer class for old API
		// levels.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager cmb = (ClipboardManager) owner.threadDetailView.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}else{
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) owner.threadDetailView.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
		
		dialog.dismiss();
	}

	@Override
	public void onDismiss() {
		// label is the TextView last long-pressed; it is set in onLongClick before this listener
		// is created.
		owner.label.setBackgroundResource(R.color.white);
	}

}
