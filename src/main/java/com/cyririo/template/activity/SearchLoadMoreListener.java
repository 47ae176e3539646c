/*
 * Loads the next page of search results when the last item comes into view, and removes the
 * loading footer once the last page is reached.
 */
package com.cyririo.template.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener{

	final SearchAllActivity activity;
	
	SearchLoadMoreListener(SearchAllActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if(activity.page<activity.totalPages){
			if(activity.hasMore){
				// Clearing hasMore first blocks further loads from repeated callbacks until it is
				// set true again.
				activity.hasMore = false;
				activity.loadNextPage();
			}
		}else{
			activity.listView.removeFooterView(activity.footerView);
		}
	}
}
