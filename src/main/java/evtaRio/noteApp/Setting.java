/*
 * Plain data holder pairing a database id with a single setting kept as a String, with no parsing
 * or checking of the value.
 */
package evtaRio.noteApp;

public class Setting
{
	private long id;
	private String Setting;
	
	//--------------------------------------------------
	//------------- Konstruktoren ----------------------
	//--------------------------------------------------
	public Setting(long id, String setting)
	{
		this.id = id;
		Setting = setting;
	}
	/**
	 * Leaves id at 0 and Setting null until the setters run.
	 */
	public Setting()
	{

	}
	//--------------------------------------------------
	//------------- Getter und Setter ------------------
	//--------------------------------------------------
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getSetting()
	{
		return Setting;
	}
	public void setSetting(String setting)
	{
		Setting = setting;
	}
}
