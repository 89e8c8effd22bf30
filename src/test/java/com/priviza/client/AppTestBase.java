package com.priviza.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priviza.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Host side of the tests: the backend replacement on a free port of this machine, and the part of the
 * phone that Robolectric leaves to the test (giving window focus, starting the activity an Intent names).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Created once per test class by startServer and shared by all tests in that class.
	 */
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the system pick a free port, so concurrent runs on one machine do not clash.
		server = ApiServer.start(0);
		// The server's URLs reach the code under test through system properties, set once before
		// any test of the class runs.
		System.setProperty("priviza.api.url", server.getBaseUrl());
		System.setProperty("priviza.analyse.url", server.getAnalyticsUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, moving its clock on by the given time, while background tasks finish. */
	public static void run(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Deadline: the requested clock time plus 5 s of real time for background work; after that
		// the loop stops waiting even if work remains.
		long end = System.currentTimeMillis() + millis + 5000;
		long left = millis;
		// A do-while, so even run(0) idles the looper once; run(250) moves the clock in steps of
		// 100, 100 and 50 ms.
		do {
			looper.idle();
			if (left > 0) {
				long step = Math.min(left, 100);
				looper.idleFor(Duration.ofMillis(step));
				left -= step;
			}
			try {
				// A real sleep, so background threads get time to finish between looper passes; if
				// interrupted, the final idle is skipped.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (left > 0 || (System.currentTimeMillis() < end && busy()));
		// Runs whatever the last background task posted back to the main thread.
		looper.idle();
	}

	private static boolean busy() {
		// Busy while the main looper has work, an AsyncTask thread is active, or the image loader
		// still has work.
		return !shadowOf(Looper.getMainLooper()).isIdle() || android.os.AsyncTask.THREAD_POOL_EXECUTOR instanceof java.util.concurrent.ThreadPoolExecutor
				&& ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				|| imagesLoading();
	}

	/** Whether the image loader's own threads (which the phone runs beside the AsyncTasks) still have work. */
	private static boolean imagesLoading() {
		try {
			// Read by reflection from the static field "executor"; if that field is gone or
			// renamed, every wait fails with IllegalStateException.
			java.lang.reflect.Field field = cn.taldeno.core.image.AsyncImageLoader.class.getDeclaredField("executor");
			field.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor images = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
			return images.getActiveCount() > 0 || !images.getQueue().isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// setup() alone leaves the window without focus; it is given here as a phone would.
		controller.windowFocusChanged(true);
		run(0);
		return controller.get();
	}

	/** Starts the activity that the given one asked for last, as the phone would; null if it asked for none. */
	public static Activity follow(Activity from) {
		// Takes the intent off Robolectric's queue, so a second call returns the next one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(type, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a user sees on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Hidden views and all their children are skipped, and empty texts are left out.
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
}
