/*
 * Drives the app's start-up screens under Robolectric through Device. Each test launches the
 * launcher activity, lets real time pass on the main thread, and starts each activity the app asks
 * for. The first test covers the downloaded splash picture and saving it, the guide pager, the
 * main screen's sliding menu, and a second launch that goes to the ad. The other two tests point
 * Constant's URL fields at loopback addresses that fail or never answer, and restore them in
 * finally because static fields outlive a test.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.torrara.gangzha.ui.AdvActivity;
import com.torrara.gangzha.ui.GuideActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.WelcomeActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A first run: the server's splash picture (saved on request), the guide, the main screen; the next start skips the guide for the server's ad, then main. */
	@Test
	public void firstRunGoesFromSplashThroughGuideToMain() {
		final Activity splash = Device.launch();
		assertEquals(WelcomeActivity.class, splash.getClass());
		final View splashView = splash.findViewById(R.id.one_rl);
		// The splash background loads asynchronously, so this polls for up to 4 seconds instead of
		// checking once.
		assertTrue(Device.await(() -> splashPicture(splashView), 4000));
		// The saved URL is what lets the second launch further down show the picture straight
		// away, without an await.
		assertTrue(PreferenceUtil.getValue(splash, Constant.NODE, "open_image_url", "").endsWith("/open.jpg"));
		assertEquals(View.GONE, splash.findViewById(R.id.ima_logo).getVisibility());
		Device.clickShown(splash, R.id.upload_ib);
		assertTrue(Device.await(() -> splash.getString(R.string.toast_save_success)
				.equals(ShadowToast.getTextOfLatestToast()), 10000));

		Activity guide = Device.follow(10000);
		assertEquals(GuideActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The start button is on the last page only, and clickShown looks only at views that are
		// shown.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// The 100 ms lets the page change settle before the tap.
		Device.pass(100);
		Device.clickShown(guide, R.id.guide_start_btn);

		Activity main = Device.follow(3000);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(main.getString(R.string.main_left_menu_tttj),
				((TextView) main.findViewById(R.id.title)).getText().toString());
		main.findViewById(R.id.Linear_above_toHome).performClick();
		Device.pass(500);
		// The menu is checked only after the 500 ms pause, which lets the tap's effect run on the
		// main thread.
		assertTrue(((MainActivity) main).getSlidingMenu().isMenuShowing());
		GridView menu = (GridView) main.findViewById(R.id.main_left_menuGridView);
		assertTrue(menu.isShown());
		assertEquals(8, menu.getAdapter().getCount());

		// Device.launch resets static state, but this test's saved preferences remain, so this
		// start skips the guide.
		Activity again = Device.launch();
		assertTrue(splashPicture(again.findViewById(R.id.one_rl)));
		final Activity adv = Device.follow(10000);
		assertEquals(AdvActivity.class, adv.getClass());
		assertTrue(Device.await(() -> ((ImageView) adv.findViewById(R.id.img_adv))
				.getDrawable() instanceof BitmapDrawable, 3000));
		assertEquals(MainActivity.class, Device.follow(5000).getClass());
	}

	/** Without the network, the splash shows its default picture and logo, and a start after the guide, having no ad, goes to the main screen. */
	@Test
	public void splashWithoutNetworkFallsBackToDefaultsAndMain() {
		Device.startServer();
		String resolutionUrl = Constant.GETRESOLUTION_URL;
		String advUrl = Constant.ADV_URL;
		// Device.unreachableUrl opens and then closes a free port, so the connection is refused,
		// as it would be without a network.
		Constant.GETRESOLUTION_URL = Device.unreachableUrl();
		Constant.ADV_URL = Device.unreachableUrl();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Storing the current version name makes this start count as a later run, so the app
			// goes to main, not to the guide.
			PreferenceUtil.saveValue(app, Constant.NODE, "VersionName", Utility.getVersionName(app));
			final Activity splash = Device.launch();
			assertTrue(Device.await(() -> splash.findViewById(R.id.zi).getVisibility() == View.VISIBLE, 4000));
			assertEquals(View.VISIBLE, splash.findViewById(R.id.ima_logo).getVisibility());
			assertEquals(MainActivity.class, Device.follow(10000).getClass());
		} finally {
			Constant.GETRESOLUTION_URL = resolutionUrl;
			Constant.ADV_URL = advUrl;
		}
	}

	/** While the cached splash picture is still loading (a slow network), the splash shows no save button. */
	@Test
	public void saveButtonWaitsForTheSplashPicture() throws Exception {
		Device.startServer();
		// The socket accepts connections but never replies, so requests to it hang, as on a slow
		// network.
		ServerSocket slow = new ServerSocket(0);
		String slowUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/";
		String resolutionUrl = Constant.GETRESOLUTION_URL;
		Constant.GETRESOLUTION_URL = slowUrl + "?sign=";
		try {
			// The cached picture's URL points at the silent socket, so the picture never finishes
			// loading.
			PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), Constant.NODE, "open_image_url", slowUrl + "open.jpg");
			Activity splash = Device.launch();
			// This check runs right after launch, while the picture is still loading.
			assertNull(Device.shown(splash.getWindow().getDecorView(), R.id.upload_ib));
			assertEquals(GuideActivity.class, Device.follow(10000).getClass());
		} finally {
			Constant.GETRESOLUTION_URL = resolutionUrl;
			slow.close();
		}
	}

	/**
	 * The 360-pixel width check tells the server's picture apart from any other bitmap background.
	 */
	private static boolean splashPicture(View view) {
		return view.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getBackground()).getBitmap().getWidth() == 360;
	}
}
