/*
 * Tests the video screen reached from a detail's intercepted video link. The name after "v="
 * becomes an .mp4 address, and a loading dialog shows until the VideoView reports that it is
 * prepared or has failed. Only preparation starts playback. Back stops the video and opens a
 * detail on the main page URL the detail passed along.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	/** Follows the duomo page's link to the named video. */
	static VideoActivity open(String name) {
		DetailActivity detail = DetailActivityTest.open(DetailActivityTest.DUOMO);
		WebView web = DetailActivityTest.web(detail);
		// Giving the link to the detail's client takes the place of a tap on it inside the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DetailActivityTest.BASE + "video/play.php?v=" + name);
		return App.next(detail, VideoActivity.class);
	}

	@Test
	public void playsOnceThePreparedStreamAndBackReopensTheDetail() {
		String home = DetailActivityTest.DUOMO + "&app&lang=en";
		VideoActivity video = open("duomo");

		VideoView view = video.findViewById(R.id.videoView);
		// The name "duomo" becomes duomo.mp4 under the video folder.
		assertEquals("http://cms.city-guide.example/City/app/video/duomo.mp4", shadowOf(view).getVideoURIString());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertFalse(view.isPlaying());

		// Only the prepared callback closes the dialog and starts the video. Until then the view
		// is not playing.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

		App.back(video);
		// Back stops playback, finishes this screen and opens a detail whose code is the page the
		// video came from.
		assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
		assertTrue(video.isFinishing());
		assertEquals(home, App.next(video, DetailActivity.class).getIntent().getStringExtra("qr-code"));
	}

	@Test
	public void aStreamThatFailsToLoadDismissesTheLoadingDialog() {
		VideoActivity video = open("missing");
		VideoView view = video.findViewById(R.id.videoView);
		Dialog loading = ShadowDialog.getLatestDialog();

		// An error with MEDIA_ERROR_UNKNOWN must still close the dialog, and back must still close
		// the screen afterwards.
		shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
		App.back(video);
		assertTrue(video.isFinishing());
	}
}
