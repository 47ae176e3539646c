/*
 * A page-jump dialog without a title that neither closes nor reads the input on a click. Both
 * buttons go to one listener, which tells them apart by id and reads the typed text through
 * getInputText.
 */
package com.cyririo.template.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.cyririo.escn.R;

/**
 * 跳页对话框
 * A page number field with cancel and ok; both buttons go to the listener.
 */
public class JumpPageDialog extends Dialog implements View.OnClickListener {

	public interface DialogButtonListener {
		void onButtonClick(View view);
	}

	private DialogButtonListener listener;

	public JumpPageDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_jump_page);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	public void setDialogButtonListener(DialogButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the raw text, which may be empty or not a number; parsing is left to the caller.
	 */
	public String getInputText() {
		return ((EditText) findViewById(R.id.page_input)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onButtonClick(v);
		}
	}
}
