package evtaRio.noteApp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * Die StartActivity initialisiert Datenbank und Einstellungen und leitet dann
 * weiter. Wir checken vorallem ob ein Question Answer erstellt wurde
 * 
 */
public class StartActivity extends Activity {
	
	List<QuestionAnswer> QaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CentralData.StartActivityRan = true;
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
		CentralData.HiNotePremium = false;
		super.onCreate(savedInstanceState);

		// Init der Datenbank und Ermittlung der Displaygröße
		DatabaseInit();
		DisplaySize();

		// Wir checken die prefernceFile nach dem Theme des Benutzers
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = prefs.getString("ThemePref", "1");

		// Wir speichern das ausgewählte Theme
		if (theme.equals("2"))
			CentralData.SelectedTheme = 2;
		if (theme.equals("3"))
			CentralData.SelectedTheme = 3;
		if (theme.equals("4"))
			CentralData.SelectedTheme = 4;
		if (theme.equals("5"))
			CentralData.SelectedTheme = 5;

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

		// Wir prüfen, ob die Notizen sortiert werden sollen
		String Sortation = prefs.getString("SortationPref", "1");
		if (Sortation.equals("2"))
			CentralData.SortListViewBy = 2;

		// Wir prüfen ob der blaue Header gewünscht wird:
		String HeaderColor = prefs.getString("HeaderPref", "1");
		if (HeaderColor.equals("2"))
			CentralData.BlueHeader = false;

		// Wir prüfen ob ein Question Answer angelegt wurde
		if (QaList.isEmpty() == true)
			CentralData.QaIsAvaliable = false;
		else
			CentralData.QaIsAvaliable = true;

		boolean LogOutWhenHomeIsPressed = prefs.getBoolean("LogoutWhenHomePressedPref", false);
		CentralData.LogOutWhenHomeIsPressed = LogOutWhenHomeIsPressed;

		// Wir prüfen ob die Nutzungshinweise akzeptiert wurden
		String TerAcc = prefs.getString("TerAcc", "0");
		Intent in;
		if ("0".equals(TerAcc)) {
			in = new Intent(this, WillkommenActivity.class);
		} else {
			in = new Intent(this, ShowAndReadNotesActivity.class);
			in.putExtra("ursprungsStart", true);
		}
		startActivity(in);
		finish();
	}

	/**
	 * Wir prüfen ob es sich um ein extra large, large oder small Display
	 * handelt
	 */
	private void DisplaySize() {

		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			CentralData.setScreenIsLarge(true);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			CentralData.setScreenIsLarge(true);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			CentralData.setScreenIsLarge(true);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			CentralData.setScreenIsLarge(false);
		} else {
			CentralData.setScreenIsLarge(false);
		}

	}

	private void DatabaseInit() {

		DataSource dataSource = new DataSource(this);
		CentralData.setDataSource(dataSource);

		CentralData.getDataSource().open();
		QaList = CentralData.getDataSource().getAllQuestionAnswers();
		// lädt alle bisherigen Programmstarts
		List<Programmstart> psList = CentralData.getDataSource().getAllProgrammStarts();

		// löscht alle Programmstarts
		CentralData.getDataSource().DeleteAllProgrammstarts();

		if (psList.size() == 0) {
			// Es wurde noch kein Programmstart gespeichert --> das Programm wird
			// zum ersten Mal ausgeführt
			CentralData.getDataSource().createProgrammstart(1);
			Programmstart ps = new Programmstart();
			ps.setStarts(0);
			psList.add(ps);
		} else {
			if (psList.get(0).getStarts() <= 60) {
				CentralData.getDataSource().createProgrammstart(psList.get(0).getStarts() + 1);
			} else {
				// the count stays at its top, so the next start is no first start
				CentralData.getDataSource().createProgrammstart(psList.get(0).getStarts());
			}
		}
		// Beim ersten Start erhält der Nutzer eine Willkommensnotiz
		if (psList.get(0).getStarts() == 0) {
			String Head;
			String Details;
			if (this.getResources().getString(R.string.NeueNotiz).equals("Neue Notiz")) {
				Head = "Herzlich Willkommen zu HiNote!";
				Details = "Viel Spaß bei der Benutzung von HiNote! \nFAQ: Wie kann ich eine Notiz bearbeiten? \nKliche dazu einfach auf den Text der Notiz - also hier. \nFAQ: Wie kann ich ein Passwort erstellen? \nKlicke hierzu auf den Zurück-Button, dann findest du auf dem Bildschirm am rechten, oberen Rand einen Button mit einem Schlüsselsymbol. Drücke diesen Button!";
			} else {
				Head = "Welcome to HiNote!";
				Details = "Enjoy using HiNote! \nFAQ: How can I edit a note? \nJust click on the text of the note, so click here. \nFAQ: How can I create a password? \nPress the Back button, then press the key symbol on the top right corner.";
			}
			CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 0);
		}

		// Wir machen darauf aufmerksam, dass man nicht eingeloggt sein muss, um verschlüsseln zu können und
		// das Einstellungen existieren
		if (psList.get(0).getStarts() == 7) {
			String Head;
			String Details;
			if (this.getResources().getString(R.string.NeueNotiz).equals("Neue Notiz")) {
				Head = "Tipps zur Benutzung von HiNote!";
				Details = "Du musst nicht eingeloggt sein, um eine passwortgeschützte Notiz zu erstellen! \n\nWenn du im Startmenü die Optionstaste deines Smartphones drückst (meist links unten), kannst du ein Einstellungsmenü öffnen. \nDort kannst du unter anderem: \n\n* Unter \"Theme\" das Design von HiNote verändern\n* Falls du es nicht bereits gemacht hast: Eine Passwort-vergessen Frage erstellen, damit du auf deine Notizen zugreifen kannst, wenn du dein Passwort vergisst\n* Ein Backup deiner Notizen erstellen\n* und vieles mehr...";
			} else {
				Head = "Tips about HiNote!";
				Details = "You do not have to be logged in to create a hidden note! \nWhen you press the Options button of your smarthone at the start menu, you can open a settings menu. \nThere you can: \n\n* Change the design of HiNote\n* If you haven't done yet: Create a password recovery question, in the event that you forget your password\n* Create a backup of all your notes\n* and much more...";
			}
			CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 0);
		}

		// Wir bitten den Nutzer, HiNote zu bewerten
		if (psList.get(0).getStarts() == 20) {
			if (this.getResources().getString(R.string.NeueNotiz).equals("Neue Notiz") || this.getResources().getString(R.string.NeueNotiz).equals("New note")) {
				String Head = this.getResources().getString(R.string.BitteBewertenSieHiNote);
				String Details = this.getResources().getString(R.string.BewertenHiNoteErklaerung);
				CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 0);
			}
		}

		if (psList.get(0).getStarts() > 29) {
			CentralData.LoadAds = true;
		}

		// Einlesen aller Notizen
		CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
		CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());

		CentralData.setPasswordList(CentralData.getDataSource().getAllPasswords());
		CentralData.getDataSource().close();
		CentralData.setLogedIn(false);
	}
}
