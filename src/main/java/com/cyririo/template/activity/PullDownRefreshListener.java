/*
 * Handles a pull-down refresh of the forum list: it sets the refresh header's last-updated label
 * to the timelabel string followed by the current date and time in abbreviated form, then reloads
 * the first page.
 */
package com.cyririo.template.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final FornumActivity activity;

    PullDownRefreshListener(FornumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshview) {
        String label = activity.getResources().getString(R.string.timelabel)
                + DateUtils.formatDateTime(activity,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        activity.loadFirstPage();
    }
}
