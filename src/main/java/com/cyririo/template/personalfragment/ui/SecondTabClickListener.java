package com.cyririo.template.personalfragment.ui;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
	
	final IndicatorFragmentActivity activity;

	SecondTabClickListener(IndicatorFragmentActivity ac) {
		this.activity = ac;
	}
	
	@Override
	public void onClick(View v) {
		// Updates currentTab and lastSelectedTab here as well as moving the pager to tab 1.
		activity.currentTab = 1;
		activity.viewPager.setCurrentItem(activity.currentTab);
		activity.lastSelectedTab = activity.currentTab;
	}

}
