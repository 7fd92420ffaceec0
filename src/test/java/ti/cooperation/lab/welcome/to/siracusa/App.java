/*
 * Shared steps for the Robolectric tests: launch builds the intro from the package's own launcher
 * intent, tap and back feed input to an activity, and next takes what an activity started and
 * builds it, so a test walks from screen to screen by chaining these calls. offline and toast act
 * on the whole application rather than on one screen.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a visitor does: from the launcher, one screen to the next. */
final class App {
	private App() {}

	static IntroActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup runs create, start and resume and makes the window visible, so views and listeners
		// are ready when the activity is returned.
		return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
	}

	/** Opens the screen that {@code from} started last, which must be {@code screen}. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Each call takes one recorded start off the activity's shadow. When nothing was started
		// the intent is null, and the test fails with a NullPointerException here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the app and taps the launcher's button that opens {@code screen}. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		IntroActivity intro = launch();
		tap(intro, button);
		return next(intro, screen);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every CheckConnection asked after this point in the same test sees no active network.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	static String toast() {
		// Pending main-thread messages run first, so a toast posted by the last action is counted.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}
}
