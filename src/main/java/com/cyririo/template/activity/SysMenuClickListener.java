/*
 * Opens the activity's popup menu anchored to its title bar, so the menu drops down directly below
 * that bar when the button is pressed.
 */
package com.cyririo.template.activity;

import android.view.View;

/*-----------
 * 菜单按钮及点击事件
 ----------*/
class SysMenuClickListener implements View.OnClickListener {
	final SysWebViewActivity activity;

	SysMenuClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.showAsDropDown(activity.titleBar);
	}
}
