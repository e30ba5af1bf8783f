/*
 * Shows the note list and, on a large screen in landscape with at least one note, a second pane
 * with the selected note's head, content and date; it also runs search filtering, login and
 * logout, sharing, deleting, copying and a banner ad. FragmentShowNotes holds the list and calls
 * back onListItemSelected and onContextItemSelected, while FragmentReadNotes calls
 * onActivityCreated once its views exist, which fills the pane and wires a tap to edit. Note data
 * comes from static CentralData lists: both lists when logged in, only the non-hidden one
 * otherwise. TextnotelisteGesucht mirrors the list the adapter shows, so ListViewPos can be mapped
 * back to a position in the full list.
 */
package evtaRio.noteApp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements the fragment callback interfaces so both fragments report selections, context actions
 * and view creation back here, where all list, pane and menu state lives.
 */
public class ShowAndReadNotesActivity extends ActionBarActivity implements FragmentShowNotes.OnItemSelectedListener, FragmentShowNotes.OnContextItemSelectedListener, FragmentReadNotes.OnActivityCreatedListener {

    /**
     * List fragment; swapped for a fresh instance with copied state whenever
     * onConfigurationChanged rebuilds the layout.
     */
    private FragmentShowNotes fsS;
    /**
     * Read pane fragment; it is only placed in a container in the two-pane layout.
     */
    private FragmentReadNotes fsR;
    /**
     * True only while the two-pane layout is set; it decides whether a selection fills the pane or
     * starts ReadNotesActivity, and whether share and delete appear in the menu.
     */
    private Boolean isInLandscapeMode;
    /**
     * Lets onResume skip its first call, which directly follows onCreate and would otherwise
     * rebuild the list a second time.
     */
    private boolean resumeHasRun=false;
    private boolean EditAllowed=true; //to prevent from opening edit when no note is selected
    private Boolean ContextSearchIsOn;
    /**
     * Index into the list the adapter currently shows, so while search is visible it points into
     * the filtered list, not the full one.
     */
    private int ListViewPos;
    /**
     * Whether the search field is shown; while true, positions must be translated through
     * TextnotelisteGesucht before use in the full list.
     */
    private Boolean SucheSichtbar;

    /**
     * Holds the list the adapter displays, assigned to the same list object each time the adapter
     * is rebuilt, so adapter positions index straight into it.
     */
    List<Textnote> TextnotelisteGesucht;
    /**
     * Last search term with one trailing space cut off; onConfigurationChanged writes it into the
     * new layout's field.
     */
    String Suchbegriff;

    //ads
    DownloadWebPageTask adFlagTask;

    //log
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Search field, looked up again after every setContentView, because each new layout inflates a
     * new EditText.
     */
    EditText EtSearch;

    //bugfix
    int orientation;
    /**
     * Theme value captured at creation.
     */
    int ThemeAnfang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //go to Start if not already there
        if(!CentralData.StartActivityRan) {
            // Sends the user to StartActivity and finishes this activity when the start screen has
            // not run in this process yet.
            Intent in=new Intent(this,StartActivity.class);
            startActivity(in);
            finish();
        }

        Log.i("MySimpleAppLogging","Log_ShowAndReadNotesActivity_OnCreate");


        //Theme
        if(CentralData.SelectedTheme == 1) {
            // setTheme must come before super.onCreate and setContentView so inflated views pick
            // up the theme; themes 2 to 5 share ThemeClassic and differ only by the search field
            // tints set further down.
            setTheme(R.style.ThemeLight);
        }
        if(CentralData.SelectedTheme == 2) {
            setTheme(R.style.ThemeClassic);
        }
        if(CentralData.SelectedTheme == 3){
            setTheme(R.style.ThemeClassic);
        }
        if(CentralData.SelectedTheme == 4) {
            setTheme(R.style.ThemeClassic);
        }
        if(CentralData.SelectedTheme == 5) {
            setTheme(R.style.ThemeClassic);
        }

        // Runs after the theme is set, as required for the theme to take effect on this activity's
        // views.
        super.onCreate(savedInstanceState);

        Log.i("MySimpleAppLogging","Log_ShowAndReadNotesActivity_OnCreate2");

        ThemeAnfang = CentralData.SelectedTheme; //save theme at beginning

        ContextSearchIsOn=true;

        //SearchFieldIsVisible or not
        SucheSichtbar = false;

        // Selection starts at the top of the list.
        ListViewPos=0;

        //initialize search
        TextnotelisteGesucht=new ArrayList<Textnote>();
        Suchbegriff="";

        //setup Ad
        if(CentralData.CentralAdLoaded!=1) { //only first time
            // The AdView lives in CentralData so it survives across activity instances; it is
            // built anew unless CentralAdLoaded is 1, meaning an ad was already loaded into the
            // existing view.
            CentralData.CentralAdView = new AdView(this);
            CentralData.CentralAdView.setAdSize(AdSize.BANNER);
            CentralData.CentralAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }

        //initialise Fragments
        fsS=new FragmentShowNotes();
        fsR=new FragmentReadNotes();

        //set fragments for first use
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //get textnotelist here for landscape mode to decide if displaying fragmentreadnotes
        List<Textnote> TextnoteListe;
        // Logged-in users see the list that includes hidden notes; everyone else sees only
        // non-hidden ones.
        if(CentralData.LogedIn){
            TextnoteListe=CentralData.getTextnoteListBoth();
        } else {
            TextnoteListe=CentralData.getTextnoteListNOThidden();
        }


        //the lay_show_notes for tablets in landscape mode
        if (CentralData.getScreenIsLarge() == true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && TextnoteListe.size()>0) { //only show read_notes fragment if list has notes
            // Two panes need all three conditions; a tablet in landscape with zero notes gets the
            // portrait layout, so isInLandscapeMode stays false and no empty read pane is shown.
            setContentView(R.layout.lay_show_read_notes_land);
            transaction.replace(R.id.lay_show_read_notes_land_ContShowNotes, fsS);
            transaction.replace(R.id.lay_show_read_notes_land_ContReadNotes, fsR);
            isInLandscapeMode = true;
        }
        //for all people in portrait mode
        else {
            // Only the single-pane layout holds the ad container, so ads are handled in this
            // branch alone.
            setContentView(R.layout.lay_show_read_notes_port);
            transaction.replace(R.id.lay_show_read_notes_port_Cont, fsS);
            isInLandscapeMode = false;
            //ad
            if(CentralData.LoadAds) {
                // CentralAdLoaded of 0 or -1 means no decision yet, so the flag is fetched first;
                // any other value lets AddAd place the existing view at once.
                if (CentralData.CentralAdLoaded != 0 && CentralData.CentralAdLoaded != -1) { //first time unknown
                    AddAd();
                } else {
                    adFlagTask=new DownloadWebPageTask();
                    adFlagTask.execute("http://ads-host.example/HiNote/showAd.php"); //may call LoadAd()
                }
            }
        }

        // The commit is scheduled, not run immediately, so the read pane's views do not exist yet;
        // FragmentReadNotes fills them later through onActivityCreated.
        transaction.commit();

        // get the search edittext for later use
        EtSearch = (EditText) findViewById(R.id.EtSearch);
        // Sets the hint for the current login state and makes every edit of the field rerun the
        // filter.
        EtSearchSetClListener();

        //assemble the toolbar above
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // The toolbar from the layout must be set as support action bar before its title can be
        // set.
        getSupportActionBar().setTitle("HiNote");

        //change edittext in menubar
        if(CentralData.SelectedTheme==3){
            // Themes 3, 4 and 5 tint the search field with their own color; themes 1 and 2 keep
            // the default.
            CentralData.ColorEdittext(EtSearch,getResources().getColor(R.color.hinotelogoyellow));
        }
        if(CentralData.SelectedTheme == 4) {
            CentralData.ColorEdittext(EtSearch,getResources().getColor(R.color.customhimmelblue));
        }
        if(CentralData.SelectedTheme == 5) {
            CentralData.ColorEdittext(EtSearch,getResources().getColor(R.color.custommittelblue));
        }

        //change text color in edittext
        if(CentralData.SelectedTheme==5) {
            EtSearch.setTextColor(getResources().getColor(R.color.white));
        }

        //sort notes?
        if(CentralData.SortListViewBy==2){ //2 = sort by alphabet
            // Value 2 sorts alphabetically through Textnote's own compareTo; any other value keeps
            // the order the list came in.
            Collections.sort(TextnoteListe);
        }
        //set adapter
        ListViewAdapter NoteAdapter = new ListViewAdapter(this, R.layout.list_item, TextnoteListe);
        // Each list rebuild creates a new adapter over the chosen list instead of updating an old
        // one.
        fsS.setListAdapter(NoteAdapter);

        //for search
        TextnotelisteGesucht=TextnoteListe;

        //Firebase Log
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //included Theme info in statistics
        if(CentralData.SelectedTheme == 1) {
            // Theme events are logged only for themes 1 and 2; themes 3 to 5 send no theme event.
            Bundle bundle = new Bundle();
            bundle.putString("Selection", "Light");
            mFirebaseAnalytics.logEvent("Theme", bundle); //"Theme" contains the choosed theme data
        }

        if(CentralData.SelectedTheme == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("Selection", "Dark");
            mFirebaseAnalytics.logEvent("Theme", bundle); //"Theme" contains the choosed theme data
        }

        //added Multicolor data
        if(CentralData.BlueHeader) {
            // Exactly one header event is logged per creation, either for the blue header or for
            // the theme-dependent one.
            Bundle bundle = new Bundle();
            bundle.putString("Selection", "Blue");
            mFirebaseAnalytics.logEvent("Header", bundle); //"Header" contains the Colorful Header data
        }
        if(CentralData.BlueHeader==false) {
            Bundle bundle = new Bundle();
            bundle.putString("Selection", "ThemeDep");
            mFirebaseAnalytics.logEvent("Header", bundle); //"Header" contains the Colorful Header data
        }

        //size greater than 1000
        if(CentralData.getTextnoteListBoth()!=null && CentralData.getTextnoteListBoth().size() >1000) {
            // Logged only when the combined list holds more than 1000 notes; 1000 notes exactly
            // sends nothing.
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("SizeG1k", bundle); //"SizeG1k" contains no data
        }
    }

    @Override
    protected void onResume() {
        Log.i("MySimpleAppLogging","Log_ShowAndReadNotesActivity_OnResume");
        super.onResume();

        //skip the first resume right after onCreate
        if (resumeHasRun == false) {
            // onCreate has already built the adapter and selection, so the first resume does
            // nothing more.
            resumeHasRun = true;
            return;
        } else {
            // Every in-app navigation clears HomeButtonPressed before startActivity, so finding it
            // still true here means the activity was left another way; with the logout option set,
            // login is dropped and the activity restarts with CLEAR_TOP.
            if(CentralData.HomeButtonPressed && CentralData.LogOutWhenHomeIsPressed) { //if homebutton is pressed
                CentralData.LogedIn = false;
                Intent InRestart = new Intent(this, ShowAndReadNotesActivity.class);
                InRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CentralData.HomeButtonPressed = false;
                startActivity(InRestart);
            }
            // Armed again so the next time the activity is left without an in-app navigation it is
            // seen as a home press.
            CentralData.HomeButtonPressed = true;

            // addTextChangedListener adds rather than replaces, so each call registers one more
            // watcher that runs Suche.
            EtSearchSetClListener();

            //set theme
            if (CentralData.SelectedTheme == 1) {
                setTheme(R.style.ThemeLight);
            }
            if (CentralData.SelectedTheme == 2) {
                setTheme(R.style.ThemeClassic);
            }


            //refresh list adapter (only if necessary)
            if (CentralData.RefreshListView) {

                //get text notes
                List<Textnote> TextnoteListe;
                // Chosen again by login state, because a login in LoginActivity may have changed
                // it since creation.
                if (CentralData.LogedIn) {
                    TextnoteListe = CentralData.getTextnoteListBoth();
                } else {
                    TextnoteListe = CentralData.getTextnoteListNOThidden();
                }

                //sort notes?
                if (CentralData.SortListViewBy == 2) { //2 = sort by alphabet
                    Collections.sort(TextnoteListe);
                }
                //set adapter
                ListViewAdapter NoteAdapter = new ListViewAdapter(this, R.layout.list_item, TextnoteListe);

                fsS.setListAdapter(NoteAdapter);

                //for search
                TextnotelisteGesucht = TextnoteListe;

                //set select behavior, if new note added or edited, select top of new list
                if(CentralData.NewNoteAddedOrEdited==true){
                    // After an add or edit the list order may have changed, so selection goes back
                    // to the top.
                    ListViewPos=0;
                }
                fsS.setSelection(ListViewPos);
                if (isInLandscapeMode) {
                    // In two panes the read pane must show the selected note; in one pane this
                    // would start ReadNotesActivity, so it is skipped.
                    onListItemSelected(ListViewPos);
                }
                // Still true while onListItemSelected runs above, which stops it from mapping
                // position 0 through the filtered list.
                if(CentralData.NewNoteAddedOrEdited == true) {  //always set to false
                    CentralData.NewNoteAddedOrEdited = false;
                }
                // Cleared so later resumes keep the current adapter until another screen asks for
                // a refresh.
                CentralData.RefreshListView = false;
                supportInvalidateOptionsMenu(); //update options icon if something has changed
            }

            //refilter when search field is visible
            if (SucheSichtbar) {
                // The refresh above put the full list into the adapter, so the filter is applied
                // again to match the visible search term.
                Suche();
            }
        }
    }

    //bugfix for smartphones
    @Override
    protected void onPause() {
        super.onPause();
        // Records the orientation at pause time in a field.
        orientation = getResources().getConfiguration().orientation;
    }


    public void LoadAd(){ //called by DownloadWebPageTask which loads remote Ad-file
        // Setting 1 makes later portrait setups call AddAd directly instead of fetching the flag
        // again.
        CentralData.CentralAdLoaded=1;

        // The request goes into the shared static AdView, so every later instance reuses the
        // loaded ad.
        CentralData.CentralAdRequest = new AdRequest.Builder().build();
        CentralData.CentralAdView.loadAd(CentralData.CentralAdRequest);
        AddAd();
    }

    public void AddAd(){

        //first add it
        LinearLayout linLayMain;
        // The container only exists in the portrait layout; in the landscape layout the lookup
        // gives null and the caught exception means no ad is added.
        linLayMain = (LinearLayout) findViewById(R.id.lay_show_read_notes_port_over);

        try {
            // addView also throws when the ad still has a parent; the catch ignores both cases.
            linLayMain.addView(CentralData.CentralAdView);
        } catch (Exception e){

        }
    }

    //method for editing note
    private void edit() {

        // EditAllowed is false while the pane shows the search result count or an empty list, so a
        // tap on the pane then opens nothing.
        if(EditAllowed == true) {

            Intent intent = new Intent(this, NewNoteActivity.class);
            CentralData.HomeButtonPressed = false;

            // Example: filtered list [C, F] with ListViewPos 1 gives F, and indexOf finds F at 5
            // in the full list, so the editor receives 5; indexOf gives -1 if the note is not
            // found.
            int pos = ListViewPos;
            //adjust for filtered search
            if (SucheSichtbar) {
                if (CentralData.LogedIn) {
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListBoth().indexOf(tn);
                } else {
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListNOThidden().indexOf(tn);
                }
            }
            // NewNoteActivity receives a position in the full list for the current login state,
            // never a filtered position.
            intent.putExtra("PositionInList", pos);
            startActivity(intent);
        }
    }

    //sets the hint and the text change listener of EtSearch
    private void EtSearchSetClListener() {

        // The hint tells the user whether hidden notes are included in the search.
        if (CentralData.LogedIn) {
            EtSearch.setHint(R.string.eingeloggt);
        } else {
            EtSearch.setHint(R.string.ausgeloggt);
        }

        //declare listener
        EtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each change, so every typed or deleted character rebuilds
                // the adapter.
                Suche();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    // function for search
    private void Suche() {
        // Built fresh on each call, so results never pile up across searches.
        List<Textnote> TextnotelisteGefiltert = new ArrayList<Textnote>();

        // Looked up from the current layout instead of using the field, so the text comes from
        // whichever EditText is on screen.
        EditText EtSearch = (EditText) findViewById(R.id.EtSearch);
        String Suchbegriff = EtSearch.getText().toString();
        // Only one trailing space is cut: "cat " becomes "cat", and "cat  " becomes "cat ".
        if(Suchbegriff.length()>0) {
            if(Suchbegriff.substring(Suchbegriff.length() - 1, Suchbegriff.length()).equals(" "))
                Suchbegriff = Suchbegriff.substring(0, Suchbegriff.length() - 1);
        }

        //zum woanderst benutzen
        this.Suchbegriff=Suchbegriff;


        List<Textnote> Textnoteliste;

        //get list before filtering
        if (CentralData.LogedIn == true) {
            Textnoteliste = CentralData.getTextnoteListBoth();
        } else {
            Textnoteliste = CentralData.getTextnoteListNOThidden();
        }

        // Matching is a case-insensitive substring test on head or content; an empty term matches
        // every note, since any string contains the empty string.
        for(Textnote tn : Textnoteliste){
            if(tn.getUncryptedHead().toLowerCase().contains(Suchbegriff.toLowerCase()) || tn.getUncryptedContent().toLowerCase().contains(Suchbegriff.toLowerCase())) {
                TextnotelisteGefiltert.add(tn);
            }
        }

        //for searching:
        TextnotelisteGesucht = TextnotelisteGefiltert;

        // The filtered list keeps the order of the source list; no sort is applied here.
        ListViewAdapter adapterVerlauf2 = new ListViewAdapter(this, R.layout.list_item, TextnotelisteGefiltert);

        fsS.setListAdapter(adapterVerlauf2);

        //select none...
        if (isInLandscapeMode) {
            // Filtering leaves nothing selected in two panes, so editing is blocked until the user
            // picks an item again.
            EditAllowed=false;

            //set detail textview to Ergebnisse
            TextView tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
            TextView tvDate = (TextView) findViewById(R.id.frag_read_notes_tv_date); //to set color white...
            TextView tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);
            // The head shows the hit count, e.g. 3 matches shows "3 " followed by the localized
            // results word, with details and date cleared.
            tvHead.setText(String.valueOf(TextnotelisteGefiltert.size()) + " " + getResources().getString(R.string.Ergebnisse));
            tvDetails.setText("");
            tvDate.setText("");

            //set color to white
            if (CentralData.SelectedTheme == 5) {
                // Theme 5 needs white text in the pane; it is set again each time because these
                // views may have been reset.
                tvDetails.setTextColor(getResources().getColor(R.color.white));
                tvDate.setTextColor(getResources().getColor(R.color.white));
                tvHead.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    // function to be called when the orientation changed
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only for changes the activity declares it handles, so the activity is not
        // recreated and must rebuild its own layout.
        super.onConfigurationChanged(newConfig);

        //remove the ad in landscape mode
        if(CentralData.CentralAdLoaded==1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && CentralData.LoadAds) {
            // On turning to landscape the shared ad is taken out of the old portrait container and
            // made visible again for later reuse.
            LinearLayout linLayMain;
            linLayMain = (LinearLayout) findViewById(R.id.lay_show_read_notes_port_over);
            try {
                linLayMain.removeView(CentralData.CentralAdView);
                CentralData.CentralAdView.setVisibility(View.VISIBLE);
            } catch (Exception e){
            }
        }
        // On turning to portrait the ad is placed, or the flag is fetched first when no decision
        // exists yet.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(CentralData.LoadAds) {
                //ad
                if (CentralData.CentralAdLoaded != 0 && CentralData.CentralAdLoaded != -1) { //first time unknown
                    AddAd();
                } else {
                    adFlagTask=new DownloadWebPageTask();
                    adFlagTask.execute("http://ads-host.example/HiNote/showAd.php"); //may call LoadAd()
                }
            }
        }

        // Only large screens rebuild fragments and layout; on other screens the block ends here
        // and the current layout stays.
        if (CentralData.getScreenIsLarge()) {
            // Flipped here, then set explicitly below once the new layout is chosen.
            isInLandscapeMode=!isInLandscapeMode;

        //get views to transfer again
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are detached before new instances take their containers; the read pane is
        // detached only when going to portrait, where it has no container.
        transaction.detach(fsS);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            transaction.detach(fsR);
        }
        // commitAllowingStateLoss lets the transaction go through even if instance state has
        // already been saved.
        transaction.commitAllowingStateLoss();

        //und erstellen neu
        final FragmentTransaction newTransaction = getSupportFragmentManager().beginTransaction();

        //list again
        List<Textnote> Textnoteliste;
        if (CentralData.LogedIn == true) {
            Textnoteliste = CentralData.getTextnoteListBoth();
        } else {
            Textnoteliste = CentralData.getTextnoteListNOThidden();
        }

        //two panes only if the list has notes
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Textnoteliste.size()>0) {
            // recreateFragment copies saved state into a new instance of the same class, so values
            // such as list position can carry over; if that throws, a plain new fragment is used.
            try {
                fsS = (FragmentShowNotes) ShowAndReadNotesActivity.this.recreateFragment(fsS);
            } catch (Exception e){fsS = new FragmentShowNotes();}
            try {
                fsR = (FragmentReadNotes) ShowAndReadNotesActivity.this.recreateFragment(fsR);
            } catch (Exception e) {fsR = new FragmentReadNotes();}
            //changeState
            isInLandscapeMode = true;
            // The new layout is set before the transaction is committed, so its containers exist
            // when the replace runs.
            setContentView(R.layout.lay_show_read_notes_land);

            newTransaction.replace(R.id.lay_show_read_notes_land_ContShowNotes, fsS);
            newTransaction.replace(R.id.lay_show_read_notes_land_ContReadNotes, fsR);

            // The menu is rebuilt so share and delete show up in two-pane mode.
            supportInvalidateOptionsMenu();
        } else {
                // This branch covers portrait and also landscape with no notes, which falls back
                // to a single pane.
                try {
                    fsS = (FragmentShowNotes) ShowAndReadNotesActivity.this.recreateFragment(fsS);
                } catch (Exception e) {fsS = new FragmentShowNotes();}

                //changeState
                isInLandscapeMode = false;
                setContentView(R.layout.lay_show_read_notes_port);
                newTransaction.replace(R.id.lay_show_read_notes_port_Cont, fsS);
                // The orientation check keeps the ad out of the landscape-with-no-notes case,
                // which also lands in this branch.
                if (CentralData.LoadAds && CentralData.CentralAdLoaded == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // addView throws for a view that already has a parent, so the ad is first
                    // pulled out of whatever layout still holds it.
                    if (CentralData.CentralAdView.getParent() != null) { //still in the layout left
                        ((ViewGroup) CentralData.CentralAdView.getParent()).removeView(CentralData.CentralAdView);
                    }
                    AddAd(); //the ad goes into the portrait layout just set
                }

            // The menu is rebuilt so share and delete disappear outside two-pane mode.
            supportInvalidateOptionsMenu();
        }

        //for normal
        newTransaction.commitAllowingStateLoss();

        //Adjust EditText
        EtSearch = (EditText) findViewById(R.id.EtSearch);
        // The new layout's field starts empty, so the last stored term is written back into it.
        EtSearch.setText(Suchbegriff);

        // Resets the search state, so the next search action shows the field instead of hiding it.
        if (SucheSichtbar) {
            SucheSichtbar=false;
        }

        //re-declare "Suchleiste"
        EtSearchSetClListener();

        //new assemble the toolbar above
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The new layout has its own toolbar, which must be set as action bar again or the menu
        // and title would be lost.
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("HiNote");

    }
    }

    /**
     * Removes both fragments, makes fresh instances with copied state, and switches between
     * layouts based on isInLandscapeMode while keeping the search term and search visibility.
     */
    private void ConfigChanged(){
        //change fragments based on current state
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.remove(fsS);
        transaction.remove(fsR);

        //save searchterm for change again...
        String Suchwort = EtSearch.getText().toString();


        try {
            fsS = (FragmentShowNotes) ShowAndReadNotesActivity.this.recreateFragment(fsS);
        } catch (Exception e){fsS = new FragmentShowNotes();}
        try {
            fsR = (FragmentReadNotes) ShowAndReadNotesActivity.this.recreateFragment(fsR);
        } catch (Exception e) {fsR = new FragmentReadNotes();}

        // Switches to two panes only for a large screen now in landscape while the single-pane
        // layout is still set.
        if (CentralData.getScreenIsLarge() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isInLandscapeMode==false) {
            setContentView(R.layout.lay_show_read_notes_land);
            transaction.replace(R.id.lay_show_read_notes_land_ContShowNotes, fsS);
            transaction.replace(R.id.lay_show_read_notes_land_ContReadNotes, fsR);
            // The flip matches the new layout, since this branch is only entered while the flag
            // was false.
            isInLandscapeMode = !isInLandscapeMode;

            EtSearch = (EditText) findViewById(R.id.EtSearch);
            if(SucheSichtbar) {
                EtSearch.setVisibility(View.VISIBLE);
            }
            EtSearchSetClListener();
            EtSearch.setText(Suchwort);

        } else if (isInLandscapeMode) {
            setContentView(R.layout.lay_show_read_notes_port);
            transaction.replace(R.id.lay_show_read_notes_port_Cont, fsS);
            isInLandscapeMode = !isInLandscapeMode;

            EtSearch = (EditText) findViewById(R.id.EtSearch);
            EtSearchSetClListener();
            EtSearch.setText(Suchwort);

            if (SucheSichtbar) {
                EtSearch.setVisibility(View.VISIBLE);
            }
        }

        // The layout was set before commit, so the replace targets exist.
        transaction.commit();

    }

    /**
     * Indexes passed to getDrawable follow the order of this attribute array: 0 new, 1 new key, 2
     * key, 4 share, 6 secure lock, 9 search, 10 trash.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //items
        TypedArray ta =obtainStyledAttributes(new int[] {
                R.attr.icon_new,
                R.attr.icon_new_key,
                R.attr.icon_key,
                R.attr.icon_edit,
                R.attr.icon_share,
                R.attr.icon_lock_not_secure,
                R.attr.icon_lock_secure,
                R.attr.icon_question,
                R.attr.icon_save,
                R.attr.icon_search,
                R.attr.icon_trash
        });
        // neue Notiz
        Drawable drawable_icon_new = ta.getDrawable(0);
        // Item ids are what onOptionsItemSelected dispatches on: 0 new, 1 set password, 2 log in,
        // 3 log out, 4 search, 5 settings, 7 share, 8 delete.
        menu.add(0, 0, 10, R.string.NeueNotiz)
                .setIcon(drawable_icon_new)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        //neuer Schlüssel / Einloggen / Ausloggen
        int SizePW = CentralData.getPasswordList().size();
        // With no password stored, the user is offered password protection; otherwise the icon
        // offers log out or log in depending on state.
        if (SizePW == 0) {
            Drawable drawable_icon_new_key = ta.getDrawable(1);
            menu.add(0, 1, 1, R.string.Passwortschutz)
                    .setIcon(drawable_icon_new_key)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            if (CentralData.LogedIn == true) {
                Drawable drawable_lock_secure = ta.getDrawable(6);
                menu.add(0, 3, 1, R.string.Ausloggen)
                        .setIcon(drawable_lock_secure)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                Drawable drawable_icon_key = ta.getDrawable(2);
                menu.add(0, 2, 1, R.string.Einloggen)
                        .setIcon(drawable_icon_key)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        //Suche
        Drawable drawable_search = ta.getDrawable(9);
        menu.add(0, 4, 0, R.string.Suche)
                .setIcon(drawable_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        //Einstellungen
        menu.add(0, 5, 0, R.string.Einstellungen)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        //wenn im landscape mode (land) ab der 7. id
        if (isInLandscapeMode) {
            // Share and delete act on the note in the read pane, so they exist only when that pane
            // is shown.
            Drawable drawable_icon_share = ta.getDrawable(4);
            Drawable drawable_icon_delete = ta.getDrawable(10);
            menu.add(0, 7, 15, R.string.NotizTeilen).setIcon(drawable_icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 8, 20, R.string.NotizLoeschen).setIcon(drawable_icon_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // The TypedArray must be recycled after use; all drawables are taken from it before this
        // point.
        ta.recycle();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // The home item only scrolls by zero and refreshes the menu.
            fsS.getListView().scrollBy(0,0);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                supportInvalidateOptionsMenu();
                break;
        }


        // Each in-app navigation clears HomeButtonPressed first, so onResume does not count the
        // return as a home press.
        if (item.getItemId() == 0) {
            // new note
            Intent in = new Intent(this, NewNoteActivity.class);
            CentralData.HomeButtonPressed = false;
            startActivity(in);
        }
        if (item.getItemId() == 1) {
            Intent in = new Intent(this, NewPasswordActivity.class);
            CentralData.HomeButtonPressed = false;
            startActivity(in);
        }
        if (item.getItemId() == 2) {
            Intent in = new Intent(this, LoginActivity.class);
            CentralData.HomeButtonPressed = false;
            startActivity(in);
        }
        if (item.getItemId() == 3) {
            // Log out drops hidden notes right away: the non-hidden list replaces the adapter,
            // selection goes to the top and the hint and menu switch to the logged-out state.
            CentralData.LogedIn = false;
            //get text notes -hidden notes
            List<Textnote> TextnoteListe = CentralData.getTextnoteListNOThidden();
            //sort notes?
            if (CentralData.SortListViewBy == 2) { //2 = sort by alphabet
                Collections.sort(TextnoteListe);
            }
            ListViewAdapter NoteAdapter = new ListViewAdapter(this, R.layout.list_item, TextnoteListe);
            fsS.setListAdapter(NoteAdapter);

            //for search
            TextnotelisteGesucht = TextnoteListe;

            //select first item always, if on mode two panes
            ListViewPos = 0;
            //select behavior
            fsS.setSelection(ListViewPos);
            if (isInLandscapeMode) {
                onListItemSelected(ListViewPos);
            }
            CentralData.RefreshListView = false;
            supportInvalidateOptionsMenu();

            if (CentralData.LogedIn) {
                EtSearch.setHint(R.string.eingeloggt);
            } else {
                EtSearch.setHint(R.string.ausgeloggt);
            }
        }
        // Search toggles the field; the same toggle runs from the search and back keys.
        if (item.getItemId() == 4) {
            //search
            ZeigeVersteckeSuche();
        }

        if (item.getItemId() == 5) {
            Intent intent = new Intent(this, SettingsActivity.class);
            CentralData.HomeButtonPressed = false;
            startActivity(intent);
        }
        // Sharing sends the text currently shown in the read pane, so it shares exactly what the
        // user sees.
        if (item.getItemId() == 7) {
            //Teilen
            TextView tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
            TextView tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);

            //share implementation...
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tvHead.getText());
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, tvDetails.getText());

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.NotizTeilenMitPunktPunktPunkt)));
        }

        // The negative button carries the yes label and deletes; the positive button carries the
        // no label and only cancels.
        if (item.getItemId() == 8) {
            //Löschen
            //Dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            //einbinden
            alertDialogBuilder.setTitle(R.string.WollenSieDieNotizWirklichLoeschenFRAGEZEICHEN);
            alertDialogBuilder
                    .setCancelable(false)
                    .setNegativeButton(R.string.Ja,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            Textnote selItem;
                            // With search visible ListViewPos indexes the filtered list; otherwise
                            // it indexes the full list for the login state.
                            if (SucheSichtbar) {
                                selItem = TextnotelisteGesucht.get(ListViewPos);
                            } else if (CentralData.LogedIn) {
                                selItem = CentralData.getTextnoteListBoth().get(ListViewPos);
                            } else {
                                selItem = CentralData.getTextnoteListNOThidden().get(ListViewPos);
                            }
                            // Deletion goes by database id; ListViewPos is passed so DeleteNote
                            // can pick the neighbour to show next.
                            DeleteNote(selItem.getId(),ListViewPos);

                        }
                    })
                    .setPositiveButton(R.string.Nein,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        return true;
    }

    /**
     * Toggles the search field; SucheSichtbar is flipped once at the end, after either branch has
     * run.
     */
    private void ZeigeVersteckeSuche() {

        // Hiding search restores the full list and makes TextnotelisteGesucht point to it, so
        // positions are full-list positions again.
        if (SucheSichtbar) {
            EtSearch.setVisibility(View.GONE);

            //show the complete list again
            List<Textnote> Textnoteliste;
            if (CentralData.LogedIn == true) {
                Textnoteliste = CentralData.getTextnoteListBoth();
            } else {
                Textnoteliste = CentralData.getTextnoteListNOThidden();
            }
            ListViewAdapter adapterVerlauf2 = new ListViewAdapter(this, R.layout.list_item, Textnoteliste);

            fsS.setListAdapter(adapterVerlauf2);

            // same thing
            TextnotelisteGesucht = Textnoteliste;

        } else {
            // Showing search makes the field visible and runs the filter at once with whatever
            // text it still holds.
            EtSearch.setVisibility(View.VISIBLE);

            //focus the search field by a simulated touch
            EtSearch.requestFocus();
            // A synthetic down and up touch at 0,0 focuses the field as if the user had tapped it.
            EtSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            EtSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            Suche();
        }

        // Flipped after the work above, so each branch reads the old value.
        SucheSichtbar = !SucheSichtbar;

    }

    //makes backup from current fragment to resurrect it again in a new instance
    private Fragment recreateFragment(Fragment f)
    {
        // saveFragmentInstanceState captures the fragment's saved state, which
        // setInitialSavedState hands to the new instance.
        try {
            Fragment.SavedState savedState = getSupportFragmentManager().saveFragmentInstanceState(f);

            // Reflection needs a public no-argument constructor on the fragment class.
            Fragment newInstance = f.getClass().newInstance();
            newInstance.setInitialSavedState(savedState);

            return newInstance;
        }
        catch (Exception e) // InstantiationException, IllegalAccessException
        {
            // Any failure is wrapped in a RuntimeException, which every caller in this class
            // catches and replaces with a plain new fragment.
            throw new RuntimeException("Cannot reinstantiate fragment " + f.getClass().getName(), e);
        }
    }

    /* following from FragmentShowNotes */
    @Override
    public void onAttach(Activity activity) {
    }

    /**
     * Callback for when an item has been selected.
     */
    @Override
    public void onListItemSelected(int pos) {

        // Any real selection allows editing again after a search or an empty list blocked it.
        EditAllowed=true;

        // Stored unmapped, so it stays an adapter position for delete and edit.
        ListViewPos = pos;

        // In two panes the selected note fills the pane; otherwise ReadNotesActivity opens for it.
        if (isInLandscapeMode) {

            TextView tvDetails = (TextView) findViewById(R.id.frag_read_notes_tv_details);
            TextView tvDate = (TextView) findViewById(R.id.frag_read_notes_tv_date);
            TextView tvHead = (TextView) findViewById(R.id.frag_read_notes_tv_head);

            List<Textnote> TextNoteList;
            if (CentralData.LogedIn == true) {
                TextNoteList = CentralData.getTextnoteListBoth();
            } else {
                TextNoteList = CentralData.getTextnoteListNOThidden();
            }

            // Mapping is skipped right after an add or edit, because onResume then passes 0 as a
            // full-list position before it clears the flag.
            if (SucheSichtbar && CentralData.NewNoteAddedOrEdited==false) {

                //map the position in the filtered list to the position in the complete list
                if (CentralData.LogedIn){
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListBoth().indexOf(tn);
                } else {
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListNOThidden().indexOf(tn);
                }

            }

                    // An empty list clears the pane and blocks editing, since no note exists to
                    // show.
                    if (TextNoteList.size() > 0) {
                        tvDetails.setText(TextNoteList.get(pos).getUncryptedContent());
                        tvHead.setText(TextNoteList.get(pos).getUncryptedHead());
                        if (CentralData.SelectedTheme == 5) { //set text color to white again...
                            tvDetails.setTextColor(getResources().getColor(R.color.white));
                            tvDate.setTextColor(getResources().getColor(R.color.white));
                            tvHead.setTextColor(getResources().getColor(R.color.white));
                        }
                        // The date is built from the note's Calendar with a localized month name
                        // picked from string resources.
                        Textnote Tn = TextNoteList.get(pos);

                        String month = "";
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.JANUARY) {
                            month = getResources().getString(R.string.Januar);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.FEBRUARY) {
                            month = getResources().getString(R.string.Februar);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.MARCH) {
                            month = getResources().getString(R.string.Maerz);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.APRIL) {
                            month = getResources().getString(R.string.April);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.MAY) {
                            month = getResources().getString(R.string.Mai);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.JUNE) {
                            month = getResources().getString(R.string.Juni);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.JULY) {
                            month = getResources().getString(R.string.Juli);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.AUGUST) {
                            month = getResources().getString(R.string.August);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                            month = getResources().getString(R.string.September);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.OCTOBER) {
                            month = getResources().getString(R.string.Oktober);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.NOVEMBER) {
                            month = getResources().getString(R.string.November);
                        }
                        if (Tn.getTime().get(Calendar.MONTH) == Calendar.DECEMBER) {
                            month = getResources().getString(R.string.Dezember);
                        }

                        String AddMinute = "";
                        // Minutes under 10 get a leading zero, so 5 minutes shows as 05; hours are
                        // not padded, so the result reads like 9:05.
                        if (Tn.getTime().get(Calendar.MINUTE) < 10) {
                            AddMinute = "0";
                        }

                        // Format is day, dot, month name, dot, year, a line break, then hour and
                        // minute.
                        tvDate.setText(String.valueOf(Tn.getTime().get(Calendar.DATE)) + ". " + month + ". " + String.valueOf(Tn.getTime().get(Calendar.YEAR)) + "\n" + String.valueOf(Tn.getTime().get(Calendar.HOUR_OF_DAY)) + ":" + AddMinute + String.valueOf(Tn.getTime().get(Calendar.MINUTE)));
                    } else {

                        EditAllowed=false;

                        tvHead.setText("");
                        tvDetails.setText("");
                        tvDate.setText("");
                    }
        } else {
            //intent starten
            Intent in = new Intent(this, ReadNotesActivity.class);
            // Cleared so onResume does not count the return from the reading screen as a home
            // press.
            CentralData.HomeButtonPressed = false;


            //map the position in the filtered list to the position in the complete list
            if(SucheSichtbar == false) {
                // Without search, the adapter position already equals the full-list position.
                in.putExtra("PositionInList", pos);


            } else {
                // With search, the filtered position is mapped through indexOf into the full list
                // for the current login state.
                if (CentralData.LogedIn){
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListBoth().indexOf(tn);
                    in.putExtra("PositionInList", pos);
                } else {
                    Textnote tn = TextnotelisteGesucht.get(pos);
                    pos = CentralData.getTextnoteListNOThidden().indexOf(tn);
                    in.putExtra("PositionInList", pos);
                }
            }

            startActivity(in);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key toggles the field like the menu item does.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ZeigeVersteckeSuche();
            return true;
        }
        // Back first closes an open search; otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (SucheSichtbar) {
                ZeigeVersteckeSuche();
                return true;
            } else {
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityCreated() {
        // Called by FragmentReadNotes once its views exist, so the pane views found in
        // onListItemSelected are present.
        onListItemSelected(ListViewPos);

        //open edit when the read notes pane is clicked
        LinearLayout LinLay = (LinearLayout) findViewById(R.id.frag_read_notes_linlay_largest);
        // Tapping anywhere in the read pane opens the editor for the selected note.
        LinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });


    }

    @Override
    public void onDetach() {
    }



    @Override
    public void onContextItemSelected(String action, int pos) {
        //transferred from FragmentShowNotes

        Textnote ChosenTextnote;

        // Both branches read TextnotelisteGesucht, which always holds the adapter's list, so pos
        // is taken as an adapter position either way.
        if (CentralData.LogedIn) {
            ChosenTextnote = TextnotelisteGesucht.get(pos);
        } else {
            ChosenTextnote = TextnotelisteGesucht.get(pos);
        }
        long IdOfChosenTextnote = ChosenTextnote.getId();

        // Deletion reuses DeleteNote, which also rebuilds the adapter and selection.
        if (action.equals("delete")) {
            DeleteNote(IdOfChosenTextnote,pos);
        }

        if (action.equals("copy")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.NotizKopieren);
            ListView modeList = new ListView(this);
            // The order of these labels sets the click ids: ArrayAdapter reports the position as
            // id, so 0 copies the head, 1 the content and 2 both.
            String[] stringArray = {getResources().getString(R.string.NurUeberschrift),getResources().getString(R.string.NurDetails),getResources().getString(R.string.Beides)};
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, stringArray);
            modeList.setAdapter(modeAdapter);
            builder.setView(modeList);
            final Dialog dialog = builder.create();

            dialog.show();

            // A final copy is needed for the anonymous listener to reach the chosen note.
            final Textnote textnote=ChosenTextnote;

            modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                    // ClipboardManager and ClipData from android.content need API level 11, so on
                    // older versions a click does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                        //auf kopieren klicken
                        if (id == 0) {
                            ClipData clip = ClipData.newPlainText("HiNote Copy", textnote.getUncryptedHead());
                            clipboard.setPrimaryClip(clip);
                            dialog.cancel();
                        }
                        if (id == 1) {
                            ClipData clip = ClipData.newPlainText("HiNote Copy", textnote.getUncryptedContent());
                            clipboard.setPrimaryClip(clip);
                            dialog.cancel();
                        }
                        if (id == 2) {
                            ClipData clip = ClipData.newPlainText("HiNote Copy", textnote.getUncryptedHead() + "\n" + textnote.getUncryptedContent());
                            clipboard.setPrimaryClip(clip);
                            dialog.cancel();
                        }
                    }
                }
            });
        }
    }

    //Delete Note method
    private void DeleteNote(long id, int pos){
        // The data source is opened, the note is deleted by id and both cached lists are reloaded
        // before closing, so CentralData matches the database.
        CentralData.getDataSource().open();
        CentralData.getDataSource().DeleteTextnote(id);

        // The non-hidden list comes from getAllUncryptedTextnotes and the combined list from
        // getAllTextnotes.
        List<Textnote> list = CentralData.getDataSource().getAllUncryptedTextnotes();
        CentralData.setTextnoteListNOThidden(list);

        List<Textnote> listBoth = CentralData.getDataSource().getAllTextnotes();
        CentralData.setTextnoteListBoth(listBoth);
        CentralData.getDataSource().close();

        //get text notes
        List<Textnote> TextnoteListe;
        // The adapter is rebuilt from the full list, so any active filter is dropped after a
        // delete.
        if (CentralData.LogedIn) {
            TextnoteListe = CentralData.getTextnoteListBoth();
        } else {
            TextnoteListe = CentralData.getTextnoteListNOThidden();
        }

        //sort notes?
        if (CentralData.SortListViewBy == 2) { //2 = sort by alphabet
            Collections.sort(TextnoteListe);
        }
        //set adapter
        ListViewAdapter NoteAdapter = new ListViewAdapter(this, R.layout.list_item, TextnoteListe);
        fsS.setListAdapter(NoteAdapter);

        //for search
        TextnotelisteGesucht = TextnoteListe;

        // The entry before the deleted one is selected: deleting at 4 selects 3, and deleting at 0
        // stays at 0.
        int posModified = pos - 1;
        if (posModified < 0) {
            posModified = 0;
        }

        //select the entry before the deleted one
        if (isInLandscapeMode) {
            // Only two panes update the selection and pane; in one pane nothing is shown for the
            // selection.
            fsS.setSelection(posModified);
            onListItemSelected(posModified);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //DetachAd
        if(CentralData.CentralAdLoaded==1) {
            LinearLayout linLayMain;
            // The static ad view is detached from this instance's container so the next instance
            // can add it to its own layout.
            linLayMain = (LinearLayout) findViewById(R.id.lay_show_read_notes_port_over);
            try {
                linLayMain.removeView(CentralData.CentralAdView);
                CentralData.CentralAdView.setVisibility(View.VISIBLE);
            } catch (Exception e){
            }
        }
    }

    /**
     * Fetches each given URL on a background thread and joins all response lines with no
     * separator; a failed request prints its stack trace and leaves what was read so far.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // Gives 0 or 1 from whether the current second is even or odd.
            long mod = (System.currentTimeMillis() / 1000) % 2;

            // The ad loads only when the response text is exactly "1" and the second is even;
            // otherwise CentralAdLoaded stays as it was, so the next portrait setup fetches again.
            if(result.equals("1") && mod == 0) {
                LoadAd();
            }
        }
    }

}
