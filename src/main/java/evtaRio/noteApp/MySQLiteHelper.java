/*
 * Opens or creates the app's SQLite database file. On first creation it runs the CREATE TABLE
 * statements in TABLES in order, and with the schema at version 1 onUpgrade does nothing.
 */
package evtaRio.noteApp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates NoteDb.db with the tables and columns that DataSource queries.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "NoteDb.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which currently
   * changes nothing, so new tables or columns would have to be created there as well.
   */
  private static final int DATABASE_VERSION = 1;

  /**
   * Each entry is one complete statement, because execSQL runs a single statement per call.
   */
  private static final String[] TABLES = {
      "CREATE TABLE VERLAUF (ID INTEGER PRIMARY KEY AUTOINCREMENT, HEAD TEXT, CONTENT TEXT, "
          + "TIMEYEAR INTEGER, TIMEMONTH INTEGER, TIMEDAY INTEGER, TIMEHOUR INTEGER, "
          + "TIMEMINUTE INTEGER, TIMESECOND INTEGER, CRYPTED INTEGER)",
      "CREATE TABLE PW (ID INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT)",
      "CREATE TABLE ProgrammStarts (ID INTEGER PRIMARY KEY AUTOINCREMENT, STARTS INTEGER)",
      "CREATE TABLE Theme (ID INTEGER PRIMARY KEY AUTOINCREMENT, SAVEDTHEME INTEGER)",
      "CREATE TABLE Settings (ID INTEGER PRIMARY KEY AUTOINCREMENT, SETTING TEXT)",
      "CREATE TABLE ForgotPasswordQuestion (ID INTEGER PRIMARY KEY AUTOINCREMENT, QUESTION TEXT, "
          + "ANSWER TEXT)" };

  public MySQLiteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    for (String table : TABLES) {
      database.execSQL(table);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 is the only schema so far: there is nothing to upgrade from.
  }
}
