/*
 * Shows the stored recovery question and checks the user's answer to it. onCreate applies the
 * theme, sets up the toolbar and loads every question-answer record from the shared data source,
 * but decrypts the question of the first record only. The OK menu action calls OkClick, which
 * decrypts that same record's answer, normalizes both strings the same way and compares them. A
 * match marks the app as logged in through CentralData and opens NewPasswordActivity.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PasswordRecoveryActivity extends ActionBarActivity
{
	
	List<QuestionAnswer> QaList;
	Textnote TnToEdit;
	Boolean ChangePwMode, Crypted;
	int pos;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		/////////////////// Design setzen
		if(CentralData.SelectedTheme == 1)
			setTheme(R.style.ThemeLight);
		
		// Theme 1 picks ThemeLight, and 2 through 5 all pick ThemeClassic; other values keep the
		// default theme. These calls come before super.onCreate and setContentView because the
		// theme must be set before the layout is inflated.
		if(CentralData.SelectedTheme == 2)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 3)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 4)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 5)
			setTheme(R.style.ThemeClassic);
    	
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lay_enter_question);
        
        //////////////////// Actionbar einrichten
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mActionBarToolbar);
    	getSupportActionBar().setTitle(getString(R.string.PasswortWiederherstellung));  
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowHomeEnabled(true);
        
    	TextView TvQuestion = (TextView) findViewById(R.id.lay_enter_question_question);
	
   	////////////////// QuestionAnswer Token aus Intent holen
   	Bundle extras = getIntent().getExtras();
   		
   	////////////////// Token aus Datenbank holen	
   	CentralData.getDataSource().open();
   	// The source is opened only for this read. QaList keeps the records so that OkClick can read
   	// the answer without another query.
   	QaList = CentralData.getDataSource().getAllQuestionAnswers();
 		
   	CentralData.getDataSource().close();
 		
   	String Question = "";
		
   	try
   	{
   		// Any failure here is caught, including get(0) throwing on an empty QaList. In that case
   		// an error toast appears and the question view gets the empty string.
   		Question = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", QaList.get(0).getQuestion());
   		
   	} 
   	catch (Exception e)
   	{
   		Toast.makeText(this, getResources().getString(R.string.FehlerBeimVerschluesseln), Toast.LENGTH_LONG ).show();
   	}
 		
   	TvQuestion.setText(Question);
   		
   	if(CentralData.SelectedTheme == 3)
   	{	
   		EditText EtAnswer = (EditText) findViewById(R.id.lay_enter_question_answer);
   		// Only theme 3 recolors the answer field, in the yellow logo color, through
   		// CentralData.ColorEdittext.
   		CentralData.ColorEdittext(EtAnswer, getResources().getColor(R.color.hinotelogoyellow));
   	}
    }
    
    
    ////////////////////////// Actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	
		// Index 0 of this array resolves icon_ok from the current theme, so the OK icon follows
		// the selected theme.
		TypedArray ta = obtainStyledAttributes(new int[]{R.attr.icon_ok, R.attr.icon_new, R.attr.icon_new_key, R.attr.icon_key, R.attr.icon_edit, R.attr.icon_share, R.attr.icon_lock_not_secure, R.attr.icon_lock_secure, R.attr.icon_question, R.attr.icon_save, R.attr.icon_search, R.attr.icon_trash});
		Drawable drawable_icon_ok = ta.getDrawable(0);
		
	
		
		// Id 7 is the value onOptionsItemSelected tests to run OkClick; 15 only sets the item's
		// position in the menu.
		menu.add(0, 7, 15, R.string.PasswortSpeichern).setIcon(drawable_icon_ok)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // OK
		
		
		
		
		ta.recycle();
		
    
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// The up arrow only closes this screen. Every selection returns true, which marks it as
    	// handled.
    	if(item.getItemId() == android.R.id.home)
    	{
    		finish();
    	}
    	
    	if(item.getItemId() == 7)
    	{
    		OkClick();
    	}
    	
    	
    	return true;
    }
    
    private void OkClick()
    {
    	EditText EtAnswer = (EditText) findViewById(R.id.lay_enter_question_answer);
    	
    	String AnswerUser = EtAnswer.getText().toString();
    	String AnswerCorrect = "";

        try
        {
        	// This reads the same record and key as the question in onCreate. If decryption fails,
        	// or QaList is empty, a toast is shown and the method returns before any comparison.
        	AnswerCorrect = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", QaList.get(0).getAnswer());
    		
        }
        catch (Exception e)
        {
        	Toast.makeText(this, getResources().getString(R.string.FehlerBeimEntschluesseln), Toast.LENGTH_SHORT ).show();
        	return;
		}
        
        //// String komplett kleinschreiben und Zeichen entfernen
        AnswerUser = AnswerUser.toLowerCase();
        // Both strings go through identical steps, so the comparison ignores case, spaces,
        // hyphens, underscores and dots, and treats umlauts and their two-letter spellings alike.
        // Lowercasing first lets the umlaut replacements also catch capitals. Example:
        // "Ärger-Hund." becomes "ärger-hund.", then "ärgerhund.", then "aergerhund." and finally
        // "aergerhund".
        AnswerUser = AnswerUser.replace(" ", "");
        AnswerUser = AnswerUser.replace("-", "");
        AnswerUser = AnswerUser.replace("_", "");
        AnswerUser = AnswerUser.replace("ä", "ae");
        AnswerUser = AnswerUser.replace("ü", "ue");
        AnswerUser = AnswerUser.replace("ö", "oe");
        AnswerUser = AnswerUser.replace("ß", "ss");
        AnswerUser = AnswerUser.replace(".", "");
        
        // Any step changed here has to change for AnswerUser too, or correct answers stop
        // matching.
        AnswerCorrect = AnswerCorrect.toLowerCase();
        AnswerCorrect = AnswerCorrect.replace(" ", "");
        AnswerCorrect = AnswerCorrect.replace("-", "");
        AnswerCorrect = AnswerCorrect.replace("_", "");
        AnswerCorrect = AnswerCorrect.replace("ä", "ae");
        AnswerCorrect = AnswerCorrect.replace("ü", "ue");
        AnswerCorrect = AnswerCorrect.replace("ö", "oe");
        AnswerCorrect = AnswerCorrect.replace("ß", "ss");
        AnswerCorrect = AnswerCorrect.replace(".", "");

        
    	if(AnswerUser.equals(AnswerCorrect))
    	{
    		// LogedIn decides whether other screens use the note list that includes hidden notes.
    		// This screen is not finished, so it stays beneath NewPasswordActivity, which gets the
    		// "Funktion" extra.
    		CentralData.LogedIn = true;
    	
            Toast.makeText(this, getResources().getString(R.string.LoginErfolgreich), Toast.LENGTH_SHORT ).show();
            Intent in = new Intent(this, NewPasswordActivity.class);
            in.putExtra("Funktion", "Passwort ändern");
            startActivity(in);
    	}
    	else
    	{
    		// A wrong answer only shows a toast and leaves the entered text in place.
    		Toast.makeText(this, getResources().getString(R.string.FalscheAntwort), Toast.LENGTH_LONG).show();
    	}

    }
}
