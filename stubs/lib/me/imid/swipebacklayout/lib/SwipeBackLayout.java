// Plain stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), which no package registry serves.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content. A drag that starts within the edge size of a tracked edge slides
 * the content with the finger; let go past a third of the width (or flung that way) and the
 * activity finishes, else the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;

	private static final float FINISH_FRACTION = 1f / 3;

	private Activity activity;
	private View content;
	private int edgeSize;
	private int trackingEdges = EDGE_LEFT;
	private final int touchSlop;
	private final int minFlingVelocity;
	private float downX, downY;
	private boolean edgeTouched, dragging;
	private android.view.VelocityTracker velocityTracker;

	/**
	 * No edge shadow or scrim is drawn behind the sliding content here, unlike the library, which
	 * paints both while the content moves.
	 */
	public SwipeBackLayout(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Width in pixels of the strip along a tracked edge where a drag may start. */
	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	/** The edges a drag may start from; only the left edge slides the content. */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		trackingEdges = edgeFlags;
	}

	/**
	 * Moves the activity's content view into this layout, and this layout into the window. The
	 * content takes the theme's window background, since the window itself is made clear.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (content == null || (trackingEdges & EDGE_LEFT) == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			edgeTouched = downX <= edgeSize;
			dragging = false;
			trackVelocity(ev, true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (edgeTouched && dx > touchSlop && dx > Math.abs(dy)) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			edgeTouched = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content == null || !edgeTouched) {
			return super.onTouchEvent(ev);
		}
		trackVelocity(ev, false);
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && dx > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				content.setTranslationX(dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			boolean flung = velocityTracker.getXVelocity() > minFlingVelocity;
			release(dragging && (dx > getWidth() * FINISH_FRACTION || flung));
			return true;
		case MotionEvent.ACTION_CANCEL:
			release(false);
			return true;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev, boolean restart) {
		if (velocityTracker == null) {
			velocityTracker = android.view.VelocityTracker.obtain();
		} else if (restart) {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
	}

	private void release(boolean finish) {
		edgeTouched = false;
		dragging = false;
		if (finish) {
			content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						activity.finish();
						activity.overridePendingTransition(0, 0);
					}
				}
			});
		} else {
			content.animate().translationX(0).setDuration(200);
		}
	}
}
