/*
 * A full-width bottom menu whose three buttons share one click listener, so the listener must tell
 * them apart by id and dismiss the window itself. The window is focusable and closes on a touch
 * outside.
 */
package com.cyririo.template.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyririo.escn.R;

/**
 * 底部弹出菜单
 * Take a photo, pick one from the gallery, or cancel. The buttons go to the given listener.
 */
public class ActionPopupWindow extends PopupWindow {

	public ActionPopupWindow(Activity context, View.OnClickListener listener) {
		super(View.inflate(context, R.layout.popup_action, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		// A transparent background; the window needs one for outside touches to close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
