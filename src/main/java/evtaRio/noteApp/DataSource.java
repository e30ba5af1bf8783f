/*
 * Wraps the app's SQLite database for notes, passwords, start counts, themes, settings and
 * security question rows. A MySQLiteHelper supplies the connection: callers construct the source,
 * call open() before any query, insert or delete, and call close() afterwards. Each create method
 * inserts a row and reads it back by the new ID, so the returned object carries the stored values.
 * Each list method walks a cursor into model objects through a cursorTo helper that reads columns
 * by position. Notes store their timestamp as six integer columns with a 1-based month.
 */
package evtaRio.noteApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DataSource {
  
  // Database fields
  private SQLiteDatabase database;
  /**
   * Owns the connection; close() closes it through this helper.
   */
  private MySQLiteHelper dbHelper;
  /**
   * Column order here fixes the positions cursorToTextnote reads: 0 ID, 1 HEAD, 2 CONTENT, 3 to 8
   * the time parts, 9 CRYPTED, so reordering this array shifts every field.
   */
  private String[] allColumns = { "ID", 
      "HEAD","CONTENT","TIMEYEAR",
      "TIMEMONTH","TIMEDAY",
      "TIMEHOUR","TIMEMINUTE","TIMESECOND","CRYPTED" };
  
  private String[] allColumnsPW = { "ID", 
	      "CONTENT"};

  private String[] allColumnsProgrammStarts = { "ID", 
	      "STARTS"};
  
  private String[] allColumnsTheme = { "ID", 
	      "SAVEDTHEME"};
  
  private String[] allColumnsSettings = { "ID", 
	      "SETTING"};
  /**
   * Read by cursorToQuestionAnswer as 0 ID, 1 QUESTION, 2 ANSWER.
   */
  private String[] allColumnsForgotPasswordQuestion = { "ID", 
	      "QUESTION",
	      "ANSWER"};

  /**
   * Only builds the helper; the database field stays null until open() is called.
   */
  public DataSource(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  /**
   * Every method below that touches the database field needs this call first; getWritableDatabase
   * may create or upgrade the schema through the helper.
   */
  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes the helper's connection; call open() again before further use.
   */
  public void close() {
    dbHelper.close();
  }
  
  /**
   * Replaces the database file at dbPath_old with a copy of dbPath_new, returning false and
   * changing nothing when the new file does not exist. The helper is closed first so the file is
   * not held open during the copy.
   */
  public boolean importDatabase(String dbPath_new, String dbPath_old) throws IOException {
	  
	    dbHelper.close();
	 
	    File newDb = new File(dbPath_new);
	    File oldDb = new File(dbPath_old);
	 
	    // Check if the new database file exists
	    if (newDb.exists()) {
	        // Copy the database into the destination
	        FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
	    	// Opening through the helper again lets it apply its create or upgrade handling to the
	    	// copied file; it is closed at once, so callers must still call open() before
	    	// querying.
	    	SQLiteDatabase activeDB = dbHelper.getWritableDatabase();
	        activeDB.close();
	        return true;
	    }
	    return false;
	}

  public Textnote createTextnote(String Head,String Content,
		  GregorianCalendar Time, int Crypted) {
	  
	  int TimeYear = Time.get(Calendar.YEAR);
	  if(Time.get(Calendar.MONTH)+1==13) {
		  TimeYear--;
	  }
	  
    ContentValues values = new ContentValues();
    values.put("HEAD", Head);
    values.put("CONTENT", Content);
    values.put("TIMEYEAR", TimeYear);
    // Calendar months count from 0, so March arrives as 2 and is stored as 3; the readers subtract
    // 1 again.
    values.put("TIMEMONTH", Time.get(Calendar.MONTH)+1);
    values.put("TIMEDAY", Time.get(Calendar.DAY_OF_MONTH));
    // HOUR_OF_DAY runs from 0 to 23, so 2:05 pm stores 14, not 2.
    values.put("TIMEHOUR", Time.get(Calendar.HOUR_OF_DAY));
    values.put("TIMEMINUTE", Time.get(Calendar.MINUTE));
    values.put("TIMESECOND", Time.get(Calendar.SECOND));
    values.put("CRYPTED", Crypted);
    // insert returns the new row's ID, which the query below uses to read the row back in
    // allColumns order.
    long insertId = database.insert("VERLAUF", null,
        values);
    Cursor cursor = database.query("VERLAUF",
        allColumns, "ID = " + insertId, null,
        null, null, null);
    cursor.moveToFirst();
    Textnote newTextnote = cursorToTextnote(cursor);
    cursor.close();
    return newTextnote;
  }
  
  /**
   * Follows the same insert-then-read-back pattern as createTextnote, for the PW table.
   */
  public Password createPassword(String Content) {
	    ContentValues values = new ContentValues();
	    values.put("CONTENT", Content);
	    long insertId = database.insert("PW", null,
	        values);
	    Cursor cursor = database.query("PW",
	        allColumnsPW, "ID = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Password newPassword = cursorToPassword(cursor);
	    cursor.close();
	    return newPassword;
	  }
  
  public Programmstart createProgrammstart(int Starts) {
	    ContentValues values = new ContentValues();
	    values.put("STARTS", Starts);
	    long insertId = database.insert("ProgrammStarts", null,
	        values);
	    Cursor cursor = database.query("ProgrammStarts",
	        allColumnsProgrammStarts, "ID = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Programmstart newProgrammstart = cursorToProgrammstart(cursor);
	    cursor.close();
	    return newProgrammstart;
	  }
  
  public Theme createTheme(int ThemeNumber) {
	    ContentValues values = new ContentValues();
	    values.put("SAVEDTHEME", ThemeNumber);
	    long insertId = database.insert("Theme", null,
	        values);
	    Cursor cursor = database.query("Theme",
	        allColumnsTheme, "ID = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Theme newTheme = cursorToTheme(cursor);
	    cursor.close();
	    return newTheme;
	  }
  
  public Setting createSetting(String Setting) {
	    ContentValues values = new ContentValues();
	    values.put("SETTING", Setting);
	    long insertId = database.insert("Settings", null,
	        values);
	    Cursor cursor = database.query("Settings",
	        allColumnsSettings, "ID = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Setting newSetting = cursorToSetting(cursor);
	    cursor.close();
	    return newSetting;
	  }
  
  /**
   * The row read back goes through cursorToSetting, so the returned Setting holds the new ID and
   * the QUESTION text at position 1; the answer is not part of the result.
   */
  public Setting createQuestionAnswer(String Question,String Answer) {
	    ContentValues values = new ContentValues();
	    values.put("QUESTION", Question);
	    values.put("ANSWER", Answer);
	    long insertId = database.insert("ForgotPasswordQuestion", null,
	        values);
	    Cursor cursor = database.query("ForgotPasswordQuestion",
	        allColumnsForgotPasswordQuestion, "ID = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Setting newSetting = cursorToSetting(cursor);
	    cursor.close();
	    return newSetting;
	  }
  
  /**
   * Removes the note whose ID matches; an unknown ID deletes nothing.
   */
  public void DeleteTextnote(long ID) {
	  String table_name = "VERLAUF";
	  String where = "ID='"+String.valueOf(ID)+"'";
	  database.delete(table_name, where, null);
  }
  
  public void DeletePassword(long ID) {
	  String table_name = "PW";
	  String where = "ID='"+String.valueOf(ID)+"'";
	  database.delete(table_name, where, null);
  }
  
  public void DeleteProgrammstart(long ID) {
	  String table_name = "ProgrammStarts";
	  String where = "ID='"+String.valueOf(ID)+"'";
	  database.delete(table_name, where, null);
  }
  
  /**
   * A null where clause deletes every row of the table; the same holds for the DeleteAll methods
   * below.
   */
  public void DeleteAllPasswords() {
	  String table_name = "PW";
	  database.delete(table_name, null, null);
  }
  
  public void DeleteAllProgrammstarts() {
	  String table_name = "ProgrammStarts";
	  database.delete(table_name, null, null);
  }
  
  public void DeleteAllThemes() {
	  String table_name = "Theme";
	  database.delete(table_name, null, null);
  }
  
  public void DeleteAllSettings() {
	  String table_name = "Settings";
	  database.delete(table_name, null, null);
  }
  
  public void DeleteAllQuestionAnswers() {
	  String table_name = "ForgotPasswordQuestion";
	  database.delete(table_name, null, null);
  }
  
  
  /**
   * Returns every note, newest first: sorting compares year, then month, then day, hour, minute
   * and second, so month 3 day 1 comes before month 2 day 28 of the same year.
   */
  protected List<Textnote> getAllTextnotes() {
	  
    List<Textnote> TextnoteList = new ArrayList<Textnote>();
    Cursor cursor = database.query("VERLAUF",
        allColumns, null, null, null, null, 
        
        "TIMEYEAR" + " DESC" + ", " +
        "TIMEMONTH" + " DESC" + ", " +
        "TIMEDAY" + " DESC" + ", " +
        "TIMEHOUR" + " DESC" + ", " +
        "TIMEMINUTE" + " DESC" + ", " +
        "TIMESECOND" + " DESC" 
        
        );
    
    // moveToFirst fails on an empty result, so the count check keeps the loop from reading a
    // cursor with no row; the result is then an empty list, never null.
    cursor.moveToFirst();
    
    if (cursor.getCount()!=0){
    	
    	while (!cursor.isAfterLast()) {
    		
       		// The cursor must sit on a row here; cursorToTextnote reads the current row only.
       		Textnote textnote = cursorToTextnote(cursor);
	        TextnoteList.add(textnote);
	        cursor.moveToNext();
		    }
		    
		    
    }
    // make sure to close the cursor
    cursor.close();

    return TextnoteList;
  }
  
  
  /**
   * Same query and order as getAllTextnotes but limited to rows whose CRYPTED is exactly 0; any
   * other value excludes the note.
   */
  protected List<Textnote> getAllUncryptedTextnotes() {
	  
	    List<Textnote> TextnoteList = new ArrayList<Textnote>();
	    Cursor cursor = database.query("VERLAUF",
	        allColumns, "CRYPTED" + " = 0" , null, null, null, 
	        
	        "TIMEYEAR" + " DESC" + ", " +
	        "TIMEMONTH" + " DESC" + ", " +
	        "TIMEDAY" + " DESC" + ", " +
	        "TIMEHOUR" + " DESC" + ", " +
	        "TIMEMINUTE" + " DESC" + ", " +
	        "TIMESECOND" + " DESC" 
	        
	        );
	    
	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	
	    	while (!cursor.isAfterLast()) {
	    		
	       		Textnote textnote = cursorToTextnote(cursor);
		        TextnoteList.add(textnote);
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	  

	    return TextnoteList;
	  }
  
  
  protected List<Password> getAllPasswords() {
	  
	    List<Password> PasswordList = new ArrayList<Password>();
	    // No order clause is given, so rows come back in whatever order SQLite returns them.
	    Cursor cursor = database.query("PW",
	        allColumnsPW, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    
	    	while (!cursor.isAfterLast()) {
	       		
	    		Password password = cursorToPassword(cursor);
		        PasswordList.add(password);
		        cursor.moveToNext();
			    }
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return PasswordList;
	  }
  
  protected List<Programmstart> getAllProgrammStarts() {
	  
	    List<Programmstart> ProgrammStartList = new ArrayList<Programmstart>();
	    Cursor cursor = database.query("ProgrammStarts",
	        allColumnsProgrammStarts, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	
	    	while (!cursor.isAfterLast()) {
	    		
	       		Programmstart programmstart = cursorToProgrammstart(cursor);
		        ProgrammStartList.add(programmstart);
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return ProgrammStartList;
	  }
  
  protected List<Theme> getAllThemes() {
	  
	    List<Theme> ThemeList = new ArrayList<Theme>();
	    Cursor cursor = database.query("Theme",
	        allColumnsTheme, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	
	    	while (!cursor.isAfterLast()) {
	    		
	       		Theme theme = cursorToTheme(cursor);
		        ThemeList.add(theme);
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return ThemeList;
	  }
  
  
  protected List<Setting> getAllSettings() {
	  
	    List<Setting> SettingsList = new ArrayList<Setting>();
	    Cursor cursor = database.query("Settings",
	        allColumnsSettings, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	
	    	while (!cursor.isAfterLast()) {
	    		Setting setting = cursorToSetting(cursor);
		        SettingsList.add(setting);
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return SettingsList;
	  }
	  
  /**
   * Like getAllSettings but keeps only each row's SETTING text, dropping the IDs.
   */
  protected List<String> getAllSettingsAsString() {
	    List<String> SettingsList = new ArrayList<String>();
	    Cursor cursor = database.query("Settings",
	        allColumnsSettings, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	
	    	while (!cursor.isAfterLast()) {
	    		Setting setting = cursorToSetting(cursor);
		        SettingsList.add(setting.getSetting());
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return SettingsList;
	  }
  
  /**
   * Returns every security question row with both question and answer, mapped through
   * cursorToQuestionAnswer.
   */
  protected List<QuestionAnswer> getAllQuestionAnswers() {
	    List<QuestionAnswer> QuestionAnswersList = new ArrayList<QuestionAnswer>();
	    Cursor cursor = database.query("ForgotPasswordQuestion",
	        allColumnsForgotPasswordQuestion, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    if (cursor.getCount()!=0){
	    	while (!cursor.isAfterLast()) {
	    		QuestionAnswer questionAnswer = cursorToQuestionAnswer(cursor);
	    		QuestionAnswersList.add(questionAnswer);
		        cursor.moveToNext();
			    }
			    
			    
	    }
	    // make sure to close the cursor
	    cursor.close();

	    
	    return QuestionAnswersList;
	  }
  
  
  
  /**
   * Unlike cursorToTextnote, this reads columns by name from a SELECT *, so it does not depend on
   * the allColumns order; the ID on the result is the argument, not a column read.
   */
  public Textnote getTextnoteById(long ID) {
	  
	  String Head,Content;
	  int TimeYear,TimeMonth,TimeDay,TimeHour,TimeMinute,TimeSecond,Crypted;
	  
	  	Cursor c= database.rawQuery("SELECT * FROM " + "VERLAUF"+" WHERE "+"ID"+" = "+String.valueOf(ID),null);
        c.moveToFirst();
		Textnote result;
		
		if(c != null ) {

            Head = c.getString(c.getColumnIndex("HEAD"));
            Content = c.getString(c.getColumnIndex("CONTENT"));
            TimeYear = c.getInt(c.getColumnIndex("TIMEYEAR"));
            TimeMonth = c.getInt(c.getColumnIndex("TIMEMONTH"));
            TimeDay = c.getInt(c.getColumnIndex("TIMEDAY"));
            TimeHour = c.getInt(c.getColumnIndex("TIMEHOUR"));
            TimeMinute = c.getInt(c.getColumnIndex("TIMEMINUTE"));
            TimeSecond = c.getInt(c.getColumnIndex("TIMESECOND"));
            Crypted = c.getInt(c.getColumnIndex("CRYPTED"));

            
            // TIMEMONTH is stored 1-based; GregorianCalendar counts months from 0
            TimeMonth = TimeMonth - 1;
            
            result = new Textnote();
            result.setId(ID);
            result.setHead(Head);
            result.setContent(Content);
            // The six-argument constructor restores seconds too; the month was shifted to 0-based
            // just above.
            GregorianCalendar Time = new GregorianCalendar(TimeYear,
    	            TimeMonth, TimeDay,
    	            TimeHour, TimeMinute,
    	            TimeSecond);
    	    result.setTime(Time);
    	    result.setCrypted(Crypted);
            
		
		}
		
    	else {
    		result = null;
    	}
    	c.close();
    	
    	return result;
		
  }

  /**
   * Expects the cursor on a row queried with allColumns, since every field is read by position.
   */
  private Textnote cursorToTextnote(Cursor cursor) {
    Textnote textnote = new Textnote();
    textnote.setId(cursor.getLong(0));
    textnote.setHead(cursor.getString(1));
    textnote.setContent(cursor.getString(2));
    
    // TIMEMONTH is stored 1-based; GregorianCalendar counts months from 0
    GregorianCalendar Time = new GregorianCalendar(cursor.getInt(3),
            cursor.getInt(4) - 1, cursor.getInt(5),
            cursor.getInt(6), cursor.getInt(7),
            cursor.getInt(8));
    textnote.setTime(Time);
    // CRYPTED is copied as an int; getAllUncryptedTextnotes treats 0 as not encrypted.
    textnote.setCrypted(cursor.getInt(9));
    
    return textnote;
  }
  
  private Password cursorToPassword(Cursor cursor) {
	    Password password = new Password();
	    password.setId(cursor.getLong(0));
	    password.setContent(cursor.getString(1));
	    
	    return password;
	  }
  
  private Programmstart cursorToProgrammstart(Cursor cursor) {
	    Programmstart programmstart = new Programmstart();
	    programmstart.setId(cursor.getLong(0));
	    programmstart.setStarts(cursor.getInt(1));
	    
	    return programmstart;
	  }
  
  private Theme cursorToTheme(Cursor cursor) {
	    Theme theme = new Theme();
	    theme.setId(cursor.getLong(0));
	    theme.setThemeNumber(cursor.getInt(1));
	    
	    return theme;
	  }
  
  /**
   * Reads position 1 as the setting text; for a ForgotPasswordQuestion row that position is
   * QUESTION.
   */
  private Setting cursorToSetting(Cursor cursor) {
	    Setting setting = new Setting();
	    setting.setId(cursor.getLong(0));
	    setting.setSetting(cursor.getString(1));
	    
	    return setting;
	  }
  
  private QuestionAnswer cursorToQuestionAnswer(Cursor cursor) {
	    QuestionAnswer questionAnswer = new QuestionAnswer();
	    questionAnswer.setId(cursor.getLong(0));
	    questionAnswer.setQuestion(cursor.getString(1));
	    questionAnswer.setAnswer(cursor.getString(2));
	    
	    return questionAnswer;
	  }
  
}
