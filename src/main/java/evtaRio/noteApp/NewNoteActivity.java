/*
 * Lets the user write a new note or, when started with extras, edit one picked from the list
 * currently shown, and stores it through CentralData's shared data source. onCreate applies the
 * chosen theme, fills the fields in edit mode and tints them per theme. The lock item toggles
 * Crypted and rebuilds the menu so its icon follows; saving encrypts both texts when Crypted is
 * set, replaces any old row, reloads both cached lists and sets CentralData's flags.
 * CentralData.HomeButtonPressed stays true while this screen is open and is cleared on each way
 * out.
 */
package evtaRio.noteApp;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * Writes a new note. With the extras "PositionInList" (index in the list currently shown) and
 * "Offset" (where the reader was tapped in the details) it edits that note instead. The lock
 * makes the note protected: its head and details are then stored encrypted.
 */
public class NewNoteActivity extends ActionBarActivity {

	/**
	 * Null for a new note; in edit mode its row is deleted on save.
	 */
	Textnote TnToEdit;
	Boolean Crypted;

	EditText EtHead;
	EditText EtDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme runs before super.onCreate and setContentView so the inflated views take the
		// theme.
		if (CentralData.SelectedTheme == 1) {
			setTheme(R.style.ThemeLight);
		}
		if (CentralData.SelectedTheme == 2) {
			setTheme(R.style.ThemeClassic);
		}
		if (CentralData.SelectedTheme == 3) {
			setTheme(R.style.ThemeClassic);
		}
		if (CentralData.SelectedTheme == 4) {
			setTheme(R.style.ThemeClassic);
		}
		if (CentralData.SelectedTheme == 5) {
			setTheme(R.style.ThemeClassic);
		}
		super.onCreate(savedInstanceState);
		// Set on entry and cleared on every exit: up, back and save.
		CentralData.HomeButtonPressed = true;
		setContentView(R.layout.lay_new_note);
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle(getString(R.string.NeueNotiz));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		EtHead = (EditText) findViewById(R.id.lay_new_note_et_head);
		EtDetails = (EditText) findViewById(R.id.lay_new_note_et_details);

		Crypted = false;

		// Edit mode: the note at this position of the list currently shown
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			List<Textnote> TextNoteList;
			// The position indexes the list the user saw: logged in, it includes protected notes,
			// so the same list must be used here or another note would open.
			if (CentralData.LogedIn) {
				TextNoteList = CentralData.getTextnoteListBoth();
			} else {
				TextNoteList = CentralData.getTextnoteListNOThidden();
			}
			TnToEdit = TextNoteList.get(extras.getInt("PositionInList"));
			Crypted = TnToEdit.getCrypted() == 1;
			getSupportActionBar().setTitle(getString(R.string.Notiz));
			EtHead.setText(TnToEdit.getUncryptedHead());
			EtDetails.setText(TnToEdit.getUncryptedContent());
			EtDetails.requestFocus();
			// Clamped to the text length, since setSelection throws on an index past the end: an
			// offset of 40 on 25 characters of details puts the cursor at 25.
			EtDetails.setSelection(Math.min(extras.getInt("Offset"), EtDetails.length()));
		}

		//Edittexts farblich anpassen
		if (CentralData.SelectedTheme == 3) {
			CentralData.ColorEdittext(EtHead, getResources().getColor(R.color.hinotelogoyellow));
			CentralData.ColorEdittext(EtDetails, getResources().getColor(R.color.hinotelogoyellow));
		}
		if (CentralData.SelectedTheme == 4) {
			CentralData.ColorEdittext(EtHead, getResources().getColor(R.color.customhimmelblue));
			CentralData.ColorEdittext(EtDetails, getResources().getColor(R.color.customhimmelblue));
		}
		if (CentralData.SelectedTheme == 5) {
			CentralData.ColorEdittext(EtHead, getResources().getColor(R.color.custommittelblue));
			CentralData.ColorEdittext(EtDetails, getResources().getColor(R.color.custommittelblue));
			EtHead.setTextColor(getResources().getColor(R.color.white));
			EtDetails.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Attribute order fixes the indices used below: 0 save, 1 open lock, 2 closed lock.
		TypedArray ta = obtainStyledAttributes(new int[] { R.attr.icon_save,
				R.attr.icon_lock_not_secure, R.attr.icon_lock_secure });

		// Item ids 7 (save) and 8 (lock) are matched in onOptionsItemSelected; the lock shows
		// whether the note is protected.
		menu.add(0, 8, 10, R.string.NotizSchuetzen)
				.setIcon(ta.getDrawable(Crypted ? 2 : 1))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 7, 15, R.string.Speichern)
				.setIcon(ta.getDrawable(0))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ta.recycle();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			CentralData.HomeButtonPressed = false;
			finish();
		}
		if (item.getItemId() == 7) {
			SaveClick();
		}
		if (item.getItemId() == 8) {
			Crypted = !Crypted;
			// Rebuilding the menu reruns onCreateOptionsMenu, which picks the lock icon for the
			// new Crypted value.
			supportInvalidateOptionsMenu();
		}
		return true;
	}

	private void SaveClick() {
		String Head = EtHead.getText().toString();
		String Details = EtDetails.getText().toString();

		// Only when both fields are empty is nothing stored; a note with just a head or just
		// details is saved.
		if (Head.length() == 0 && Details.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.NotizIstLeer), Toast.LENGTH_LONG).show();
			return;
		}

		// verschlüsseln
		if (Crypted) {
			// If either text fails to encrypt, nothing is written and the screen stays open with
			// its text.
			try {
				Head = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", Head);
				Details = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", Details);
			} catch (Exception e) {
				Toast.makeText(this, getResources().getString(R.string.FehlerBeimVerschluesseln), Toast.LENGTH_LONG).show();
				return;
			}
		}

		CentralData.getDataSource().open();
		// DataSource has no update, so an edited note replaces its old row.
		if (TnToEdit != null) {
			// Delete before create: the edited note comes back as a new row stamped with the
			// current time.
			CentralData.getDataSource().DeleteTextnote(TnToEdit.getId());
		}
		CentralData.getDataSource().createTextnote(Head, Details, new GregorianCalendar(), Crypted ? 1 : 0);
		// Both cached lists are reloaded from the database so list positions match the stored rows
		// again.
		CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
		CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
		CentralData.getDataSource().close();

		// These flags are set only after a successful write.
		CentralData.RefreshListView = true;
		CentralData.NewNoteAddedOrEdited = true;
		CentralData.HomeButtonPressed = false;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The flag is cleared here, then default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CentralData.HomeButtonPressed = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
