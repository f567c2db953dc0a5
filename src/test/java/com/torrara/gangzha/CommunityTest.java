/*
 * Robolectric tests of the pages reached from MainActivity's left menu grid: local posts at
 * position 4, service tiles at 6 and online voting at 7, plus the candidate voting screen.
 * openPage taps a grid position, and listOf and awaitRows find the page's list and wait for a row
 * count. Login is simulated by setting Constant's static login fields directly, and the voting
 * test clears them again for its logged-out case. voteOffline is package-visible and points the
 * vote URL at an unreachable host, restores it afterwards, and checks that no log line contains
 * the password.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrara.gangzha.entity.jsonentity.InteractionObj;
import com.torrara.gangzha.entity.jsonentity.ReleaseInfo;
import com.torrara.gangzha.entity.jsonentity.VoteObjItem;
import com.torrara.gangzha.ui.FaBuDetailActivity;
import com.torrara.gangzha.ui.InteractionDetailActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.UrlActivity;
import com.torrara.gangzha.ui.VoteDetailActivity;
import com.torrara.gangzha.ui.WeiboSendActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/** 微发布: posts, load more (10 + 3), pull refresh; a post opens only when logged in; commenting on it (empty text refused) shows the comment on its detail. */
	@Test
	public void releasePostsOpenAndTakeComments() {
		Activity main = openPage(4);
		final ListView list = listOf(main);
		// awaitRows counts only data rows; the list holds two more entries. The first page has 10
		// posts, and data row 1 is checked against its text.
		awaitRows(list, 10);
		assertEquals("今晚七点，运河文化节开幕式将在唐闸古镇举行，欢迎市民前往观看。", ((ReleaseInfo) list.getItemAtPosition(1)).getText());
		assertTrue(Device.texts(main).contains("本地发布"));
		// Scrolling near the end brings the load-more footer into view; its text view's parent is
		// the clickable row.
		list.setSelection(list.getCount() - 2);
		idle();
		((View) Device.shownText(list, "加载更多").getParent()).performClick();
		// The second page adds 3 posts, ending with id 813 at position 13. After it, the footer is
		// gone because nothing more remains.
		awaitRows(list, 13);
		assertEquals("813", ((ReleaseInfo) list.getItemAtPosition(13)).getId());
		list.setSelection(list.getCount() - 2);
		idle();
		assertTrue(Device.texts(main).contains("全区中小学安全教育周活动启动。"));
		assertNull(Device.shownText(list, "加载更多"));
		// A pull-down refresh reloads only the first page, so the count returns to 10.
		pull(list);
		awaitRows(list, 10);

		// Logged out, tapping a post only fires a login intent; after the simulated login the same
		// tap opens FaBuDetailActivity with ID 802.
		tapRow(list, 2);
		assertEquals(LoginActivity.class.getName(), Device.nextIntent(3000).getComponent().getClassName());
		logIn();
		tapRow(list, 2);
		Intent open = Device.nextIntent(3000);
		assertEquals(FaBuDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("802", open.getSerializableExtra("ID"));
		// The detail screen is built with a controller so the test can pause it while the send
		// screen runs and resume it afterwards.
		ActivityController<FaBuDetailActivity> detail = Robolectric.buildActivity(FaBuDetailActivity.class, open).setup();
		assertTrue(Device.await(() -> Device.texts(detail.get()).contains("谢谢提醒。"), 5000));
		assertTrue(Device.texts(detail.get()).contains("明天起城区部分路段实施交通管制，请提前规划出行路线。"));

		Device.clickShown(detail.get(), R.id.fabu_comment_btn);
		Intent write = Device.nextIntent(3000);
		assertEquals(WeiboSendActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("802", write.getStringExtra("id"));
		detail.pause();
		Activity send = Device.start(write);
		((EditText) send.findViewById(R.id.editText_content)).setText("  ");
		Device.clickShown(send, R.id.button_send);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.editText_content)).setText("路口已设指示牌");
		Device.clickShown(send, R.id.button_send);
		assertTrue(Device.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(send.isFinishing());
		// Resuming the detail screen must show the new comment.
		detail.resume();
		assertTrue(Device.await(() -> Device.texts(detail.get()).contains("路口已设指示牌"), 5000));
	}

	/** 便民服务: 11 tiles; a tile opens its page with the tile's address and name. */
	@Test
	public void serviceTilesOpenTheirPages() {
		Activity main = openPage(6);
		AdapterView<?> grid = (AdapterView<?>) Device.shown(main.getWindow().getDecorView(), R.id.main_left_bmfw_menuGridView);
		// The service grid has 11 tiles. Tile 0 opens UrlActivity with the phone-list URL and its
		// title string.
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent phone = Device.nextIntent(3000);
		assertEquals(UrlActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals(Constant.DFCYDH_URL, phone.getStringExtra("url"));
		assertEquals(main.getString(R.string.service_dianhua), phone.getStringExtra("title"));
		// Tile 7 opens the map, which loads the bundled asset lbs.html rather than a remote page.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		Activity map = Device.start(Device.nextIntent(3000));
		assertEquals(UrlActivity.class, map.getClass());
		assertTrue(Device.texts(map).contains(main.getString(R.string.service_dzdt)));
		assertEquals("file:///android_asset/lbs.html", shadowOf((android.webkit.WebView) map.findViewById(R.id.url_webview)).getLastLoadedUrl());
	}

	/** 在线互动: list; vote 31 (login needed, an option required, single choice, a failed vote logs no password, results, no second vote) and the list reloads after; 32 multi without login; ended 33 shows results. */
	@Test
	public void interactionsVoteAndShowResults() {
		Activity main = openPage(7);
		ListView list = listOf(main);
		awaitRows(list, 4);
		// Data row 1 is vote 31, whose row shows 25 voters.
		assertEquals("31", ((InteractionObj) list.getItemAtPosition(1)).getId());
		assertTrue(Device.texts(main).contains("25人"));

		tapRow(list, 1);
		Intent open = Device.nextIntent(3000);
		Activity vote = Device.start(open);
		// The screen is ready once a third option checkbox exists; box() returns null until then.
		assertTrue(Device.await(() -> box(vote, 2) != null, 5000));
		Device.clickShown(vote, R.id.vote_btn);
		assertEquals(LoginActivity.class.getName(), Device.nextIntent(3000).getComponent().getClassName());
		logIn();
		Device.clickShown(vote, R.id.vote_btn);
		assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
		// Vote 31 is single-choice: checking the second option unchecks the first.
		box(vote, 0).setChecked(true);
		box(vote, 1).setChecked(true);
		assertFalse(box(vote, 0).isChecked());
		// A failed vote first shows the network toast and must leave the password out of every log
		// line; the real vote that follows raises the count from 25 to 26.
		voteOffline(vote, R.id.vote_btn, "网络异常");
		Device.clickShown(vote, R.id.vote_btn);
		assertTrue(Device.await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Device.texts(vote).contains("26人"));
		Device.clickShown(vote, R.id.voteresult_btn);
		assertTrue(Device.await(() -> Device.texts(vote).containsAll(Arrays.asList("46%", "35%", "19%")), 5000));
		Device.clickShown(vote, R.id.backtovote_btn);
		box(vote, 2).setChecked(true);
		Device.clickShown(vote, R.id.vote_btn);
		// A second vote is refused once the user has voted.
		assertTrue(Device.await(() -> "您已投票".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Going back finishes the screen with result code 100 and isVote true. The test delivers
		// that result to main by hand, and the list then shows the new count of 26.
		Device.clickShown(vote, R.id.ivTitleBtnLeft);
		assertTrue(vote.isFinishing());
		assertEquals(100, shadowOf(vote).getResultCode());
		assertTrue(shadowOf(vote).getResultIntent().getBooleanExtra("isVote", false));
		shadowOf(main).receiveResult(open, 100, shadowOf(vote).getResultIntent());
		assertTrue(Device.await(() -> "26".equals(((InteractionObj) list.getItemAtPosition(1)).getUsrCount()), 5000));

		// With the login fields cleared, vote 32 still accepts a vote, and as a multi-choice vote
		// it keeps both options checked.
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		tapRow(list, 2);
		Activity multi = Device.start(Device.nextIntent(3000));
		assertTrue(Device.await(() -> box(multi, 3) != null, 5000));
		box(multi, 0).setChecked(true);
		box(multi, 1).setChecked(true);
		assertTrue(box(multi, 0).isChecked());
		Device.clickShown(multi, R.id.vote_btn);
		assertTrue(Device.await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Device.texts(multi).contains("10人"));

		// Vote 33 has ended, so it opens on its results and shows neither the vote button nor the
		// results button.
		tapRow(list, 3);
		Activity ended = Device.start(Device.nextIntent(3000));
		assertTrue(Device.await(() -> Device.texts(ended).containsAll(Arrays.asList("63%", "23%", "14%", "128人")), 5000));
		assertNull(Device.shown(ended.getWindow().getDecorView(), R.id.vote_btn));
		assertNull(Device.shown(ended.getWindow().getDecorView(), R.id.voteresult_btn));
	}

	/** A candidate's screen: voting needs a login, a failed vote logs no password, then it counts the vote once (+1 shown). */
	@Test
	public void candidateVoteCountsOnce() {
		// The candidate is parsed from JSON with Gson and passed whole as the VoteObjItem extra.
		VoteObjItem item = new Gson().fromJson("{\"id\":\"41\",\"person\":\"王芳\",\"address\":\"唐闸街道\",\"content\":\"社区志愿者\","
				+ "\"usrCount\":\"12\",\"originalPic\":\"post1.jpg\",\"smallPic\":\"post1.jpg\"}", VoteObjItem.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class);
		intent.putExtra("VoteObjItem", item);
		Activity screen = Device.launchInto(intent);
		List<String> texts = Device.texts(screen);
		assertTrue(texts.containsAll(Arrays.asList("王芳", "唐闸街道", "社区志愿者", "已有12人投票")));
		Device.clickShown(screen, R.id.btn_vote);
		assertEquals(LoginActivity.class.getName(), Device.nextIntent(3000).getComponent().getClassName());
		logIn();
		// After a failed vote, a real vote raises the shown count from 12 to 13; a second click
		// gets the already-voted tip.
		voteOffline(screen, R.id.btn_vote, screen.getString(R.string.vote_tip_retry));
		Device.clickShown(screen, R.id.btn_vote);
		assertTrue(Device.await(() -> screen.getString(R.string.vote_tip_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("已有13人投票", ((TextView) screen.findViewById(R.id.txt_num)).getText().toString());
		Device.clickShown(screen, R.id.btn_vote);
		assertTrue(Device.await(() -> screen.getString(R.string.vote_tip_voted).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	private static Activity openPage(int position) {
		Activity main = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.main_left_menuGridView);
		// Clicks the grid child at the same position and waits 300 ms for the page to switch.
		menu.performItemClick(menu.getChildAt(position), position, position);
		Device.pass(300);
		return main;
	}

	private static ListView listOf(Activity main) {
		return (ListView) Device.shown(main.getWindow().getDecorView(), R.id.mListView);
	}

	private static void awaitRows(final ListView list, final int rows) {
		// The list holds two entries besides its data rows, so rows data rows mean a count of rows
		// + 2. The wait is up to 8 s.
		assertTrue("rows " + rows, Device.await(() -> list.getCount() == rows + 2, 8000));
		idle();
	}

	private static void tapRow(ListView list, int position) {
		// Child views are indexed from the first visible position, so the list position is shifted
		// by getFirstVisiblePosition to find the tapped row's view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static CheckBox box(Activity activity, int row) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.zxhd_votedetails_item_layout);
		// Returns null when the row index is past the inflated options, which lets callers poll
		// until the vote details load.
		return row < rows.getChildCount() ? (CheckBox) rows.getChildAt(row).findViewById(R.id.zxhd_votedetails_item_cb) : null;
	}

	/** Votes while the server can't be reached: the failure is shown, and no log line holds the password. */
	static void voteOffline(Activity screen, int button, String toast) {
		// The vote URL is swapped for an unreachable one for a single click and restored in
		// finally, so the next vote reaches the stub server.
		String url = Constant.ZXHDVOTE_URL;
		Constant.ZXHDVOTE_URL = Device.unreachableUrl();
		try {
			Device.clickShown(screen, button);
			assertTrue(Device.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			Constant.ZXHDVOTE_URL = url;
		}
		// Scans every captured log line, not only one tag, for the current password.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(Constant.PASSWORS)));
	}

	private static void logIn() {
		// Stands in for a UI login by setting the static fields that the screens read.
		Constant.USERNAME = "13800000000";
		Constant.PASSWORS = "123456";
		Constant.ISLOGIN = true;
	}

	/**
	 * Scrolls to the top, then drags down from y=10 through moves at 30, 50 … 610 (30 moves) and
	 * lifts at 610. This 600 px pull starts the list's refresh.
	 */
	private static void pull(ListView list) {
		list.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	private static void idle() {
		// Lets 100 ms of queued work run so that list layout and scroll changes apply before the
		// next check.
		Device.pass(100);
	}
}
