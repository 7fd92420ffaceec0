/*
 * Tests the scan screen. Its camera button asks the package's own scanner for a QR code through a
 * SCAN intent with request code 0, and the answer decides what happens next. request checks the
 * outgoing intent. scan also runs the scanner, types the code and returns its result through
 * receiveResult, which reaches the screen's onActivityResult. Codes from another address open
 * nothing, while a cancelled scan, a missing network and back each have their own outcome.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity open() {
		return App.open(R.id.iv_Start, MainActivity.class);
	}

	/** Taps the camera button: it asks the app's own scanner for a QR code. */
	static IntentForResult request(Activity screen, int button) {
		App.tap(screen, button);
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// startActivityForResult is also recorded as a plain start. Taking it off here means a
		// later App.next sees only what the screen starts after the scan.
		shadowOf(screen).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		assertEquals("QR_CODE_MODE", request.intent.getStringExtra("SCAN_MODE"));
		assertEquals(0, request.requestCode);
		// The request is pinned to this package and must resolve to CaptureActivity inside the
		// app, so no outside scanner app can answer it.
		assertEquals(screen.getPackageName(), request.intent.getPackage());
		assertEquals(CaptureActivity.class.getName(),
				screen.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
		return request;
	}

	/** Answers the camera button's request through the app's scanner with a typed code. */
	static void scan(Activity screen, int button, String code) {
		IntentForResult request = request(screen, button);
		// The scanner is built from a copy of the request, so it sees the same action and extras.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(request.intent)).setup().get();
		// The scanner's form is the content view's first child, with the text field at index 0 and
		// the OK button at index 1.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// Hands the scanner's result code and data to the screen as if the scanner had returned to
		// it.
		shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	@Test
	public void scannedCodeOpensItsDetail() {
		MainActivity main = open();
		scan(main, R.id.imageViewInquadra, DetailActivityTest.DUOMO);
		assertEquals(DetailActivityTest.DUOMO, App.next(main, DetailActivity.class).getIntent().getStringExtra("qr-code"));
	}

	@Test
	public void foreignCodeCancelledScanOfflineAndBack() {
		MainActivity main = open();
		scan(main, R.id.imageViewInquadra, "http://elsewhere.example/?targa=duomo");
		// A code outside the app's own address is refused with a toast and starts nothing.
		assertEquals("QR-CODE not permitted!", App.toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		main = open();
		IntentForResult request = request(main, R.id.imageViewInquadra);
		// A cancelled scan returns no data, and the screen only toasts.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Scansione Annullata", App.toast());

		App.offline();
		main = open();
		// The network is checked on the tap, before the scanner is asked, so nothing is started.
		App.tap(main, R.id.imageViewInquadra);
		assertEquals("Connessione Internet Assente", App.toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Back leads to the intro instead of closing the app.
		App.back(main);
		assertTrue(main.isFinishing());
		App.next(main, IntroActivity.class);
	}
}
