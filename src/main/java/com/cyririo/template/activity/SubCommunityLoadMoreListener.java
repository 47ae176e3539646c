/*
 * Starts the next page when the pull-to-refresh list's last row becomes visible. It checks page
 * against totalPages, set by the first-page handlers, and the hasMore flag, which
 * SubCommunityLoadMoreResponseHandler sets back to true after every reply.
 */
package com.cyririo.template.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SubCommunityLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final SubCommunityInfoActivity activity;
	SubCommunityLoadMoreListener( SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLastItemVisible() {
		// hasMore is cleared before loadMore() so repeated last-item events start only one
		// request.
		if (activity.page < activity.totalPages) {

			if (activity.hasMore) {
				activity.hasMore = false;
				activity.loadMore();
			}
		} else {
			// With no pages left, the loading footer is dropped.
			activity.listView
					.removeFooterView(activity.footerView);
		}

	}

}
