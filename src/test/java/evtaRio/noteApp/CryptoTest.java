/*
 * Checks that SimpleCrypto round-trips empty, non-ASCII and multi-line text, and that decrypt
 * throws instead of returning text for a wrong key, an input encrypt did not make, or a tampered
 * ciphertext.
 */
package evtaRio.noteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void decryptGivesBackAnyText() throws Exception {
		for (String text : new String[] { "", "Grüße aus Köln, 5 €\nzweite Zeile", "a;b{SEMIKOLON}" }) {
			String encrypted = SimpleCrypto.encrypt("key", text);
			assertNotEquals(text, encrypted);
			assertEquals(text, SimpleCrypto.decrypt("key", encrypted));
		}
	}

	@Test
	public void anotherKeyOrATextNeverEncryptedThrows() throws Exception {
		String encrypted = SimpleCrypto.encrypt("key", "secret");
		for (String[] attempt : new String[][] { { "Key", encrypted }, { "key", "secret" }, { "key", "c2VjcmV0" },
				{ "key", encrypted.substring(0, encrypted.length() - 4) + "AAA=" } }) {
			try {
				SimpleCrypto.decrypt(attempt[0], attempt[1]);
				fail("decrypted " + attempt[1] + " with " + attempt[0]);
			} catch (Exception expected) {
			}
		}
	}
}
