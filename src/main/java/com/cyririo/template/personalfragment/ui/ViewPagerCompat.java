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
    	// beginFakeDrag() runs only when locking while isFakeDragging() is false, endFakeDrag() only
    	// when unlocking while isFakeDragging() is true.
    	if (enabled && !isFakeDragging()) {
    		beginFakeDrag();
    	} else if (!enabled && isFakeDragging()) {
    		endFakeDrag();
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
    public boolean arrowScroll(int direction) {
        // Only left and right pass through, and only while unlocked.
        if(direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            return touchLocked ? false : super.arrowScroll(direction);
        }
        return false;
    }
}
