/*
 * Opens the avatar's photo menu: each tap builds a fresh ActionPopupWindow and stores it in
 * owner.avatarPopup, so the menu's click listener can dismiss it, then shows it over the
 * fragment's mainview.
 */
package com.cyririo.template.community;

import android.view.Gravity;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionPopupWindow;

/**
 * 头像的点击监听类，从底部弹出窗口
 */
class AvatarClickListener implements View.OnClickListener {
	 final PersonalFragment owner;
    AvatarClickListener( PersonalFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
    	// A new popup is built on every tap, wired to avatarPopupListener, and shown centered at
    	// the bottom of mainview.
    	owner.avatarPopup = new ActionPopupWindow(owner.getActivity(), owner.avatarPopupListener);
		owner.avatarPopup.showAtLocation((View) owner.rootView.findViewById(R.id.mainview), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
