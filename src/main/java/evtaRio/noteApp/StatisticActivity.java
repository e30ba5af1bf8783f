/*
 * Builds a read-only statistics screen from the notes held in CentralData: it applies the stored
 * theme, sets up the toolbar, then fills three text views from one pass over every note. The first
 * view shows total, visible and hidden counts with percentages. The second shows average header
 * and detail lengths, measured on the decrypted text. The third counts how many notes were saved
 * on each weekday. The toolbar's home button clears CentralData.HomeButtonPressed and closes the
 * screen.
 */
package evtaRio.noteApp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class StatisticActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; theme 1 maps to ThemeLight and themes 2 to 5 all map to ThemeClassic, while any
        // other value leaves the activity's default theme.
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

        setContentView(R.layout.lay_show_statistics);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getString(R.string.Statistiken));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Anzahl der Noten ausgeben
        TextView TvNumberNotes = (TextView) findViewById(R.id.lay_show_statistics_tv_numberofnotes);
        // Hidden notes are not counted directly but taken as the difference between the full list
        // and the not-hidden list, so 10 notes of which 7 are visible report 3 hidden.
        int NotizenUnver = CentralData.getTextnoteListNOThidden().size();
        int NotizenGesamt = CentralData.getTextnoteListBoth().size();
        int NotizenVer = NotizenGesamt - NotizenUnver;
        String text = "";
        text += getResources().getString(R.string.NotizenGesamt) + ": " + NotizenGesamt + "\n";
        // Each percentage is the share of the total times 100, printed with one decimal by
        // String.format in the default locale; 7 of 10 gives "70.0%".
        text += getResources().getString(R.string.NotizenNichtVersteckt) + ": " + NotizenUnver + " (" + String.format("%.1f", 100 * (double) NotizenUnver / NotizenGesamt) + "%)" + "\n";
        text += getResources().getString(R.string.NotizenVersteckt) + ": " + NotizenVer + " (" + String.format("%.1f", 100 * (double) NotizenVer / NotizenGesamt) + "%)";
        TvNumberNotes.setText(text);

        int SummeLaengeHeader = 0;
        int SummeLaengeDetails = 0;
        int NotizenMitDetails = 0;
        int Montag = 0;
        int Dienstag = 0;
        int Mittwoch = 0;
        int Donnerstag = 0;
        int Freitag = 0;
        int Samstag = 0;
        int Sonntag = 0;
        // Each note's head and content are decrypted in this single loop, and each note adds to
        // exactly one weekday counter, so the seven counters add up to NotizenGesamt.
        for (int i = 0; i < NotizenGesamt; i++) {
            //Mittelwert aller Längen berechnen
            {
                SummeLaengeHeader = SummeLaengeHeader + CentralData.getTextnoteListBoth().get(i).getUncryptedHead().length();
                SummeLaengeDetails = SummeLaengeDetails + CentralData.getTextnoteListBoth().get(i).getUncryptedContent().length();
                // A note counts as having details only when its decrypted content is non-empty;
                // this count is the divisor of the third average.
                if (CentralData.getTextnoteListBoth().get(i).getUncryptedContent().length() > 0) {
                    NotizenMitDetails = NotizenMitDetails + 1;
                }
            }

            //Notizen nach Wochentag aufschlüsseln
            {
                GregorianCalendar calendar = CentralData.getTextnoteListBoth().get(i).getTime();
                // DAY_OF_WEEK yields one of the seven Calendar constants from SUNDAY to SATURDAY,
                // so exactly one check below matches per note.
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                if (day == Calendar.MONDAY) {
                    Montag = Montag + 1;
                }
                if (day == Calendar.TUESDAY) {
                    Dienstag = Dienstag + 1;
                }
                if (day == Calendar.WEDNESDAY) {
                    Mittwoch = Mittwoch + 1;
                }
                if (day == Calendar.THURSDAY) {
                    Donnerstag = Donnerstag + 1;
                }
                if (day == Calendar.FRIDAY) {
                    Freitag = Freitag + 1;
                }
                if (day == Calendar.SATURDAY) {
                    Samstag = Samstag + 1;
                }
                if (day == Calendar.SUNDAY) {
                    Sonntag = Sonntag + 1;
                }
            }
        }

        //Mittelwerte formatieren und anzeigen
        double DurchschnittsLaengeHeader = (double) SummeLaengeHeader / NotizenGesamt;
        double DurchschnittsLaengeDetails = (double) SummeLaengeDetails / NotizenGesamt;
        // Math.max keeps the divisor at least 1; when no note has details the detail sum is also
        // 0, so the result is 0.0. Example: detail lengths 0, 20 and 40 give 20.0 as the plain
        // average but 30.0 here.
        double DurchschnittsLaengeDetailsWoSieExistieren = (double) SummeLaengeDetails / Math.max(NotizenMitDetails, 1);

        text = getResources().getString(R.string.DurchschnittlicheLaengeDerUeberschrift) + ": " + String.format("%.1f", DurchschnittsLaengeHeader) + "\n";
        text = text + getResources().getString(R.string.DurchschnittlicheLaengeDerDetails) + ": " + String.format("%.1f", DurchschnittsLaengeDetails) + "\n";
        text = text + getResources().getString(R.string.DurchschnittlicheLaengeDerDetailsWoDetailsExistieren) + ": " + String.format("%.1f", DurchschnittsLaengeDetailsWoSieExistieren);
        TextView TvDurchschnittslaenge = (TextView) findViewById(R.id.lay_show_statistics_tv_lengthofnotes);
        TvDurchschnittslaenge.setText(text);

        //Notizen nach Wochentag aufschlüsseln
        text = getResources().getString(R.string.NotizenNachWochentagen) + ":\n";
        // Each weekday line shows the count and its share of all notes; 2 Monday notes out of 8
        // print as "2(25.0%)".
        text = text + getResources().getString(R.string.Montag) + ": " + Montag + "(" + String.format("%.1f", 100 * (double) Montag / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Dienstag) + ": " + Dienstag + "(" + String.format("%.1f", 100 * (double) Dienstag / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Mittwoch) + ": " + Mittwoch + "(" + String.format("%.1f", 100 * (double) Mittwoch / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Donnerstag) + ": " + Donnerstag + "(" + String.format("%.1f", 100 * (double) Donnerstag / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Freitag) + ": " + Freitag + "(" + String.format("%.1f", 100 * (double) Freitag / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Samstag) + ": " + Samstag + "(" + String.format("%.1f", 100 * (double) Samstag / NotizenGesamt) + "%)" + "\n";
        text = text + getResources().getString(R.string.Sonntag) + ": " + Sonntag + "(" + String.format("%.1f", 100 * (double) Sonntag / NotizenGesamt) + "%)" + "\n";
        TextView TvNotizenNachWochentag = (TextView) findViewById(R.id.lay_show_statistics_tv_notesAfterWeekDays);
        TvNotizenNachWochentag.setText(text);

        // Only theme 5 recolours the three views, to white, after their texts are set; other
        // themes keep the layout's colour.
        if (CentralData.SelectedTheme == 5) //Schwarz
        {
            TvNumberNotes.setTextColor(getResources().getColor(R.color.white));
            TvDurchschnittslaenge.setTextColor(getResources().getColor(R.color.white));
            TvNotizenNachWochentag.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The shared flag is reset before closing; every menu item, handled or not, is
                // reported as consumed by returning true.
                CentralData.HomeButtonPressed = false;
                finish();
                return true;
        }
        return true;
    }
}
