/*
 * Robolectric tests that drive the account screens end to end: the right-hand "my" panel settings,
 * the update check and its version rule, login with remember-me and logout, registration and
 * password reset, and keeping passwords out of logged request URLs. Each test launches real
 * activities, clicks views through the Device helpers and then asserts on toasts, dialogs, stored
 * preferences, the static login fields in Constant and the StubServer stub. The private helpers at
 * the end wrap common steps: opening the panel, requesting a code, logging in and waiting for
 * toasts or dialogs. StubServer's latest version is static, so resetServer clears it after each
 * test.
 */
package com.torrara.gangzha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import cn.jpush.android.api.JPushInterface;

import com.torrara.gangzha.ui.AboutActivity;
import com.torrara.gangzha.ui.CollectListActivity;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.ui.NewDetailActivity;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.ReviewListActivity;
import com.torrara.gangzha.ui.ServiceActivity;
import com.torrara.gangzha.ui.WeiboSendActivity;
import com.torrara.gangzha.ui.login.CodeActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.ui.login.RegisActivity;
import com.torrara.gangzha.ui.login.SetPswActivity;
import com.torrara.gangzha.ui.login.SuccessActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.upbest.cnml.CNMLManager;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs after every test so that a server version set by one test cannot change the update
	 * answer in the next; with null the panel reports that the app is current, as the first click
	 * in updateCheckAnswersByVersion shows.
	 */
	@After
	public void resetServer() {
		StubServer.setLatestVersion(null);
	}

	/** The "my" panel: logged-out layout, clear cache, about, share, push and no-image switches. */
	@Test
	public void rightPanelSettings() throws Exception {
		// Puts a 2 MiB file (2 * 1024 * 1024 = 2097152 bytes) in the disk cache folder so that the
		// panel's size label has a known value to show before clearing: "2M".
		File cache = new File(Utility.getDiskCacheDir(RuntimeEnvironment.getApplication()), "old.jpg");
		RandomAccessFile f = new RandomAccessFile(cache, "rw");
		f.setLength(2 * 1024 * 1024);
		f.close();
		Activity main = openPanel();
		// No login has happened in this test, so the panel must show the logged-out layout.
		assertTrue(isShown(main, R.id.id_btn_login));
		assertFalse(isShown(main, R.id.id_btn_logout));
		assertEquals(main.getString(R.string.txt_login_now), text(main, R.id.txt_login_tip));
		assertEquals("2M", text(main, R.id.clearCacheTextView));

		// The clear-cache row must empty the folder: its label drops to "0M" and the planted file
		// is deleted.
		Device.clickShown(main, R.id.set_three_layout);
		toast("清除缓存成功");
		assertEquals("0M", text(main, R.id.clearCacheTextView));
		assertFalse(cache.exists());

		// The about row opens AboutActivity, which shows the app's version string.
		Device.clickShown(main, R.id.set_five_layout);
		Activity about = Device.follow(2000);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("V1.0", text(about, R.id.about_version_tv));

		// The share row sends a chooser that wraps an ACTION_SEND intent, and the shared text must
		// carry the download URL string resource.
		Device.clickShown(main, R.id.set_six_layout);
		Intent chooser = Device.nextIntent(2000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.share_download_url)));

		// The push switch is a two-click round trip: the first click stops JPush, stores "1" under
		// ispush and shows the "no" icon; the second click restores "0" and the "yes" icon. So "1"
		// means push is off.
		Device.clickShown(main, R.id.yes_ImageView);
		assertTrue(JPushInterface.stopped);
		assertEquals("1", PreferenceUtil.getValue(main, Constant.NODE, "ispush", ""));
		assertEquals(R.drawable.no, icon(main, R.id.yes_ImageView));
		Device.clickShown(main, R.id.yes_ImageView);
		assertFalse(JPushInterface.stopped);
		assertEquals("0", PreferenceUtil.getValue(main, Constant.NODE, "ispush", ""));
		assertEquals(R.drawable.yes, icon(main, R.id.yes_ImageView));

		// The no-image switch starts off, which is why the default false is read back as the
		// starting state; each click flips isNoDown and the icon.
		assertEquals(R.drawable.no, icon(main, R.id.no_ImageView));
		Device.clickShown(main, R.id.no_ImageView);
		assertTrue(PreferenceUtil.getValue(main, Constant.NODE, "isNoDown", false));
		assertEquals(R.drawable.yes, icon(main, R.id.no_ImageView));
		Device.clickShown(main, R.id.no_ImageView);
		assertFalse(PreferenceUtil.getValue(main, Constant.NODE, "isNoDown", false));
	}

	/** The panel's update check: current version toast, forced dialog (major newer), optional dialog opening the apk. */
	@Test
	public void updateCheckAnswersByVersion() {
		Activity main = openPanel();
		Device.clickShown(main, R.id.set_four_layout);
		toast("当前是最新版本");

		// The app reports "V1.0"; a server "2.0" has a larger first part, so the dialog is the
		// forced kind: it cannot be cancelled and has no negative button.
		StubServer.setLatestVersion("2.0");
		Device.clickShown(main, R.id.set_four_layout);
		AlertDialog forced = dialog(null);
		assertTrue(shadowOf(forced).getMessage().toString().contains("有新版本"));
		assertFalse(shadowOf(forced).isCancelable());
		assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		forced.dismiss();

		// "1.5" raises only the second part, so the dialog is optional. dialog(forced) waits for a
		// different dialog, so the dismissed one is not picked up again.
		StubServer.setLatestVersion("1.5");
		Device.clickShown(main, R.id.set_four_layout);
		AlertDialog optional = dialog(forced);
		assertTrue(optional.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		// Accepting the optional update opens the apk link in a browser through ACTION_VIEW.
		optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browser = Device.nextIntent(2000);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/dzkhd/apk_conf/app.apk"));
	}

	/** Version rule: parts compare as numbers, missing parts count as 0, an older server asks nothing. */
	@Test
	public void matchVersionComparesPartsAsNumbers() {
		// The first argument is the local version and the second is the server's. The first flag
		// is set when the server's first part is larger, and the second flag when only a later
		// part is larger. "1.10" beats "1.9" because 10 > 9 as numbers, and "1.0" equals "1.0.0"
		// because a missing part counts as 0.
		assertEquals("[false, true]", java.util.Arrays.toString(Utility.matchVersion("1.9", "1.10")));
		assertEquals("[false, false]", java.util.Arrays.toString(Utility.matchVersion("1.0", "1.0.0")));
		assertEquals("[false, false]", java.util.Arrays.toString(Utility.matchVersion("2.1", "1.9")));
		assertEquals("[true, false]", java.util.Arrays.toString(Utility.matchVersion("1.9.9", "10.0")));
	}

	/** Login from the panel: empty fields and a wrong password refused, success, remember-me, logout with report. */
	@Test
	public void loginRememberAndLogout() {
		Activity main = openPanel();
		Device.clickShown(main, R.id.id_btn_login);
		Activity login = Device.follow(2000);
		assertEquals(LoginActivity.class, login.getClass());
		// The login button checks the fields in order: an empty username is refused first, then an
		// empty password, then a wrong password (654321), which leaves the screen open.
		Device.clickShown(login, R.id.login_btn);
		toast("请输入用户名");
		set(login, R.id.login_username_et, "13800000000");
		Device.clickShown(login, R.id.login_btn);
		toast("请输入密码");
		set(login, R.id.login_password_et, "654321");
		Device.clickShown(login, R.id.login_btn);
		toast("用户名密码错误");
		assertFalse(login.isFinishing());
		((CheckBox) login.findViewById(R.id.login_remember_checkbox)).setChecked(true);
		set(login, R.id.login_password_et, "123456");
		Device.clickShown(login, R.id.login_btn);
		// With the correct password and remember-me checked, the login screen closes itself;
		// Device.await polls isFinishing for up to 5 s.
		assertTrue(Device.await(login::isFinishing, 5000));

		Device.returnTo(main);
		assertTrue(isShown(main, R.id.id_btn_logout));
		assertFalse(isShown(main, R.id.id_btn_login));
		assertEquals(main.getString(R.string.welcome_right), text(main, R.id.txt_login_tip));

		// Logging out needs the confirm dialog's positive button. It must swap the panel back to
		// the login layout and file a logout report carrying the user's number.
		Device.clickShown(main, R.id.id_btn_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.pass(100);
		assertTrue(isShown(main, R.id.id_btn_login));
		assertFalse(isShown(main, R.id.id_btn_logout));
		assertTrue(CNMLManager.reports.contains("logout|20|13800000000"));

		// Because remember-me was checked, reopening login refills both the username and the
		// password.
		Device.clickShown(main, R.id.id_btn_login);
		Activity again = Device.follow(2000);
		assertEquals("13800000000", text(again, R.id.login_username_et));
		assertEquals("123456", text(again, R.id.login_password_et));
	}

	/** Register a new number (checks on number, code and passwords), log in with it (password not kept unless remembered), reset its password, log in again. */
	@Test
	public void registerThenResetPassword() {
		String phone = "13910000001";
		Activity login = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Device.clickShown(login, R.id.login_regis_tv);
		Activity regis = Device.follow(2000);
		assertEquals(RegisActivity.class, regis.getClass());
		// The terms link on the registration screen opens ServiceActivity.
		Device.clickShown(regis, R.id.id_server);
		assertEquals(ServiceActivity.class, Device.follow(2000).getClass());
		set(regis, R.id.regis_phone_et, "1391000000");
		((CheckBox) regis.findViewById(R.id.regis_checkbox)).setChecked(true);
		// The number set above has 10 digits, one short of a phone number, so asking for a code is
		// refused with the enter-a-number toast.
		Device.clickShown(regis, R.id.regis_getCode_btn);
		toast("请输入手机号码");
		Activity code = requestCode(regis, phone);

		// The stub remembers the code it sent to the number. The wrong code swaps its first digit
		// ('1' becomes '2', anything else becomes '1'), so it always differs from the right one.
		String right = StubServer.lastCode(phone);
		set(code, R.id.code_et, right.charAt(0) == '1' ? "2" + right.substring(1) : "1" + right.substring(1));
		Device.clickShown(code, R.id.regis_codesubim_btn);
		toast("验证码错误");
		set(code, R.id.code_et, right);
		Device.clickShown(code, R.id.regis_codesubim_btn);
		Activity psw = Device.follow(5000);
		assertEquals(SetPswActivity.class, psw.getClass());
		// The set-password checks run in this order: an empty confirm field is refused first, then
		// an empty password, then a mismatch (abc124 against abc123).
		Device.clickShown(psw, R.id.setpsw_btn);
		toast("确认密码不能为空");
		set(psw, R.id.login_repwd_et, "abc123");
		Device.clickShown(psw, R.id.setpsw_btn);
		toast("密码不能为空");
		set(psw, R.id.login_pwd_et, "abc124");
		Device.clickShown(psw, R.id.setpsw_btn);
		toast("两次输入的密码不一致");
		set(psw, R.id.login_pwd_et, "abc123");
		Device.clickShown(psw, R.id.setpsw_btn);
		Activity done = Device.follow(5000);
		assertEquals(SuccessActivity.class, done.getClass());
		assertTrue(isShown(done, R.id.setpsw_regis_layout));
		// The user logs in without remember-me, so no password is stored in preferences
		// afterwards.
		logIn(login, phone, "abc123");
		assertEquals("", PreferenceUtil.getValue(login, Constant.NODE, "password", ""));

		login = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// The forgot-password link opens the same registration screen, which refuses an
		// unregistered number before a code can be requested.
		Device.clickShown(login, R.id.login_fogetpsw_tv);
		regis = Device.follow(2000);
		((CheckBox) regis.findViewById(R.id.regis_checkbox)).setChecked(true);
		set(regis, R.id.regis_phone_et, "13910000009");
		Device.clickShown(regis, R.id.regis_getCode_btn);
		toast("该手机号未注册");
		code = requestCode(regis, phone);
		set(code, R.id.code_et, StubServer.lastCode(phone));
		Device.clickShown(code, R.id.regis_codesubim_btn);
		psw = Device.follow(5000);
		set(psw, R.id.login_pwd_et, "xyz789");
		set(psw, R.id.login_repwd_et, "xyz789");
		Device.clickShown(psw, R.id.setpsw_btn);
		done = Device.follow(5000);
		// The success screen shows its reset layout here rather than the registration layout.
		assertTrue(isShown(done, R.id.setpsw_resetpsw_layout));
		logIn(login, phone, "xyz789");
	}

	/** Requests with the password (login, setting it, my comments and collections, commenting, collecting) carry it in the body, out of the URL that is logged. */
	@Test
	public void passwordsStayOutOfRequestUrls() throws Exception {
		// Each named request URL in Constant is swapped for an unreachable one, so every request
		// fails and is logged. The finally block puts the real values back so later tests are
		// unaffected.
		String[] names = { "LOGIN_URL", "REGIS_URL", "COMMENTLIST_URL", "COLLECTIONLIST_URL", "COMMENT_URL", "COLLECT_URL", "WEIBO_SHARE_URL" };
		String[] urls = new String[names.length];
		String dead = Device.unreachableUrl();
		for (int i = 0; i < names.length; i++) {
			urls[i] = (String) Constant.class.getField(names[i]).get(null);
			Constant.class.getField(names[i]).set(null, dead);
		}
		try {
			Activity a = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
			set(a, R.id.login_username_et, "13800000000");
			set(a, R.id.login_password_et, "pw7531");
			Device.clickShown(a, R.id.login_btn);
			toast("网络访问异常");
			// SetPswActivity is started directly with op "0" and a phone number, without going
			// through registration.
			a = Device.start(new Intent(a, SetPswActivity.class).putExtra("op", "0").putExtra("phoneNum", "13910000002"));
			set(a, R.id.login_pwd_et, "pw7531");
			set(a, R.id.login_repwd_et, "pw7531");
			Device.clickShown(a, R.id.setpsw_btn);
			toast("网络访问异常");
			// Setting the static credentials makes the list, comment, collect and weibo screens
			// send the password, with no UI login.
			Constant.USERNAME = "13800000000";
			Constant.PASSWORS = "pw7531";
			a = Device.start(new Intent(a, ReviewListActivity.class).putExtra("flage", "0"));
			toast(a.getString(R.string.network_warn));
			a = Device.start(new Intent(a, CollectListActivity.class));
			toast(a.getString(R.string.network_warn));
			a = Device.start(new Intent(a, NewDetailActivity.class).putExtra("id", "44907"));
			set(a, R.id.detail_comment_et, "pw");
			Device.clickShown(a, R.id.detail_send_btn);
			toast("网络访问异常");
			Device.clickShown(a, R.id.detail_collect_btn);
			toast("网络访问异常");
			a = Device.start(new Intent(a, WeiboSendActivity.class).putExtra("id", "802"));
			set(a, R.id.editText_content, "pw");
			Device.clickShown(a, R.id.button_send);
			toast("网络访问异常");
		} finally {
			for (int i = 0; i < names.length; i++) {
				Constant.class.getField(names[i]).set(null, urls[i]);
			}
		}
		// Every HttpUtils log line must be free of the password. At least seven lines are
		// expected, one per failed request above: login, set password, two lists, comment, collect
		// and send.
		int failed = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtils")) {
			assertFalse(item.msg, item.msg.contains("pw7531"));
			failed++;
		}
		assertTrue(failed >= 7);
	}

	/**
	 * Launches MainActivity, opens the right panel with the top-bar control and waits 300 ms for
	 * it to appear.
	 */
	private static Activity openPanel() {
		Activity main = Device.launchInto(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Device.clickShown(main, R.id.Linear_above_toHome2);
		Device.pass(300);
		return main;
	}

	/**
	 * Fills in a full number and asks for a code; the code screen must open and show that number.
	 */
	private static Activity requestCode(Activity regis, String phone) {
		set(regis, R.id.regis_phone_et, phone);
		Device.clickShown(regis, R.id.regis_getCode_btn);
		Activity code = Device.follow(5000);
		assertEquals(CodeActivity.class, code.getClass());
		assertEquals(phone, text(code, R.id.code_phone_tv));
		return code;
	}

	/**
	 * Logs in through the real login screen and checks that a successful login records the user in
	 * Constant.USERNAME.
	 */
	private static void logIn(Activity login, String user, String pwd) {
		set(login, R.id.login_username_et, user);
		set(login, R.id.login_password_et, pwd);
		Device.clickShown(login, R.id.login_btn);
		assertTrue(Device.await(login::isFinishing, 5000));
		assertEquals(user, Constant.USERNAME);
	}

	/**
	 * Waits up to 5 s for the expected toast but asserts afterwards, so a failure reports the
	 * actual text. The reset means the next call cannot match this toast again.
	 */
	private static void toast(String expected) {
		Device.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/**
	 * Takes the latest dialog only once it differs from before and is showing; pass null when no
	 * earlier dialog matters.
	 */
	private static AlertDialog dialog(AlertDialog before) {
		Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertNotSame(before, d);
		return d;
	}

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A null result from Device.shown for the id under the decor view counts as not shown.
	 */
	private static boolean isShown(Activity a, int id) {
		return Device.shown(a.getWindow().getDecorView(), id) != null;
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, as Robolectric's shadow
	 * records it, so icons can be compared with R.drawable ids.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
