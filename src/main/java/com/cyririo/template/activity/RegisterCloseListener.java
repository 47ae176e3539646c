/*
 * Finishes RegisterActivity when the close button is tapped, leaving registration without
 * submitting.
 */
package com.cyririo.template.activity;

import android.view.View;

//按下关闭按钮
class RegisterCloseListener implements View.OnClickListener{
	
	final RegisterActivity activity;
	
	RegisterCloseListener(RegisterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
