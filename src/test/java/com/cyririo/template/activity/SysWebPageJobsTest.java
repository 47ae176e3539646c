/*
 * Runs the shared web-page steps from WebPageJobsTest on SysWebViewActivity. The x5.core property
 * is "none" for the whole class, so the community link must start the system WebView screen, which
 * usePage then drives.
 */
package com.cyririo.template.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyririo.template.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job W1: the in-app web page on the system WebView, on a device without the X5 core (the X5
 * stand-in's setting, read when the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public class SysWebPageJobsTest {

	@BeforeClass
	public static void noX5Core() {
		// Set before any test builds a screen, since the app reads it when it starts.
		System.setProperty("x5.core", "none");
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("x5.core");
	}

	@Test
	public void systemWebPageFromCommunityLink() {
		TestSupport.reset();
		Intent intent = WebPageJobsTest.tapCommunityLink();
		assertEquals(SysWebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebPageJobsTest.usePage(Robolectric.buildActivity(SysWebViewActivity.class, intent).setup().get());
	}
}
