/*
 * Runs one complete encryption or decryption for any JCA transformation string and key. Each call
 * creates and initialises a fresh Cipher, so nothing carries between calls. The DES and RSA
 * helpers route all of their cipher work through these two methods.
 */
package com.brinofen.coder.impl;

import com.brinofen.coder.Coder;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherCoder extends Coder{
	public static byte[] decrypt(byte[] data, Key key, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// doFinal handles the whole input and its padding in one step; a key that does not suit
		// the transformation fails in init with InvalidKeyException.
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
	
	public static byte[] encrypt(byte[] data, Key key, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
