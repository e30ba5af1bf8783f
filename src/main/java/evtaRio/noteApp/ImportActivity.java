/*
 * Restores notes from a semicolon-separated backup file: all data rows after the header are read
 * into memory, then imported one at a time by a chain of AsyncTasks, each started from the
 * previous one's onPostExecute. Every row becomes a Textnote through the shared DataSource, and
 * the status text shows the running count. After the last row the cached note lists in CentralData
 * are reloaded and the notes screen is started with CLEAR_TOP. A failing row stops the chain with
 * an error toast, keeping the rows already imported.
 */
package evtaRio.noteApp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class ImportActivity extends Activity {

	
	/**
	 * Index of the next row to import and also the number imported so far; changed only in
	 * onPostExecute on the UI thread.
	 */
	int ZeilenNummer;
	List<String> Zeilen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		
		//Set theme
		if (CentralData.SelectedTheme==1){
			// Themes must be set before super.onCreate and setContentView so the layout inflates
			// with them.
			setTheme(R.style.ThemeLight);
					}
		
		if (CentralData.SelectedTheme==2){
			setTheme(R.style.ThemeClassic);
					}
		
		if (CentralData.SelectedTheme==3){
			setTheme(R.style.ThemeClassic);
					}
		
		if (CentralData.SelectedTheme==4){
			setTheme(R.style.ThemeClassic);
					}
		
		if (CentralData.SelectedTheme==5){
			setTheme(R.style.ThemeClassic);
					}
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_import);  
		StartBackup();
		
	}
	
	
	private void StartBackup(){
		
		
		try{
			// A missing or unreadable file ends in the catch below with an error toast and nothing
			// imported.
			File myFile = new File("/sdcard/HiNote_Backup.csv");
			FileInputStream fIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(
			new InputStreamReader(fIn));

			String aDataRow = ""; 
			// skip the header line
			myReader.readLine();
			
			Zeilen = new ArrayList<String>();
			ZeilenNummer=0;
			
			// If only a header line exists, Zeilen stays empty and NextBackupStep goes straight to
			// success.
			while ((aDataRow = myReader.readLine()) != null) {
			Zeilen.add(aDataRow);
			}
			
			myReader.close();
			
			NextBackupStep();
			
			
		}

		catch (Exception e) {
			Toast.makeText(this,
			getResources().getString(R.string.FehlerBeimWiederherstellenDesBackups),
			Toast.LENGTH_SHORT).show();
			}
		
	}

	
	private void NextBackupStep(){
		
		if (ZeilenNummer<Zeilen.size()){
			LongOperation rowTask = new LongOperation();
			rowTask.execute("");
		}
		
		else {
			//Nun wurde erfolgreich alles durch ein AsyncTask ausgelesen ...
			
			Toast.makeText(this, 
					getResources().getString(R.string.WiederherstellenDesBackupsErfolgreich), 
					Toast.LENGTH_LONG).show();
			
			Intent in = new Intent(ImportActivity.this,ShowAndReadNotesActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			//FIND ALL NOTES TO DATA-CENTER
			CentralData.getDataSource().open();
			CentralData.setTextnoteListBoth(CentralData.getDataSource().getAllTextnotes());
		    CentralData.setTextnoteListNOThidden(CentralData.getDataSource().getAllUncryptedTextnotes());
		    CentralData.getDataSource().close();
		    
		    startActivity(in);
			
		}
		
	}
	
	
	
	
	private class LongOperation extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// A broken row ends the import with the error message instead of stopping the app.
			try {
		
			
			

					String aDataRow = Zeilen.get(ZeilenNummer);

					CentralData.getDataSource().open();
					// Fields are 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 head, 6 content, 7
					// CRYPTED; a row with fewer than 8 fields throws and is reported as failed.
					String Head = aDataRow.split(";")[5];
					String Content = aDataRow.split(";")[6];
					
					// Decoding runs after the split, so a semicolon written as {SEMIKOLON} in the
					// file does not shift the fields; the "\\n" pattern matches a backslash
					// followed by n.
					Head = Head.replace("\\n", "\n");
					Head = Head.replace("{SCHARFESS}", "ß");
					Head = Head.replace("{AE}", "Ä");
					Head = Head.replace("{ae}", "ä");
					Head = Head.replace("{OE}", "Ö");
					Head = Head.replace("{oe}", "ö");
					Head = Head.replace("{UE}", "Ü");
					Head = Head.replace("{ue}", "ü");
					Head = Head.replace("{SEMIKOLON}", ";");
					
					Content = Content.replace("\\n", "\n");
					Content = Content.replace("{SCHARFESS}", "ß");
					Content = Content.replace("{AE}", "Ä");
					Content = Content.replace("{ae}", "ä");
					Content = Content.replace("{OE}", "Ö");
					Content = Content.replace("{oe}", "ö");
					Content = Content.replace("{UE}", "Ü");
					Content = Content.replace("{ue}", "ü");
					Content = Content.replace("{SEMIKOLON}", ";");
					
					//int Year, int Month, int DayOfMonth, int HourOfDay, int Minute
					int Year = Integer.parseInt(aDataRow.split(";")[0]);
		   			int Month = Integer.parseInt(aDataRow.split(";")[1]);
	
		   			// The file month is 1-based; converting to 0-based here and back in
		   			// createTextnote stores 3 for a file value of 3.
		   			Month--;
		   			int Day = Integer.parseInt(aDataRow.split(";")[2]);
		   			int Hour = Integer.parseInt(aDataRow.split(";")[3]);
		   			int Minute = Integer.parseInt(aDataRow.split(";")[4]);
		   			int Crypted = Integer.parseInt(aDataRow.split(";")[7]);
		   			
	
		   			// No seconds are given, so imported notes get TIMESECOND 0.
		   			GregorianCalendar cal = new GregorianCalendar(
		   					    Year, 
		   					    Month, 
		   					    Day, 
		   					    Hour, 
		   					    Minute);
		   			
					CentralData.getDataSource().createTextnote(Head,Content,cal,Crypted);

					CentralData.getDataSource().close();

			} catch (Exception e) {
				CentralData.getDataSource().close();
				return "Failed";
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Returning without incrementing or calling NextBackupStep stops the chain at the
			// failed row.
			if (!result.equals("Executed")) {
				Toast.makeText(ImportActivity.this,
				getResources().getString(R.string.FehlerBeimWiederherstellenDesBackups),
				Toast.LENGTH_SHORT).show();
				return;
			}
			
			ZeilenNummer++;
			
			TextView Status = (TextView) findViewById(R.id.lay_import_status);
			Status.setText(Integer.toString(ZeilenNummer) +" "+ 
					getResources().getString(R.string.NotizenImportiert));
			
			NextBackupStep();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		}
	
	
}
