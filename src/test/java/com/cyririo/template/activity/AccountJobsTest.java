/*
 * Drives the account screens as a user would, typing into fields and tapping buttons and popup
 * items. Robolectric starts no activity on its own, so activity results are fed back by hand with
 * receiveResult on the same intent the screen started. Each test begins from reset(); tests that
 * need a user log in a fixed server account or register a fresh one through newUser(). Checks read
 * the screens' views, the HomeFragmentActivity session fields and, where the screen alone would
 * prove nothing, the server's own answer through call() or a download.
 */
package com.cyririo.template.activity;

import static com.cyririo.template.TestSupport.call;
import static com.cyririo.template.TestSupport.logIn;
import static com.cyririo.template.TestSupport.login;
import static com.cyririo.template.TestSupport.newUser;
import static com.cyririo.template.TestSupport.personalTab;
import static com.cyririo.template.TestSupport.text;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Account jobs A1-A9: log in, register, log out, password, profile, avatar, personal tab, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * This is the profile query the figures and avatar checks compare against; the uid is sent as
	 * a form field.
	 */
	private static final String PROFILE = "https://api.forum.example/index.php?m=user&c=userInfo&a=userInfo";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void logInFromThePersonalTabShowsTheNickname() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_personal).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// Request code 4 is the one the home screen starts login with. receiveResult below reuses
		// the same intent, so the result reaches that request.
		assertEquals(4, started.requestCode);
		LoginActivity login = logIn(started.intent, "tester", "test123");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(HomeFragmentActivity.loggedIn);
		assertFalse(HomeFragmentActivity.token.isEmpty());
		// The username is kept in the login screen's preferences but the password is not, which is
		// checked by its absence.
		assertEquals("tester", login.preferences.getString("username", ""));
		assertFalse(login.preferences.contains("password"));
		// Hands RESULT_OK back to the home screen, after which the test waits for the personal tab
		// to show the nickname.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor(() -> home.findViewById(R.id.user_info_nickname) != null);
		assertEquals("tester", text(home, R.id.user_info_nickname));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each tap gets one field further: first an empty name, then an empty password, then the
		// server's answer to the wrong password. Each step is checked by its own toast.
		login.findViewById(R.id.action_dologin).performClick();
		waitForToast("请输入用户名");
		type(login, R.id.username, "tester");
		login.findViewById(R.id.action_dologin).performClick();
		waitForToast("请输入密码");
		type(login, R.id.password, "wrong-one");
		login.findViewById(R.id.action_dologin).performClick();
		waitForToast("密码错误");
		// A refused login leaves the screen open and the session logged out.
		assertFalse(login.isFinishing());
		assertFalse(HomeFragmentActivity.loggedIn);
	}

	@Test
	public void registerFromLoginThenLogInAsTheNewUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The header action on the login screen starts registration, and the intent it started is
		// passed on so the register screen gets the same extras.
		login.findViewById(R.id.head_action_btn).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		String name = "new" + System.nanoTime();
		RegisterActivity register = register(started, name, "secret1");
		waitFor(register::isFinishing);
		waitForToast("注册成功");
		// An empty intent opens login directly; for a fresh account, the nickname the server
		// returns equals its name.
		logIn(new Intent(), name, "secret1");
		assertEquals(name, HomeFragmentActivity.nickname);
	}

	@Test
	public void registerRefusesAShortPasswordAndATakenName() {
		// A 5-character password is refused first. With 6 characters that check passes and the
		// taken name tester is refused instead.
		RegisterActivity register = register(new Intent(), "tester", "12345");
		waitForToast("密码长度不小于6位");
		type(register, R.id.password, "123456");
		register.findViewById(R.id.action_doreg).performClick();
		waitForToast("该用户名已被注册");
		assertFalse(register.isFinishing());
	}

	@Test
	public void logOutFromThePopupClearsTheSessionAndOpensLogin() {
		// login() fills the session directly, so the personal tab opens logged in without the
		// login screen.
		login("tester", "test123");
		HomeFragmentActivity home = personalTab();
		popupItem(home, R.id.logout).performClick();
		// The flag and token are already cleared right after the tap, before the started login
		// screen runs.
		assertFalse(HomeFragmentActivity.loggedIn);
		assertEquals("", HomeFragmentActivity.token);
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(4, started.requestCode);
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		String name = newUser();
		HomeFragmentActivity home = personalTab();
		popupItem(home, R.id.modify_password).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started.intent).setup().get();
		// The sequence is a tap with empty fields, then a wrong old password, then the right one.
		// The new password stays typed between taps.
		change.findViewById(R.id.action_change).performClick();
		waitForToast("请输入旧密码");
		type(change, R.id.old_password, "wrong1");
		type(change, R.id.new_password, "second2");
		change.findViewById(R.id.action_change).performClick();
		waitForToast("原密码错误");
		type(change, R.id.old_password, "pass123");
		change.findViewById(R.id.action_change).performClick();
		waitFor(change::isFinishing);
		// The password screen finishes with result code 1. Fed back to home, that result ends the
		// session and starts login with request code 4 again.
		assertEquals(1, shadowOf(change).getResultCode());
		shadowOf(home).receiveResult(started.intent, 1, null);
		assertFalse(HomeFragmentActivity.loggedIn);
		IntentForResult relogin = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(4, relogin.requestCode);
		// Logging in with the new password shows the change reached the server.
		logIn(relogin.intent, name, "second2");
		assertTrue(HomeFragmentActivity.loggedIn);
	}

	@Test
	public void profileShowsTheUsersFigures() {
		login("alice", "alice123");
		HomeFragmentActivity home = personalTab();
		popupItem(home, R.id.modify_info).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, started).setup().get();
		// Waits for the group text as the sign that the profile answer is on screen.
		waitFor(() -> text(info, R.id.user_group).length() > 0);
		// The post count is read from the server at run time because the sub-board test posts
		// threads as alice, so the count can grow between runs; uid 2 is the account logged in as
		// alice.
		String posts = call(PROFILE, "uid", "2").getJSONObject("data").getString("posts");
		assertEquals("alice", text(info, R.id.username));
		assertEquals(posts, text(info, R.id.user_subject));
		assertEquals("资深冒险者", text(info, R.id.user_group));
		assertEquals("860", text(info, R.id.inter));
		assertEquals("45", text(info, R.id.mana));
		assertEquals("320", text(info, R.id.money));
		assertEquals("27", text(info, R.id.contribution));
	}

	@Test
	public void changeTheAvatarFromTheGalleryAndTheCamera() throws Exception {
		// Mounted storage lets the screen write its crop and camera files. The provider is
		// registered under the MediaStore authority so calls to the media store reach
		// MediaScanner.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		newUser();
		HomeFragmentActivity home = personalTab();
		// Before any change, the session's avatar URL matches the server's.
		assertEquals(HomeFragmentActivity.avatarUrl, avatarOf(HomeFragmentActivity.uid));
		// Bytes, not URLs, are compared, so the check holds whether or not the URL changes after
		// the upload.
		byte[] before = download(HomeFragmentActivity.avatarUrl);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
		picked.getParentFile().mkdirs();
		// Copies a sample image from the server's files into the emulated gallery folder, where
		// the pick result will point.
		Files.copy(new File("stubs/server/img/pic_red.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);

		home.findViewById(R.id.user_avatar).performClick();
		popupItem(home, R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Plays the gallery's part by returning a file URI to the copied image; the screen then
		// starts a crop for result.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		// The crop output must already hold data, so the screen itself has written the picked
		// image there before starting the crop.
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(cropped.getPath()).length() > 0);
		// RESULT_OK from the crop is what leads to the upload checked by the toast below.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitForToast("头像上传成功");
		byte[] fromGallery = download(HomeFragmentActivity.avatarUrl);
		assertFalse(Arrays.equals(before, fromGallery));
		assertEquals(HomeFragmentActivity.avatarUrl, avatarOf(HomeFragmentActivity.uid));

		home.findViewById(R.id.user_avatar).performClick();
		popupItem(home, R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera's part by writing a second image into the file the screen asked the
		// camera to fill.
		Files.copy(new File("stubs/server/img/pic_teal.png").toPath(), new File(shot.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(home).getNextStartedActivityForResult();
		// The crop after the camera works on the same file URI the camera wrote.
		assertEquals(shot, crop.intent.getData());
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
		byte[] shotBytes = Files.readAllBytes(new File("stubs/server/img/pic_teal.png").toPath());
		// The earlier upload toast is already recorded, so waiting for it again would pass at
		// once. Instead, the test downloads the avatar until it matches the camera image byte for
		// byte.
		waitFor(() -> Arrays.equals(download(HomeFragmentActivity.avatarUrl), shotBytes));
	}

	@Test
	public void personalTabShowsTheMessageMarkAndOpensItsEntries() throws Exception {
		login("tester", "test123");
		// Set before the tab is built so the message entry shows the new-message mark.
		HomeFragmentActivity.pmCount = 1;
		HomeFragmentActivity home = personalTab();
		assertEquals("我的消息 [new]", text(home, R.id.personal_center_message_text));
		// Waits until the image loader holds the avatar in its memory cache; the keys are the URL
		// followed by _ and more, so a prefix match is used.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
				.anyMatch(key -> key.startsWith(HomeFragmentActivity.avatarUrl + "_")));
		int[] entries = { R.id.personal_center_dynamic, R.id.personal_center_message, R.id.personal_center_collect };
		Class<?>[] screens = { DynamicsActivity.class, MyMessageActivity.class, CollectActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Real time passes between taps so the entries' repeated-tap guard lets the next tap
			// through; unlike tick, this does not idle the looper.
			Thread.sleep(310);
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsShowTheCacheSizeAndClearIt() throws Exception {
		// Puts 2048 and 1024 bytes into the image cache and temp folders, 3 KB together, so the
		// size shown ends in KB; both folders must be empty after clearing.
		File images = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "uil-images");
		File temp = new File(Environment.getExternalStorageDirectory(), "com.cyririo.escn/temp_images");
		images.mkdirs();
		temp.mkdirs();
		Files.write(new File(images, "a").toPath(), new byte[2048]);
		Files.write(new File(temp, "b.jpg").toPath(), new byte[1024]);
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.btn_setting_nav).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(text(setting, R.id.tv_size_cache).endsWith("KB"));
		setting.findViewById(R.id.item_cache_layout).performClick();
		waitForToast("清理缓存成功");
		// An empty cache is shown as 0.0B.
		assertEquals("0.0B", text(setting, R.id.tv_size_cache));
		assertEquals(0, images.list().length);
		assertEquals(0, temp.list().length);
	}

	@Test
	public void settingsCheckForAnUpdateAndOpenAbout() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.item_checkupdate_layout).performClick();
		waitForToast("您已经是最新版了！");
		// Lets the settings screen's repeated-tap guard pass before the second tap.
		Thread.sleep(310);
		setting.findViewById(R.id.item_about_layout).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("关于我们", text(about, R.id.head_title));
	}

	/** The system's media provider as far as starting the camera asks it: the scanned file keeps its file URI. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call the same way, whatever the method: arg is taken as a path and
		 * returned as a file URI under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations return null or 0 and change nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fills name, email (the name plus a fixed domain) and password, then taps register without
	 * waiting; callers wait for the toast or the finish they expect.
	 */
	private static RegisterActivity register(Intent intent, String name, String password) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(register, R.id.username, name);
		type(register, R.id.email, name + "@example.com");
		type(register, R.id.password, password);
		register.findViewById(R.id.action_doreg).performClick();
		return register;
	}

	/** Opens the personal tab's settings popup (or uses the popup just shown) and finds an item in it. */
	private static View popupItem(HomeFragmentActivity home, int id) {
		// Only these three items are in the settings popup, which has to be opened first; the
		// photo items belong to the popup the avatar tap has already shown.
		if (id == R.id.logout || id == R.id.modify_password || id == R.id.modify_info) {
			home.findViewById(R.id.head_personalcenter_setting).performClick();
		}
		// Takes the newest popup the application has shown, so the wanted popup must have been
		// opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the avatar URL the server holds for this uid.
	 */
	private static String avatarOf(String uid) {
		return call(PROFILE, "uid", uid).getJSONObject("data").getString("avatar");
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}
}
