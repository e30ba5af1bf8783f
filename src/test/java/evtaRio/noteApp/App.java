package evtaRio.noteApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's screens in Robolectric the way the app itself starts them. */
final class App {

	static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

	private App() {
	}

	/** The process starts anew: the shared static state is back at its first values. */
	static void freshProcess() {
		CentralData.StartActivityRan = false;
		CentralData.LogedIn = false;
		CentralData.RefreshListView = false;
		CentralData.NewNoteAddedOrEdited = false;
		CentralData.QaIsAvaliable = false;
		CentralData.BlueHeader = true;
		CentralData.LoadAds = false;
		CentralData.SelectedTheme = 1;
		CentralData.HomeButtonPressed = true;
		CentralData.LogOutWhenHomeIsPressed = false;
		CentralData.CentralAdLoaded = 0;
		CentralData.SortListViewBy = 1;
	}

	/** Launches the app as Android's launcher does and returns the screen StartActivity opens. */
	static <T extends Activity> ActivityController<T> launch() {
		freshProcess();
		return next(Robolectric.buildActivity(StartActivity.class).setup().get());
	}

	/** A user who accepted the terms before: the app opens on the list of notes. */
	static ActivityController<ShowAndReadNotesActivity> list() {
		prefs().edit().putString("TerAcc", "3").commit();
		return launch();
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The user comes back to this screen from the one it opened. */
	static <T extends Activity> T back(ActivityController<T> controller) {
		controller.pause().stop().restart().start().resume();
		idle();
		return controller.get();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Stores a note the way the app does, before the app starts or after a change. */
	static void store(String head, String details, GregorianCalendar time, int crypted) {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		dataSource.createTextnote(head, details, time, crypted);
		dataSource.close();
	}

	/** The app has already been started this often. */
	static void startedBefore(int starts) {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		dataSource.createProgrammstart(starts);
		dataSource.close();
	}

	/** A protected note, stored as NewNoteActivity stores it. */
	static void storeHidden(String head, String details, GregorianCalendar time) throws Exception {
		store(SimpleCrypto.encrypt(KEY, head), SimpleCrypto.encrypt(KEY, details), time, 1);
	}

	/** The password, stored as NewPasswordActivity stores it. */
	static void storePassword(String password) throws Exception {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		dataSource.createPassword(SimpleCrypto.encrypt(KEY, password));
		dataSource.close();
	}

	/** The recovery question, stored as NewQuestionAnswerActivity stores it. */
	static void storeQuestion(String question, String answer) throws Exception {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		dataSource.createQuestionAnswer(SimpleCrypto.encrypt(KEY, question), SimpleCrypto.encrypt(KEY, answer));
		dataSource.close();
	}

	/** Opens the settings from the list's menu. */
	static ActivityController<SettingsActivity> settings(Activity list) {
		menu(list, 5);
		return next(list);
	}

	/** Taps the preference with this key in the settings' list. */
	static void tap(SettingsActivity settings, String key) {
		ListView prefs = settings.getListView();
		for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
			if (prefs.getAdapter().getItem(i) == settings.findPreference(key)) {
				prefs.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Logs in from the list's key action and comes back to the list. */
	static LoginActivity login(ActivityController<ShowAndReadNotesActivity> list, String password) {
		menu(list.get(), 2);
		LoginActivity login = App.<LoginActivity>next(list.get()).get();
		((EditText) login.findViewById(R.id.lay_login_et_pw)).setText(password);
		menu(login, 7);
		if (login.isFinishing()) {
			back(list);
		}
		return login;
	}

	/** Long-presses the row and picks the entry of its menu (0 delete, 1 copy). */
	static void longPress(Activity list, int row, int entry) {
		notesList(list).getListView().getChildAt(row).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
		idle();
	}

	/** Answers the dialog shown last (BUTTON_NEGATIVE is the app's "Yes"). */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	static List<Textnote> stored() {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		List<Textnote> notes = dataSource.getAllTextnotes();
		dataSource.close();
		return notes;
	}

	static FragmentShowNotes notesList(Activity list) {
		return (FragmentShowNotes) ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
	}

	/** The heads the list shows, top to bottom. */
	static List<String> heads(Activity list) {
		ListAdapter adapter = notesList(list).getListAdapter();
		List<String> heads = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			heads.add(((TextView) adapter.getView(i, null, null)).getText().toString());
		}
		return heads;
	}

	static void menu(Activity activity, int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(Activity activity) {
		if (activity instanceof ActionBarActivity) {
			return String.valueOf(((ActionBarActivity) activity).getSupportActionBar().getTitle());
		}
		return String.valueOf(activity.getTitle());
	}

	/** The texts of the shown TextViews (buttons and fields included), top to bottom. */
	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
