/*
 * Plain holder for one stored password row: a numeric id and its content string, set through the
 * constructor or setters.
 */
package evtaRio.noteApp;

public class Password {

	private long id;
	private String content; //initialisiert null
	
	// Konstruktoren
	public Password(long id, String content) {
		this.id = id;
		this.content = content;
	}

	public Password() {
		
	}
	
	// Setter-Getter
	public long getId() {
		return id;
	}

	public void setId(long newId) {
		this.id = newId;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String Content) {
		this.content = Content;
	}
	
}
