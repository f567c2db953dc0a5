/*
 * Stand-in for the Android device's launcher: the start command (mvn -q test-compile exec:exec).
 * Robolectric hosts the app as Android would. It starts the server replacement, launches the app
 * from its launcher intent, lets the splash timer run, follows each screen that the app opens (on a
 * first run the guide, whose last page leads on), prints what each screen shows and saves a PNG of
 * the last one under target/.
 */
package stubhost;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		System.out.println("server: " + Device.startServer());
		Activity screen = Device.launch();
		show(screen);
		for (Activity next = Device.follow(10000); next != null; next = Device.follow(3000)) {
			screen = next;
			Device.pass(2000);
			show(screen);
			ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
			if (pager != null && screen.getClass().getSimpleName().startsWith("Guide")) {
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				Device.pass(500);
				show(screen);
				find(screen.getWindow().getDecorView(), Button.class).performClick();
			}
		}
		File png = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
		Device.screenshot(screen, png);
		System.out.println("saved " + png);
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + Device.texts(screen));
	}

	/** The first shown view of a type under a view. */
	private static <T extends View> T find(View view, Class<T> type) {
		if (!view.isShown()) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
