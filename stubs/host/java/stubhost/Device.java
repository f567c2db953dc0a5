/*
 * Stand-in for the Android device that hosts the app here. Robolectric plays the system; this class
 * does the rest of the host's part: it starts the server replacement and points the app at it
 * (system property gangzha.host, read by Constant), starts the app from its launcher intent, lets
 * real time pass while the main thread runs (the app's timers and HTTP threads use real time),
 * starts each activity that the app asks for, and reads what a screen shows.
 */
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.torrara.gangzha.controller.FragmentControlCenter;
import com.torrara.gangzha.ui.MainActivity;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

	private Device() {
	}

	/** Starts the server replacement once for this JVM, on a free loopback port. */
	public static synchronized String startServer() {
		if (System.getProperty("gangzha.host") == null) {
			System.setProperty("gangzha.host", StubServer.start(0).host());
		}
		return System.getProperty("gangzha.host");
	}

	/** Starts the app as the launcher does: MyApplication is already created, then the launcher activity. */
	public static Activity launch() {
		return launchInto(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Starts the app's process afresh with the activity that an intent names (as a notification or a later screen would). */
	public static Activity launchInto(Intent intent) {
		startServer();
		freshProcess();
		return start(intent);
	}

	/**
	 * Robolectric gives each test a new Application but keeps the classes' static fields: this puts
	 * back the app's static state that a new process starts with.
	 */
	private static void freshProcess() {
		Constant.tableEntity = null;
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		Constant.ISLOGIN = false;
		FusionCode.mainStartedFlag = false;
		FusionCode.IS_SHOW = true;
		MainActivity.sm = null;
		try {
			Field instance = FragmentControlCenter.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A loopback URL where nothing answers, for a request that is to fail as without a network. */
	public static String unreachableUrl() {
		try {
			java.net.ServerSocket socket = new java.net.ServerSocket(0);
			socket.close();
			return "http://127.0.0.1:" + socket.getLocalPort() + "/?sign=";
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates, starts and resumes the activity that an intent names, and lets it settle for a moment, as a person would. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			pass(300);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets ms milliseconds of real time pass, running the main thread's messages meanwhile; the main
	 * thread's clock moves on with it, so delayed messages run when they are due.
	 */
	public static void pass(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		} while (System.currentTimeMillis() < end);
	}

	/** The person comes back to an activity that was left open behind another: the system pauses and resumes it. */
	public static void returnTo(Activity activity) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		pass(200);
	}

	/** Waits until a condition holds, running the main thread; false when timeoutMs passes first. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return true;
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pass(50);
		}
	}

	/** The next activity intent that the app started (from any context), waiting up to timeoutMs; null if none. */
	public static Intent nextIntent(long timeoutMs) {
		final Intent[] found = new Intent[1];
		await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		}, timeoutMs);
		return found[0];
	}

	/** Starts the next activity that the app asked for, as the system would; null if none within timeoutMs. */
	public static Activity follow(long timeoutMs) {
		Intent intent = nextIntent(timeoutMs);
		return intent == null ? null : start(intent);
	}

	/** Taps the shown view with an id (of several views with that id, the one on screen). */
	public static void clickShown(Activity activity, int id) {
		View view = shown(activity.getWindow().getDecorView(), id);
		if (view == null) {
			throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first shown view with an id under a view, or null. */
	public static View shown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown text view under a view whose text is exactly text, or null. */
	public static View shownText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the text views that are shown on a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws a screen into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
