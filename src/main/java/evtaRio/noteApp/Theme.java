package evtaRio.noteApp;

/*****************************************************************************
 * Class: Theme                                                              *
 * Description: Holds the selected theme number with its id.                 *
 * Just holds the attributes and getters and setters                         *
 *****************************************************************************/

public class Theme {
    /**
     * Pairs a stored record id with a theme number. The empty constructor leaves both at 0, and no
     * activity maps 0 to a theme.
     */
    private long id; //The id of the theme
    private int ThemeNumber; //The number of the theme

    public Theme(long id, int ThemeNumber) {
        this.id = id;

        this.ThemeNumber = ThemeNumber;
    }

    public Theme() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public int getThemeNumber() {
        return ThemeNumber;
    }

    public void setThemeNumber(int ThemeNumber) {
        this.ThemeNumber = ThemeNumber;
    }
}
