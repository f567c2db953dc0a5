/*
 * Robolectric tests of push messages cover the message list screen, opened-notification broadcasts
 * sent with the push library's action and extra key, the vote screen such a push opens, and
 * picture and item list fragments hosted outside MainActivity. Most screens are started from the
 * intents they emit: tapRow and notification capture the next intent through Device.nextIntent,
 * and Device.start or launchInto turns that intent into an activity. The Callable helpers build
 * the conditions passed to Device.await. Constant.NOTIFY_URL is static, so each unreachable
 * setting is restored in finally.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.torrara.gangzha.adapter.AppAdapter;
import com.torrara.gangzha.fragment.ItemFragment;
import com.torrara.gangzha.fragment.PicListFragment;
import com.torrara.gangzha.ui.InteractionPushDetailActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.NewDetailActivity;
import com.torrara.gangzha.ui.NotifyListActivity;
import com.torrara.gangzha.ui.PicPreviewActivity;
import com.torrara.gangzha.ui.PicPreviewPushActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.SeminarActivity;
import com.torrara.gangzha.ui.WelcomeActivity;
import com.torrara.gangzha.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubhost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** The message list from the "my" panel: the retry after a failed load or load more (rows shown once), manual load more to the end, and each kind of row opens its screen. */
	@Test
	public void messageListLoadsMoreAndOpensEachKindOfMessage() {
		Activity main = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Device.clickShown(main, R.id.Linear_above_toHome2);
		Device.pass(500);
		String notifyUrl = Constant.NOTIFY_URL;
		// The first load runs against an unreachable notify URL, so the list screen opens showing
		// the network warning toast.
		Constant.NOTIFY_URL = Device.unreachableUrl();
		Activity list;
		try {
			Device.clickShown(main, R.id.messageImageView);
			list = Device.follow(3000);
			assertEquals(NotifyListActivity.class, list.getClass());
			assertTrue(Device.await(toastIs(list.getString(R.string.network_warn)), 5000));
		} finally {
			Constant.NOTIFY_URL = notifyUrl;
		}
		Device.clickShown(list, R.id.refresh);
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		// After the retry, the wrapped adapter must hold exactly 5 rows.
		assertTrue(Device.await(rowsShown(rows, 5), 5000));
		assertTrue(Device.texts(list).contains("头条：城区道路改造工程全面开工"));
		// The URL is broken again and the list is scrolled so the footer text is on screen before
		// its row is tapped. The failed load more must bring the refresh panel back.
		Constant.NOTIFY_URL = Device.unreachableUrl();
		try {
			rows.scrollListBy(1000);
			Device.pass(200);
			clickText(list, "点击加载更多");
			assertTrue(Device.await(() -> Device.shown(rows.getRootView(), R.id.refresh) != null, 5000));
		} finally {
			Constant.NOTIFY_URL = notifyUrl;
		}
		Device.clickShown(list, R.id.refresh);
		// After retrying the load more, the loading view is gone and the count is still 5.
		assertTrue(Device.await(() -> Device.shown(rows.getRootView(), R.id.loading) == null, 5000));
		assertEquals(5, dataRows(rows));

		// With the real URL, a load more now finds nothing past 5 rows: the load-full toast shows,
		// the row count stays at 5, and the footer text disappears.
		rows.scrollListBy(1000);
		Device.pass(200);
		clickText(list, "点击加载更多");
		assertTrue(Device.await(toastIs(list.getString(R.string.load_full)), 5000));
		assertEquals(5, dataRows(rows));
		assertFalse(Device.texts(list).contains("点击加载更多"));

		// Rows 1 to 4 each hold a different kind of message and lead to the article, vote, picture
		// preview and topic screens. Each captured intent is started to check that its screen
		// loads the expected text.
		Intent article = tapRow(rows, 1);
		assertEquals(NewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("0", article.getStringExtra("columnid"));
		assertTrue(Device.await(textShown(Device.start(article), "城区道路改造工程全面开工"), 5000));
		Intent vote = tapRow(rows, 2);
		assertEquals(InteractionPushDetailActivity.class.getName(), vote.getComponent().getClassName());
		assertTrue(Device.await(textShown(Device.start(vote), "您最满意的城区公共服务"), 5000));
		Intent pictures = tapRow(rows, 3);
		assertEquals(PicPreviewPushActivity.class.getName(), pictures.getComponent().getClassName());
		Activity preview = Device.start(pictures);
		assertTrue(Device.await(textShown(preview, "说明一"), 5000));
		// Closing a preview opened from inside the app only finishes it and starts nothing. This
		// contrasts with the notification-opened preview in the next test.
		Device.clickShown(preview, R.id.img_back);
		assertNull(Device.nextIntent(300));
		assertTrue(preview.isFinishing());
		Intent topic = tapRow(rows, 4);
		assertEquals(SeminarActivity.class.getName(), topic.getComponent().getClassName());
		Activity seminar = Device.start(topic);
		assertTrue(Device.await(textShown(seminar, "运河文化节系列活动报道"), 5000));
	}

	/** An opened notification reaches MyReceiver through the manifest and opens the screen its extras name, which loads from the id; one without extras opens nothing. */
	@Test
	public void openedNotificationOpensTheScreenItsExtrasName() {
		Device.startServer();
		// In these cases, typeId 1 with edition 10 leads to the picture preview, and typeId 1 with
		// edition 1 and column 449 to the article. typeId 2 leads to the vote screen and typeId 3
		// to the topic screen.
		Intent pictures = notification("{\"typeId\":\"1\",\"contentId\":\"210301\",\"edition\":\"10\",\"columnId\":\"2103\"}");
		assertEquals(PicPreviewPushActivity.class.getName(), pictures.getComponent().getClassName());
		Activity preview = Device.launchInto(pictures);
		assertTrue(Device.await(textShown(preview, "说明一"), 5000));
		assertTrue(Device.texts(preview).containsAll(Arrays.asList("1/3", "农产品展销会在区文化广场举行")));
		Device.clickShown(preview, R.id.img_back);
		// Leaving a screen opened from a notification starts WelcomeActivity.
		assertEquals(WelcomeActivity.class.getName(), Device.nextIntent(1000).getComponent().getClassName());
		assertTrue(preview.isFinishing());

		Intent vote = notification("{\"typeId\":\"2\",\"contentId\":\"31\"}");
		assertEquals(InteractionPushDetailActivity.class.getName(), vote.getComponent().getClassName());
		Activity voteScreen = Device.start(vote);
		assertTrue(Device.await(textShown(voteScreen, "公共交通"), 5000));
		assertTrue(Device.texts(voteScreen).containsAll(Arrays.asList("您最满意的城区公共服务", "社区医疗", "文化场馆")));
		Device.clickShown(voteScreen, R.id.ivTitleBtnLeft);
		assertEquals(WelcomeActivity.class.getName(), Device.nextIntent(1000).getComponent().getClassName());

		Intent article = notification("{\"typeId\":\"1\",\"contentId\":\"44901\",\"edition\":\"1\",\"columnId\":\"449\",\"fun\":\"1\",\"style\":\"0\"}");
		assertEquals(NewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(Device.await(textShown(Device.start(article), "城区道路改造工程全面开工"), 5000));
		Intent topic = notification("{\"typeId\":\"3\",\"contentId\":\"900\"}");
		assertEquals(SeminarActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(Device.await(textShown(Device.start(topic), "运河文化节系列活动报道"), 5000));
		// Extras without a typeId, or no extras at all, must start nothing within the 500 ms
		// window.
		assertNull(notification("{\"contentId\":\"44901\"}"));
		assertNull(notification(null));
	}

	/** The vote screen a push opens: a failed vote logs no password; the results of a vote nobody has voted in show 0% for every option. */
	@Test
	public void pushedVoteLogsNoPasswordAndShowsEmptyResults() {
		Activity vote = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), InteractionPushDetailActivity.class).putExtra("id", "34"));
		assertTrue(Device.await(textShown(vote, "晚上"), 5000));
		// Credentials go into the shared Constant fields before the vote. The offline vote and its
		// checks are carried out by CommunityTest.voteOffline.
		Constant.USERNAME = "13800000000";
		Constant.PASSWORS = "123456";
		vote.findViewById(R.id.zxhd_votedetails_item_cb).performClick();
		CommunityTest.voteOffline(vote, R.id.vote_btn, "网络异常");
		Device.clickShown(vote, R.id.voteresult_btn);
		// Vote 34's results must show 0%, and no option may show 100%.
		assertTrue(Device.await(textShown(vote, "0%"), 5000));
		assertFalse(Device.texts(vote).contains("100%"));
	}

	/** The picture list fragment, hosted as the app would host it, lists column 2103, a tap opens the preview, and re-created it lists again; ItemFragment shows its list. */
	@Test
	public void unstartedFragmentsShowTheirLists() {
		Device.startServer();
		// setup() takes the bare host through to resumed, so commitNow attaches the fragment to a
		// running activity at once.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = controller.get();
		PicListFragment pics = PicListFragment.getInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pics).commitNow();
		ListView rows = (ListView) pics.getView().findViewById(R.id.mListView);
		assertTrue(Device.await(rowsShown(rows, 12), 5000));
		assertTrue(Device.texts(host).contains("农产品展销会在区文化广场举行"));
		// In the plain picture list, a tap on row 1 opens PicPreviewActivity rather than the push
		// variant.
		Intent preview = tapRow(rows, 1);
		assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(Device.texts(Device.start(preview)).containsAll(Arrays.asList("1/3", "农产品展销会在区文化广场举行", "说明一")));
		// recreate() returns the same controller, now holding a new activity, so the list is
		// looked up on that new host.
		host = controller.recreate().get();
		assertTrue(Device.await(rowsShown((ListView) host.findViewById(R.id.mListView), 12), 5000));

		ItemFragment items = new ItemFragment("应用");
		// ItemFragment replaces the picture list in the same container. Its list must be shown
		// with an AppAdapter inside the header wrapper.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, items).commitNow();
		ListView apps = (ListView) items.getView().findViewById(R.id.mListView);
		assertTrue(apps.isShown());
		assertTrue(((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter() instanceof AppAdapter);
	}

	/**
	 * Sends the opened-notification broadcast with the given extras JSON and idles the main looper
	 * so the receiver handles it. It returns the intent that results, which the tests expect to be
	 * null when none follows.
	 */
	private static Intent notification(String extras) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		shadowOf(Looper.getMainLooper()).idle();
		return Device.nextIntent(500);
	}

	private static Intent tapRow(ListView rows, int position) {
		// A freshly built row view is passed instead of an on-screen child, so a row that is
		// scrolled away can still be tapped. Positions count header rows the same way the wrapper
		// does.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position,
				rows.getAdapter().getItemId(position));
		return Device.nextIntent(2000);
	}

	private static int dataRows(ListView rows) {
		// Counts only the data rows, excluding the header and footer views.
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Callable<Boolean> rowsShown(final ListView rows, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dataRows(rows) == count;
			}
		};
	}

	private static Callable<Boolean> textShown(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Device.texts(activity).contains(text);
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static void clickText(Activity activity, String text) {
		// The click goes to the parent of the view showing the text, and idling the looper then
		// runs the work the click posted.
		View view = Device.shownText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no shown text " + text);
		}
		((View) view.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
