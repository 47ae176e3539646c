/*
 * Draws the page dots for a ViewPager and listens to it to move the filled dot. With a
 * LoopViewPager it counts the real pages and, as that pager's listener, receives real positions.
 */
package com.cyririo.template.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播圆点指示器
 * One dot per page, the current page's dot filled.
 */
public class BeeCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public BeeCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager, int initialPage) {
		count = pager instanceof LoopViewPager ? ((LoopViewPager) pager).getRealAdapter().getCount()
				: pager.getAdapter().getCount();
		current = initialPage;
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(initialPage);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height and the dots sit one height apart, centred: width
		// 200, height 20 and 3 pages give radius 5 and centres at 80, 100 and 120.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			// The current dot is opaque white, the others half-transparent white.
			paint.setColor(i == current ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
