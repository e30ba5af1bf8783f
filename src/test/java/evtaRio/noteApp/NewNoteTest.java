/*
 * Drives the note editor from the notes list and from the reader under Robolectric, then checks
 * what the screens show and what App.stored() reads back. Each test builds the list with
 * App.list(), reaches the editor through menu item 0 or the reader's edit area, and follows each
 * started screen with App.next. A protected note needs App.storePassword before the list starts
 * and App.login before it appears; its stored head and content are expected to differ from the
 * typed text.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Writing and editing notes, plain or protected. */
@RunWith(RobolectricTestRunner.class)
public class NewNoteTest {

	@Before
	public void returningUser() {
		// With this call in place, the lists here hold only the notes a test writes or stores.
		App.startedBefore(1);
	}

	/** Opens a new note from the list, types it, locks it if asked, and saves. */
	private static NewNoteActivity write(ActivityController<ShowAndReadNotesActivity> list, String head, String details, boolean lock) {
		App.menu(list.get(), 0);
		NewNoteActivity note = App.<NewNoteActivity>next(list.get()).get();
		((EditText) note.findViewById(R.id.lay_new_note_et_head)).setText(head);
		((EditText) note.findViewById(R.id.lay_new_note_et_details)).setText(details);
		if (lock) {
			App.menu(note, 8);
		}
		App.menu(note, 7);
		// Back is pressed on the list only when saving closed the editor. A rejected note leaves
		// the editor open and the list untouched, and the returned activity lets callers check
		// which of the two happened.
		if (note.isFinishing()) {
			App.back(list);
		}
		return note;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void plainNoteIsOnTopOfTheListAndReadsBackAsTyped() {
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		write(list, "Shopping", "milk\nbread", false);

		assertEquals(Arrays.asList("Shopping"), App.heads(list.get()));
		assertEquals("Shopping", App.stored().get(0).getHead());
		// Position 0 is the only note, so this opens the reader for it, and the details must keep
		// their newline.
		App.notesList(list.get()).onListItemClick(null, null, 0, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list.get()).get();
		assertEquals("milk\nbread", text(read, R.id.frag_read_notes_tv_details));
	}

	@Test
	public void protectedNoteWrittenLoggedOutIsStoredEncryptedAndListedOnlyAfterLogin() throws Exception {
		App.storePassword("pw");
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		// The details mix digits with umlauts and ß, so the read-back after login shows that
		// non-ASCII text comes through encryption and decryption unchanged.
		write(list, "Bank PIN", "1234 ÄÖÜ ß", true);

		Textnote stored = App.stored().get(0);
		assertEquals(1, stored.getCrypted());
		assertNotEquals("Bank PIN", stored.getHead());
		assertFalse(stored.getContent().contains("1234"));
		assertEquals(Arrays.asList(), App.heads(list.get()));

		App.login(list, "pw");
		assertEquals(Arrays.asList("Bank PIN"), App.heads(list.get()));
		App.notesList(list.get()).onListItemClick(null, null, 0, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list.get()).get();
		assertEquals("1234 ÄÖÜ ß", text(read, R.id.frag_read_notes_tv_details));
	}

	@Test
	public void editFromTheReaderPutsTheCursorWhereTappedAndReplacesTheNote() {
		App.store("Plan", "first line\nsecond line\nthird line", new GregorianCalendar(2026, 0, 1), 0);
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		App.notesList(list.get()).onListItemClick(null, null, 0, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list.get()).get();

		// where the user taps the details: Robolectric's text layout measures no offsets, so it
		// is set as the reader's touch listener sets it
		TextView details = (TextView) read.findViewById(R.id.frag_read_notes_tv_details);
		// The offset is 17: ten characters of the first line, the newline, and six of the second,
		// so the cursor is expected just after "second".
		int tapped = "first line\nsecond".length();
		read.offset_click = tapped;
		read.findViewById(R.id.frag_read_notes_linlay_largest).performClick();

		NewNoteActivity edit = App.<NewNoteActivity>next(read).get();
		EditText head = (EditText) edit.findViewById(R.id.lay_new_note_et_head);
		EditText body = (EditText) edit.findViewById(R.id.lay_new_note_et_details);
		assertEquals("Plan", head.getText().toString());
		assertEquals(details.getText().toString(), body.getText().toString());
		assertEquals(tapped, body.getSelectionStart());

		head.setText("Plan, edited");
		// Item 8 protects the note before item 7 saves it, so the stored copy is expected to be
		// encrypted and to replace the original rather than join it.
		App.menu(edit, 8);
		App.menu(edit, 7);
		assertTrue(edit.isFinishing());
		assertEquals(1, App.stored().size());
		assertEquals(1, App.stored().get(0).getCrypted());
		assertEquals("Plan, edited", App.stored().get(0).getUncryptedHead());
		// The cached visible list is empty because the only note is now hidden and no one has
		// logged in.
		assertEquals(0, CentralData.getTextnoteListNOThidden().size());
	}

	@Test
	public void unprotectingWhileEditingStoresThePlainText() throws Exception {
		App.storePassword("pw");
		App.storeHidden("Diary", "dear diary", new GregorianCalendar(2026, 0, 1));
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		App.login(list, "pw");
		App.notesList(list.get()).onListItemClick(null, null, 0, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list.get()).get();
		read.findViewById(R.id.frag_read_notes_linlay_largest).performClick();
		NewNoteActivity edit = App.<NewNoteActivity>next(read).get();
		// An editor opened on a hidden note starts in the protected state, so item 8 here turns
		// protection off and the save stores head and details as plain text.
		assertTrue(edit.Crypted);

		App.menu(edit, 8);
		App.menu(edit, 7);
		assertEquals(1, App.stored().size());
		assertEquals("Diary", App.stored().get(0).getHead());
		assertEquals("dear diary", App.stored().get(0).getContent());
		assertEquals(0, App.stored().get(0).getCrypted());
	}

	@Test
	public void emptyNoteIsNotStored() {
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		NewNoteActivity note = write(list, "", "", false);

		// With both fields empty, saving shows this toast, keeps the editor open and writes
		// nothing.
		assertEquals("The note is empty: write a head or details first", App.toast());
		assertFalse(note.isFinishing());
		assertEquals(0, App.stored().size());
	}
}
