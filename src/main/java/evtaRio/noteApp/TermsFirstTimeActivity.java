/*
 * Shows the usage terms in two modes, chosen by whether the starting intent carries extras. With
 * extras the accept and decline controls are hidden and only the text is shown. Without extras the
 * user must accept or decline. Accepting stores a "TerAcc" preference, opens
 * ShowAndReadNotesActivity flagged with "ursprungsStart" and closes this screen. Declining only
 * closes it, and creating the screen sets CentralData.HomeButtonPressed to true.
 */
package evtaRio.noteApp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TermsFirstTimeActivity extends ActionBarActivity {

    Button BtnAcc;

    Button BtnDec;
    TextView TvAkzept;
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate, with the same mapping as the other screens.
        if (CentralData.SelectedTheme == 1) //Hell
        {
            setTheme(R.style.ThemeLight);
        }
        if (CentralData.SelectedTheme == 2)
        {
            setTheme(R.style.ThemeClassic);
        }
        if (CentralData.SelectedTheme == 3)
        {
            setTheme(R.style.ThemeClassic);
        }
        if (CentralData.SelectedTheme == 4)
        {
            setTheme(R.style.ThemeClassic);
        }
        if (CentralData.SelectedTheme == 5) //black
        {
            setTheme(R.style.ThemeClassic);
        }
        super.onCreate(savedInstanceState);

        CentralData.HomeButtonPressed = true;

        setContentView(R.layout.lay_terms_first_time);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getString(R.string.NutzungsHinweise));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();

        BtnAcc = (Button) findViewById(R.id.lay_terms_first_time_accept);
        BtnDec = (Button) findViewById(R.id.lay_terms_first_time_decline);
        TvAkzept = (TextView) findViewById(R.id.lay_terms_first_time_tv2);
        // Opened with extras: show the terms only, without accept/decline
        if (extras != null) {
            BtnAcc.setVisibility(View.GONE);
            BtnDec.setVisibility(View.GONE);
            TvAkzept.setVisibility(View.GONE);
        } else {
            // Handlers are attached only in the accept/decline mode, so the hidden buttons of the
            // read-only mode have none.
            BtnAcc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Akzeptiere();
                }
            });

            BtnDec.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves like the back key; other items fall through to the default
                // handling.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    void Akzeptiere() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // The stored value records which language resources were active: "2" when
        // R.string.NeueNotiz reads "Neue Notiz", otherwise "1".
        if (getResources().getString(R.string.NeueNotiz).equals("Neue Notiz")) {
            editor.putString("TerAcc", "2");
        } else {
            editor.putString("TerAcc", "1");
        }


        // commit writes synchronously, so the preference is persisted before the notes screen
        // starts and this one finishes.
        editor.commit();
        // Intent for launching the new Activity
        Intent intent = new Intent(this, ShowAndReadNotesActivity.class);
        intent.putExtra("ursprungsStart", true);
        startActivity(intent);
        finish();
    }
}
