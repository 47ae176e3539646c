/*
 * Robolectric tests that drive real activities through clicks, then check the started intents, the
 * shown fragments and the views. The first starts the home screen logged out and walks its tabs;
 * the second goes from settings to the about screen and back. Each test begins after
 * TestSupport.reset().
 */
package com.cyririo.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.activity.AboutUsActivity;
import com.cyririo.template.activity.LoginActivity;
import com.cyririo.template.activity.SettingActivity;
import com.cyririo.template.community.CommunityInfoFragment;
import com.cyririo.template.community.IndexFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** X1 start and A10 about. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void launcherShowsItsTabsLoggedOut() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		// Starting the home activity is enough to configure the shared ImageLoader.
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(HomeFragmentActivity.loggedIn);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof IndexFragment);
		assertTrue(home.findViewById(R.id.tab_index).isSelected());

		home.findViewById(R.id.tab_community).performClick();
		// The community fragment is checked only after time has been advanced, not straight after
		// the click.
		TestSupport.idleFor(100);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof CommunityInfoFragment);
		assertTrue(home.findViewById(R.id.tab_community).isSelected());

		// The personal tab needs a session: it asks for a login first.
		home.findViewById(R.id.tab_personal).performClick();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login is started for a result with request code 4, which the home activity receives
		// back when the login returns.
		assertEquals(4, login.requestCode);
	}

	@Test
	public void aboutFromSettingsShowsTheVersionName() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.item_about_layout).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		// The version name field must read exactly "1.0"; a build with another versionName fails
		// here.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
		about.findViewById(R.id.head_back_btn).performClick();
		// The back button finishes the about screen instead of starting another one.
		assertTrue(about.isFinishing());
	}
}
