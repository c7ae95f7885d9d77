/*
 * Performs DES and two-key triple DES on byte arrays by wrapping raw key bytes in DES key specs
 * and handing them to CipherCoder. String keys are first decoded through Coder.decryptKey using
 * the caller's encoding. initKey produces a new DES key as Base64 text, so its output fits decrypt
 * and encrypt when they are called with the base64 encoding.
 */
package com.brinofen.coder.impl;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class DESCoder extends CipherCoder {
	/**
	 * Transformation to pass as cipherAlgorithm. PKCS5 padding always adds 1 to 8 bytes, so 13
	 * input bytes encrypt to 16 and 16 input bytes encrypt to 24.
	 */
	public static final String KEY_PADDING = "DES/ECB/PKCS5Padding";
	
	private static Key toDesKey(byte[] key) {
		return new SecretKeySpec(key,KEY_DES);
	}
	
	public static byte[] decrypt(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		Key k = toDesKey(decryptKey(key, keyEncoding));
		return CipherCoder.decrypt(data, k, cipherAlgorithm);
	}
	
	public static byte[] encrypt(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		Key k = toDesKey(decryptKey(key, keyEncoding));
		return CipherCoder.encrypt(data, k, cipherAlgorithm);
	}
	
	public static byte[] encrypt3DES(byte[] input, byte[] aKey, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
				// Bytes 0 to 7 of aKey become key1 and bytes 8 to 15 become key2; an array shorter
				// than 16 bytes makes arraycopy throw IndexOutOfBoundsException, and bytes after
				// 16 are not used.
				byte[] key1 = new byte[8];
				byte[] key2 = new byte[8];
				System.arraycopy(aKey, 0, key1, 0, 8);
				System.arraycopy(aKey, 8, key2, 0, 8);
				// Encrypt with key1, decrypt with key2, encrypt with key1 again; decrypt3DES
				// undoes this by running the same keys in the same order with each mode swapped.
				byte[] result = CipherCoder.encrypt(input, toDesKey(key1), cipherAlgorithm);
				result = CipherCoder.decrypt(result, toDesKey(key2), cipherAlgorithm);
				result = CipherCoder.encrypt(result, toDesKey(key1), cipherAlgorithm);
				return result;
	}
	
	public static byte[] decrypt3DES(byte[] input, byte[] aKey, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		    byte[] key1 = new byte[8];
		    byte[] key2 = new byte[8];
			System.arraycopy(aKey, 0, key1, 0, 8);
			System.arraycopy(aKey, 8, key2, 0, 8);
			byte[] result = CipherCoder.decrypt(input, toDesKey(key1), cipherAlgorithm);
			result = CipherCoder.encrypt(result, toDesKey(key2), cipherAlgorithm);
			result = CipherCoder.decrypt(result, toDesKey(key1), cipherAlgorithm);
			return result;
	}
	
	public static String initKey() throws NoSuchAlgorithmException {
		return initKey(null);
	}
	
	public static String initKey(String seed) throws NoSuchAlgorithmException {
		SecureRandom secureRandom = null;

		if (seed != null) {
			// The seed is Base64 text, decoded to seed bytes for SecureRandom; without a seed the
			// generator seeds itself.
			secureRandom = new SecureRandom(decryptBASE64(seed));
		} else {
			secureRandom = new SecureRandom();
		}
		
		KeyGenerator kg = KeyGenerator.getInstance(KEY_DES);
		kg.init(secureRandom);
		SecretKey secretKey = kg.generateKey();

		return encryptBASE64(secretKey.getEncoded());
	}
	
}
