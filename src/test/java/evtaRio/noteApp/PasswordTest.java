/*
 * Walks through the password features from the list and settings screens: first setup, login and
 * logout, changing the password, recovery by question, and editing that question.
 * CentralData.LogedIn holds the login state across screens. The stored password, question and
 * answer are checked by decrypting them with App.KEY. protectedUser stores a password, a recovery
 * question and a hidden note before the list starts. The plain note from @Before stays visible in
 * every state tested.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Password protection: set it up, log in and out, change it, recover it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void returningUserWithAPlainNote() {
		App.startedBefore(1);
		App.store("Plain", "visible", new GregorianCalendar(2026, 1, 1), 0);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void newPassword(NewPasswordActivity screen, String first, String second) {
		type(screen, R.id.lay_new_pw_et1, first);
		type(screen, R.id.lay_new_pw_et2, second);
		// Item 7 submits both fields, and either the toast or the next started screen shows the
		// outcome.
		App.menu(screen, 7);
	}

	private static List<QuestionAnswer> questions() {
		// Reads the question table directly, so tests see the stored, encrypted form rather than
		// what a screen shows.
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		List<QuestionAnswer> questions = dataSource.getAllQuestionAnswers();
		dataSource.close();
		return questions;
	}

	private static boolean offersLogout(Activity list) {
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		// Item 3 logs out, as logoutHidesTheHiddenNotes shows, so its presence in a freshly built
		// menu tells whether logout is offered.
		return menu.findItem(3) != null;
	}

	/** A user with password "pw", a recovery question and a hidden note. */
	private static ActivityController<ShowAndReadNotesActivity> protectedUser() throws Exception {
		// Storing the password before App.list builds the list makes the list start protected and
		// logged out, showing only the plain note.
		App.storePassword("pw");
		App.storeQuestion("Name of the cat?", "Mr. Tom-Kätzchen Größmüller");
		App.storeHidden("Hidden", "only when logged in", new GregorianCalendar(2026, 2, 2));
		return App.list();
	}

	@Test
	public void settingUpProtectionChecksEveryEntryThenLogsInWithTheHelpNote() throws Exception {
		ShowAndReadNotesActivity list = App.list().get();
		App.menu(list, 1);
		NewPasswordActivity password = App.<NewPasswordActivity>next(list).get();
		// After each rejected pair the screen stays, so the same activity takes the next try. Only
		// the matching pair leads on to the question screen.
		newPassword(password, "abc", "abd");
		assertEquals("The passwords do not match", App.toast());
		newPassword(password, "", "");
		assertEquals("Please enter a password", App.toast());
		newPassword(password, "secret", "secret");

		NewQuestionAnswerActivity question = App.<NewQuestionAnswerActivity>next(password).get();
		App.menu(question, 7);
		assertEquals("Please enter an answer", App.toast());
		type(question, R.id.lay_new_qa_et_answer1, "Rex");
		type(question, R.id.lay_new_qa_et_answer2, "Max");
		App.menu(question, 7);
		assertEquals("The answers do not match", App.toast());
		((Spinner) question.findViewById(R.id.lay_new_qa_sp_question)).setSelection(4);
		App.idle();
		assertEquals(View.VISIBLE, question.findViewById(R.id.lay_new_qa_et_question).getVisibility());
		type(question, R.id.lay_new_qa_et_answer2, "Rex");
		App.menu(question, 7);
		// The custom question is now chosen and the answers match, so the empty question field is
		// what blocks the save.
		assertEquals("The question must not be empty", App.toast());
		type(question, R.id.lay_new_qa_et_question, "First dog?");
		App.menu(question, 7);

		assertEquals("Password protection is on", App.toast());
		assertTrue(CentralData.LogedIn);
		QuestionAnswer stored = questions().get(0);
		// The question is stored encrypted: the raw value differs from the typed text and decrypts
		// back to it with App.KEY, and the same holds for the answer and the password.
		assertNotEquals("First dog?", stored.getQuestion());
		assertEquals("First dog?", SimpleCrypto.decrypt(App.KEY, stored.getQuestion()));
		assertEquals("Rex", SimpleCrypto.decrypt(App.KEY, stored.getAnswer()));
		assertEquals("secret", SimpleCrypto.decrypt(App.KEY, CentralData.getPasswordList().get(0).getContent()));
		ShowAndReadNotesActivity protectedList = App.<ShowAndReadNotesActivity>next(question).get();
		// Setup ends logged in, so the list opened next shows a protected help note above the
		// plain one.
		assertEquals(Arrays.asList("A protected note for you", "Plain"), App.heads(protectedList));
	}

	@Test
	public void rightPasswordShowsHiddenNotesAndOffersLogout() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		assertFalse(offersLogout(list.get()));

		LoginActivity login = App.login(list, "pw");
		assertEquals("Logged in", App.toast());
		assertTrue(login.isFinishing());
		assertEquals(Arrays.asList("Hidden", "Plain"), App.heads(list.get()));
		assertTrue(offersLogout(list.get()));
	}

	@Test
	public void wrongPasswordShowsNothingHidden() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		// The password check is case-sensitive: "PW" is refused when "pw" is stored, and the login
		// screen stays open for another try.
		LoginActivity login = App.login(list, "PW");

		assertEquals("Wrong password", App.toast());
		assertFalse(login.isFinishing());
		assertFalse(CentralData.LogedIn);
		App.back(list);
		assertEquals(Arrays.asList("Plain"), App.heads(list.get()));
	}

	@Test
	public void logoutHidesTheHiddenNotes() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		App.login(list, "pw");
		App.menu(list.get(), 3);

		assertFalse(CentralData.LogedIn);
		assertEquals(Arrays.asList("Plain"), App.heads(list.get()));
		assertFalse(offersLogout(list.get()));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		App.login(list, "pw");
		SettingsActivity settings = App.settings(list.get()).get();
		App.tap(settings, "ChangePwPref");
		NewPasswordActivity change = App.<NewPasswordActivity>next(settings).get();
		assertEquals("Change password", App.title(change));
		newPassword(change, "new", "new");
		assertEquals("Password changed", App.toast());

		// The password screen starts a new list, and item 3 logs out there, so both logins below
		// start from a logged-out state.
		ActivityController<ShowAndReadNotesActivity> again = App.next(change);
		App.menu(again.get(), 3);
		App.login(again, "pw");
		assertFalse(CentralData.LogedIn);
		App.login(again, "new");
		assertTrue(CentralData.LogedIn);
	}

	@Test
	public void recoveryWithTheAnswerLeadsToANewPassword() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		SettingsActivity settings = App.settings(list.get()).get();
		// Change password is absent while logged out, which leaves recovery as the way in.
		assertNull(settings.findPreference("ChangePwPref"));
		App.tap(settings, "PwForgottenUsePref");
		PasswordRecoveryActivity recovery = App.<PasswordRecoveryActivity>next(settings).get();
		assertEquals("Name of the cat?", ((TextView) recovery.findViewById(R.id.lay_enter_question_question)).getText().toString());

		type(recovery, R.id.lay_enter_question_answer, "Tom");
		App.menu(recovery, 7);
		assertEquals("Wrong answer", App.toast());
		// This answer is expected to pass despite the leading space, the lower case, the missing
		// full stop and hyphen, the added trailing dot, and umlauts and ß written as two letters.
		// The check therefore ignores case, spacing and punctuation and treats the two spellings
		// as equal, while a partial answer such as "Tom" fails.
		type(recovery, R.id.lay_enter_question_answer, " mr TOM kaetzchen groessmueller.");
		App.menu(recovery, 7);
		assertEquals("Logged in", App.toast());

		// A correct answer logs in and leads straight to setting a new password, which then
		// replaces "pw".
		NewPasswordActivity password = App.<NewPasswordActivity>next(recovery).get();
		newPassword(password, "fresh", "fresh");
		ActivityController<ShowAndReadNotesActivity> again = App.next(password);
		App.menu(again.get(), 3);
		App.login(again, "fresh");
		assertTrue(CentralData.LogedIn);
	}

	@Test
	public void editingTheRecoveryQuestionStartsFromTheStoredOneAndReplacesIt() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		App.login(list, "pw");
		SettingsActivity settings = App.settings(list.get()).get();
		App.tap(settings, "PwForgottenPref");
		NewQuestionAnswerActivity edit = App.<NewQuestionAnswerActivity>next(settings).get();
		EditText question = (EditText) edit.findViewById(R.id.lay_new_qa_et_question);
		// The question field, already visible, and the second answer field both arrive filled with
		// the decrypted stored values.
		assertEquals("Name of the cat?", question.getText().toString());
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals("Mr. Tom-Kätzchen Größmüller", ((EditText) edit.findViewById(R.id.lay_new_qa_et_answer2)).getText().toString());

		type(edit, R.id.lay_new_qa_et_question, "Name of the dog?");
		type(edit, R.id.lay_new_qa_et_answer1, "Rex");
		type(edit, R.id.lay_new_qa_et_answer2, "Rex");
		App.menu(edit, 7);
		assertEquals("Question and answer saved", App.toast());
		// There is still one row after saving, so the edit replaces the stored pair instead of
		// adding another.
		assertEquals(1, questions().size());
		assertEquals("Name of the dog?", SimpleCrypto.decrypt(App.KEY, questions().get(0).getQuestion()));
		assertEquals("Rex", SimpleCrypto.decrypt(App.KEY, questions().get(0).getAnswer()));
	}

	@Test
	public void homeWhileLoggedInLogsOutWhenSetSo() throws Exception {
		// The preference is written before protectedUser builds the list, so the list starts with
		// logout on Home turned on.
		App.prefs().edit().putBoolean("LogoutWhenHomePressedPref", true).commit();
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		App.login(list, "pw");
		assertEquals(Arrays.asList("Hidden", "Plain"), App.heads(list.get()));

		// Home, then back into the app
		App.back(list);
		assertFalse(CentralData.LogedIn);
		// the restart replaces the old list, so Back on the new one leaves the app
		Intent restart = shadowOf(list.get()).peekNextStartedActivity();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The restarted list, now logged out, shows only the plain note.
		assertEquals(Arrays.asList("Plain"), App.heads(App.next(list.get()).get()));
	}

	@Test
	public void homeKeepsTheLoginWhenNotSet() throws Exception {
		ActivityController<ShowAndReadNotesActivity> list = protectedUser();
		App.login(list, "pw");
		// Here the preference is left unset, so the same Home-and-return keeps the login and the
		// hidden note.
		App.back(list);

		assertTrue(CentralData.LogedIn);
		assertEquals(Arrays.asList("Hidden", "Plain"), App.heads(list.get()));
	}
}
