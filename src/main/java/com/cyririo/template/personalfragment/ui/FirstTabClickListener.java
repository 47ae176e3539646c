package com.cyririo.template.personalfragment.ui;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {

	final IndicatorFragmentActivity activity;
	
	FirstTabClickListener(IndicatorFragmentActivity ac) {
		this.activity = ac;
	}
	
	@Override
	public void onClick(View v) {
		// Updates currentTab and lastSelectedTab here as well as moving the pager to tab 0.
		activity.currentTab = 0;
		activity.viewPager.setCurrentItem(activity.currentTab);
		activity.lastSelectedTab = activity.currentTab;
	}

}
