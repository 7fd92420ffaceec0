/*
 * Checks the launcher screen. Each of its three buttons closes it, starts its own screen and sets
 * its own pair of slide animations, while back closes it without starting anything.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void eachButtonOpensItsScreenWithItsSlideAndBackEndsTheApp() {
		opens(R.id.iv_Start, MainActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
		opens(R.id.imageViewMappa, MappaActivity.class, R.anim.slide_in_left, R.anim.slide_out_right);
		opens(R.id.imageViewListaPreferiti, PreferActivity.class, R.anim.slide_in_top, R.anim.slide_out_bottom);

		IntroActivity intro = App.launch();
		App.back(intro);
		assertTrue(intro.isFinishing());
		// null proves that back leaves the app rather than opening another screen.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	/**
	 * A fresh intro is launched for every button, because a tapped intro has already finished.
	 */
	private void opens(int button, Class<? extends Activity> screen, int enter, int exit) {
		IntroActivity intro = App.launch();
		App.tap(intro, button);
		assertTrue(intro.isFinishing());
		// The shadow records the enter and exit animations passed when the transition was
		// overridden after the tap.
		assertEquals(enter, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
		assertEquals(exit, shadowOf(intro).getPendingTransitionExitAnimationResourceId());
		App.next(intro, screen);
	}
}
