/*
 * Robolectric tests of the news, column and video lists either launch MainActivity or host a
 * single fragment in a bare FragmentActivity, then read rows, banner and footer back through the
 * private helpers at the end. Each ListView adapter is a HeaderViewListAdapter. rows() unwraps it
 * to the data adapter, while footer() and banner() fetch views from the wrapper itself: the banner
 * at position 1 and the load-more footer at the last position. Failures are provoked by pointing a
 * static Constant URL at Device.unreachableUrl() and restoring it in finally, because Constant is
 * shared with every later test.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.torrara.gangzha.adapter.ImageAdapter;
import com.torrara.gangzha.adapter.RelatedNewsAdapter;
import com.torrara.gangzha.adapter.VideoAdapter;
import com.torrara.gangzha.controller.AutoShowPager;
import com.torrara.gangzha.entity.jsonentity.HeadlinesListInfo;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.fragment.NewItemFragment;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.PlayActivityNew;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.widget.bander.ViewFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

	/** Home page: column 449's list and banner fill, a failed load more keeps its page, then it appends page 2 (13 rows) and stops, a pull reloads page 1. */
	@Test
	public void homeListLoadsMoreAndRefreshes() throws Exception {
		final Activity main = launch();
		ListView list = (ListView) Device.shown(main.getWindow().getDecorView(), R.id.mListView);
		awaitRows(list, 10);
		assertEquals("44901", ((HeadlinesListInfo) item(list, 0)).getId());
		ViewFlow flow = banner(list, ImageAdapter.class, 3);
		// litDot says which of the 3 pictures is showing, and the table maps it to the list row
		// that picture comes from: dot 0 to row 0, dot 1 to row 2, dot 2 to row 5. For example, if
		// the second dot is lit, the banner title must equal row 2's title.
		int top = new int[] { 0, 2, 5 }[litDot(flow)];
		assertEquals(((HeadlinesListInfo) item(list, top)).getTitle(), bannerTitle(flow));

		assertEquals(View.VISIBLE, footer(list).getVisibility());
		// With the article URL unreachable, a load-more tap must end in the network warning toast.
		// The list keeps its 10 rows and the footer stays visible, so the next tap can retry.
		String articleUrl = Constant.GETARTICLE_URL;
		Constant.GETARTICLE_URL = Device.unreachableUrl();
		try {
			footer(list).performClick();
			assertTrue(Device.await(() -> main.getString(R.string.network_warn).equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			Constant.GETARTICLE_URL = articleUrl;
		}
		assertEquals(10, rows(list).getCount());
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		// The retry appends page 2, giving 10 + 3 = 13 rows, the last with id 44913. After that
		// shorter page the footer is hidden.
		footer(list).performClick();
		awaitRows(list, 13);
		assertEquals("44913", ((HeadlinesListInfo) item(list, 12)).getId());
		assertEquals(View.GONE, footer(list).getVisibility());

		// Returning to 10 rows with the footer visible again shows that the pull replaced the list
		// with page 1 instead of appending to it.
		pull(list);
		awaitRows(list, 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	/** Column pages: no server gives the retry panel, retry builds the tabs; first tab's list and banner, the web tab, cached tabs of 2024 and 2023. */
	@Test
	public void columnPagesShowSubColumnTabs() throws Exception {
		Device.startServer();
		String menuUrl = Constant.GETMENU_URL;
		// Only the menu URL is made unreachable, so the column page opens with no sub-columns: the
		// refresh panel shows, the warning is the latest toast, and the tab strip is empty.
		Constant.GETMENU_URL = Device.unreachableUrl();
		final Activity main;
		try {
			main = launch();
			open(main, 1);
			assertTrue(Device.await(() -> Device.shown(main.getWindow().getDecorView(), R.id.refresh) != null, 10000));
			assertEquals(main.getString(R.string.network_warn), ShadowToast.getTextOfLatestToast());
			assertEquals(new ArrayList<String>(), tabs(main));
		} finally {
			Constant.GETMENU_URL = menuUrl;
		}
		// The retry runs with the real URL restored. It must build exactly three tabs in this
		// order and leave neither the refresh button nor the loading view on screen.
		Device.clickShown(main, R.id.refresh);
		assertTrue(Device.await(() -> tabs(main).size() == 3, 10000));
		assertEquals(Arrays.asList("本地要闻", "社会民生", "新华社发布"), tabs(main));
		View decor = main.getWindow().getDecorView();
		assertNull(Device.shown(decor, R.id.refreshBtn));
		assertNull(Device.shown(decor, R.id.loading));

		// The first tab's list is found inside the pager; its first row has id 211101 and it
		// carries a 3-picture banner.
		ViewPager pager = (ViewPager) Device.shown(decor, R.id.pager);
		ListView list = (ListView) Device.shown(pager, R.id.mListView);
		awaitRows(list, 10);
		assertEquals("211101", ((HeadlinesListInfo) item(list, 0)).getId());
		banner(list, ImageAdapter.class, 3);

		// Tapping the third tab must move the pager to index 2 and load the fixed GZTZGG_URL in
		// that page's WebView.
		tab(main, "新华社发布").performClick();
		Device.pass(300);
		assertEquals(2, pager.getCurrentItem());
		WebView web = (WebView) pager.findViewById(R.id.wap_webview);
		assertNotNull(web);
		assertEquals(Constant.GZTZGG_URL, shadowOf(web).getLastLoadedUrl());

		// Entries 2 and 5 are checked right after open()'s fixed pause, with no await. Their tabs
		// must therefore already be in place, with no loading view.
		open(main, 2);
		assertEquals(Arrays.asList("政务公开", "部门动态"), tabs(main));
		assertNull(Device.shown(main.getWindow().getDecorView(), R.id.loading));
		open(main, 5);
		assertEquals(Arrays.asList("百姓生活", "健康养生"), tabs(main));
	}

	/** Video page: list and slideshow of column 2022, load more (12 rows) and refresh; a row tap plays its video. */
	@Test
	public void videoListPlaysRowVideo() {
		Activity main = launch();
		open(main, 3);
		ListView list = (ListView) Device.shown(main.getWindow().getDecorView(), R.id.mListView);
		awaitRows(list, 10);
		ViewFlow flow = banner(list, VideoAdapter.class, 3);
		// On the video page the lit dot's index is the row index directly, unlike the home page's
		// mapping.
		assertEquals(((ScreenObj) item(list, litDot(flow))).getTitle(), bannerTitle(flow));

		// Page 2 of the video column adds 2 rows, giving 10 + 2 = 12, and hides the footer.
		footer(list).performClick();
		awaitRows(list, 12);
		assertEquals("202212", ((ScreenObj) item(list, 11)).getId());
		assertEquals(View.GONE, footer(list).getVisibility());
		pull(list);
		awaitRows(list, 10);

		ScreenObj row = (ScreenObj) item(list, 1);
		// Two header positions precede the data, so list position 3 is data row 1. getChildAt
		// subtracts the first visible position to find that row's on-screen child.
		list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
		Activity play = Device.follow(3000);
		assertEquals(PlayActivityNew.class, play.getClass());
		assertEquals(row.getTitle(), ((TextView) play.findViewById(R.id.titleTextView)).getText().toString());
		assertTrue(row.getVideo().endsWith(".mp4"));
		// The video view must receive VIDEO_URL joined to the row's .mp4 path.
		assertEquals(Constant.VIDEO_URL + row.getVideo(),
				shadowOf((VideoView) play.findViewById(R.id.play_videoview)).getVideoURIString());
	}

	/** A news tab that the system re-creates, as after a rotation, loads its column again. */
	@Test
	public void newsTabLoadsAgainWhenRecreated() {
		Device.startServer();
		// A bare FragmentActivity hosts the fragment so that recreate() takes the normal
		// re-creation path. The list is then looked up on the new activity, which must load the
		// column again.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Gson reads this relaxed JSON, with unquoted names and single quotes, because fromJson
		// parses leniently.
		TableObj column = new Gson().fromJson("{id:'2111',pid:'2021',fun:'1',style:'0'}", TableObj.class);
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new NewItemFragment(column, "本地要闻")).commitNow();
		host.recreate();
		ListView list = (ListView) host.get().findViewById(R.id.mListView);
		awaitRows(list, 10);
		assertEquals("211101", ((HeadlinesListInfo) item(list, 0)).getId());
	}

	/** A recycled news row shows its own item's layout, picture height and source line. */
	@Test
	public void recycledNewsRowsShowTheirOwnItem() {
		// Five items cover the row kinds by edition: two edition-9 pictures with the same width
		// and different heights, an edition-0 row with a source, an edition-0 row with an empty
		// source, and an edition-3 row.
		HeadlinesListInfo[] items = new Gson().fromJson("[{edition:'9',title:'a',smallpicWidth:'640',smallpicHeight:'240'},"
				+ "{edition:'9',title:'b',smallpicWidth:'640',smallpicHeight:'480'},{edition:'0',title:'c',source:'本地日报'},"
				+ "{edition:'0',title:'d',source:''},{edition:'3',title:'e'}]", HeadlinesListInfo[].class);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		RelatedNewsAdapter rows = new RelatedNewsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(items), null);
		// Row 1 drawn over row 0's recycled view must get the same picture height as when drawn
		// fresh, so the recycled view cannot keep row 0's height.
		assertEquals(picHeight(rows.getView(1, null, list)), picHeight(rows.getView(1, rows.getView(0, null, list), list)));
		// Row 3 has an empty source, so its source line must be hidden even in a view recycled
		// from row 2, which showed one.
		View source = rows.getView(3, rows.getView(2, null, list), list).findViewById(R.id.detail_source_tv);
		assertEquals(View.GONE, source.getVisibility());
		// Row 2 drawn over a view made for the edition-3 row must still contain its source view.
		assertNotNull(rows.getView(2, rows.getView(4, null, list), list).findViewById(R.id.detail_source_tv));
	}

	/**
	 * Reads the picture height set in the layout params of the row's picture view, the value that
	 * changes per item.
	 */
	private static int picHeight(View row) {
		return row.findViewById(R.id.headImageView3).getLayoutParams().height;
	}

	/** A banner of one picture, shown automatically, keeps posting that picture's place. */
	@Test
	public void autoShowOfOnePictureStaysOnIt() {
		final List<Integer> posted = new ArrayList<Integer>();
		// The handler records each posted message's what value. With a single picture, the first
		// three posts must all be 0.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				posted.add(msg.what);
			}
		};
		Timer timer = new Timer();
		try {
			new AutoShowPager(handler, timer, true, 0, 1, 20).autoShow();
			assertTrue(Device.await(() -> posted.size() >= 3, 5000));
			assertEquals(Arrays.asList(0, 0, 0), posted.subList(0, 3));
		} finally {
			// Cancelling in finally stops the Timer's thread even when the wait or the assertion
			// fails.
			timer.cancel();
		}
	}

	private static Activity launch() {
		return Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Opens the left menu and taps grid entry position, passing it as both position and id. The
	 * fixed pauses let the menu open and the chosen page settle before the caller reads it.
	 */
	private static void open(Activity main, int position) {
		main.findViewById(R.id.Linear_above_toHome).performClick();
		Device.pass(300);
		GridView menu = (GridView) main.findViewById(R.id.main_left_menuGridView);
		menu.performItemClick(menu.getChildAt(position), position, position);
		Device.pass(500);
	}

	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static Object item(ListView list, int i) {
		return rows(list).getItem(i);
	}

	private static void awaitRows(ListView list, int n) {
		// The failure message captures the row count when the wait starts, not when it gives up.
		assertTrue("rows " + rows(list).getCount() + " != " + n, Device.await(() -> rows(list).getCount() == n, 10000));
	}

	private static View footer(ListView list) {
		// For its last position, HeaderViewListAdapter returns the footer view. Its first child is
		// the part whose visibility the load-more checks read.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private static ViewFlow banner(ListView list, Class<?> adapter, int dots) {
		// Wrapper position 1 is the banner header. It must be visible, use the expected adapter
		// class and show one dot per picture.
		View bander = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, bander.getVisibility());
		ViewFlow flow = (ViewFlow) bander.findViewById(R.id.viewflow);
		assertEquals(adapter, flow.getAdapter().getClass());
		assertEquals(dots, ((ViewGroup) flow.getSelectedView().findViewById(R.id.dian)).getChildCount());
		return flow;
	}

	/** The banner's place among its pictures, as its lit dot shows it. */
	private static int litDot(ViewFlow flow) {
		ViewGroup dots = (ViewGroup) flow.getSelectedView().findViewById(R.id.dian);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The lit dot is the one whose background was created from guide_dot_white. If no dot
			// matches, the method returns -1.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.guide_dot_white) {
				return i;
			}
		}
		return -1;
	}

	private static String bannerTitle(ViewFlow flow) {
		return ((TextView) flow.getSelectedView().findViewById(R.id.viewflowindicTextView)).getText().toString();
	}

	/**
	 * Synthesizes a downward drag from y=150 to y=750: 60 moves in 10-pixel steps, each
	 * timestamped y ms after the down event, and then a release. The list must treat this as a
	 * pull to refresh.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		for (int y = 160; y <= 750; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 750, 0));
	}

	private static List<String> tabs(Activity main) {
		List<String> names = new ArrayList<String>();
		View indicator = Device.shown(main.getWindow().getDecorView(), R.id.indicator);
		// Tab titles are read from the indicator's first child, in on-screen order; an empty strip
		// gives an empty list.
		ViewGroup strip = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static View tab(Activity main, String name) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) Device.shown(main.getWindow().getDecorView(), R.id.indicator)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
				return strip.getChildAt(i);
			}
		}
		// Failing with the tab's name makes a missing tab show up in the test report instead of as
		// a null dereference later.
		throw new AssertionError("no tab " + name);
	}
}
