/*
 * Screen with a title bar, a back button and two tabs backed by MyThreadFragment and
 * MyReplyFragment, registered through getInitialTabIndex, with swipe-from-the-left-edge to go
 * back. The swipe helper is created in onCreate and finished in onPostCreate. findViewById falls
 * back to the helper for views the activity itself does not find.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.personalfragment.MyReplyFragment;
import com.cyririo.template.personalfragment.MyThreadFragment;
import com.cyririo.template.personalfragment.ui.IndicatorFragmentActivity;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class DynamicsActivity extends IndicatorFragmentActivity{

    private SwipeBackLayout swipeBackLayout;
    private me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper swipeBackHelper;
    private TextView headTitle;

    private FrameLayout headBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setTypeface(Typeface.MONOSPACE);
        headTitle.setText("我的动态");
        headBackButton = (FrameLayout) this.findViewById(R.id.head_back_btn);
        headBackButton.setOnClickListener(new DynamicsBackClickListener(this));

        // The helper is created after the header lookups, so those lookups do not fall back to it,
        // because swipeBackHelper is still null at that point.
        swipeBackHelper = new me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper(this);
        // 设置左滑返回
        swipeBackHelper.onActivityCreate();
        // setupTabs only returns the helper's SwipeBackLayout.
        swipeBackLayout = setupTabs();
        // The swipe zone is 50 wide, and only the left edge is tracked.
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

	}

	@Override
	protected int getInitialTabIndex(List<IndicatorFragmentActivity.TabInfo> tabs) {
		// The tab ids 0 and 1 match their list positions, and returning 0 selects the first tab
		// initially.
		tabs.add(new IndicatorFragmentActivity.TabInfo(0, "我的帖子", MyThreadFragment.class));
        tabs.add(new IndicatorFragmentActivity.TabInfo(1, "我的回帖", MyReplyFragment.class));

        return 0;
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's onPostCreate must come after super.onPostCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the helper only when the normal lookup fails and the helper exists.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout setupTabs() {

        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
