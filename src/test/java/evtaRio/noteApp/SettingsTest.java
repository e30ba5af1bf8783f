/*
 * Checks the settings screen and what its entries start: which password entries appear in which
 * state, theme and sort changes as seen back on the list, database export and import, CSV import
 * through ImportActivity, statistics, and outside links. @Before points Robolectric's external
 * storage at /sdcard and links a temporary data folder to the app's data directory through
 * ShadowDataEnvironment; @After removes the backup files. The database import runs under a
 * SecurityManager that turns System.exit into an exception, and the CSV tests control when
 * AsyncTask work runs.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Settings, backups, CSV import and statistics. The backups go where the app puts them on a
 * device: /sdcard, the external storage here too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDataEnvironment.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final File sdcard = new File("/sdcard");
	private final File backup = new File(sdcard, "HiNote_Backup.db");
	private final File csv = new File(sdcard, "HiNote_Backup.csv");
	/**
	 * True only if this run created /sdcard, so cleanUp removes the directory only then and never
	 * one that was already there.
	 */
	private boolean madeSdcard;

	@Before
	public void storage() throws Exception {
		madeSdcard = sdcard.mkdirs();
		// Stops before touching an existing backup, since cleanUp deletes both files no matter who
		// made them.
		assertFalse("a backup lies in /sdcard already", backup.exists() || csv.exists());
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		File data = folder.newFolder("data", "data");
		// A path of the form data/evtaRio.noteApp under ShadowDataEnvironment.dataDirectory thus
		// resolves to the application's data directory.
		Files.createSymbolicLink(new File(data, "evtaRio.noteApp").toPath(), Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
		ShadowDataEnvironment.dataDirectory = data.getParentFile();
		App.startedBefore(1);
		App.store("Plain", "a visible note", new GregorianCalendar(2026, 5, 1, 12, 0), 0);
	}

	@After
	public void cleanUp() {
		backup.delete();
		csv.delete();
		if (madeSdcard) {
			sdcard.delete();
		}
	}

	private static File database() {
		return RuntimeEnvironment.getApplication().getDatabasePath("NoteDb.db");
	}

	/**
	 * Collects the key and title of each password entry present, in a fixed order; an empty list
	 * means none of the three is shown.
	 */
	private static List<String> keys(SettingsActivity settings) {
		List<String> keys = new ArrayList<String>();
		for (String key : new String[] { "ChangePwPref", "PwForgottenPref", "PwForgottenUsePref" }) {
			Preference preference = settings.findPreference(key);
			if (preference != null) {
				keys.add(key + ": " + preference.getTitle());
			}
		}
		return keys;
	}

	@Test
	public void eachStateOpensItsScreenAndAboutShowsTheVersion() throws Exception {
		App.storePassword("pw");
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		SettingsActivity settings = App.settings(list.get()).get();
		// With a password stored, no question yet and no login, none of the three entries is
		// offered.
		assertEquals(Arrays.asList(), keys(settings));
		assertEquals("HiNote 1.0", settings.findPreference("AboutPref").getTitle());
		App.login(list, "pw");
		// Logged in without a question, the recovery entry invites the user to set one up.
		assertEquals(Arrays.asList("ChangePwPref: Change password", "PwForgottenPref: Password recovery question"), keys(App.settings(list.get()).get()));

		App.storeQuestion("Pet?", "Rex");
		// A new list is built after the question is stored, and its settings show the logged-out
		// choice, so the login is repeated below.
		list = App.list();
		assertEquals(Arrays.asList("PwForgottenUsePref: Forgot your password?"), keys(App.settings(list.get()).get()));
		App.login(list, "pw");
		assertEquals(Arrays.asList("ChangePwPref: Change password", "PwForgottenPref: Edit the recovery question"), keys(App.settings(list.get()).get()));
	}

	@Test
	public void themeHeaderAndSortAreInForceBackOnTheList() {
		App.store("zebra", "", new GregorianCalendar(2026, 6, 1), 0);
		ActivityController<ShowAndReadNotesActivity> list = App.list();
		assertEquals(Arrays.asList("zebra", "Plain"), App.heads(list.get()));
		ActivityController<SettingsActivity> settings = App.settings(list.get());
		((ListPreference) settings.get().findPreference("ThemePref")).setValue("5");
		((ListPreference) settings.get().findPreference("HeaderPref")).setValue("2");
		((ListPreference) settings.get().findPreference("SortationPref")).setValue("2");
		// Pausing the settings after these changes starts a new list. A sort change on its own,
		// further down, starts nothing.
		settings.pause();

		ShowAndReadNotesActivity restarted = App.<ShowAndReadNotesActivity>next(settings.get()).get();
		EditText search = (EditText) restarted.findViewById(R.id.EtSearch);
		assertEquals(restarted.getResources().getColor(R.color.custommittelblue), ((ColorDrawable) search.getBackground()).getColor());
		assertEquals(restarted.getResources().getColor(R.color.white), search.getCurrentTextColor());
		// Alphabetical sort now puts "Plain" before the newer "zebra".
		assertEquals(Arrays.asList("Plain", "zebra"), App.heads(restarted));
		TextView row = (TextView) App.notesList(restarted).getListAdapter().getView(0, null, null);
		assertFalse(row.getCurrentTextColor() == restarted.getResources().getColor(R.color.custommittelblue));

		settings = App.settings(restarted);
		((ListPreference) settings.get().findPreference("SortationPref")).setValue("1");
		settings.pause();
		assertNull(shadowOf(settings.get()).getNextStartedActivity());
		// The original list, reached with Back, picks up the sort again without a restart and
		// shows the newest note first.
		assertEquals(Arrays.asList("zebra", "Plain"), App.heads(App.back(list)));
	}

	@Test
	public void exportCopiesTheDatabaseAndAsksBeforeOverwriting() throws Exception {
		SettingsActivity settings = App.settings(App.list().get()).get();
		// There is no backup yet, so export writes at once, and the file matches the database byte
		// for byte.
		App.tap(settings, "ExportPref");
		assertEquals("Backup created on the SD card", App.toast());
		assertArrayEquals(Files.readAllBytes(database().toPath()), Files.readAllBytes(backup.toPath()));

		Files.write(backup.toPath(), "old".getBytes());
		App.tap(settings, "ExportPref");
		// When a backup exists, export asks first: the positive button keeps the old file, and the
		// negative one overwrites it with a fresh copy.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("old", new String(Files.readAllBytes(backup.toPath())));
		App.tap(settings, "ExportPref");
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertArrayEquals(Files.readAllBytes(database().toPath()), Files.readAllBytes(backup.toPath()));
	}

	@Test
	public void withoutABackupTheImportIsDisabled() {
		SettingsActivity settings = App.settings(App.list().get()).get();
		Preference importPref = settings.findPreference("ImportPref");
		assertFalse(importPref.isEnabled());
		assertEquals("No backup found on the SD card", importPref.getSummary());
	}

	/** Stops System.exit, which would end the test run, and remembers that it was called. */
	private static class NoExit extends SecurityManager {
		/**
		 * Set by checkExit before it throws, so the test can tell that an exit was attempted even
		 * though the exception stopped it.
		 */
		boolean exited;

		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			exited = true;
			throw new SecurityException("exit");
		}
	}

	@Test
	public void importReplacesTheNotesWithTheBackupsAndRestartsTheApp() throws Exception {
		SettingsActivity settings = App.settings(App.list().get()).get();
		App.tap(settings, "ExportPref");
		App.store("After the backup", "", new GregorianCalendar(), 0);
		settings = App.settings(App.list().get()).get();

		App.tap(settings, "ImportPref");
		NoExit noExit = new NoExit();
		// Installed only around the answer that runs the import and removed in finally, so
		// System.exit there throws instead of ending the run, and later code runs without the
		// manager.
		System.setSecurityManager(noExit);
		try {
			App.answer(DialogInterface.BUTTON_NEGATIVE);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(noExit.exited);
		// The note added after the backup is gone, and a note headed "notes imported" is stored
		// first, ahead of the restored "Plain".
		assertEquals(Arrays.asList("notes imported", "Plain"), Arrays.asList(App.stored().get(0).getHead(), App.stored().get(1).getHead()));
		assertEquals(2, App.stored().size());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
		// The restart is scheduled as an alarm whose pending intent opens StartActivity. After
		// App.freshProcess, StartActivity is built from that saved intent, and the list it starts
		// shows the restored notes.
		Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		App.freshProcess();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
		assertEquals(Arrays.asList("notes imported", "Plain"), App.heads(App.next(start).get()));
	}

	@Test
	public void importOfAMissingBackupLeavesTheDatabase() throws Exception {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		// A missing source file makes importDatabase return false and leaves the one stored note
		// in place.
		assertFalse(dataSource.importDatabase(backup.getPath(), database().getPath()));
		assertEquals(1, App.stored().size());
	}

	private void writeCsv(String... rows) throws Exception {
		FileOutputStream out = new FileOutputStream(csv);
		// A header row comes first. Each data row holds year, month, day, hour, minute, head,
		// details and the crypted flag, separated by semicolons and written as UTF-8.
		out.write("YEAR;MONTH;DAY;HOUR;MINUTE;HEAD;DETAILS;CRYPTED\n".getBytes("UTF-8"));
		for (String row : rows) {
			out.write((row + "\n").getBytes("UTF-8"));
		}
		out.close();
	}

	private static ImportActivity csvImport() {
		// Runs AsyncTask work on the calling thread, so the import has finished by the time the
		// activity is returned.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SettingsActivity settings = App.settings(App.list().get()).get();
		App.tap(settings, "CsvImportPref");
		return App.<ImportActivity>next(settings).get();
	}

	@Test
	public void csvImportStoresEveryRowWithItsDateAndOpensTheList() throws Exception {
		// The escapes in the first row are expected back as a semicolon, a real newline and ü. The
		// second row is already encrypted with App.KEY and flagged 1.
		writeCsv("2025;3;15;9;7;Trip{SEMIKOLON} Rome;Day 1\\nColosseum {ue}ber alles;0",
				"2024;12;31;23;59;" + SimpleCrypto.encrypt(App.KEY, "Hidden") + ";" + SimpleCrypto.encrypt(App.KEY, "psst") + ";1");
		ImportActivity importing = csvImport();

		assertEquals("2 notes imported", ((TextView) importing.findViewById(R.id.lay_import_status)).getText().toString());
		assertEquals("Backup restored", App.toast());
		List<Textnote> notes = App.stored();
		assertEquals(3, notes.size());
		assertEquals("Trip; Rome", notes.get(1).getHead());
		assertEquals("Day 1\nColosseum \u00fcber alles", notes.get(1).getContent());
		// CSV months count from 1 and GregorianCalendar's count from 0, so month 3 is expected as
		// index 2, and month 12 as index 11 below.
		assertEquals(new GregorianCalendar(2025, 2, 15, 9, 7), notes.get(1).getTime());
		assertEquals("Hidden", notes.get(2).getUncryptedHead());
		assertEquals(new GregorianCalendar(2024, 11, 31, 23, 59), notes.get(2).getTime());
		// Only the two plain notes are listed, since the imported hidden one needs a login.
		assertEquals(Arrays.asList("Plain", "Trip; Rome"), App.heads(App.next(importing).get()));
	}

	@Test
	public void rotatingDuringTheCsvImportStoresEachRowOnce() throws Exception {
		writeCsv("2025;3;15;9;7;One;;0", "2025;3;16;9;7;Two;;0");
		List<Runnable> rows = new ArrayList<Runnable>();
		// Collects AsyncTask work instead of running it, so the test decides when each queued step
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(rows::add);
		SettingsActivity settings = App.settings(App.list().get()).get();
		App.tap(settings, "CsvImportPref");
		ActivityController<ImportActivity> importing = App.next(settings);
		// Running the first queued task stores one row, which makes two notes together with
		// "Plain"; the rotation then comes in the middle of the import.
		rows.remove(0).run();
		App.idle();
		assertEquals(2, App.stored().size());

		Configuration land = new Configuration(importing.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		importing.configurationChange(land);
		while (!rows.isEmpty()) {
			rows.remove(0).run();
			App.idle();
		}
		// There are three notes in all, so the second row was stored once and not again by the
		// recreated activity.
		assertEquals(3, App.stored().size());
	}

	@Test
	public void brokenCsvGivesTheErrorMessage() throws Exception {
		// One row lacks fields and one has a month word instead of a number. Each is written
		// afresh and must fail without storing anything or opening the list.
		for (String broken : new String[] { "2025;3;15;9;Head only", "2025;March;15;9;7;Head;Details;0" }) {
			writeCsv(broken);
			ImportActivity importing = csvImport();
			assertEquals("Error while restoring the backup", App.toast());
			assertNull(shadowOf(importing).getNextStartedActivity());
			assertEquals(1, App.stored().size());
		}
	}

	@Test
	public void statisticsCountHiddenAndVisibleNotesLengthsAndWeekdays() throws Exception {
		// Together with "Plain" this gives two notes, one of them hidden. Head lengths 5 and 6
		// average 5.5; details of 14 and 0 characters average 7.0, or 14.0 counting only the
		// non-empty one.
		App.storeHidden("Secret", "", new GregorianCalendar(2026, 11, 31));
		SettingsActivity settings = App.settings(App.list().get()).get();
		App.tap(settings, "StatistikPref");
		StatisticActivity statistics = App.<StatisticActivity>next(settings).get();

		assertEquals("All notes: 2\nVisible notes: 1 (50.0%)\nHidden notes: 1 (50.0%)",
				((TextView) statistics.findViewById(R.id.lay_show_statistics_tv_numberofnotes)).getText().toString());
		assertEquals("Average length of the heads: 5.5\nAverage length of the details: 7.0\nAverage length of the details, where there are any: 14.0",
				((TextView) statistics.findViewById(R.id.lay_show_statistics_tv_lengthofnotes)).getText().toString());
		String weekdays = ((TextView) statistics.findViewById(R.id.lay_show_statistics_tv_notesAfterWeekDays)).getText().toString();
		assertTrue(weekdays, weekdays.contains("Monday: 1(50.0%)\n"));
		// The two notes fall on different weekdays, so each of the two days shows 50.0%.
		assertTrue(weekdays, weekdays.contains("Thursday: 1(50.0%)\n"));
	}

	@Test
	public void termsFeedbackRateCreditsAndFlashlightStartTheirIntents() {
		SettingsActivity settings = App.settings(App.list().get()).get();
		App.tap(settings, "NutzungsHinweisePref");
		TermsFirstTimeActivity terms = App.<TermsFirstTimeActivity>next(settings).get();
		// Opened from settings, the terms screen hides its accept button.
		assertEquals(android.view.View.GONE, terms.findViewById(R.id.lay_terms_first_time_accept).getVisibility());

		App.tap(settings, "FeedbackPref");
		// Feedback starts a chooser wrapping an ACTION_SEND intent, and the test checks its first
		// recipient address.
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@hinote.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		String[][] links = { { "RatePref", "market://details?id=evtaRio.noteApp" },
				{ "CreditsPref", "http://www.actionbarsherlock.com/" },
				{ "LedFlashlightPref", "market://details?id=evtaRio.Flashlight" } };
		for (String[] link : links) {
			// Each of these entries starts an ACTION_VIEW intent whose data is the paired URI.
			App.tap(settings, link[0]);
			Intent view = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}
	}
}
