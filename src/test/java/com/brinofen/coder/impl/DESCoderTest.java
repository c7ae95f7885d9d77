/*
 * Checks DESCoder's key generation and its DES and two-key triple-DES helpers against JDK ciphers,
 * with keys given as Base64 or hex strings or as raw bytes.
 */
package com.brinofen.coder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.brinofen.coder.Coder;

public class DESCoderTest {
	private static final byte[] DATA = "ABCDEFGHabcdefgh".getBytes();

	@Test
	public void desKeysAndRoundTrips() throws Exception {
		String key = DESCoder.initKey();
		byte[] keyBytes = Coder.decryptBASE64(key);
		// initKey yields Base64 text for a bare 8-byte DES key, both without and with a seed
		// string.
		assertEquals(8, keyBytes.length);
		assertEquals(8, Coder.decryptBASE64(DESCoder.initKey("c2VlZA==")).length);

		Cipher cipher = Cipher.getInstance(DESCoder.KEY_PADDING);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
		byte[] encrypted = DESCoder.encrypt(DATA, key, DESCoder.KEY_PADDING, Coder.KEY_BASE64);
		assertArrayEquals(cipher.doFinal(DATA), encrypted);
		assertArrayEquals(DATA, DESCoder.decrypt(encrypted, key, DESCoder.KEY_PADDING, Coder.KEY_BASE64));

		// The same key bytes written in hex must give the identical ciphertext, so only the key's
		// text form differs.
		String hexKey = Coder.encryptHex(keyBytes);
		assertArrayEquals(encrypted, DESCoder.encrypt(DATA, hexKey, DESCoder.KEY_PADDING, Coder.KEY_HEX));
		assertArrayEquals(DATA, DESCoder.decrypt(encrypted, hexKey, DESCoder.KEY_PADDING, Coder.KEY_HEX));
	}

	@Test
	public void twoKeyTripleDesMatchesDesede() throws Exception {
		byte[] key = {0x3D, 0x40, 0x1E, 0x64, (byte) 0xEA, (byte) 0x84, (byte) 0xd0, (byte) 0xc7,
				(byte) 0xd7, (byte) 0xb2, (byte) 0xfe, (byte) 0xF3, 0x72, 0x74, 0x2F, 0x03};
		// The 16-byte key K1K2 is expanded to 24 bytes K1K2K1 by copying its first 8 bytes to
		// offset 16, which is how DESede takes a two-key triple-DES key.
		byte[] k1k2k1 = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k1k2k1, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1k2k1, "DESede"));

		// NoPadding works here only because DATA is 16 bytes, exactly two DES blocks.
		byte[] encrypted = DESCoder.encrypt3DES(DATA, key, "DES/ECB/NoPadding", null);
		assertArrayEquals(cipher.doFinal(DATA), encrypted);
		assertArrayEquals(DATA, DESCoder.decrypt3DES(encrypted, key, "DES/ECB/NoPadding", null));
	}
}
