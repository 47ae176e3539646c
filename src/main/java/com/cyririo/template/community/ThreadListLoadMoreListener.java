/*
 * Loads the next page of CommunityInfoFragment's thread list when the last row comes into view.
 * Once the last page is reached, it removes the load-more footer instead.
 */
package com.cyririo.template.community;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ThreadListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final CommunityInfoFragment fragment;

    ThreadListLoadMoreListener(CommunityInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onLastItemVisible() {
        if (fragment.page < fragment.totalPages) {
            if (fragment.canLoadMore) {
                // Cleared before the load, so repeated last-item events during one request do
                // nothing. It must be set back to true elsewhere before another page can load.
                fragment.canLoadMore = false;
                fragment.loadNextPage();
            }

        } else {
            fragment.threadListView.removeFooterView(fragment.loadMoreView);
        }
    }
}
