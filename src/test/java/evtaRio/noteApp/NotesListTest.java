/*
 * Exercises the notes list and the reader against three stored notes, one of them hidden, plus a
 * welcome note the tests do not store themselves. Positions passed to onListItemClick count rows
 * as currently shown, so they shift with sorting, login and search. A tap in portrait opens
 * ReadNotesActivity, while the land qualifier puts the reader in a pane inside the list itself.
 * Deletions are checked both in the database through App.stored() and in the cached lists of
 * CentralData.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The list of notes: open one, search, copy and delete; the reader: share and delete. */
@RunWith(RobolectricTestRunner.class)
public class NotesListTest {

	private static final String WELCOME = "Welcome to HiNote!";

	@Before
	public void notes() throws Exception {
		App.store("Banana", "yellow", new GregorianCalendar(2025, 6, 1, 8, 0), 0);
		App.store("apple", "a green fruit", new GregorianCalendar(2026, 2, 4, 18, 30), 0);
		App.storeHidden("Cherry", "my secret", new GregorianCalendar(2026, 4, 5, 7, 3));
		App.storePassword("pw");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNotesNewestFirstAndHiddenOnesOnlyWhenLoggedIn() {
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		assertEquals(Arrays.asList(WELCOME, "apple", "Banana"), App.heads(list.get()));

		App.login(list, "pw");
		assertEquals(Arrays.asList(WELCOME, "Cherry", "apple", "Banana"), App.heads(list.get()));
	}

	@Test
	public void alphabeticalSortIgnoresCase() {
		App.prefs().edit().putString("SortationPref", "2").commit();
		ShowAndReadNotesActivity list = App.list().get();
		// Ignoring case puts "apple" before "Banana". A plain char comparison would put every
		// capital first, since 'B' is 66 and 'a' is 97.
		assertEquals(Arrays.asList("apple", "Banana", WELCOME), App.heads(list));
	}

	@Test
	public void tapInPortraitOpensTheReader() {
		ShowAndReadNotesActivity list = App.list().get();
		App.notesList(list).onListItemClick(null, null, 1, 0);

		ReadNotesActivity read = App.<ReadNotesActivity>next(list).get();
		assertEquals("Note", App.title(read));
		assertEquals("apple", text(read, R.id.frag_read_notes_tv_head));
		assertEquals("a green fruit", text(read, R.id.frag_read_notes_tv_details));
		assertEquals("4. March. 2026\n18:30", text(read, R.id.frag_read_notes_tv_date));
	}

	@Test
	@Config(qualifiers = "land")
	public void tapInLandscapeFillsThePaneWhichOpensTheNoteForEditing() {
		ShowAndReadNotesActivity list = App.list().get();
		// The pane container is found in this landscape layout, and a tap fills it instead of
		// starting ReadNotesActivity.
		assertTrue(list.findViewById(R.id.lay_show_read_notes_land_ContReadNotes) != null);
		App.notesList(list).onListItemClick(null, null, 2, 0);

		assertEquals("Banana", text(list, R.id.frag_read_notes_tv_head));
		assertEquals("yellow", text(list, R.id.frag_read_notes_tv_details));
		// The hour here is not zero-padded, while the minutes are.
		assertEquals("1. July. 2025\n8:00", text(list, R.id.frag_read_notes_tv_date));

		list.findViewById(R.id.frag_read_notes_linlay_largest).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(NewNoteActivity.class.getName(), edit.getComponent().getClassName());
		// The editor receives the row position, which is 2 for Banana, below the welcome note and
		// apple.
		assertEquals(2, edit.getIntExtra("PositionInList", -1));
	}

	@Test
	@Config(qualifiers = "land")
	public void deleteInThePaneWhileSearchingDeletesTheShownNote() {
		ShowAndReadNotesActivity list = App.list().get();
		App.menu(list, 4);
		((EditText) list.findViewById(R.id.EtSearch)).setText("ban");
		// Under the filter "ban", Banana is row 0. The delete that follows must hit this shown
		// note, not row 0 of the full list, which is the welcome note.
		App.notesList(list).onListItemClick(null, null, 0, 0);
		assertEquals("Banana", text(list, R.id.frag_read_notes_tv_head));

		App.menu(list, 8);
		// The negative button carries out the delete: one note leaves the database, so four become
		// three.
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, App.stored().size());
		assertEquals(Arrays.asList(WELCOME, "apple"), App.heads(list));
	}

	@Test
	public void searchFiltersHeadsAndDetailsIgnoringCaseAndBackShowsAllAgain() {
		ShowAndReadNotesActivity list = App.list().get();
		EditText search = (EditText) list.findViewById(R.id.EtSearch);
		assertEquals(View.GONE, search.getVisibility());

		App.menu(list, 4);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("BAN");
		assertEquals(Arrays.asList("Banana"), App.heads(list));
		// "Fruit" matches only apple's details, and "secret" matches only the hidden Cherry, which
		// stays out of the list while logged out.
		search.setText("Fruit");
		assertEquals(Arrays.asList("apple"), App.heads(list));
		search.setText("secret");
		assertEquals(Arrays.asList(), App.heads(list));

		// With the search open, Back is used to close it and restore every row, so the activity is
		// expected to stay open.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(Arrays.asList(WELCOME, "apple", "Banana"), App.heads(list));
		assertFalse(list.isFinishing());
	}

	@Test
	public void longPressCopiesHeadDetailsOrBoth() {
		ShowAndReadNotesActivity list = App.list().get();
		ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		String[] expected = { "apple", "a green fruit", "apple\na green fruit" };
		// Dialog rows 0, 1 and 2 copy the head, the details, and both joined by a newline. Each
		// choice closes the dialog, so every pass makes a new long press that opens a fresh one.
		for (int choice = 0; choice < 3; choice++) {
			App.longPress(list, 1, 1);
			AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
			((ListView) shadowOf(copy).getView()).performItemClick(null, choice, choice);
			assertEquals(expected[choice], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			assertFalse(copy.isShowing());
		}
	}

	@Test
	public void longPressDeletesFromListDatabaseAndBothCachedLists() {
		ShowAndReadNotesActivity list = App.list().get();
		// Row 2 is Banana. Afterwards the visible cache holds the welcome note and apple, and the
		// full cache also keeps the hidden Cherry.
		App.longPress(list, 2, 0);

		assertEquals(Arrays.asList(WELCOME, "apple"), App.heads(list));
		assertEquals(3, App.stored().size());
		assertEquals(2, CentralData.getTextnoteListNOThidden().size());
		assertEquals(3, CentralData.getTextnoteListBoth().size());
	}

	@Test
	public void readerSharesTheNote() {
		ShowAndReadNotesActivity list = App.list().get();
		// Row 2 opens Banana. The share is wrapped in a chooser whose inner intent carries the
		// head as the subject and the details as the text.
		App.notesList(list).onListItemClick(null, null, 2, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list).get();

		App.menu(read, 7);
		Intent chooser = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Banana", share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals("yellow", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void readerDeletesOnlyAfterYes() {
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		App.notesList(list.get()).onListItemClick(null, null, 2, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list.get()).get();

		App.menu(read, 8);
		// The positive button keeps both the note and the reader; only the negative one deletes
		// the note and closes the reader.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(read.isFinishing());
		assertEquals(4, App.stored().size());

		App.menu(read, 8);
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(read.isFinishing());
		App.back(list);
		assertEquals(Arrays.asList(WELCOME, "apple"), App.heads(list.get()));
	}
}
