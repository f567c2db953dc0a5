/*
 * Robolectric tests of the main screen drive MainActivity through Device and read state back from
 * the TableMenudb menu table, the shared Constant fields, view visibility, and Robolectric's toast
 * and dialog shadows. The first test keeps one activity through menu storage, the ad bar and BACK
 * handling, then relaunches with GETMENU_URL pointed at an unreachable address so only the stored
 * menu can supply columns. The second test walks every left-menu grid entry. Constant fields are
 * static and shared with later tests, so each change is undone in a finally block.
 */
package com.torrara.gangzha;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.dbhelper.TableMenudb;
import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.fragment.HeadlinesFragment;
import com.torrara.gangzha.fragment.InteractionFragment;
import com.torrara.gangzha.fragment.ReleaseFragment;
import com.torrara.gangzha.fragment.ServiceFragment;
import com.torrara.gangzha.fragment.VideoFragment;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.NewFragment;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubhost.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The Robolectric application serves both as the Intent context and as the context for opening
	 * TableMenudb.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Main screen: menu fetched and stored, ad bar link and close, quiet update check, BACK; a next start reads the stored menu and is forced to update. */
	@Test
	public void mainScreenKeepsMenuShowsAdChecksUpdateAndHandlesBack() {
		final MainActivity main = (MainActivity) Device.launchInto(new Intent(app, MainActivity.class));
		// The menu can land after launch returns, so the test first waits for a known column name
		// in the database. Only then are the stored 13 columns compared, name by name and in
		// order, with the in-memory Constant.tableEntity.
		assertTrue(Device.await(() -> names(new TableMenudb(app).getAllTableMenu().getObj()).contains("新华社发布"), 5000));
		assertEquals(13, new TableMenudb(app).getAllTableMenu().getObj().size());
		assertEquals(names(new TableMenudb(app).getAllTableMenu().getObj()), names(Constant.tableEntity.getObj()));

		final View bar = main.findViewById(R.id.relative_adv);
		assertTrue(Device.await(() -> bar.getVisibility() == View.VISIBLE, 5000));
		// Once the bar is visible, the ad image must already hold a BitmapDrawable.
		assertTrue(((ImageView) main.findViewById(R.id.img_adv)).getDrawable() instanceof BitmapDrawable);
		main.findViewById(R.id.img_adv).performClick();
		// The ad tap must start an ACTION_VIEW intent whose URL ends in the ad page path.
		// Device.nextIntent(1000) takes the next started intent.
		Intent browse = Device.nextIntent(1000);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(browse.getDataString().endsWith("/dzkhd/page/ad1.html"));
		main.findViewById(R.id.img_close).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		// After the bar is closed and 500 ms pass, no dialog may have appeared, so the first
		// launch's update check stays quiet.
		Device.pass(500);
		assertNull(ShadowDialog.getLatestDialog());

		// The sliding menu is opened first, so the first BACK only closes it; the null toast check
		// proves that press raised no exit prompt.
		main.findViewById(R.id.Linear_above_toHome).performClick();
		Device.pass(300);
		back(main);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		back(main);
		// With the menu closed, this second BACK shows the press-again prompt and leaves the
		// activity running.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After a 2200 ms pause, a third BACK brings the toast count to exactly 2.
		Device.pass(2200);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());

		// The real menu URL is saved for the finally block. The stub server is told a newer
		// version exists, so the relaunch both fails its menu fetch and finds an update.
		String menuUrl = Constant.GETMENU_URL;
		StubServer.setLatestVersion("2.0");
		Constant.GETMENU_URL = Device.unreachableUrl();
		try {
			Device.launchInto(new Intent(app, MainActivity.class));
			// With the menu fetch unreachable, these 13 columns can only come from what the first
			// launch stored.
			assertEquals(13, Constant.tableEntity.getObj().size());
			assertTrue(Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(app.getString(R.string.app_name) + "有新版本了，是否现在更新？",
					shadowOf(dialog).getMessage().toString());
			// On this launch the update dialog must be non-cancelable, unlike the first launch,
			// where no dialog appeared at all.
			assertFalse(shadowOf(dialog).isCancelable());
		} finally {
			// Both shared settings are restored even when an assertion fails, clearing the pinned
			// version and putting back the real menu URL.
			StubServer.setLatestVersion(null);
			Constant.GETMENU_URL = menuUrl;
		}
	}

	/** Left menu: the server's weather shows, and each of the 8 entries opens its page under its title. */
	@Test
	public void leftMenuShowsWeatherAndOpensEachPage() {
		final MainActivity main = (MainActivity) Device.launchInto(new Intent(app, MainActivity.class));
		main.findViewById(R.id.Linear_above_toHome).performClick();
		final TextView weather = (TextView) main.findViewById(R.id.weather_TextView);
		// The wait covers both the weather text from the server and a non-null menu entity, so the
		// grid steps below start after both loads.
		assertTrue(Device.await(() -> "多云转小雨".equals(weather.getText().toString())
				&& Constant.tableEntity != null, 5000));
		assertEquals("25℃~18℃", ((TextView) main.findViewById(R.id.weather_du_TextView)).getText().toString());

		GridView grid = (GridView) main.findViewById(R.id.main_left_menuGridView);
		// Entry i is described by pages[i] and firstTabs[i]: the fragment class expected in
		// content_frame and, for column pages, a tab title that must appear on screen. A null
		// entry skips the tab check.
		Class<?>[] pages = { HeadlinesFragment.class, NewFragment.class, NewFragment.class, VideoFragment.class,
				ReleaseFragment.class, NewFragment.class, ServiceFragment.class, InteractionFragment.class };
		String[] firstTabs = { null, "本地要闻", "政务公开", null, null, "百姓生活", null, null };
		// Entries are walked from last to first. Each pass reopens the menu, because the previous
		// tap must have closed it.
		for (int i = pages.length - 1; i >= 0; i--) {
			main.findViewById(R.id.Linear_above_toHome).performClick();
			Device.pass(100);
			grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
			assertTrue(Device.await(() -> !main.getSlidingMenu().isMenuShowing(), 3000));
			// The title bar must show the ItemTitle value from the grid adapter's map for the
			// tapped entry.
			assertEquals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemTitle"),
					((TextView) main.findViewById(R.id.title)).getText().toString());
			Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(pages[i], page.getClass());
			if (firstTabs[i] != null) {
				assertTrue(Device.texts(main).contains(firstTabs[i]));
			}
		}
	}

	/**
	 * Sends a full BACK press as a down and up pair through dispatchKeyEvent, then lets 100 ms
	 * pass before the caller checks toasts or menu state.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.pass(100);
	}

	/**
	 * Keeps the column names in list order, so equality checks catch differences in order and
	 * duplicates, not just membership.
	 */
	private static List<String> names(List<TableObj> columns) {
		List<String> out = new ArrayList<String>();
		for (TableObj column : columns) {
			out.add(column.getName());
		}
		return out;
	}
}
