/*
 * Creates or edits the single security question and answer, and in first setup also stores the
 * password handed over from NewPasswordActivity. onCreate reads all stored question/answer pairs
 * once; with none, the spinner lists four preset questions with "other question" last, otherwise
 * "other question" comes first and the fields are prefilled from the decrypted first pair.
 * Selecting "other question" reveals the free-text question field. SaveClick validates, encrypts
 * question and answer with SimpleCrypto and replaces the stored pair; on the setup path it also
 * saves the password, logs in and adds an encrypted help note, then opens
 * ShowAndReadNotesActivity.
 */
package evtaRio.noteApp;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class NewQuestionAnswerActivity extends ActionBarActivity {


	Textnote TnToEdit;
	int pos;
	Boolean Crypted;
	/**
	 * Filled once in onCreate; only the first entry is read, and whether it is empty decides
	 * between the setup and the edit spinner order.
	 */
	List<QuestionAnswer> QaList;
	Spinner SpQuestion;
	EditText EtQuestion;
	EditText EtAnswer1;
	EditText EtAnswer2;
	EditText Et1;
	EditText Et2;
	/**
	 * Encrypted password from the "Password" extra; keeps the literal assigned in onCreate when
	 * the activity starts without extras, which skips the password step in SaveClick.
	 */
	String pw; // passwort speichern
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 if(CentralData.SelectedTheme==1){
				 setTheme(R.style.ThemeLight);  //auf ThemeLight setzen, WICHTIG: wird vor super.oncreate gesetzt !
			 }
			 if(CentralData.SelectedTheme==2){
				 setTheme(R.style.ThemeClassic);  //auf ThemeClassic setzen, WICHTIG: wird vor super.oncreate gesetzt !
			 }
			 if(CentralData.SelectedTheme==3){
				 setTheme(R.style.ThemeClassic);  //auf ThemeClassic setzen, WICHTIG: wird vor super.oncreate gesetzt !
			 }
			 if(CentralData.SelectedTheme==4){
				 setTheme(R.style.ThemeClassic);  //auf ThemeClassic setzen, WICHTIG: wird vor super.oncreate gesetzt !
			 }
			 if(CentralData.SelectedTheme==5){
				 setTheme(R.style.ThemeClassic);  //auf ThemeClassic setzen, WICHTIG: wird vor super.oncreate gesetzt !
			 }
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lay_new_question_answer);

		SpQuestion = (Spinner) findViewById(R.id.lay_new_qa_sp_question);
		EtQuestion = (EditText) findViewById(R.id.lay_new_qa_et_question);
		EtAnswer1 = (EditText) findViewById(R.id.lay_new_qa_et_answer1);
		EtAnswer2 = (EditText) findViewById(R.id.lay_new_qa_et_answer2);
		
		//Zurück-Button anzeigen
				Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(mActionBarToolbar);
				getSupportActionBar().setTitle(getString(R.string.PasswortVergessenFrageErstellen)); // set title toolbar
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Read once here; the saves in SaveClick do not refresh QaList.
		CentralData.getDataSource().open();
		QaList = CentralData.getDataSource().getAllQuestionAnswers();
		CentralData.getDataSource().close();

		pw = "";

		Bundle extras = getIntent().getExtras();
		// Any extras bundle is taken as coming from the password step; only in the other case is
		// the info text disabled.
		if (extras != null) { // Komme ich von der Passwort-Anlegen
								// Activity?
			pw = extras.getString("Password");
		} else { // Sonst
			((TextView) findViewById(R.id.lay_new_qa_tv_info))
					.setEnabled(false); // Infotext in Textview deaktivieren
			if (QaList.isEmpty() == false) { // Wenn bereits eine F-A-Kombi
												// besteht, dann möchte der
												// Nutzer diese bearbeiten
				// Wird Später gelesen
			}
		}
		
		// Theme changes
		//Edittexts farblich anpassen
		 if(CentralData.SelectedTheme==3){
				// Themes 3, 4 and 5 tint all three input fields with their accent colour, and
				// theme 5 also turns their typed text white.
				CentralData.ColorEdittext(EtQuestion,getResources().getColor(R.color.hinotelogoyellow)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer1,getResources().getColor(R.color.hinotelogoyellow)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer2,getResources().getColor(R.color.hinotelogoyellow)); //EditTexts einfärben

			}
			if(CentralData.SelectedTheme==4){
				CentralData.ColorEdittext(EtQuestion,getResources().getColor(R.color.customhimmelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer1,getResources().getColor(R.color.customhimmelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer2,getResources().getColor(R.color.customhimmelblue)); //EditTexts einfärben


			}
			if(CentralData.SelectedTheme==5){
				CentralData.ColorEdittext(EtQuestion,getResources().getColor(R.color.custommittelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer1,getResources().getColor(R.color.custommittelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(EtAnswer2,getResources().getColor(R.color.custommittelblue)); //EditTexts einfärben

			}

			 if(CentralData.SelectedTheme==5){
				 EtQuestion.setTextColor(getResources().getColor(R.color.white));
				 EtAnswer1.setTextColor(getResources().getColor(R.color.white));
				 EtAnswer2.setTextColor(getResources().getColor(R.color.white));
			 }

		// Declared final so the spinner listener below can read it; the position passed to
		// onItemSelected indexes this list.
		final ArrayList<String> listForSpinnerQuestion = new ArrayList<String>();
		// The spinner starts at position 0, so in setup mode the first preset question is selected
		// and "other question" is the fifth item.
		if (QaList.isEmpty()) {
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WieLautetDerNameIhresErstenHausiers));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WasWarIhrLieblingsessenAlsKind));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WieHiessIhrErsterLehrerIn));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WasWarIhrLieblingssongAlsKind));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.AndereFrage));
		} else { // Handles variable question. Editing mode.
			// In edit mode "other question" sits at position 0, so it is selected at start and the
			// question field, prefilled with the stored question, stays usable.
			listForSpinnerQuestion.add(getResources().getString(
					R.string.AndereFrage));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WieLautetDerNameIhresErstenHausiers));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WasWarIhrLieblingsessenAlsKind));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WieHiessIhrErsterLehrerIn));
			listForSpinnerQuestion.add(getResources().getString(
					R.string.WasWarIhrLieblingssongAlsKind));

			// Put items in edittexts
			String Question = "";
			String Answer1 = "";
			String Answer2 = "";
			try {
				// Each value is decrypted in its own try block, so one failure shows its toast and
				// leaves only that field empty while the others are still filled.
				Question = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", QaList
						.get(0).getQuestion());
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			try {
				Answer1 = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", QaList
						.get(0).getAnswer());
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			try {
				// The confirmation field receives the same stored answer, so saving without edits
				// passes the equality check in SaveClick.
				Answer2 = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", QaList
						.get(0).getAnswer());
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			this.EtQuestion.setText(Question);
			this.EtAnswer1.setText(Answer1);
			this.EtAnswer2.setText(Answer2);
		}

		// simple_list_item_1 renders the closed spinner and simple_spinner_dropdown_item the open
		// list.
		ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, listForSpinnerQuestion);
		adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpQuestion.setAdapter(adp1);

		SpQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				// Decides by comparing the selected text with the localized "other question"
				// string, not by position, so it works for both list orders.
				if (listForSpinnerQuestion.get(position).equals(
						getResources().getString(R.string.AndereFrage))) { // Wenn
																			// "Andere
																			// Frage"
																			// ausgewählt
																			// ist,
																			// erlaube
																			// Nutzer
																			// die
																			// Eingabe
																			// der
																			// eigenen
																			// Frage
					EtQuestion.setEnabled(true);
					EtQuestion.setVisibility(EditText.VISIBLE);
				} else {
					// GONE also removes the field from the layout; SaveClick ignores its text
					// unless "other question" is selected.
					EtQuestion.setEnabled(false);
					EtQuestion.setVisibility(EditText.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {

			// getDrawable takes a position in this attribute array, so index 8 below picks
			// icon_save.
			TypedArray ta = obtainStyledAttributes(new int[] { R.attr.icon_new,
					R.attr.icon_new_key, R.attr.icon_key,  R.attr.icon_edit,
					R.attr.icon_share, R.attr.icon_lock_not_secure,
					R.attr.icon_lock_secure, R.attr.icon_question,
					R.attr.icon_save, R.attr.icon_search, R.attr.icon_trash });

			// Speichern-Button erstellen und setzen
			
			Drawable drawable_icon_save= ta.getDrawable(8);
			// Item id 7 is matched by onOptionsItemSelected to call SaveClick.
			menu.add(0, 7, 15, R.string.Speichern)
					.setIcon(drawable_icon_save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			ta.recycle();

			return true;
		}
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 // Up simply finishes here; every item returns true whether handled or not.
		 if (item.getItemId() == android.R.id.home) {
		        finish();
		    }
		 if (item.getItemId() == 7 ) { //Sichern-Button geklickt
			 this.SaveClick();
		 }
		 return true;
	 }
	


	/**
	 * Order of checks: an empty first answer is reported first; then matching answers with a
	 * non-empty question are saved; then an empty question is reported; what remains means the
	 * answers differ. Example: answers "x" and "y" with an empty custom question show the
	 * empty-question message, not the mismatch.
	 */
	private void SaveClick() {
		// Holds the spinner label; it is replaced by the typed question only when "other question"
		// is selected, so a preset question is saved in its displayed, localized wording.
		String Question = (String) SpQuestion.getSelectedItem();
		if (Question.equals(getResources().getString(R.string.AndereFrage))) { // Wenn
																				// andere
																				// Frage
																				// gewählt
																				// ist
																				// lese
																				// den
																				// Eingabetext
																				// ein
			Question = EtQuestion.getText().toString();
		}
		String Answer1 = EtAnswer1.getText().toString();
		String Answer2 = EtAnswer2.getText().toString();

		if (Answer1.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.BitteEineAntwortEingeben), Toast.LENGTH_LONG).show();
		} else if (Answer1.equals(Answer2) && Question.length() > 0) { // Frage
																		// u.
																		// Antworten
																		// korrekt
																		// eingetragen

			String AnswerV = "";
			String QuestionV = "";
			// verschluesseln
			try {
				// Only Answer1 is encrypted, since the branch condition has established that
				// Answer2 is equal.
				AnswerV = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", Answer1);
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			try {
				QuestionV = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER",
						Question);
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			// Existing pairs are deleted before the new one is created, inside one open/close of
			// the data source.
			CentralData.getDataSource().open();
			CentralData.getDataSource().DeleteAllQuestionAnswers();
			CentralData.getDataSource().createQuestionAnswer(QuestionV,
					AnswerV);
			CentralData.getDataSource().close();
			Toast.makeText(
					this,
					getResources().getString(
							R.string.FrageUndAntwortErfolgreichGespeichert), Toast.LENGTH_LONG)
					.show();

			CentralData.QaIsAvaliable = true;
			// Runs on the setup path started from NewPasswordActivity, whose encrypted password
			// sits in pw.
			if (pw != "") { // Wenn schon das Passwort eingegeben war, erstelle
							// das Passwort
				CentralData.getDataSource().open();
				// Same delete-then-create sequence as for the question pair; the data source stays
				// open for the help note below and is closed after it.
				CentralData.getDataSource().DeleteAllPasswords();
				CentralData.getDataSource().createPassword(pw);
				Toast.makeText(
						this,
						getResources().getString(
								R.string.PasswortschutzAktiviert), Toast.LENGTH_LONG).show();
				
				CentralData.LogedIn = true;
				CentralData.setPasswordList(CentralData.getDataSource()
						.getAllPasswords());
                CentralData.setTextnoteListBoth(CentralData.getDataSource()
						.getAllTextnotes());
				CentralData.setLogedIn(true);
				// Lege Hilfe-Notiz an:
				if(getResources().getString(R.string.NeueNotiz).equals("Neue Notiz")){ //Sprache Deutsch
				    String Head = "Eine geschützte Notiz für Dich";
	    			String Details = "... \nFAQ: Wie kann ich meine Notiz mit dem Passwort schützen? \nErstelle hierzu deine neue Notiz oder bearbeite eine bereits vorhandene. Oben findest Du dann ein Schloss, auf das Du drücken kannst!"; 
	    			try { 
						 // Head and Details go through the same SimpleCrypto call as other stored
						 // texts before the note is created.
						 Head = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER",Head); //verschlüssele
						 Details = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER",Details);
						 } catch (Exception e) {}
	    			 // The note is dated with a new GregorianCalendar, i.e. the current time, and
	    			 // the note list cache is reloaded afterwards so it includes the note.
	    			 CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 1); //erstelle Notiz
	    	    	 CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
				}
			else{ //Englisch
				String Head = "A protected note for you";
       			String Details = "... \nFAQ: How can I protect my note with password? \nCreate a new oder edit an existing note. At the top, you'll find a lock symbol. Click it!"; 
       			try { 
					 Head = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER",Head); //verschlüssele
					 Details = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER",Details);
					 } catch (Exception e) {}
       			 CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), 1); //erstelle Notiz
       	    	 CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());

			}
			 CentralData.getDataSource().close();
			// Set after the data source is closed, and only on the setup path.
			CentralData.RefreshListView = true;
		
			}
			// Reached after any successful save. With CLEAR_TOP an existing
			// ShowAndReadNotesActivity in the task is reused and activities above it are closed;
			// this method does not call finish itself.
			Intent in = new Intent(this, ShowAndReadNotesActivity.class); // starte
																			// die
																			// Mainlistview
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Öffne
																	// die
																	// Mainlistview
			startActivity(in);
		}

		else if (Question.length() == 0) {
			// Reached with a non-empty first answer and an empty question, whether or not the
			// answers match.
			Toast.makeText(this,
					getResources().getString(R.string.DasFrageFeldDarfNichtLeerSein), Toast.LENGTH_LONG).show();
		}

		else {
			// Remaining case: non-empty first answer, non-empty question, answers differ.
			Toast.makeText(
					this,
					getResources()
							.getString(R.string.DieEingegebenenAntwortenSimmenNichtUeberein), Toast.LENGTH_LONG)
					.show();
		}
	}

}
