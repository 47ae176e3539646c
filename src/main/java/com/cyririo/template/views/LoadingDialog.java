/*
 * A dialog without a title that shows one line of text. The back key cannot close it, so the code
 * that shows it must dismiss it.
 */
package com.cyririo.template.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cyririo.escn.R;

/**
 * 加载中对话框
 * A modal dialog that shows one line of text while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCancelable(false);
		((TextView) findViewById(R.id.loading_text)).setText(message);
	}
}
