/*
 * When the last list item becomes visible, loads the forum's next page of threads, using
 * hasMoreData so that only one request runs at a time. Once currentPage reaches totalPages, it
 * removes the load-more footer instead.
 */
package com.cyririo.template.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CommunityLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final CommunityInfoActivity owner;

    CommunityLoadMoreListener(CommunityInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (owner.currentPage < owner.totalPages) {
            if (owner.hasMoreData) {
                // The flag is cleared before the request; nothing in this class sets it back to
                // true.
                owner.hasMoreData = false;
                owner.loadNextPage();
            }
        } else {
            owner.threadListView.removeFooterView(owner.loadMoreFooter);
        }
    }
}
