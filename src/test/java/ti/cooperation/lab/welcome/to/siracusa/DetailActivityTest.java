/*
 * Tests the detail screen, which loads the scanned code as a page in a WebView and adapts its
 * buttons to the kind of page that finished loading. Pages are reported finished by hand through
 * the activity's own WebViewClient, because nothing really loads under Robolectric. Back, video
 * links and the favourite star each get checked. Favourites are read straight from the "preferiti"
 * string in the "welcomeSiracusa" preferences.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * Scanned codes, content pages, panoramas and video links used by the tests are all built on
	 * this base.
	 */
	static final String BASE = "http://app.citytour.example/Siracusa/app/";
	static final String DUOMO = BASE + "qr.php?targa=duomo";
	static final String CASTELLO = BASE + "qr.php?targa=castello_maniace";

	/**
	 * Reaches a detail the way a visitor does: launcher, then the scan screen, then a scan
	 * answered with code.
	 */
	static DetailActivity open(String code) {
		MainActivity main = MainActivityTest.open();
		MainActivityTest.scan(main, R.id.imageViewInquadra, code);
		return App.next(main, DetailActivity.class);
	}

	static WebView web(DetailActivity detail) {
		return detail.findViewById(R.id.webViewContent);
	}

	/** The host's WebView reports the page loaded. */
	static void loaded(DetailActivity detail, String url) {
		WebView web = web(detail);
		// The activity reacts as if its page had finished, which is how it learns which buttons to
		// show.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	/** Which of scan, favourite, more, section and menu show, as a string of 0 and 1. */
	static String buttons(DetailActivity detail) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.imageViewInquadra2, R.id.imageViewPreferiti, R.id.imageViewMore,
				R.id.imageViewSezione, R.id.imageViewMenu}) {
			// For example, "11000" means scan and favourite are visible and more, section and menu
			// are hidden.
			shown.append(detail.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
		}
		return shown.toString();
	}

	static String lastLoaded(DetailActivity detail) {
		return shadowOf(web(detail)).getLastLoadedUrl();
	}

	@Test
	public void pagesShowTheirButtonsAndLinksOpenVideo() {
		DetailActivity detail = open(DUOMO);
		// The detail appends "&app&lang=en" to the scanned code before loading it.
		String home = DUOMO + "&app&lang=en";
		assertEquals(home, lastLoaded(detail));
		// The WebView stays hidden, with the progress bar in its place, until onPageFinished is
		// reported.
		assertEquals(View.GONE, web(detail).getVisibility());

		loaded(detail, home);
		assertEquals(View.VISIBLE, web(detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.progressBarWeb).getVisibility());
		assertEquals("11000", buttons(detail));

		// A short content page shows scan and more.
		loaded(detail, BASE + "content/duomo_short.html");
		assertEquals("10100", buttons(detail));
		App.tap(detail, R.id.imageViewMore);
		// More replaces the short page with the full one ("duomo_short.html" becomes
		// "duomo_.html") and brings the progress bar back while it loads.
		assertEquals(BASE + "content/duomo_.html", lastLoaded(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.progressBarWeb).getVisibility());

		loaded(detail, BASE + "content/duomo_.html");
		// A full page shows scan and menu, and menu reloads the main page.
		assertEquals("10001", buttons(detail));
		App.tap(detail, R.id.imageViewMenu);
		assertEquals(home, lastLoaded(detail));
		loaded(detail, home);
		assertEquals("11000", buttons(detail));

		// An interior panorama shows section, which loads the same panorama with "_interno"
		// replaced by "_sezione".
		loaded(detail, BASE + "pano.php?pano=castello_maniace_interno");
		assertEquals("10010", buttons(detail));
		App.tap(detail, R.id.imageViewSezione);
		assertEquals(BASE + "pano.php?pano=castello_maniace_sezione", lastLoaded(detail));
		loaded(detail, BASE + "pano.php?pano=castello_maniace_sezione");
		assertEquals("10001", buttons(detail));

		// Back from any page other than the main one reloads the main page and keeps the screen
		// open.
		App.back(detail);
		assertFalse(detail.isFinishing());
		assertEquals(home, lastLoaded(detail));

		WebView web = web(detail);
		// A video link is intercepted rather than loaded. The detail finishes and hands
		// VideoActivity the name after "v=" and the main page URL, so that the video can lead
		// back.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "video/play.php?v=duomo");
		assertTrue(detail.isFinishing());
		Intent video = App.next(detail, VideoActivity.class).getIntent();
		assertEquals("duomo", video.getStringExtra("video"));
		assertEquals(home, video.getStringExtra("qr-code"));
	}

	@Test
	public void scanBackFromTheMainPageAndOffline() {
		DetailActivity detail = open(DUOMO);
		// The detail's own scan button opens a fresh detail for the new code.
		MainActivityTest.scan(detail, R.id.imageViewInquadra2, CASTELLO);
		assertEquals(CASTELLO, App.next(detail, DetailActivity.class).getIntent().getStringExtra("qr-code"));

		detail = open(DUOMO);
		loaded(detail, DUOMO + "&app&lang=en");
		// Back on the main page closes the detail. After a scan it returns to the scan screen.
		App.back(detail);
		assertTrue(detail.isFinishing());
		App.next(detail, MainActivity.class);

		// Opened from the favourites list, the same back returns to the list instead.
		PreferActivity prefer = PreferActivityTest.open(DUOMO + "&app;");
		shadowOf(PreferActivityTest.list(prefer)).performItemClick(0);
		detail = App.next(prefer, DetailActivity.class);
		loaded(detail, DUOMO + "&app&lang=en");
		App.back(detail);
		App.next(detail, PreferActivity.class);

		MainActivity main = MainActivityTest.open();
		MainActivityTest.scan(main, R.id.imageViewInquadra, DUOMO);
		// The network is dropped after the scan but before the detail is built. The check runs at
		// creation, so the detail only toasts and never loads a URL.
		App.offline();
		detail = App.next(main, DetailActivity.class);
		assertEquals("NO INTERNET CONNECTION", App.toast());
		assertNull(lastLoaded(detail));
	}

	@Test
	public void starAddsAndRemovesFavourites() {
		DetailActivity duomo = open(DUOMO);
		// Adding stores the code followed by "&app;" and switches the star to the remove drawable.
		App.tap(duomo, R.id.imageViewPreferiti);
		assertEquals(duomo.getString(R.string.add_preferiti), App.toast());
		assertEquals(R.drawable.preferiti_remove, star(duomo));
		assertEquals(DUOMO + "&app;", favourites());

		DetailActivity castello = open(CASTELLO);
		assertEquals(R.drawable.preferiti, star(castello));
		App.tap(castello, R.id.imageViewPreferiti);
		// Favourites are appended in the order they are added, into one string.
		assertEquals(DUOMO + "&app;" + CASTELLO + "&app;", favourites());

		// A new detail for a stored code starts with the remove star, and tapping it deletes only
		// that entry.
		duomo = open(DUOMO);
		assertEquals(R.drawable.preferiti_remove, star(duomo));
		App.tap(duomo, R.id.imageViewPreferiti);
		assertEquals(duomo.getString(R.string.no_preferiti), App.toast());
		assertEquals(R.drawable.preferiti, star(duomo));
		assertEquals(CASTELLO + "&app;", favourites());
	}

	static int star(DetailActivity detail) {
		// getCreatedFromResId tells which drawable resource the star currently shows.
		return shadowOf(((ImageView) detail.findViewById(R.id.imageViewPreferiti)).getDrawable()).getCreatedFromResId();
	}

	static String favourites() {
		// null here means the favourites string has never been written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("welcomeSiracusa", Context.MODE_PRIVATE)
				.getString("preferiti", null);
	}
}
