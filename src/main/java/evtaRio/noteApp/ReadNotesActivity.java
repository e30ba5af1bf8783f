/*
 * Displays one text note read-only and leads from it to editing, sharing or deleting. The note is
 * picked by its position in a note list held by CentralData. onCreate only builds the views.
 * onResume fills them on its first run, or whenever CentralData.RefreshListView is set, using the
 * list that matches the login state and reloading the lists from the database if they are absent.
 * A shared HomeButtonPressed flag is set on every resume and cleared by each exit this class
 * triggers; it decides whether an encrypted note closes itself when the screen is shown again.
 */
package evtaRio.noteApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class ReadNotesActivity extends ActionBarActivity
{
	/**
	 * Tn is the note currently shown, set in onResume and used by edit and DeleteNote. pos is its
	 * index in the list chosen there.
	 */
	Textnote Tn;
	int pos;
	TextView tvDetails;
	/**
	 * Stays false until the first onResume has filled the views, so that first run loads even when
	 * RefreshListView is not set.
	 */
	private boolean resumeHasRun = false;
	/**
	 * Character offset in tvDetails of the last touch. The touch listener records it and edit
	 * passes it to the editor.
	 */
	int offset_click;
	/**
	 * True when the shown note's getCrypted() is 1. onResume checks it to decide whether to close
	 * the screen on return.
	 */
	boolean crypted = false;

	////////////////// onCreate
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		/////////////////// Design setzen
		if(CentralData.SelectedTheme == 1)
			setTheme(R.style.ThemeLight);
		
		// As in the other screens, theme 1 selects ThemeLight and 2 to 5 select ThemeClassic,
		// before super.onCreate so that the layout inflates with that theme.
		if(CentralData.SelectedTheme == 2)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 3)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 4)
			setTheme(R.style.ThemeClassic);
		
		if(CentralData.SelectedTheme == 5)
			setTheme(R.style.ThemeClassic);
    	
    	
        super.onCreate(savedInstanceState);
        
        offset_click = 0;
        
        setContentView(R.layout.frag_read_notes);

        tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
        
        //////////////////// Actionbar einrichten
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mActionBarToolbar);
    	getSupportActionBar().setTitle(getString(R.string.Notiz));  
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowHomeEnabled(true);

    	LinearLayout LinLay = (LinearLayout) findViewById(R.id.frag_read_notes_linlay_largest);
        // A click on the outer layout goes to edit, which opens the editor or, for the rating
        // note, the store page.
        LinLay.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				edit();
			}
        });
        
        // The y coordinate picks the text line and x picks the character offset within that line.
        // Before layout the text has no Layout, so the previous offset is kept. Returning false
        // leaves the touch unconsumed, so normal click handling still follows.
        tvDetails.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                TextView widget = (TextView) v;
                Layout layout = widget.getLayout();
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (layout != null)
                {
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    offset_click = offset;
                }
                return false;
            }

        });
    }
	
	@Override
    protected void onResume()
    {
		super.onResume();    
		
		// The views are refilled only on the first resume or when RefreshListView is set; other
		// resumes keep what is shown, including pos, Tn and crypted.
		if(CentralData.RefreshListView || !resumeHasRun)
		{
			//////////////////// Position in der Notizenliste holen
			Bundle extras = getIntent().getExtras();
			
			pos = 0; // Standard-pos
			if(extras != null)
			{
		        pos = extras.getInt("PositionInList");
			}
			
			if (CentralData.RefreshListView == true) //dann wird die Ansicht gerade neu geladen, da diese Activity nicht glültig ist, wenn eine Notiz gelöscht wurde
			{
				pos = 0;
			}
			
			//////////////////// Kontrollen einrichten
			
			TextView tvDate = (TextView) findViewById(R.id.frag_read_notes_tv_date);
			TextView tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);
					
			if(CentralData.SelectedTheme == 5)
			{
				tvDetails.setTextColor(getResources().getColor(R.color.white));
				tvDate.setTextColor(getResources().getColor(R.color.white));
				tvHead.setTextColor(getResources().getColor(R.color.white));
			}
			
			//////////////////// Centraldata Textnotenliste holen
			List<Textnote> TextNoteList;
			
			// The login state chooses between the full list and the list without hidden notes, so
			// the same pos can point at different notes in each.
			if (CentralData.LogedIn == true) //wenn eingeloggt, dann alle Textnotizen
			{
				TextNoteList = CentralData.getTextnoteListBoth();
			}
			else //wenn nicht eingeloggt, dann nur nicht-privat-Textnotizen
			{
				TextNoteList = CentralData.getTextnoteListNOThidden();
			}
			
			//Wichtig: entschlüsselungen OnResume vornehmen!!!
			//////////////////// Kontrollen füllen
			if (tvDetails == null || tvHead == null)
			{
				tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
				tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);	
			}
			
			// If CentralData has no list yet, all three lists are loaded through a new DataSource,
			// and the choice by login state is made again on the reloaded data.
			if (TextNoteList == null)
			{
				DataSource datasource = new DataSource(this);
				
				datasource.open();
				CentralData.setTextnoteListNOThidden(datasource.getAllUncryptedTextnotes());
				CentralData.setTextnoteListBoth(datasource.getAllTextnotes());
				CentralData.setPasswordList(datasource.getAllPasswords());
				datasource.close();
				
				if (CentralData.LogedIn == true) //wenn eingeloggt, dann alle Textnotizen
				{
					TextNoteList = CentralData.getTextnoteListBoth();
				}
				else //wenn nicht eingeloggt, dann nur nicht-privat-Textnotizen
				{
					TextNoteList = CentralData.getTextnoteListNOThidden();
				}
			}
			
			// The head and content are shown in their uncrypted form. get(pos) throws if pos is
			// past the end of the chosen list.
			tvDetails.setText(TextNoteList.get(pos).getUncryptedContent());
			tvHead.setText(TextNoteList.get(pos).getUncryptedHead());
			
			Tn = TextNoteList.get(pos);
			String month = "";
			
			// Calendar.MONTH counts from 0 (JANUARY is 0), so each branch compares against a
			// constant and maps it to a localized name.
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.JANUARY)
			{
				month = getResources().getString(R.string.Januar);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.FEBRUARY)
			{
				month = getResources().getString(R.string.Februar);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.MARCH)
			{
				month = getResources().getString(R.string.Maerz);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.APRIL)
			{
				month = getResources().getString(R.string.April);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.MAY)
			{
				month = getResources().getString(R.string.Mai);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.JUNE)
			{
				month = getResources().getString(R.string.Juni);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.JULY)
			{
				month = getResources().getString(R.string.Juli);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.AUGUST)
			{
				month = getResources().getString(R.string.August);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.SEPTEMBER)
			{
				month = getResources().getString(R.string.September);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.OCTOBER)
			{
				month = getResources().getString(R.string.Oktober);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.NOVEMBER)
			{
				month = getResources().getString(R.string.November);
			}
			if(Tn.getTime().get(Calendar.MONTH)==Calendar.DECEMBER)
			{
				month = getResources().getString(R.string.Dezember);
			}
			
			String AddMinute = "";
			
			// Only minutes get a leading zero. Minute 7 prints as "07", giving 14:07 rather than
			// 14:7, while hours stay unpadded, as 9:07.
			if(Tn.getTime().get(Calendar.MINUTE)<10)
			{
				AddMinute = "0";
			}
			
			// The text reads day, month name and year separated by ". ", with the time on a second
			// line, for example "5. <month>. <year>" above "9:07".
			tvDate.setText(String.valueOf(Tn.getTime().get(Calendar.DAY_OF_MONTH)) + ". " + month + ". " + String.valueOf(Tn.getTime().get(Calendar.YEAR)) + "\n"+ String.valueOf(Tn.getTime().get(Calendar.HOUR_OF_DAY)) + ":" + AddMinute + String.valueOf(Tn.getTime().get(Calendar.MINUTE)));
			
			crypted =  Tn.getCrypted() == 1;
			
			resumeHasRun = true;
			
		}
		
		// Each exit started by this class clears HomeButtonPressed: back key, up arrow, editing,
		// deleting and the landscape close. If the flag is still true here, the screen was left
		// some other way. In that case, with LogOutWhenHomeIsPressed on and the note crypted, the
		// screen closes instead of showing the note again.
		if(CentralData.HomeButtonPressed == true && CentralData.LogOutWhenHomeIsPressed == true && crypted == true)
		{
			CentralData.HomeButtonPressed = false;
			finish();
		}
				

		CentralData.HomeButtonPressed = true;
    }
	
	private void edit()
	{
		// A note whose head and content both equal the rating strings counts as the rating prompt.
		// It opens the store listing through a market details URI instead of the editor.
		if(Tn.getUncryptedHead().equals(getResources().getString(R.string.BitteBewertenSieHiNote)) && Tn.getUncryptedContent().equals(getResources().getString(R.string.BewertenHiNoteErklaerung)))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=evtaRio.noteApp"));
			startActivity(intent);
		}
		else
		{
			Intent intent2 = new Intent(this, NewNoteActivity.class);
			// The flag is cleared before leaving so that returning from the editor does not trip
			// the close check in onResume. The offset is reset afterwards, so a later click with
			// no new touch sends 0.
			CentralData.HomeButtonPressed = false;
			intent2.putExtra("PositionInList", pos);
			intent2.putExtra("Offset", offset_click);
			startActivity(intent2);
			offset_click = 0;
		}
	}

	
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	         	     
	    // On a large screen now in landscape, this single-note view closes. The flag is cleared
	    // first so the close does not count as leaving by home.
	    if (CentralData.getScreenIsLarge() == true &&  this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	CentralData.HomeButtonPressed = false;
	    	finish();
	    }
	}

	////////////////////////// Actionbar
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    
		// The indices read below are positions in this array: 4 is icon_share and 10 is
		// icon_trash. Reordering the array means changing them too.
		TypedArray ta = obtainStyledAttributes(new int[]{R.attr.icon_new, R.attr.icon_new_key, R.attr.icon_key, R.attr.icon_edit, R.attr.icon_share, R.attr.icon_lock_not_secure, R.attr.icon_lock_secure, R.attr.icon_question, R.attr.icon_save, R.attr.icon_search, R.attr.icon_trash});
		Drawable drawable_icon_share = ta.getDrawable(4);
		Drawable drawable_icon_delete = ta.getDrawable(10);
		
	
		
		// Ids 7 (share) and 8 (delete) are the values onOptionsItemSelected tests.
		menu.add(0, 7, 15, R.string.NotizTeilen).setIcon(drawable_icon_share)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // Notiz teilen
		
		menu.add(0, 8, 20, R.string.NotizLoeschen).setIcon(drawable_icon_delete)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // Notiz löschen
		
		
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
 			TextView tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
 			TextView tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);
 		
 			// Shares the head and content as shown, in their uncrypted form: the head becomes the
 			// subject and the content the body.
 			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
 			shareIntent.setType("text/plain"); 
 			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tvHead.getText()); 
 			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, tvDetails.getText()); 
 			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.NotizTeilenMitPunktPunktPunkt)));
    	}
    	
    	if(item.getItemId() == 8)
    	{
    		//// Popup, ob die Notiz gelöscht werden soll.
 			
 			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 			
 			//// Titel des PopUps
 			alertDialogBuilder.setTitle(R.string.WollenSieDieNotizWirklichLoeschenFRAGEZEICHEN);
 	 
 			// Back or a touch outside cannot dismiss the dialog. The negative button carries the
 			// Ja label and deletes; the positive one carries Nein and only cancels.
 			alertDialogBuilder
 				.setCancelable(false)
 				.setNegativeButton(R.string.Ja, new DialogInterface.OnClickListener()
 					{
 						public void onClick(DialogInterface dialog,int id)
 						{
 							// delete the note and close the current activity
 							DeleteNote();
 						}
 					  })
 				.setPositiveButton(R.string.Nein, new DialogInterface.OnClickListener()
 				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// if this button is clicked, just close
	 					// the dialog box and do nothing
	 					dialog.cancel();
					}
 				});
 	 
 				// create alert dialog
 				AlertDialog alertDialog = alertDialogBuilder.create();
 	 
 				// show it
 				alertDialog.show();
    	}

    	
    	return true;
    }
	
	private void DeleteNote()
	{
		// Notiz aus der Datenbank loeschen
				
		
		CentralData.getDataSource().open();

		// Deletes by the shown note's id, then reloads both note lists from the still-open source.
		// The password list is not reloaded here.
		CentralData.getDataSource().DeleteTextnote(Tn.getId());
		
		CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
		CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
		
		CentralData.getDataSource().close();
		
		// RefreshListView makes any screen that checks it, this one included, reload from the new
		// lists on its next resume, and here resets pos to 0.
		CentralData.RefreshListView = true;
		
		CentralData.HomeButtonPressed = false;
		
		finish();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	        // Back counts as an in-app exit, so the flag is cleared; the default key handling
	        // still runs afterwards.
	        CentralData.HomeButtonPressed = false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
