/*
 * Collects a new password twice, checks that both entries match and are not empty, and encrypts it
 * with SimpleCrypto. Started without intent extras, the activity is in first-setup mode and hands
 * the encrypted value to NewQuestionAnswerActivity under the "Password" extra. With any extras it
 * is in change mode: it replaces the stored passwords in the data source, reloads the cached
 * password and note lists in CentralData and opens ShowAndReadNotesActivity.
 * CentralData.HomeButtonPressed is set true on creation and cleared before the up, back and save
 * exits this screen starts.
 */
package evtaRio.noteApp;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

public class NewPasswordActivity extends ActionBarActivity {

	Textnote TnToEdit;
	int pos;
	Boolean Crypted;
	/**
	 * True when the starting intent carries any extras bundle at all; no key is read, so the
	 * bundle's presence alone selects change mode.
	 */
	Boolean ChangePwMode;

	EditText Et1;
	EditText Et2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (CentralData.SelectedTheme == 1) {
			setTheme(R.style.ThemeLight); // auf ThemeLight setzen, WICHTIG:
											// wird vor super.oncreate gesetzt !
		}
		if (CentralData.SelectedTheme == 2) {
			setTheme(R.style.ThemeClassic); // auf ThemeClassic setzen, WICHTIG:
											// wird vor super.oncreate gesetzt !
		}
		if (CentralData.SelectedTheme == 3) {
			setTheme(R.style.ThemeClassic); // auf ThemeClassic setzen, WICHTIG:
											// wird vor super.oncreate gesetzt !
		}
		if (CentralData.SelectedTheme == 4) {
			setTheme(R.style.ThemeClassic); // auf ThemeClassic setzen, WICHTIG:
											// wird vor super.oncreate gesetzt !
		}
		if (CentralData.SelectedTheme == 5) {
			setTheme(R.style.ThemeClassic); // auf ThemeClassic setzen, WICHTIG:
											// wird vor super.oncreate gesetzt !
		}
		super.onCreate(savedInstanceState);
		// Set before the layout is inflated; the up, back and both save paths below reset it to
		// false before leaving.
		CentralData.HomeButtonPressed = true;
		setContentView(R.layout.lay_new_pw);
		Bundle extras = getIntent().getExtras();
		//Zurück-Button anzeigen
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle(getString(R.string.NeuesPasswort)); // set title toolbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		Et1 = (EditText) findViewById(R.id.lay_new_pw_et1);
		Et2 = (EditText) findViewById(R.id.lay_new_pw_et2);

		Crypted = false;

		// Wenn der Nutzer das Passwort ändern möchte
		ChangePwMode = false;
		if (extras != null) {
			ChangePwMode = true;
			getSupportActionBar().setTitle(getString(R.string.PasswortAendern));
		}
		// Theme changes
		//Edittexts farblich anpassen
		 if(CentralData.SelectedTheme==3){
				// Themes 3 to 5 each tint both fields with their own accent colour, and theme 5
				// also turns the typed text white; themes 1 and 2 keep the style defaults.
				CentralData.ColorEdittext(Et1,getResources().getColor(R.color.hinotelogoyellow)); //EditTexts einfärben
				CentralData.ColorEdittext(Et2,getResources().getColor(R.color.hinotelogoyellow)); //EditTexts einfärben

			}
			if(CentralData.SelectedTheme==4){
				CentralData.ColorEdittext(Et1,getResources().getColor(R.color.customhimmelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(Et2,getResources().getColor(R.color.customhimmelblue)); //EditTexts einfärben


			}
			if(CentralData.SelectedTheme==5){
				CentralData.ColorEdittext(Et1,getResources().getColor(R.color.custommittelblue)); //EditTexts einfärben
				CentralData.ColorEdittext(Et2,getResources().getColor(R.color.custommittelblue)); //EditTexts einfärben

			}

			 if(CentralData.SelectedTheme==5){
				 Et1.setTextColor(getResources().getColor(R.color.white));
				 Et2.setTextColor(getResources().getColor(R.color.white));
			 }
		
		
		
		 // Fakes a tap at view coordinates 0,0: a down event followed by an up event, both stamped
		 // with the current uptime.
		 Et1.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                 MotionEvent.ACTION_DOWN, 0, 0, 0)); 
		 Et1.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                 MotionEvent.ACTION_UP, 0, 0, 0)); //fokus setzen auf ersten edittext
	}

	

	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {

			// getDrawable takes a position in this attribute array, so index 11 below picks the
			// twelfth entry, icon_ok.
			TypedArray ta = obtainStyledAttributes(new int[] { R.attr.icon_new,
					R.attr.icon_new_key, R.attr.icon_key,  R.attr.icon_edit,
					R.attr.icon_share, R.attr.icon_lock_not_secure,
					R.attr.icon_lock_secure, R.attr.icon_question,
					R.attr.icon_save, R.attr.icon_search, R.attr.icon_trash,
					R.attr.icon_ok });

			// Speichern-Button erstellen und setzen
			
			Drawable drawable_icon_save= ta.getDrawable(11);
			// Group 0, item id 7, order 15; id 7 is what onOptionsItemSelected matches to call
			// SaveClick.
			menu.add(0, 7, 15, R.string.PasswortSpeichern)
					.setIcon(drawable_icon_save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			ta.recycle();

			return true;
		}
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 // Up navigation clears the flag before finishing; every item, handled or not, returns
		 // true.
		 if (item.getItemId() == android.R.id.home) {
		    	CentralData.HomeButtonPressed = false;
		        finish();
		    }
		 if (item.getItemId() == 7 ) { //Sichern-Button geklickt
			 this.SaveClick();
		 }
		 return true;
	 }
	


	
	/**
	 * Checks run in order: equal and non-empty proceeds; unequal shows the mismatch message; what
	 * remains (both empty) asks for a password. Example: "" and "x" are unequal, so the mismatch
	 * message appears, not the empty-password one.
	 */
	private void SaveClick() {
		if (Et1.getText().toString().equals(Et2.getText().toString())
				&& Et1.getText().toString().length() > 0) {
			// Wenn beide Eingaben übereinstimmen und nicht leer
			// sind

			String PW = "";
			// verschlüsseln
			try {
				// Only Et1 is encrypted, because the condition above has established that Et2
				// holds the same text.
				PW = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", Et1
						.getText().toString());
			} catch (Exception e) {
				Toast.makeText(
						this,
						getResources().getString(R.string.FehlerBeimVerschluesseln),
						Toast.LENGTH_LONG).show();
			}
			if (ChangePwMode == false) { // Wenn neuer Nutzer, dann öffne
											// Frage-Antwort-Erstellung
				Intent in = new Intent(this, NewQuestionAnswerActivity.class);
				// The encrypted value is passed on; NewQuestionAnswerActivity stores it only after
				// a question and answer have been saved there.
				in.putExtra("Password", PW);
				CentralData.HomeButtonPressed = false;
				startActivity(in);
			} else {
				// Wenn der Nutzer das Passwort ändert
				CentralData.getDataSource().open();
				// Existing password rows are deleted before the new one is created, all within one
				// open/close of the data source.
				CentralData.getDataSource().DeleteAllPasswords();
				CentralData.getDataSource().createPassword(PW);
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.PasswortGeaendert),
						Toast.LENGTH_LONG).show();

				// The cached lists are reloaded while the data source is still open, since close
				// follows right after.
				CentralData.LogedIn = true;
				CentralData.setPasswordList(CentralData.getDataSource()
						.getAllPasswords());
				CentralData.setTextnoteListBoth(CentralData.getDataSource()
						.getAllTextnotes());
				CentralData.getDataSource().close();
				CentralData.setLogedIn(true);
				Intent showNotes = new Intent(this,
						ShowAndReadNotesActivity.class);
				CentralData.HomeButtonPressed = false;
				// With CLEAR_TOP an instance of ShowAndReadNotesActivity already in the task is
				// brought forward and activities above it are closed.
				showNotes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(showNotes);
				finish(); //beende Activity

			}

		} else if (Et1.getText().toString().equals(Et2.getText().toString()) == false) {
			Toast.makeText(
					this,
					getResources()
							.getString(R.string.DieEingegebenenPasswoerterSimmenNichtUeberein), Toast.LENGTH_LONG)
					.show();
		} else if (Et1.getText().toString().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.BitteEinPasswortEingeben), Toast.LENGTH_LONG)
					.show();

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back clears the flag too, then falls through to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	CentralData.HomeButtonPressed = false;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	

}
