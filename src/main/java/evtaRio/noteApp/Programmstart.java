/*
 * Plain data holder for a database id and a count of program starts, with no logic beyond its
 * getters and setters.
 */
package evtaRio.noteApp;

public class Programmstart
{
	private long id;
	private int Starts;
	
	//--------------------------------------------------
	//------------- Konstruktoren ----------------------
	//--------------------------------------------------
	public Programmstart(long id, int starts)
	{
		this.id = id;
		Starts = starts;
	}
	/**
	 * Leaves id and Starts at 0 until the setters fill them.
	 */
	public Programmstart()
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

	public int getStarts()
	{
		return Starts;
	}

	public void setStarts(int starts)
	{
		Starts = starts;
	}
	
	
}
