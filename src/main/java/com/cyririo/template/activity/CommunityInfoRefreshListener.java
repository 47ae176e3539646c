/*
 * Responds to a pull-to-refresh gesture on the community info list. It stamps the current date and
 * time, abbreviated, after the timelabel string as the last-updated label, then asks the activity
 * to reload its thread list.
 */
package com.cyririo.template.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyririo.escn.R;

class CommunityInfoRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final CommunityInfoActivity activity;

    CommunityInfoRefreshListener(CommunityInfoActivity activity){this.activity = activity;}

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = activity.getResources().getString(R.string.timelabel) + DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        activity.refreshThreadList();
    }
}
