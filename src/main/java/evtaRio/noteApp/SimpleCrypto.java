package evtaRio.noteApp;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES (CBC, random IV) under a key derived from the given key string by
 * SHA-256, and signs IV and ciphertext with HMAC-SHA256. The result is Base64 text of IV,
 * ciphertext and MAC. decrypt throws for another key or a text that encrypt did not make.
 */
public class SimpleCrypto {

	private static final int IV_LENGTH = 16;
	private static final int MAC_LENGTH = 32;

	public static String encrypt(String key, String cleartext) throws Exception {
		byte[] keys = keys(key);
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 16, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));

		byte[] result = new byte[IV_LENGTH + encrypted.length + MAC_LENGTH];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		byte[] mac = mac(keys, result, IV_LENGTH + encrypted.length);
		System.arraycopy(mac, 0, result, IV_LENGTH + encrypted.length, MAC_LENGTH);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] keys = keys(key);
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		int signedLength = data.length - MAC_LENGTH;
		if (signedLength < IV_LENGTH + 16) {
			throw new GeneralSecurityException("not an encrypted text");
		}
		byte[] mac = Arrays.copyOfRange(data, signedLength, data.length);
		if (!MessageDigest.isEqual(mac, mac(keys, data, signedLength))) {
			throw new GeneralSecurityException("wrong key or damaged text");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 16, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
		byte[] decrypted = cipher.doFinal(data, IV_LENGTH, signedLength - IV_LENGTH);
		return new String(decrypted, "UTF-8");
	}

	// The key string's SHA-256: its first half is the AES key, its second half the MAC key.
	private static byte[] keys(String key) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
	}

	private static byte[] mac(byte[] keys, byte[] data, int length) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(keys, 16, 16, "HmacSHA256"));
		mac.update(data, 0, length);
		return mac.doFinal();
	}
}
