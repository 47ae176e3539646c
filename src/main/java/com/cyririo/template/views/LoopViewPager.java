/*
 * Wraps the given adapter in one that reports two extra pages and forwards every call with the raw
 * position, starting at page 1. Its own listener maps positions to real ones before passing them
 * to the listener set from outside. When scrolling stops on either padding page, it jumps without
 * animation to the page that padding copies. setCurrentItem(int) shifts by one, so callers use
 * real indexes.
 */
package com.cyririo.template.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播
 * The adapter it is given holds its pages padded as [last, 1..n, first] while its count is
 * the real n; this pager shows all n + 2 and, when it comes to rest on a padding page, jumps to the
 * real page that the padding copies. Listeners see real positions 0..n-1.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter realAdapter;
	private OnPageChangeListener outerListener;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (outerListener != null && realAdapter != null) {
					outerListener.onPageScrolled(toReal(position), offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (outerListener != null && realAdapter != null) {
					outerListener.onPageSelected(toReal(position));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int count = realAdapter == null ? 0 : realAdapter.getCount();
				int position = LoopViewPager.super.getCurrentItem();
				// With 3 real pages the positions are 0..4: resting at 0 jumps to 3, the last real
				// page, and resting at 4 jumps to 1. The jump fires onPageSelected with the same
				// real index.
				if (state == SCROLL_STATE_IDLE && count > 0 && (position == 0 || position == count + 1)) {
					LoopViewPager.super.setCurrentItem(position == 0 ? count : 1, false);
				}
				if (outerListener != null) {
					outerListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Subtracts the leading pad and wraps: with 3 pages, position 0 gives 2, 1 gives 0 and 4 gives
	 * 0.
	 */
	private int toReal(int position) {
		int count = realAdapter.getCount();
		return count == 0 ? 0 : (position - 1 + count) % count;
	}

	public PagerAdapter getRealAdapter() {
		return realAdapter;
	}

	@Override
	public void setAdapter(final PagerAdapter adapter) {
		realAdapter = adapter;
		super.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount() + 2;
			}

			@Override
			public void startUpdate(ViewGroup container) {
				adapter.startUpdate(container);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, position, object);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				adapter.setPrimaryItem(container, position, object);
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				adapter.finishUpdate(container);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}

			@Override
			public Parcelable saveState() {
				return adapter.saveState();
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
				adapter.restoreState(state, loader);
			}
		});
		// Starts on position 1, the first real page, so position 0 is reached only by swiping
		// back.
		super.setCurrentItem(1, false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Stores the listener instead of replacing the mapping listener set in the constructor.
		outerListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		// Only this one-argument form is shifted; the two-argument setCurrentItem takes raw
		// positions.
		super.setCurrentItem(item + 1);
	}
}
