/*
 * Handles a pull-down on CommunityInfoFragment's thread list. It updates the last-updated label,
 * then asks the fragment to reload its menu, its favorites and its thread list.
 */
package com.cyririo.template.community;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class ThreadListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final CommunityInfoFragment fragment;

    ThreadListRefreshListener(CommunityInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Formatted with the activity as context, unlike IndexRefreshListener, which uses the
        // application context.
        String label = fragment.getResources().getString(R.string.timelabel)
                + DateUtils.formatDateTime(fragment.getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The three reloads are started in this order on every pull.
        fragment.loadMenu(false);
        fragment.loadFavorites();
        fragment.refreshThreadList();
    }
}
