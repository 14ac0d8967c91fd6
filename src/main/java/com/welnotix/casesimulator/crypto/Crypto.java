package com.welnotix.casesimulator.crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the trade messages exchanged via Bluetooth. Both partners run this app, so both use
 * the same built-in key. A message is Base64(IV + AES/CBC/PKCS5Padding ciphertext), with no line
 * breaks.
 */
public class Crypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final byte[] KEY = {
			(byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0xe2, (byte) 0x07, (byte) 0xb4, (byte) 0x6f, (byte) 0x18,
			(byte) 0xd9, (byte) 0x42, (byte) 0xa7, (byte) 0x2b, (byte) 0x8e, (byte) 0x53, (byte) 0xf0, (byte) 0x64
	};

	private static Crypto instance;

	private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");
	private final SecureRandom random = new SecureRandom();

	private Crypto() {
	}

	public static synchronized Crypto getInstance() {
		if (instance == null) {
			instance = new Crypto();
		}
		return instance;
	}

	/**
	 * @param plainText text to encrypt
	 * @return printable Base64 text of a random IV followed by the ciphertext
	 */
	public String encrypt(String plainText) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);

			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

			byte[] message = new byte[IV_LENGTH + cipherText.length];
			System.arraycopy(iv, 0, message, 0, IV_LENGTH);
			System.arraycopy(cipherText, 0, message, IV_LENGTH, cipherText.length);
			return Base64.encodeToString(message, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	/**
	 * @param encryptedText text made by encrypt
	 * @return the plain text, or null if the text does not decrypt
	 */
	public String decrypt(String encryptedText) {
		try {
			byte[] message = Base64.decode(encryptedText, Base64.NO_WRAP);
			if (message.length <= IV_LENGTH) {
				return null;
			}

			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(message, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);

			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
		} catch (Exception e) {
			return null;
		}
	}
}
