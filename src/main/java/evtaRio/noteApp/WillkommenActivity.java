/*
 * Runs the welcome screen: a welcome text with an embedded link, a checkbox and a proceed button.
 * The link opens TermsFirstTimeActivity with a "Herkunft" extra, which makes that screen show the
 * terms without its own accept controls. Ticking the checkbox enables the proceed button and turns
 * it green; unticking disables it and turns it grey. Proceeding stores a "TerAcc" preference,
 * opens ShowAndReadNotesActivity flagged with "ursprungsStart" and finishes this screen.
 */
package evtaRio.noteApp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/*****************************************************************************
 * Activity: Willkommen                                                      *
 * Welcome screen where the user has to accept the terms before going on     *
 *****************************************************************************/

public class WillkommenActivity extends ActionBarActivity {
    /**
     * Held as fields so the listeners created in onCreate can reach both views.
     */
    private CheckBox acceptCheckBox;
    private Button proceedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        setContentView(R.layout.lay_willkommen);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setTitleTextColor(Color.WHITE);
        SpannableString ss = new SpannableString(getResources().getString(R.string.WillkommenText));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // Intent for launching the new Activity
                Intent intent = new Intent(WillkommenActivity.this, TermsFirstTimeActivity.class);

                // The flag is cleared before leaving for the terms screen, which sets it back to
                // true in its own onCreate.
                CentralData.HomeButtonPressed = false;
                intent.putExtra("Herkunft", "Start");
                // Call the new Activity
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super keeps the default link colour; only the underline is then removed.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };
        // Link position inside the welcome text depends on the language
        if (getResources().getString(R.string.Notiz).equals("Notiz")) {
            // Span bounds are character offsets into the welcome string with an exclusive end,
            // tied to each translation's wording. When R.string.Notiz reads "Notiz", offsets 100
            // to 116 mark 16 characters; otherwise 88 to 100 mark 12. Offsets past the string's
            // end make setSpan throw, so changes to the text need new numbers.
            ss.setSpan(clickableSpan, 100, 116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(clickableSpan, 88, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView textView = (TextView) findViewById(R.id.lay_willkommen_tv);
        textView.setText(ss);
        // Without LinkMovementMethod the span's onClick is never delivered; the transparent
        // highlight hides the selection colour when the link is tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);


        //for Checkbox and next Button
        acceptCheckBox = (CheckBox) findViewById(R.id.lay_willkommen_cb);
        proceedButton = (Button) findViewById(R.id.lay_terms_first_time_accept);

        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the checkbox itself instead of isChecked; both hold the same state here.
                if (acceptCheckBox.isChecked()) {
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.greenProceed));
                    proceedButton.setEnabled(true);
                } else {
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.greyNotProceed));
                    proceedButton.setEnabled(false);
                }
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Akzeptiere();
            }
        });
    }


    void Akzeptiere() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        if (getResources().getString(R.string.NeueNotiz).equals("Neue Notiz")) {
            // Uses the same language test as the terms screen but stores "4" and "3", so the value
            // tells acceptance here apart from acceptance there.
            editor.putString("TerAcc", "4");
        } else {
            editor.putString("TerAcc", "3");
        }


        editor.commit();
        // Intent for launching the new Activity
        Intent intent = new Intent(this, ShowAndReadNotesActivity.class);
        intent.putExtra("ursprungsStart", true);
        startActivity(intent);
        finish();
    }
}
