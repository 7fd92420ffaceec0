/*
 * Tests the favourites list, which reads the "preferiti" string, splits it into codes at "&app;"
 * and shows each code by its place name. open writes the stored string before launching, so every
 * test starts from a known list. Tapping a row, or choosing open from its long-press menu, starts
 * a detail with the code plus "&app" and the go-preferiti flag. Deleting, clearing and the reset
 * menu item rewrite the stored string.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ti.cooperation.lab.welcome.to.siracusa.DetailActivityTest.CASTELLO;
import static ti.cooperation.lab.welcome.to.siracusa.DetailActivityTest.DUOMO;
import static ti.cooperation.lab.welcome.to.siracusa.DetailActivityTest.favourites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferActivityTest {
	/**
	 * Two favourites written the way the detail's star stores them, each code followed by "&app;".
	 */
	static final String BOTH = DUOMO + "&app;" + CASTELLO + "&app;";

	static PreferActivity open(String stored) {
		// commit writes synchronously, so the list screen sees this value when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("welcomeSiracusa", Context.MODE_PRIVATE)
				.edit().putString("preferiti", stored).commit();
		return App.open(R.id.imageViewListaPreferiti, PreferActivity.class);
	}

	static ListView list(PreferActivity prefer) {
		return prefer.findViewById(R.id.listViewDemo);
	}

	static String names(PreferActivity prefer) {
		ListAdapter adapter = list(prefer).getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is a display name. The ";" after each one lets a whole list be
			// compared as one string.
			names.append(adapter.getItem(i)).append(';');
		}
		return names.toString();
	}

	/** Long-presses a favourite and picks an entry of its context menu. */
	static void longPress(PreferActivity prefer, int position, int entry) {
		// Pending main-thread work runs first, so the list has its rows before getChildAt picks
		// one.
		ShadowLooper.idleMainLooper();
		list(prefer).showContextMenuForChild(list(prefer).getChildAt(position));
		// The tests below use menu entry 0 to open, entry 1 to delete that row, and entry 2 to
		// empty the list.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
	}

	static void opensDetail(PreferActivity prefer, String code) {
		assertTrue(prefer.isFinishing());
		Intent detail = App.next(prefer, DetailActivity.class).getIntent();
		assertEquals(code, detail.getStringExtra("qr-code"));
		// go-preferiti is what makes back on the detail return to this list.
		assertTrue(detail.getBooleanExtra("go-preferiti", false));
	}

	@Test
	public void showsFavouritesByNameAndTapOpensDetail() {
		PreferActivity prefer = open(BOTH);
		assertEquals("Duomo di Siracusa;Castello Maniace;", names(prefer));
		assertEquals(View.VISIBLE, list(prefer).getVisibility());
		assertEquals(View.GONE, prefer.findViewById(R.id.textViewListaVuota).getVisibility());
		shadowOf(list(prefer)).performItemClick(1);
		// Row 1 is Castello. The detail gets its code with "&app" but without the ";" separator.
		opensDetail(prefer, CASTELLO + "&app");
	}

	@Test
	public void aFavouriteMissingFromTheNameArrayShowsItsTag() {
		// latomia has no entry in the name array, so its tag after "targa=" is shown instead.
		assertEquals("latomia;", names(open(DetailActivityTest.BASE + "qr.php?targa=latomia&app;")));
	}

	@Test
	public void contextMenuOptionsMenuEmptyListAndBack() {
		PreferActivity prefer = open(BOTH);
		longPress(prefer, 0, 0);
		opensDetail(prefer, DUOMO + "&app");

		prefer = open(BOTH);
		// Deleting the first row removes only the duomo code. The screen then restarts itself to
		// show the shorter list.
		longPress(prefer, 0, 1);
		assertEquals(CASTELLO + "&app;", favourites());
		assertTrue(prefer.isFinishing());
		assertEquals("Castello Maniace;", names(App.next(prefer, PreferActivity.class)));

		prefer = open(BOTH);
		// Entry 2 empties both the stored string and the adapter on the same screen, whichever row
		// was pressed.
		longPress(prefer, 1, 2);
		assertEquals("", favourites());
		assertEquals(0, list(prefer).getAdapter().getCount());

		prefer = open(BOTH);
		// The reset menu item clears everything in the same way.
		shadowOf(prefer).clickMenuItem(R.id.action_reset);
		assertEquals("", favourites());
		assertEquals(0, list(prefer).getAdapter().getCount());

		// An empty string shows the empty-list text in place of the list.
		prefer = open("");
		assertEquals(View.VISIBLE, prefer.findViewById(R.id.textViewListaVuota).getVisibility());
		assertEquals(View.GONE, list(prefer).getVisibility());

		// Back returns to the intro.
		App.back(prefer);
		assertTrue(prefer.isFinishing());
		App.next(prefer, IntroActivity.class);
	}
}
