/*
 * Shows the settings screen, built from one of four preference layouts chosen by login state and
 * by whether a recovery question exists, and reacts to taps by opening other screens, external
 * viewers, or the export and import of the note database backup on external storage. State is
 * shared through static fields in CentralData. HomeButtonPressed is set true on creation and set
 * back to false before each in-app navigation, the up button and the back key. onPause copies the
 * saved preferences back into CentralData and relaunches the notes list when the theme or header
 * color changed. A successful import reloads the cached lists, then schedules StartActivity and
 * ends the process so that everything is rebuilt from the imported data.
 */
package evtaRio.noteApp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

/**
 * Diese Klasse repräsentiert das Einstellungsmenü. Hier werden unter anderem das Theme, ein PW vergessen Hilfe oder der Backup angezeigt.
 * 
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Holds the analytics instance, fetched again in each export and import just before its event
	 * is logged.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set true on entry; each intentional in-app navigation below, the up button and the back
		// key reset it to false before leaving.
		CentralData.HomeButtonPressed = true;
		// The theme has to be set before super.onCreate so the preference views are built with it;
		// values 2 to 5 all map to the classic style, and any other value keeps the default from
		// the manifest.
		if (CentralData.SelectedTheme == 1)
			setTheme(R.style.ThemeLight);
		if (CentralData.SelectedTheme == 2)
			setTheme(R.style.ThemeClassic);
		if (CentralData.SelectedTheme == 3)
			setTheme(R.style.ThemeClassic);
		if (CentralData.SelectedTheme == 4)
			setTheme(R.style.ThemeClassic);
		if (CentralData.SelectedTheme == 5)
			setTheme(R.style.ThemeClassic);
		// After super.onCreate exactly one of the four layouts below is added, because the four
		// conditions cover each combination of the login flag and question availability.
		super.onCreate(savedInstanceState);

		// Wir hinterlegen die PreferenceDateien, welche den Aufbau der
		// Einstellungen definieren
		if (CentralData.LogedIn == true && CentralData.QaIsAvaliable) addPreferencesFromResource(R.layout.settings_logged_in_with_question);
		if (CentralData.LogedIn == true && CentralData.QaIsAvaliable == false) addPreferencesFromResource(R.layout.settings_logged_in_without_question);
		if (CentralData.LogedIn != true && CentralData.QaIsAvaliable) addPreferencesFromResource(R.layout.settings_logged_out_with_question);
		if (CentralData.LogedIn != true && CentralData.QaIsAvaliable == false) addPreferencesFromResource(R.layout.settings_logged_out_without_question);

		// Wir deaktivieren den Import-Button, falls keine Backupdatei existiert
		File file = new File("/sdcard/HiNote_Backup.db");
		// Without a backup file at that path, the import entry is disabled and shows an
		// explanatory summary, so import can't be started.
		if (file.exists() == false) {
			getPreferenceScreen().findPreference("ImportPref").setEnabled(false);
			getPreferenceScreen().findPreference("ImportPref").setSummary(R.string.ImporVonError);
		}

		// Wir zeigen die Versionsnummer im Optionsmenü an
		String version = "";
		 PackageInfo pInfo;
		// If the package lookup fails, version stays empty and the About title shows only the app
		// name followed by a space.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// finden des About-Eintrags
		Preference AboutPref = findPreference("AboutPref");

		// setzen des namens der app mit version
		AboutPref.setTitle(getResources().getString(R.string.app_name) + " " + version);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// Dispatches on the preference key; each handled key returns true to mark the click as
		// consumed, while unknown keys return false so the default handling, such as opening
		// nested screens, still applies.
		if (preference.getKey().equals("CreditsPref")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.actionbarsherlock.com/"));
			startActivity(i);
			return true;
		} else if (preference.getKey().equals("NutzungsHinweisePref")) {
			// Navigations to this app's own screens clear HomeButtonPressed first; the extra
			// Herkunft=Settings tags where the terms screen was opened from.
			Intent in = new Intent(this, TermsFirstTimeActivity.class);
			CentralData.HomeButtonPressed = false;
			in.putExtra("Herkunft", "Settings");
			startActivity(in);
			return true;
		} else if (preference.getKey().equals("FeedbackPref")) {
			// Offers a chooser for a plain-text send intent prefilled with recipient, subject and
			// body.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@hinote.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "HiNote Feedback");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "...");
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.SendeEmailMit)));
			return true;
		} else if (preference.getKey().equals("RatePref")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=evtaRio.noteApp"));
			startActivity(intent);
			return true;
		} else if (preference.getKey().equals("ChangePwPref")) {
			Intent in = new Intent(this, NewPasswordActivity.class);
			CentralData.HomeButtonPressed = false;
			in.putExtra("Funktion", "Passwort ändern");
			startActivity(in);
			return true;
		} else if (preference.getKey().equals("PwForgottenPref")) {
			Intent in = new Intent(this, NewQuestionAnswerActivity.class);
			CentralData.HomeButtonPressed = false;
			startActivity(in);
			return true;
		} else if (preference.getKey().equals("LedFlashlightPref")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=evtaRio.Flashlight"));
			// If no app can handle the store link, startActivity throws and the catch opens a web
			// page for the same app instead.
			try {
				startActivity(intent);
			} catch (Exception e) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.androidpit.de/de/android/market/apps/app/evtaRio.Flashlight/LED-Taschenlampe"));
				startActivity(i);
			}
			return true;
		} else if (preference.getKey().equals("PwForgottenUsePref")) {
			Intent in = new Intent(this, PasswordRecoveryActivity.class);
			CentralData.HomeButtonPressed = false;
			startActivity(in);
			return true;
		} else if (preference.getKey().equals("ExportPref")) {

			// Wir prüfen ob bereits eine Backupdatei existiert und fragen bei
			// bedarf nach, ob das Überschreiben
			// stimmt
			File sd = Environment.getExternalStorageDirectory();
			String backupDBPath = "HiNote_Backup.db";
			File myFile = new File(sd, backupDBPath);
			if (myFile.exists()) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				// set title
				alertDialogBuilder.setTitle(R.string.BackupExistiertBereitsUeberschreibenFRAGEZEICHEN);
				// The dialog can't be dismissed with back or an outside touch; the Ja button runs
				// the export and the Nein button just closes the dialog.
				alertDialogBuilder.setCancelable(false).setNegativeButton(R.string.Ja, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Exportiere();
					}
				}).setPositiveButton(R.string.Nein, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			} else {
				Exportiere();
			}
			return true;
		} else if (preference.getKey().equals("ImportPref")) {
			// Import always asks first, because its success path ends with the process being
			// terminated.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set title
			alertDialogBuilder.setTitle(R.string.WollenSieAlleNotizenAusDemBackupInDieAktuelleDatenbankImportieren);
			alertDialogBuilder.setCancelable(false).setNegativeButton(R.string.Ja, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Importiere();
				}
			}).setPositiveButton(R.string.Nein, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
			return true;
		} else if (preference.getKey().equals("StatistikPref")) {
			Intent in = new Intent(this, StatisticActivity.class);
			CentralData.HomeButtonPressed = false;
			startActivity(in);
			return true;
		}
		return false;
	}

	/**
	 * Importiert eine Backup Datei
	 */
	private void Importiere() {
		// The source is the backup on external storage and the target is NoteDb.db under the
		// system data directory; Exportiere builds the same two paths, so export and import work
		// on the same pair of files.
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();

		String currentDBPath = "//data//evtaRio.noteApp//databases//NoteDb.db";
		String backupDBPath = "HiNote_Backup.db";
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		DataSource ds = CentralData.getDataSource();

		try {
			// Any exception from here on, including from the database calls below, skips the rest
			// of this block and shows only the error toast; the restart then doesn't happen.
			ds.importDatabase(backupDB.getPath(), currentDB.getPath());
			CentralData.setDataSource(ds);
			Toast.makeText(this, getResources().getString(R.string.NotizenImportiert), Toast.LENGTH_LONG).show();

			// Wir geben dem Nutzer eine entsprechenede Notiz
			CentralData.getDataSource().open();
			// Writes a marker note into the imported data, with the success message as title,
			// empty details, the current time and 0 as last argument.
			String Head = getResources().getString(R.string.NotizenImportiert);
			String Details = "";
			CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 0);

			// aktualisiere die anzuzeigenden elemente
			CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());

			CentralData.getDataSource().close();

			// firebase
			// Obtain the FirebaseAnalytics instance.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent("Imported", bundle);

			// aktualisieren der Liste
			CentralData.RefreshListView = true;

			// Einlesen aller Notizen, wie beim Start der Anwendung
			CentralData.getDataSource().open();
			// Reloads the unhidden notes, all notes and the passwords in the same order as at app
			// start, then logs out, so the cached lists match the imported database.
			CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
			CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
			CentralData.setPasswordList(CentralData.getDataSource().getAllPasswords());
			CentralData.getDataSource().close();
			CentralData.setLogedIn(false);

			
			// Wir wollen, dass die App neugestartet wird: die StartActivity wird per AlarmManager geplant und der Prozess beendet
			Intent mStartActivity = new Intent(this, StartActivity.class);
			// Schedules StartActivity 100 ms ahead through AlarmManager; FLAG_CANCEL_CURRENT drops
			// any earlier pending intent with the same request code, so only this one fires.
			int mPendingIntentId = 123456;
			PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			// The exit must follow the alarm, otherwise nothing would relaunch the app; after the
			// restart StartActivity rebuilds CentralData from scratch.
			System.exit(0);

		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.FehlerBeimImportieren), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Erstellt einen Backup d.h. die NoteDb.db wird kopiert
	 */
	private void Exportiere() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			// If external storage isn't writable, copying is skipped and no message is shown; the
			// analytics event below is logged on every path through this method.
			if (sd.canWrite()) {
				String currentDBPath = "//data//evtaRio.noteApp//databases//NoteDb.db";
				String backupDBPath = "HiNote_Backup.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				// A missing database file is turned into an exception so it ends in the same error
				// toast as a failed copy.
				if (currentDB.exists()) {
					FileUtils.copyFile(new FileInputStream(currentDB), new FileOutputStream(backupDB));
				} else {
					throw new FileNotFoundException(currentDB.getPath());
				}
				Toast.makeText(this, getResources().getString(R.string.BackupAufSDKarteErstellt), Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.FehlerBeimErstellenDesBackups), Toast.LENGTH_SHORT).show();
		}

		// firebase//
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent("Exported", bundle);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including when a sub-screen opened from here covers this one, and
		// copies the stored preferences into CentralData; the defaults "1" and false apply to keys
		// that were never saved.
		super.onPause();

		// Letzte gespeicherte Einstellungen werden gezogen
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Einlesen des Themes
		String theme = prefs.getString("ThemePref", "1");
		String HeaderColor = prefs.getString("HeaderPref", "1");

		// Einlesen Einstellung ob die Notizen bei HomeButton-tap gespreert werden sollen
		boolean LogOutWhenHomeIsPressed = prefs.getBoolean("LogoutWhenHomePressedPref", false);
		CentralData.LogOutWhenHomeIsPressed = LogOutWhenHomeIsPressed;

		// Einlesen der Sortation
		String Sortation = prefs.getString("SortationPref", "1");

		// Wurde die Sortation veraendert? Dann sagen wir, dass die Liste
		// sortiert werden muss
		if (CentralData.SortListViewBy != Integer.parseInt(Sortation)) {
			// A changed sort value marks the list for refresh; for the value "1" the cached lists
			// are also reloaded. Example: SortListViewBy 2 with a stored "1" sets RefreshListView
			// and reloads both lists.
			CentralData.RefreshListView = true;

			if (Sortation.equals("1")) {
				CentralData.getDataSource().open();
				CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
				CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
				CentralData.getDataSource().close();
			}

		}

		// Das Programm wird neugestartet, falls das Theme verändert wurde
		// oder falls die Headerfarbe anders ist
		if (CentralData.SelectedTheme != Integer.parseInt(theme)) {

			// A theme change needs freshly created activities, so the notes list is relaunched
			// with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an instance
			// already in the task, this screen included.
			Intent InRestart = new Intent(this, ShowAndReadNotesActivity.class);
			CentralData.HomeButtonPressed = false;
			InRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Einlesen der Headerfarbe
			if (HeaderColor.equals("1"))
				CentralData.BlueHeader = true;
			else
				CentralData.BlueHeader = false;

			// Setzen der Theme Einstellung in CentralData
			if (theme.equals("1"))
				CentralData.SelectedTheme = 1;
			// Only the strings "1" to "5" are mapped; any other value leaves SelectedTheme as it
			// was.
			if (theme.equals("2"))
				CentralData.SelectedTheme = 2;
			if (theme.equals("3"))
				CentralData.SelectedTheme = 3;
			if (theme.equals("4"))
				CentralData.SelectedTheme = 4;
			if (theme.equals("5"))
				CentralData.SelectedTheme = 5;

			// Setzen der neuen Sortation
			CentralData.SortListViewBy = Integer.parseInt(Sortation);

			// starten der Activity
			startActivity(InRestart);

		} else {
			// Setzen der Theme Einstellung ohne Neustart
			if (theme.equals("1"))
				CentralData.SelectedTheme = 1;
			if (theme.equals("2"))
				CentralData.SelectedTheme = 2;
			if (theme.equals("3"))
				CentralData.SelectedTheme = 3;
			if (theme.equals("4"))
				CentralData.SelectedTheme = 4;
			if (theme.equals("5"))
				CentralData.SelectedTheme = 5;

			// Setzen der neuen Sortation
			CentralData.SortListViewBy = Integer.parseInt(Sortation);

			// Es wird nur die Headerfarbe verändert:
			if ((CentralData.BlueHeader && HeaderColor.equals("2")) || ((CentralData.BlueHeader == false) && HeaderColor.equals("1"))) {
				// With the theme unchanged, a relaunch happens only when the header flag and the
				// stored value disagree. Example: BlueHeader true with HeaderPref "2" sets it
				// false and relaunches, while matching values leave the stack alone.
				if (HeaderColor.equals("1"))
					CentralData.BlueHeader = true;
				else
					CentralData.BlueHeader = false;

				Intent InRestart = new Intent(this, ShowAndReadNotesActivity.class);
				CentralData.HomeButtonPressed = false;
				InRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// starten der Activity
				startActivity(InRestart);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up button clears the flag and closes the screen; the method returns true for every
		// item, so no item reaches the default handling.
		if (item.getItemId() == android.R.id.home) {
			CentralData.HomeButtonPressed = false;
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the flag before the default handling finishes the activity, so onPause then
		// runs with HomeButtonPressed false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CentralData.HomeButtonPressed = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
