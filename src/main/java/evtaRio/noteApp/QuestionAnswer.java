/*
 * Plain holder for a recovery question, its answer and the row id they belong to, with a full
 * constructor and an empty one for filling through the setters.
 */
package evtaRio.noteApp;

public class QuestionAnswer
{
	private long id;
	private String Question;
	private String Answer;
	
	//--------------------------------------------------
	//------------- Konstruktoren ----------------------
	//--------------------------------------------------
	public QuestionAnswer(long id, String question, String answer)
	{
		this.id = id;
		Question = question;
		Answer = answer;
	}
	/**
	 * Leaves id at 0 and both texts null until the setters fill them.
	 */
	public QuestionAnswer()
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
	public String getQuestion()
	{
		return Question;
	}
	public void setQuestion(String question)
	{
		Question = question;
	}
	public String getAnswer()
	{
		return Answer;
	}
	public void setAnswer(String answer)
	{
		Answer = answer;
	}
}
