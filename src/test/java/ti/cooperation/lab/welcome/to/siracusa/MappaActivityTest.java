/*
 * Tests the map screen reached from the intro. It loads a fixed map page centred by the x, y and z
 * parameters, and keeps the WebView hidden behind a progress bar until the page finishes. Its
 * start button clears the WebView cache before moving on to the scan screen, while back returns to
 * the intro.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MappaActivityTest {

	static MappaActivity open() {
		return App.open(R.id.imageViewMappa, MappaActivity.class);
	}

	@Test
	public void mapShowsOnceLoadedAndStartOpensTheScanScreen() {
		MappaActivity mappa = open();
		WebView web = mappa.findViewById(R.id.webView1);
		View bar = mappa.findViewById(R.id.progressBarMappa);
		assertEquals("http://cms.citytour.example/Siracusa/app/mappa/qrmap_it.html?x=37.063790&y=15.292648&z=13",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		// Reporting the page finished through the activity's own client swaps the bar for the map.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		App.tap(mappa, R.id.iv_start2);
		// The cache is cleared before the screen finishes and starts the scan screen.
		assertTrue(shadowOf(web).wasClearCacheCalled());
		assertTrue(mappa.isFinishing());
		App.next(mappa, MainActivity.class);

		mappa = open();
		App.back(mappa);
		assertTrue(mappa.isFinishing());
		App.next(mappa, IntroActivity.class);
	}
}
