/*
 * Holds app-wide state in static fields so activities can share it without passing it along:
 * flags, the selected theme, ad objects, the shared DataSource, and cached note and password
 * lists. Callers fill the lists from the DataSource and read them back here; nothing in this class
 * loads or refreshes them itself.
 */
package evtaRio.noteApp;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class CentralData extends Activity {
	
	//PREMIUM VERSION
	public static Boolean HiNotePremium = true;
	
	
	
	public static Boolean StartActivityRan = false;
	public static Boolean LogedIn = false;
	public static Boolean RefreshListView = false;
	public static Boolean NewNoteAddedOrEdited = false;
	public static Boolean QaIsAvaliable = false;
	public static Boolean BlueHeader = true;
	public static Boolean LoadAds = false;
	
	/**
	 * ImportActivity maps 1 to the light theme and 2 through 5 to the classic theme; any other
	 * value leaves the activity's default theme.
	 */
	public static int SelectedTheme = 1;
	
	private static List<Password> PasswordList = null; 
	/**
	 * Shared by callers, which call open() before and close() after each use, as ImportActivity
	 * does.
	 */
	private static DataSource dataSource = null;
	
	
	private static Boolean ScreenIsLarge = false;
	private static Boolean ShowTimeInListView = false;
	public static Boolean HomeButtonPressed = true;
	public static Boolean LogOutWhenHomeIsPressed = false;
	
	/**
	 * Holds only notes whose CRYPTED value is 0, as filled from getAllUncryptedTextnotes;
	 * TextnoteListBoth holds every note.
	 */
	private static List<Textnote> TextnoteListNOThidden = null; 
	private static List<Textnote> TextnoteListBoth = null; 
	
	private static CentralData singleton;
	
	public static AdRequest CentralAdRequest = null;
	public static int CentralAdLoaded = 0;
	public static AdView CentralAdView = null;
	
	public static int SortListViewBy = 1;
	
	/**
	 * Returns the instance that last ran onCreate(), or null if none has.
	 */
	public static CentralData getInstance() {
		return singleton;
	}
	
	
	public void onCreate(){
		super.onCreate(null); 
        singleton = this;
    }
	
	
	public static void setDataSource(DataSource dataSourceF) {
		dataSource = dataSourceF;
	}
	
	public static DataSource getDataSource() {
		return dataSource;
	}
	
	public static void setPasswordList(List<Password> PasswordListF) {
		PasswordList = PasswordListF;
	}
	
	public static List<Password> getPasswordList() {
		return PasswordList;
	}
	
	
	public static void setScreenIsLarge(Boolean ScreenIsLargeF) {
		ScreenIsLarge = ScreenIsLargeF;
	}
	
	public static Boolean getScreenIsLarge() {
		return ScreenIsLarge;
	}
	
	public static void setLogedIn(Boolean LogedInF) {
		LogedIn = LogedInF;
	}
	
	public static Boolean getLogedIn() {
		return LogedIn;
	}

	public static void setShowTimeInListView(Boolean ShowTimeInListViewF) {
		ShowTimeInListView = ShowTimeInListViewF;
	}
	
	public static Boolean getShowTimeInListView() {
		return ShowTimeInListView;
	}
	
	
	public static void setTextnoteListNOThidden(List<Textnote> TextnoteListNOThiddenF) {
		TextnoteListNOThidden = TextnoteListNOThiddenF;
	}
	
	public static List<Textnote> getTextnoteListNOThidden() {
		return TextnoteListNOThidden;
	}
	
	
	public static void setTextnoteListBoth(List<Textnote> TextnoteListBothF) {
		TextnoteListBoth = TextnoteListBothF;
	}
	
	public static List<Textnote> getTextnoteListBoth() {
		return TextnoteListBoth;
	}

	
	
	
	
	
	//Miscellaneous Methods
	public static void ColorEdittext(EditText et, int Color) {
			// Color is a packed ARGB int, as View.setBackgroundColor expects.
			et.setBackgroundColor(Color);
	}
	

}
