/*
 * On a pull to refresh of the handbook grid, clears the selected tab's saved and filter lists,
 * stamps the refresh time label and calls getList.
 */
package com.cyririo.template.activity;

import android.text.format.DateUtils;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
	final HandbookInfoActivity activity;

	PullRefreshListener(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		String label = activity.getResources().getString(R.string.timelabel) + DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// isLoading is set before getList; the list response handlers clear it and end the refresh
		// animation.
		activity.isLoading = true;
		HandbookInfoActivity.saveList.get(activity.selectedPosition).clear();
		activity.filterListList.get(activity.selectedPosition).clear();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		activity.getList();
	}
}
