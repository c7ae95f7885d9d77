/*
 * Checks that CipherCoder matches a JDK Cipher byte for byte for AES/ECB/PKCS5Padding and decrypts
 * its own output.
 */
package com.brinofen.coder.impl;

import static org.junit.Assert.assertArrayEquals;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.junit.Test;

public class CipherCoderTest {
	@Test
	public void encryptsAsTheJdkCipherAndDecryptsBack() throws Exception {
		Key key = KeyGenerator.getInstance("AES").generateKey();
		byte[] data = "some plain text".getBytes();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		// ECB under one key is deterministic, so the two ciphertexts can be compared directly even
		// though the key is new each run.
		byte[] encrypted = CipherCoder.encrypt(data, key, "AES/ECB/PKCS5Padding");
		assertArrayEquals(cipher.doFinal(data), encrypted);
		assertArrayEquals(data, CipherCoder.decrypt(encrypted, key, "AES/ECB/PKCS5Padding"));
	}
}
