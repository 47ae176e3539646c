/*
 * A ViewPager subclass that adds nothing beyond its layout constructor, used for the picture
 * viewer.
 */
package com.cyririo.template.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图翻页
 * The picture viewer's pager.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
