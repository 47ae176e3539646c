/*
 * A dialog without a title whose set of action buttons is chosen by type. It neither acts nor
 * closes itself on a click; it forwards every click and its dismissal to one ActionDialogListener,
 * which tells the buttons apart by view id.
 */
package com.cyririo.template.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyririo.escn.R;

/**
 * 操作对话框
 * Type 0: delete (favourites); type 1: delete and report (post menus); type 2: copy text.
 * The listener is set after show(), so clicks read it when they happen.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {

	public interface ActionDialogListener {
		void onClick(View v);

		void onDismiss();
	}

	private ActionDialogListener listener;

	public ActionDialog(Context context, int type) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_action);
		int[] ids = { R.id.btn_delete, R.id.btn_accuse, R.id.btn_copy };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// Any type other than 1 and 2, such as 0 or 3, shows only delete.
		if (type != 1) {
			findViewById(R.id.btn_accuse).setVisibility(View.GONE);
		}
		if (type == 2) {
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_copy).setVisibility(View.GONE);
		}
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// With no listener set, clicks and dismissal are ignored.
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public void setActionListener(ActionDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
