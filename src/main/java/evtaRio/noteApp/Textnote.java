package evtaRio.noteApp;

import java.util.GregorianCalendar;

/*****************************************************************************
 * Class: Textnote                                                           *
 * Description: The notes are organized as instances of this                 *
 * class. Just holds the attributes and getters and setters                  *
 *****************************************************************************/

// Class which holds all the attributes we want to work with.
public class Textnote implements Comparable<Textnote> {
    private long id; //The id of the Textnote
    private String head; //The head of the Textnote
    private String content; //The details of the textnote
    private GregorianCalendar Time; //The save time of the note
    /**
     * 0 means head and content are stored as plain text. Any other value makes the getters decrypt
     * them.
     */
    private int Crypted; //Is it crypted?
    /**
     * Stored only. No getter reads it back, and the decrypt calls do not use it.
     */
    private String Password; //The password


    public Textnote(int id, String head, String content, GregorianCalendar Time) {
        this.id = id;
        this.head = head;
        this.content = content;
        this.Time = Time;
    }

    /**
     * Leaves id at 0 and Crypted at 0, so the note is treated as plain text until setCrypted is
     * called.
     */
    public Textnote(String head, String content, GregorianCalendar Time) {
        this.head = head;
        this.content = content;
        this.Time = Time;
    }

    public Textnote() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    //returns decrypted string, null if decryption fails
    public String getUncryptedHead() {
        String decryptedHead = null;
        if (Crypted == 0) {
            decryptedHead = head;
        } else {
            try {
                // Any exception from decryption is swallowed, and the caller receives null
                // instead.
                decryptedHead = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", head);
            } catch (Exception e) {
                decryptedHead = null;
            }
        }
        return decryptedHead;
    }

    public void setHead(String Head) {
        this.head = Head;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String Content) {
        this.content = Content;
    }

    //returns decrypted string, null if decryption fails
    public String getUncryptedContent() {
        if (Crypted == 0) {
            return content;
        }
        String decryptedBody = null;
        try {
            decryptedBody = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", content);
        } catch (Exception e) {
            decryptedBody = null;
        }
        return decryptedBody;
    }


    public GregorianCalendar getTime() {
        return Time;
    }

    public void setTime(GregorianCalendar Time) {
        this.Time = Time;
    }

    public void setCrypted(int Crypted) {
        this.Crypted = Crypted;
    }

    public int getCrypted() {
        return Crypted;
    }

    /**
     * Adapters that display the note via toString show the decrypted head. This can be null if
     * decryption fails.
     */
    public String toString() {
        return getUncryptedHead();
    }

    /**
     * Sorts by decrypted head, ignoring case through toUpperCase. Both heads must decrypt to
     * non-null, otherwise the call throws a NullPointerException.
     */
    public int compareTo(Textnote textnote) {
        return this.getUncryptedHead().toUpperCase().compareTo(textnote.getUncryptedHead().toUpperCase());
    }
}
