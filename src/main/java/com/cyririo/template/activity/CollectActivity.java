/*
 * Shows the favorites screen as two tabs, one for saved posts and one for saved boards, on top of
 * IndicatorFragmentActivity. It adds a swipe-back gesture from the left edge through
 * SwipeBackActivityHelper, which must get onActivityCreate in onCreate and onPostCreate in
 * onPostCreate. findViewById is overridden to fall back to the helper's views, which lets lookups
 * that run before the helper exists return null instead of failing. Only Umeng session resume and
 * pause are reported; no page name is tracked here.
 */
package com.cyririo.template.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.personalfragment.CollectCommunityFragment;
import com.cyririo.template.personalfragment.CollectThreadFragment;
import com.cyririo.template.personalfragment.ui.IndicatorFragmentActivity;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

//收藏
public class CollectActivity extends IndicatorFragmentActivity {
	
	private SwipeBackLayout swipeBackLayout;
	private TextView titleView;
	private FrameLayout backButton;
    private SwipeBackActivityHelper swipeLayoutHelper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// At this point swipeLayoutHelper is still null, so the overridden findViewById only finds
		// views the superclass has already set up.
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("我的收藏");
		
		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new CollectBackClickListener(this));
        // The helper must exist before setupTabs, which reads its layout; calling setupTabs
        // earlier would throw NullPointerException.
        swipeLayoutHelper = new SwipeBackActivityHelper(this);
        swipeLayoutHelper.onActivityCreate();
        swipeBackLayout = setupTabs();
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected int getInitialTabIndex(List<TabInfo> mTabs) {
    	mTabs.add(new TabInfo(0, "收藏帖子", CollectThreadFragment.class));
    	mTabs.add(new TabInfo(1, "收藏版块", CollectCommunityFragment.class));
        return 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the superclass so the helper acts on a fully created activity, as the
        // helper's call pairing requires.
        swipeLayoutHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Views from the normal hierarchy take priority; the helper is asked only when this lookup
        // returns null.
        View v = super.findViewById(id);
        if (v != null) return v;
        // The null check covers calls made during super.onCreate, before swipeLayoutHelper has
        // been assigned.
        return (swipeLayoutHelper != null) ? swipeLayoutHelper.findViewById(id) : null;
    }

    /**
     * 返回 SwipeBackLayout， 供activity使用设置EdgeSize
     */
    public SwipeBackLayout setupTabs() {
        // Returns the helper's SwipeBackLayout so onCreate can set the edge size and the tracked
        // edge.
        return swipeLayoutHelper.getSwipeBackLayout();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

}
