/*
 * Starts the note app under Robolectric and checks the first-start flow and the notes and ads tied
 * to start counts. Each test launches an activity through the App helper, taps real views, and
 * follows the started intents with App.next. Results are checked in the views, the preferences and
 * the start counter in the database. The ad classes in use here load nothing, so the ad test sees
 * a banner with no ad loaded.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start: welcome, terms, the start counter and its notes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Opens the data source, reads the count from the first stored start row, then closes it
	 * again. get(0) throws if the table has no row yet.
	 */
	private static int starts() {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		int starts = dataSource.getAllProgrammStarts().get(0).getStarts();
		dataSource.close();
		return starts;
	}

	@Test
	public void firstStartCreatesDatabaseWelcomeNoteAndOpensWelcome() {
		WillkommenActivity welcome = App.<WillkommenActivity>launch().get();

		// One launch on a fresh database leaves exactly one start and one stored note.
		assertEquals(1, starts());
		assertEquals(1, App.stored().size());
		assertEquals("Welcome to HiNote!", App.stored().get(0).getHead());
		assertTrue(App.texts(welcome).contains(welcome.getString(R.string.WillkommenText)));
	}

	@Test
	public void continueIsGreyUntilTheBoxIsTickedThenOpensTheListWithTheWelcomeNote() {
		WillkommenActivity welcome = App.<WillkommenActivity>launch().get();
		Button proceed = (Button) welcome.findViewById(R.id.lay_terms_first_time_accept);
		CheckBox box = (CheckBox) welcome.findViewById(R.id.lay_willkommen_cb);
		assertFalse(proceed.isEnabled());
		// The button's background is read as a ColorDrawable, so both the disabled and the enabled
		// state are checked by exact colour value.
		assertEquals(welcome.getResources().getColor(R.color.greyNotProceed), ((ColorDrawable) proceed.getBackground()).getColor());

		box.performClick();
		assertTrue(proceed.isEnabled());
		assertEquals(welcome.getResources().getColor(R.color.greenProceed), ((ColorDrawable) proceed.getBackground()).getColor());
		// Unticking the box must disable the button again, so enabling is a toggle and not
		// one-way.
		box.performClick();
		assertFalse(proceed.isEnabled());

		box.performClick();
		proceed.performClick();
		// Accepting stores "3" under TerAcc; the test for the read-only terms view expects the
		// default "0" to stay.
		assertEquals("3", App.prefs().getString("TerAcc", "0"));
		assertTrue(welcome.isFinishing());
		assertEquals("[Welcome to HiNote!]", App.heads(App.next(welcome).get()).toString());
	}

	@Test
	public void termsLinkOpensTheTermsReadOnly() {
		WillkommenActivity welcome = App.<WillkommenActivity>launch().get();
		TextView text = (TextView) welcome.findViewById(R.id.lay_willkommen_tv);
		Spanned spanned = (Spanned) text.getText();
		// Takes the first clickable span in the welcome text and checks that it covers exactly the
		// words "terms of use".
		ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
		assertEquals("terms of use", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());

		link.onClick(text);
		TermsFirstTimeActivity terms = App.<TermsFirstTimeActivity>next(welcome).get();
		assertEquals("Terms of use", App.title(terms));
		assertEquals(View.GONE, terms.findViewById(R.id.lay_terms_first_time_accept).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.lay_terms_first_time_decline).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.lay_terms_first_time_tv2).getVisibility());

		// Pressing Home closes only the terms screen and leaves the welcome screen open.
		App.menu(terms, android.R.id.home);
		assertTrue(terms.isFinishing());
		assertFalse(welcome.isFinishing());
		assertEquals("0", App.prefs().getString("TerAcc", "0"));
	}

	@Test
	public void nextStartOpensTheListAtOnceWithoutASecondWelcomeNote() {
		App.launch();
		ShowAndReadNotesActivity list = App.list().get();

		assertEquals(2, starts());
		assertEquals("[Welcome to HiNote!]", App.heads(list).toString());
	}

	@Test
	public void startsPastTheTopOfTheCounterAreNoFirstStart() {
		App.startedBefore(61);
		App.list();
		ShowAndReadNotesActivity list = App.list().get();

		// The count is expected to stay at 61, and no note is added.
		assertEquals(61, starts());
		assertEquals("[]", App.heads(list).toString());
	}

	@Test
	public void eighthStartAddsTheTipsNote() {
		// With seven earlier starts, this launch counts as the eighth.
		App.startedBefore(7);
		ShowAndReadNotesActivity list = App.list().get();

		assertEquals(8, starts());
		assertEquals("[Tips about HiNote!]", App.heads(list).toString());
	}

	@Test
	public void twentyFirstStartAddsTheRatingNoteWhichOpensTheStore() {
		App.startedBefore(20);
		ShowAndReadNotesActivity list = App.list().get();
		assertEquals("[Please rate HiNote!]", App.heads(list).toString());

		// Clicking position 0 opens the only note, the rating note, in the reader.
		App.notesList(list).onListItemClick(null, null, 0, 0);
		ReadNotesActivity read = App.<ReadNotesActivity>next(list).get();
		read.findViewById(R.id.frag_read_notes_linlay_largest).performClick();
		Intent store = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=evtaRio.noteApp", store.getDataString());
	}

	@Test
	public void afterThirtyStartsAdsAreOnAndTheFailedAdRequestLeavesTheListWorking() throws Exception {
		App.startedBefore(30);
		ShowAndReadNotesActivity list = App.list().get();
		assertTrue(CentralData.LoadAds);

		// Waits up to 30 seconds for the ad flag task, which is expected to finish with an empty
		// string.
		assertEquals("", list.adFlagTask.get(30, TimeUnit.SECONDS));
		// Runs the work still queued on the main looper before the ad state is read.
		App.idle();
		assertEquals(0, CentralData.CentralAdLoaded);
		assertTrue(CentralData.CentralAdView instanceof AdView);
		// The banner is created but has no parent, so no ad is attached to the list.
		assertSame(null, CentralData.CentralAdView.getParent());
		// Menu item 0 must still open a new note after the ad request has failed.
		App.menu(list, 0);
		assertEquals(NewNoteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
