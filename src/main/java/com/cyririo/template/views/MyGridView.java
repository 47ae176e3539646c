/*
 * A GridView that measures with an AT_MOST bound of Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec holds, so inside a scrolling parent it takes the height of all its rows.
 */
package com.cyririo.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全高网格
 * A GridView that takes its full height, for use inside a list.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
