package com.cyririo.template.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final HandbookInfoActivity activity;

	FinishClickListener(HandbookInfoActivity articleinfoactivity) {
		activity = articleinfoactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
