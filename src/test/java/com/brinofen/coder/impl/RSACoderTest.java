/*
 * Exercises RSACoder with a freshly generated key pair. The pair is held in a raw Map under
 * RSAPublicKey and RSAPrivateKey and exported as Base64 or hex strings. It is then used to sign
 * and verify, and to encrypt with either key and decrypt with the other.
 */
package com.brinofen.coder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.junit.Test;

import com.brinofen.coder.Coder;

public class RSACoderTest {
	private static final byte[] DATA = "message".getBytes();
	private final Map keyMap;
	private final String publicKey;
	private final String privateKey;

	/**
	 * JUnit creates a new instance for each test method, so every test generates its own key pair
	 * and Base64 key strings.
	 */
	public RSACoderTest() throws Exception {
		keyMap = RSACoder.initKey();
		publicKey = RSACoder.getPublicKey(keyMap, Coder.KEY_BASE64);
		privateKey = RSACoder.getPrivateKey(keyMap, Coder.KEY_BASE64);
	}

	@Test
	public void keyPairInBase64AndHex() {
		assertEquals(2048, ((RSAPublicKey) keyMap.get("RSAPublicKey")).getModulus().bitLength());
		byte[] publicBytes = ((Key) keyMap.get("RSAPublicKey")).getEncoded();
		byte[] privateBytes = ((Key) keyMap.get("RSAPrivateKey")).getEncoded();
		// Both string exports must decode back to the keys' own encoded bytes, in Base64 and in
		// hex alike.
		assertArrayEquals(publicBytes, Coder.decryptBASE64(publicKey));
		assertArrayEquals(privateBytes, Coder.decryptBASE64(privateKey));
		assertArrayEquals(publicBytes, Coder.decryptHex(RSACoder.getPublicKey(keyMap, Coder.KEY_HEX)));
		assertArrayEquals(privateBytes, Coder.decryptHex(RSACoder.getPrivateKey(keyMap, Coder.KEY_HEX)));
	}

	@Test
	public void signaturesVerifyOnlyTheSignedMessage() throws Exception {
		byte[] changed = "massage".getBytes();
		String signature = RSACoder.signBase64(DATA, privateKey);
		assertTrue(RSACoder.verifyBase64(DATA, publicKey, signature));
		// A message changed by one letter must make verification return false rather than throw.
		assertFalse(RSACoder.verifyBase64(changed, publicKey, signature));

		String hexPublic = RSACoder.getPublicKey(keyMap, Coder.KEY_HEX);
		String hexSignature = RSACoder.signHex(DATA, RSACoder.getPrivateKey(keyMap, Coder.KEY_HEX));
		assertTrue(RSACoder.verifyHex(DATA, hexPublic, hexSignature));
		assertFalse(RSACoder.verifyHex(changed, hexPublic, hexSignature));

		byte[] raw = RSACoder.sign(DATA, (PrivateKey) keyMap.get("RSAPrivateKey"), "SHA256withRSA");
		assertTrue(RSACoder.verify(DATA, (PublicKey) keyMap.get("RSAPublicKey"), raw, "SHA256withRSA"));
		assertFalse(RSACoder.verify(changed, (PublicKey) keyMap.get("RSAPublicKey"), raw, "SHA256withRSA"));
		// Here the last argument is a key encoding rather than an algorithm name, so this overload
		// takes both keys as Base64 strings.
		assertTrue(RSACoder.verify(DATA, publicKey, RSACoder.sign(DATA, privateKey, Coder.KEY_BASE64), Coder.KEY_BASE64));
	}

	@Test
	public void encryptWithOneKeyDecryptWithTheOther() throws Exception {
		byte[] encrypted = RSACoder.encryptByPublicKey(DATA, publicKey, RSACoder.KEY_PADDING, Coder.KEY_BASE64);
		assertArrayEquals(DATA, RSACoder.decryptByPrivateKey(encrypted, privateKey, RSACoder.KEY_PADDING, Coder.KEY_BASE64));

		// Encrypting with the private key and decrypting with the public key must also round trip,
		// using the same padding name in both directions.
		encrypted = RSACoder.encryptByPrivateKey(DATA, privateKey, RSACoder.KEY_PADDING, Coder.KEY_BASE64);
		assertArrayEquals(DATA, RSACoder.decryptByPublicKey(encrypted, publicKey, RSACoder.KEY_PADDING, Coder.KEY_BASE64));
	}
}
