/*
 * Login screen: it decrypts the stored password, compares it with the typed one, and on a match
 * marks the session logged in and asks the list to refresh. The theme is picked from
 * CentralData.SelectedTheme before super.onCreate, and themes 3 to 5 also tint the password field.
 * Each way out (the up button, the back key and a successful login) clears
 * CentralData.HomeButtonPressed first.
 */
package evtaRio.noteApp;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends ActionBarActivity
{
	EditText EtPassword;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		/////////////////// Design setzen
		if(CentralData.SelectedTheme == 1)
			setTheme(R.style.ThemeLight);
		
		// Themes 2 to 5 all use ThemeClassic; they differ only in the field tint applied after the
		// layout is inflated.
		if(CentralData.SelectedTheme == 2)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 3)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 4)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 5)
			setTheme(R.style.ThemeClassic);
    	
        // setTheme has to come before super.onCreate so that the chosen theme applies to the
        // inflated views.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lay_login);
        
        //////////////////// Actionbar einrichten
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mActionBarToolbar);
    	getSupportActionBar().setTitle(getString(R.string.Einloggen));  
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowHomeEnabled(true);
        
    	EtPassword = (EditText) findViewById(R.id.lay_login_et_pw);
    	
   		if(CentralData.SelectedTheme == 3)
   			CentralData.ColorEdittext(EtPassword, getResources().getColor(R.color.hinotelogoyellow));
   		if(CentralData.SelectedTheme == 4)
   			CentralData.ColorEdittext(EtPassword, getResources().getColor(R.color.customhimmelblue));
   		if(CentralData.SelectedTheme == 5)
   		{
   			CentralData.ColorEdittext(EtPassword, getResources().getColor(R.color.custommittelblue));
   			EtPassword.setTextColor(getResources().getColor(R.color.white));
   		}
    }
    
    ////////////////////////// Actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// The OK icon is read from the current theme's icon_ok attribute, so it follows the theme
		// set in onCreate; the array is recycled once the drawable has been taken.
		TypedArray ta = obtainStyledAttributes(new int[]{R.attr.icon_ok});
		
		// Item id 7 is the one onOptionsItemSelected matches to run OkClick.
		menu.add(0, 7, 15, R.string.Einloggen).setIcon(ta.getDrawable(0))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // OK
		
		ta.recycle();
		
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	if(item.getItemId() == android.R.id.home)
    	{
    		CentralData.HomeButtonPressed = false;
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
    	String PasswordUser = EtPassword.getText().toString();
    	String PasswordCorrect;
    	
        try
        {
        	// NewPasswordActivity stores the password encrypted under this key.
        	PasswordCorrect = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", CentralData.getPasswordList().get(0).getContent());
        }
        catch (Exception e)
        {
        	// If the stored value cannot be decrypted, an error is shown and the user stays on
        	// this screen.
        	Toast.makeText(this, getResources().getString(R.string.FehlerBeimEntschluesseln), Toast.LENGTH_SHORT ).show();
        	return;
		}
        
    	// Only an exact match logs in; a wrong password keeps the screen open with a long toast so
    	// the user can try again.
    	if(PasswordUser.equals(PasswordCorrect))
    	{
    		CentralData.setLogedIn(true);
    		// the list then shows the hidden notes and offers logout
    		CentralData.RefreshListView = true;
            Toast.makeText(this, getResources().getString(R.string.LoginErfolgreich), Toast.LENGTH_SHORT ).show();
            CentralData.HomeButtonPressed = false;
            finish();
    	}
    	else
    	{
    		Toast.makeText(this, getResources().getString(R.string.FalschesPasswort), Toast.LENGTH_LONG).show();
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	        // The back key leaves like the up button, so it clears the same flag before the
	        // default handling finishes the activity.
	        CentralData.HomeButtonPressed = false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
