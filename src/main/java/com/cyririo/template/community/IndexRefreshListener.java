/*
 * Handles a pull-down on the home list. It stamps the loader's last-updated label with the current
 * date and time, then asks IndexFragment to fetch fresh data.
 */
package com.cyririo.template.community;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class IndexRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IndexFragment fragment;

    IndexRefreshListener(IndexFragment f) {
        this.fragment = f;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label is a string-resource prefix followed by the abbreviated date and time,
        // formatted with the fragment's application context.
        String label = fragment.getResources().getString(R.string.timelabel)
                + DateUtils.formatDateTime(fragment.appContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Posts a new request every time, without reading the cache.
        fragment.refresh();
    }
}
