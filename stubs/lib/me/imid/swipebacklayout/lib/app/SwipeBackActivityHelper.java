// Plain stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), which no package registry serves.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Gives an activity a {@link SwipeBackLayout}: made in onActivityCreate, put around the content
 * in onPostCreate.
 */
public class SwipeBackActivityHelper {
	private final Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		// The window behind shows through while the content slides away.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.getWindow().getDecorView().setBackgroundDrawable(null);
		// Nothing here makes the activity translucent when an edge is touched, as the library's
		// helper does.
		swipeBackLayout = new SwipeBackLayout(activity);
	}

	public void onPostCreate() {
		swipeBackLayout.attachToActivity(activity);
	}

	public View findViewById(int id) {
		if (swipeBackLayout != null) {
			return swipeBackLayout.findViewById(id);
		}
		return null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
