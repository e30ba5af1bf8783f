/*
 * Stores two notes with fixed times and checks that the one-pane reader, the landscape two-pane
 * layout and a lookup by id all give those times back. A note saved through the editor must show
 * today's date. Expected strings are day, English month and year, then a newline and the time.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A note's date reads back as it was saved, in both readers (the statistics: SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class DateTest {

	@Before
	public void notes() {
		App.startedBefore(1);
		// The tests expect December at row 0 and January at row 1.
		App.store("December", "", new GregorianCalendar(2026, Calendar.DECEMBER, 17, 10, 5), 0);
		App.store("End of January", "", new GregorianCalendar(2026, Calendar.JANUARY, 31, 23, 59), 0);
	}

	private static String date(Activity activity) {
		return ((TextView) activity.findViewById(R.id.frag_read_notes_tv_date)).getText().toString();
	}

	private static String readerDate(ShowAndReadNotesActivity list, int row) {
		// Clicks the row through the fragment, then builds the ReadNotesActivity that the list
		// started in response.
		App.notesList(list).onListItemClick(null, null, row, 0);
		return date(App.<ReadNotesActivity>next(list).get());
	}

	@Test
	public void readerShowsTheSavedDate() {
		ShowAndReadNotesActivity list = App.list().get();
		assertEquals("17. December. 2026\n10:05", readerDate(list, 0));
		assertEquals("31. January. 2026\n23:59", readerDate(list, 1));
	}

	@Test
	public void lookupByIdGivesTheSavedDate() {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		Textnote december = dataSource.getAllTextnotes().get(0);
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 10, 5), dataSource.getTextnoteById(december.getId()).getTime());
		dataSource.close();
	}

	@Test
	public void twoPaneReaderShowsTheSavedDate() {
		// The land qualifier gives the two-pane layout, where the reader sits beside the list and
		// first shows row 0.
		RuntimeEnvironment.setQualifiers("+land");
		ShowAndReadNotesActivity list = App.list().get();
		assertEquals("17. December. 2026\n10:05", date(list));
		App.notesList(list).onListItemClick(null, null, 1, 0);
		assertEquals("31. January. 2026\n23:59", date(list));
	}

	@Test
	public void noteWrittenNowShowsTodayInBothReaders() {
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		// Menu item 0 opens the editor, and item 7 saves the note and finishes the editor; back
		// then brings the list to the front again.
		App.menu(list.get(), 0);
		NewNoteActivity note = App.<NewNoteActivity>next(list.get()).get();
		((TextView) note.findViewById(R.id.lay_new_note_et_head)).setText("Today");
		App.menu(note, 7);
		App.back(list);

		// Only the date part is compared, since the minute may change between saving and reading.
		String today = new SimpleDateFormat("d. MMMM. yyyy\n", Locale.ENGLISH).format(new Date());
		assertTrue(readerDate(list.get(), 0).startsWith(today));
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(date(App.list().get()).startsWith(today));
	}
}
