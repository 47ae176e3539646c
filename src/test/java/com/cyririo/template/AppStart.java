/*
 * Runs the launcher activity under Robolectric with native graphics and lets its main looper run
 * for a set number of seconds. It then walks the window's view tree to print every visible
 * non-empty text and renders the decor view into a PNG. ForumStandIn.start must run before the
 * activity is built, so the screen's requests find a server and a certificate the JVM accepts.
 */
package com.cyririo.template;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: runs the app in Robolectric against the forum stand-in,
 * prints the texts on screen and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ForumStandIn.start();
		HomeFragmentActivity activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		// The run time comes from the system property start.seconds and defaults to 5, so 5 gives
		// 5000 ms; -Dstart.seconds=12 gives 12000 ms.
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// The real-time sleep gives background work time to finish, and idle() then runs what
			// it posted back to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file.getAbsolutePath());
	}

	/**
	 * Depth-first in child order, so texts print in layout nesting order. A view that is not
	 * VISIBLE is skipped together with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
