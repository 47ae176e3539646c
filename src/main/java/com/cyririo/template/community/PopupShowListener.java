/*
 * Shows the personal-center settings popup under the title layout; a popup already showing is
 * dismissed first and then shown again, so repeated taps keep it open.
 */
package com.cyririo.template.community;

import android.view.View;

/**
 * 系统设置按钮弹出窗口的点击监听类
 */
class PopupShowListener implements View.OnClickListener {
	 final PersonalFragment owner;
    PopupShowListener( PersonalFragment owner) {
		this.owner=owner;
	}
    @Override
    public void onClick(View v) {
        if (owner.popupWindow.isShowing()) {
        	owner.popupWindow.dismiss();
        }
        owner.popupWindow.setFocusable(true);
        owner.popupWindow.showAsDropDown(owner.titleLayout);
    }
}
