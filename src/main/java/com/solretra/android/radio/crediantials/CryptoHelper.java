package com.solretra.android.radio.crediantials;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption of short texts: an AES key is derived from the password with
 * PBKDF2 over a random salt, and the text is sealed with AES-GCM, so a wrong password fails to
 * decrypt. The result is Base64 of salt, IV and ciphertext.
 */
public class CryptoHelper {

	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;

	private final int iterationCount;
	private char[] password = new char[0];
	private boolean status = false;

	public CryptoHelper(int iterationCount) {
		this.iterationCount = iterationCount;
	}

	/** A new random key, as text. */
	public static String generateMasterKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	public void setPassword(String password) {
		this.password = password.toCharArray();
	}

	/** True when the last encrypt or decrypt succeeded. */
	public boolean getStatus() {
		return status;
	}

	public String encrypt(String plainText) throws CryptoHelperException {
		status = false;
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, salt, iv).doFinal(plainText.getBytes("UTF-8"));
			byte[] out = new byte[SALT_LENGTH + IV_LENGTH + sealed.length];
			System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
			System.arraycopy(iv, 0, out, SALT_LENGTH, IV_LENGTH);
			System.arraycopy(sealed, 0, out, SALT_LENGTH + IV_LENGTH, sealed.length);
			status = true;
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new CryptoHelperException("Encryption failed: " + e);
		}
	}

	public String decrypt(String encrypted) throws CryptoHelperException {
		status = false;
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			System.arraycopy(in, 0, salt, 0, SALT_LENGTH);
			System.arraycopy(in, SALT_LENGTH, iv, 0, IV_LENGTH);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, salt, iv).doFinal(in, SALT_LENGTH + IV_LENGTH,
					in.length - SALT_LENGTH - IV_LENGTH);
			status = true;
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			throw new CryptoHelperException("Decryption failed: " + e);
		}
	}

	private Cipher cipher(int mode, byte[] salt, byte[] iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, iterationCount, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
