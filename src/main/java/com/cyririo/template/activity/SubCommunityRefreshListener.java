/*
 * Pull-down refresh callback for SubCommunityInfoActivity. It stamps the pull header with the date
 * and time of this pull, then hands the reload to activity.refresh().
 */
package com.cyririo.template.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class SubCommunityRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final SubCommunityInfoActivity activity;
	SubCommunityRefreshListener( SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Puts timelabel followed by the abbreviated current date and time into the pull header, then
	 * reloads the list.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// 设置下拉刷新文本
		String label = activity.getResources().getString(
				R.string.timelabel)
				+ DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		// The label is set before refresh() so the header shows this pull's time.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);

		// refresh() runs on every pull; this listener does not check whether a request is already
		// running.
		activity.refresh();

	}

}
