package com.cyririo.template.community;

import android.view.Gravity;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.views.ActionPopupWindow;

/**
 * 头像的点击监听类，从底部弹出窗口
 */
class SharePopupClickListener implements View.OnClickListener {
	 final PersonalFragment owner;
    SharePopupClickListener( PersonalFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
    	// A new popup is built on every tap, wired to sharePopupListener, and shown centered at
    	// the bottom of mainview.
    	owner.sharePopup = new ActionPopupWindow(owner.getActivity(), owner.sharePopupListener);
		owner.sharePopup.showAtLocation((View) owner.rootView.findViewById(R.id.mainview), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
