/*
 * Loads the next page when the pull-to-refresh list scrolls to its last item, or hides the
 * load-more footer once nextPage has reached totalPages.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final FornumActivity activity;

    LoadMoreListener(FornumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.nextPage < activity.totalPages) {
            if (activity.hasMore) {
                // hasMore is cleared before loading, so further last-item callbacks start no
                // second request until something sets it again.
                activity.hasMore = false;
                activity.loadNextPage();
            }
        } else {
            activity.loadMoreView.setVisibility(View.GONE);
        }
    }
}
