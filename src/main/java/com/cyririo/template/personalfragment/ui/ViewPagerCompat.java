package com.cyririo.template.personalfragment.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager{

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止ViewPager的滑动
     */
    private boolean touchLocked = false;

    /**
     * 设置ViewPager的滑动锁
     * @param enabled true to lock swiping
     */
    public void setViewTouchMode(boolean enabled) {
    	// d() runs only when locking while f() is false, e() only when unlocking while f() is
    	// true.
    	if (enabled && !f()) {
    		d();
    	} else if (!enabled && f()) {
    		e();
    	}
        touchLocked = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchLocked ? false: super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = false;
        try {
            // Exceptions from super are swallowed and the event is reported as unhandled.
            retValue = super.onTouchEvent(event);
        } catch(Exception e) {
        }
        return retValue;
    }
    

    /**
     * 控制左右键
     */
    @Override
    public boolean c(int direction) {
        // Only left and right pass through, and only while unlocked.
        if(direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            return touchLocked ? false : super.c(direction);
        }
        return false;
    }
}
