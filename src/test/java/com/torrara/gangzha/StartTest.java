package com.torrara.gangzha;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.torrara.gangzha.ui.GuideActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A first run: splash, then the guide after its timer, then from the guide's last page the main screen. */
	@Test
	public void firstRunGoesFromSplashThroughGuideToMain() {
		Activity splash = Device.launch();
		assertEquals(WelcomeActivity.class, splash.getClass());

		Activity guide = Device.follow(10000);
		assertEquals(GuideActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Device.pass(100);
		Device.clickShown(guide, R.id.guide_start_btn);

		Activity main = Device.follow(3000);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(main.getString(R.string.main_left_menu_tttj),
				((TextView) main.findViewById(R.id.title)).getText().toString());
		main.findViewById(R.id.Linear_above_toHome).performClick();
		Device.pass(500);
		assertTrue(((MainActivity) main).getSlidingMenu().isMenuShowing());
		GridView menu = (GridView) main.findViewById(R.id.main_left_menuGridView);
		assertTrue(menu.isShown());
		assertEquals(8, menu.getAdapter().getCount());
	}
}
