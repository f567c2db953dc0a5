/*
 * Robolectric tests of the home feed and what its rows open: a plain article with commenting and
 * collecting, the picture viewer, a topic page, the right panel's lists of the user's comments and
 * collections, a comment row's poster name, and the picture file cache. The tests start
 * MainActivity through home(), which waits until the list has loaded, then tap rows and follow the
 * activities that open. The home list holds two entries before its data, so data row i sits at
 * list position i + 2 in rowTitle and tapRow. Logging in goes through the real login screen, which
 * leaves the user in Constant.USERNAME.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrara.gangzha.adapter.CommentListAdapter;
import com.torrara.gangzha.entity.jsonentity.CollectListObj;
import com.torrara.gangzha.entity.jsonentity.ReviewListObj;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.gangzha.ui.CollectListActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.NewDetailActivity;
import com.torrara.gangzha.ui.PicPreviewActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.ReviewListActivity;
import com.torrara.gangzha.ui.SeminarActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.widget.SingleLayoutListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.BitmapManager;
import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** A plain row opens its article; logged out, comment and collect send to login; logged in, both reach the lists. */
	@Test
	public void plainArticleIsReadCommentedAndCollected() {
		Activity main = home();
		// Data row 6 is the plain article with id 44907; its title is read from the list so the
		// detail screen can be checked against it.
		String title = rowTitle(main, 6);
		Activity detail = tapRow(main, 6);
		assertEquals(NewDetailActivity.class, detail.getClass());
		assertEquals("44907", detail.getIntent().getStringExtra("id"));
		assertTrue(Device.await(() -> text(detail, R.id.detail_title_tv).equals(title), 5000));
		// Content longer than the title shows that the article body was loaded, not just the
		// heading.
		assertTrue(text(detail, R.id.detail_content_tv).length() > title.length());

		// The nanoTime suffix makes the comment unique, so the list checks below can only match
		// the comment posted here.
		String comment = "ArticleTest comment " + System.nanoTime();
		((EditText) detail.findViewById(R.id.detail_comment_et)).setText(comment);
		// Logged out, sending a comment only fires an intent to LoginActivity; the collect button
		// is then followed so the test can log in there.
		Device.clickShown(detail, R.id.detail_send_btn);
		assertEquals(LoginActivity.class.getName(), Device.nextIntent(2000).getComponent().getClassName());
		Device.clickShown(detail, R.id.detail_collect_btn);
		Activity login = Device.follow(2000);
		assertEquals(LoginActivity.class, login.getClass());
		logIn(login);

		// After login the same two buttons succeed, each confirmed by its toast.
		Device.clickShown(detail, R.id.detail_send_btn);
		assertTrue(Device.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		Device.clickShown(detail, R.id.detail_collect_btn);
		assertTrue(Device.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// The comments button opens ReviewListActivity with flage "1" and the article id as conId.
		// The list shows the poster as 138****0000, the masked form of 13800000000.
		Device.clickShown(detail, R.id.detail_comments_btn);
		Activity comments = Device.follow(2000);
		assertEquals(ReviewListActivity.class, comments.getClass());
		assertEquals("1", comments.getIntent().getStringExtra("flage"));
		assertEquals("44907", comments.getIntent().getStringExtra("conId"));
		assertTrue(Device.await(() -> Device.texts(comments).contains(comment), 5000));
		assertTrue(Device.texts(comments).contains("138****0000"));

		Device.returnTo(main);
		// The panel's comments entry lists the user's own comments; each row names its source
		// article, prefixed before the title.
		Activity mine = openFromRightPanel(main, R.id.followImageView);
		assertEquals(ReviewListActivity.class, mine.getClass());
		assertTrue(Device.await(() -> Device.texts(mine).contains(comment), 5000));
		assertTrue(Device.texts(mine).contains("[原文]" + title));

		Activity collected = openFromRightPanel(main, R.id.collectImageView);
		assertEquals(CollectListActivity.class, collected.getClass());
		assertTrue(Device.await(() -> Device.texts(collected).contains(title), 5000));
	}

	/** Picture rows open the viewer (swipe pages, tap toggles the bars); a topic row opens the topic, whose rows open articles. */
	@Test
	public void pictureAndTopicRowsOpenTheirScreens() {
		Activity main = home();
		// Data row 0 is a three-picture post, so the viewer starts at page "1/3" with the first
		// caption.
		Activity pics = tapRow(main, 0);
		assertEquals(PicPreviewActivity.class, pics.getClass());
		assertEquals("1/3", text(pics, R.id.txt_pic_pagenum));
		assertEquals("说明一", text(pics, R.id.txt_pic_content));
		View pager = pics.findViewById(R.id.viewer);
		// A drag from 80% to 20% of the pager's width turns the page; frames() then draws 30 times
		// so the page scroll can settle before the page number is read.
		touch(pager, 0.8f, 0.2f);
		frames(pics, 30);
		assertEquals("2/3", text(pics, R.id.txt_pic_pagenum));
		assertEquals("说明二", text(pics, R.id.txt_pic_content));
		// A tap in the middle hides both bars, and a second tap shows them again; 800 ms lets the
		// toggle finish.
		touch(pager, 0.5f, 0.5f);
		Device.pass(800);
		assertEquals(View.GONE, pics.findViewById(R.id.relative_top).getVisibility());
		assertEquals(View.GONE, pics.findViewById(R.id.relative_msg).getVisibility());
		touch(pager, 0.5f, 0.5f);
		Device.pass(800);
		assertEquals(View.VISIBLE, pics.findViewById(R.id.relative_top).getVisibility());
		assertEquals(View.VISIBLE, pics.findViewById(R.id.relative_msg).getVisibility());

		Activity wide = tapRow(main, 2);
		assertEquals(PicPreviewActivity.class, wide.getClass());
		assertEquals("1/1", text(wide, R.id.txt_pic_pagenum));
		assertEquals("通栏图片说明", text(wide, R.id.txt_pic_content));

		// Data row 3 is a topic. Child 1 of its group layout is the first article in it and opens
		// article 44901.
		Activity topic = tapRow(main, 3);
		assertEquals(SeminarActivity.class, topic.getClass());
		assertTrue(Device.await(() -> Device.texts(topic).contains("开幕盛况"), 5000));
		assertTrue(Device.texts(topic).contains("专题：运河文化节"));
		ViewGroup groups = (ViewGroup) topic.findViewById(R.id.seminar_group_layout);
		groups.getChildAt(1).performClick();
		Activity article = Device.follow(2000);
		assertEquals(NewDetailActivity.class, article.getClass());
		assertEquals("44901", article.getIntent().getStringExtra("id"));
		assertTrue(Device.await(() -> text(article, R.id.detail_content_tv).length() > 0, 5000));
	}

	/** The right panel: logged out, 跟帖 and 收藏 send to login; logged in, they list the user's comments and collections. */
	@Test
	public void rightPanelListsMyCommentsAndCollections() {
		Activity main = home();
		Device.clickShown(main, R.id.Linear_above_toHome2);
		Device.pass(300);
		// Logged out, the collect layout is not shown, so its image is clicked directly with
		// performClick.
		assertNull(Device.shown(main.getWindow().getDecorView(), R.id.collectLayout));
		main.findViewById(R.id.collectImageView).performClick();
		assertEquals(LoginActivity.class.getName(), Device.nextIntent(2000).getComponent().getClassName());
		main.findViewById(R.id.followImageView).performClick();
		Activity login = Device.follow(2000);
		assertEquals(LoginActivity.class, login.getClass());
		logIn(login);
		Device.returnTo(main);

		Activity mine = openFromRightPanel(main, R.id.followImageView);
		assertEquals(ReviewListActivity.class, mine.getClass());
		// Opened from the panel, the comment list has flage "0", unlike the "1" used for one
		// article's comments.
		assertEquals("0", mine.getIntent().getStringExtra("flage"));
		assertEquals("跟帖", text(mine, R.id.titleTextView));
		assertTrue(Device.await(() -> Device.texts(mine).contains("道路改好了出行方便多了。"), 5000));
		SingleLayoutListView list = (SingleLayoutListView) mine.findViewById(R.id.mListView);
		// Searches from position 1, the first data row here, for the known comment, whose row must
		// open article 44901.
		int row = 1;
		while (!"道路改好了出行方便多了。".equals(((ReviewListObj) list.getItemAtPosition(row)).getSummary())) {
			row++;
		}
		list.performItemClick(null, row, row);
		Activity article = Device.follow(2000);
		assertEquals(NewDetailActivity.class, article.getClass());
		assertEquals("44901", article.getIntent().getStringExtra("id"));

		Activity collected = openFromRightPanel(main, R.id.collectImageView);
		assertEquals(CollectListActivity.class, collected.getClass());
		assertEquals("收藏", text(collected, R.id.titleTextView));
		SingleLayoutListView collects = (SingleLayoutListView) collected.findViewById(R.id.mListView);
		// The collection list is awaited until it holds more than two entries; the search then
		// finds the row for article 44902.
		assertTrue(Device.await(() -> collects.getCount() > 2, 5000));
		row = 1;
		while (!"44902".equals(((CollectListObj) collects.getItemAtPosition(row)).getId())) {
			row++;
		}
		collects.performItemClick(null, row, row);
		assertEquals("44902", Device.follow(2000).getIntent().getStringExtra("id"));
	}

	/** A comment row shows a poster name under seven characters whole, with or without the source title. */
	@Test
	public void commentRowsShowShortPosterNames() {
		// The poster name "admin" has five characters, below the seven-character limit, so both
		// adapter modes must show it whole.
		ReviewListObj c = new Gson().fromJson("{\"ctime\":\"2014-05-20 19:00:00\",\"puser\":{\"dn\":\"admin\"}}", ReviewListObj.class);
		for (boolean plain : new boolean[] { true, false }) {
			View row = new CommentListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(c), plain).getView(0, null, null);
			assertEquals("admin", ((TextView) row.findViewById(R.id.comment_username_tv)).getText().toString());
		}
	}

	/** The picture cache reads a saved picture back from its folder and lets go of the file. */
	@Test
	public void pictureCacheReadsItsFileAndClosesIt() throws Exception {
		File dir = Files.createTempDirectory("pics").toFile();
		BitmapManager cache = BitmapManager.getInstance();
		cache.initFilePath(dir.getPath());
		// A 4×4 bitmap is saved under the key "a.png" and read back; the width of 4 shows that the
		// right file was decoded.
		cache.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "a.png");
		assertEquals(4, cache.getBitmap("a.png").getWidth());
		// The cache names files by the MD5 of the key. Every open descriptor in /proc/self/fd (a
		// Linux path) is compared with that file to show that reading it back released the file.
		File file = new File(dir, Utility.md5("a.png")).getCanonicalFile();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(file.equals(fd.getCanonicalFile()));
		}
	}

	/**
	 * Waits up to 10 s for more than 12 list entries, so the data rows that the tests use are
	 * loaded.
	 */
	private static Activity home() {
		Activity main = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		assertTrue(Device.await(() -> list(main) != null && list(main).getCount() > 12, 10000));
		return main;
	}

	private static SingleLayoutListView list(Activity main) {
		return (SingleLayoutListView) Device.shown(main.getWindow().getDecorView(), R.id.mListView);
	}

	private static String rowTitle(Activity main, int index) {
		return ((SeminarListInfo) list(main).getItemAtPosition(index + 2)).getTitle();
	}

	private static Activity tapRow(Activity main, int index) {
		SingleLayoutListView list = list(main);
		// Passes the adapter's own item id for the position, as a real click would.
		list.performItemClick(null, index + 2, list.getItemIdAtPosition(index + 2));
		return Device.follow(2000);
	}

	/**
	 * Opens the right panel, waits 500 ms for it, then clicks the given entry and returns the
	 * activity it starts.
	 */
	private static Activity openFromRightPanel(Activity main, int id) {
		Device.clickShown(main, R.id.Linear_above_toHome2);
		Device.pass(500);
		Device.clickShown(main, id);
		return Device.follow(2000);
	}

	private static void logIn(Activity login) {
		((EditText) login.findViewById(R.id.login_username_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		Device.clickShown(login, R.id.login_btn);
		assertTrue(Device.await(() -> login.isFinishing(), 5000));
		assertEquals("13800000000", Constant.USERNAME);
	}

	/**
	 * The canvas matches the decor view's size. Each step lets 20 ms pass and then draws the whole
	 * window, so work that runs on draw, such as the pager's scroll, moves forward.
	 */
	private static void frames(Activity activity, int count) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			Device.pass(20);
			decor.draw(canvas);
		}
		Device.pass(20);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a horizontal drag across the view's middle: a down event, five evenly spaced moves 10
	 * ms apart, and an up event at 60 ms. For a 1000 px view going from 0.8 to 0.2, the moves land
	 * at 680, 560, 440, 320 and 200.
	 */
	private static void touch(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			float x = view.getWidth() * (fromX + (toX - fromX) * i / 5);
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, view.getWidth() * toX, y, 0));
	}
}
