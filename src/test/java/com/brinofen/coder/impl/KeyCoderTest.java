/*
 * Loads an RSA key pair through KeyCoder from a test JKS keystore and a PEM certificate. It checks
 * that the keys sign and verify together both as objects and as encoded strings. It also checks
 * that a missing file surfaces as a HiException wrapping FileNotFoundException.
 */
package com.brinofen.coder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.junit.Test;

import com.brinofen.coder.Coder;
import com.brinofen.exception.HiException;

public class KeyCoderTest {
	private static final String KEYSTORE = "src/test/resources/test.jks";
	private static final String CERTIFICATE = "src/test/resources/test.pem";
	private static final String PASSWORD = "secret123";
	private static final byte[] DATA = "message".getBytes();

	@Test
	public void keysFromKeystoreSignAndVerifyTogether() throws Exception {
		// An empty or null store type and an empty alias are accepted, and the signature check
		// shows they resolve to the same pair as alias test.
		PrivateKey privateKey = KeyCoder.getPrivateKey("", KEYSTORE, "", PASSWORD);
		PublicKey publicKey = KeyCoder.getPublicKey(null, KEYSTORE, "test", PASSWORD);
		assertTrue(RSACoder.verify(DATA, publicKey, RSACoder.sign(DATA, privateKey, RSACoder.SIGN_ALGORITHM), RSACoder.SIGN_ALGORITHM));

		String privateStr = KeyCoder.getPrivateKeyStr("JKS", KEYSTORE, "test", PASSWORD, Coder.KEY_BASE64);
		String publicStr = KeyCoder.getPublicKeyStr(publicKey, Coder.KEY_BASE64);
		// The private key string read straight from the keystore must equal the string encoding of
		// the key object loaded earlier.
		assertEquals(KeyCoder.getPrivateKeyStr(privateKey, Coder.KEY_BASE64), privateStr);
		assertTrue(RSACoder.verifyBase64(DATA, publicStr, RSACoder.signBase64(DATA, privateStr)));
	}

	@Test
	public void certificateHoldsTheKeystoresPublicKey() {
		X509Certificate certificate = (X509Certificate) KeyCoder.getCertificate("", CERTIFICATE);
		assertEquals("CN=test", certificate.getSubjectX500Principal().getName());

		PublicKey keystoreKey = KeyCoder.getPublicKey("", KEYSTORE, "", PASSWORD);
		// The certificate's public key must equal the keystore's, so either source can verify
		// signatures made with the keystore's private key.
		assertEquals(keystoreKey, KeyCoder.getPublicKey(null, CERTIFICATE));
		assertEquals(Coder.encryptHex(keystoreKey.getEncoded()), KeyCoder.getPublicKeyStr(KeyCoder.X509, CERTIFICATE, Coder.KEY_HEX));
	}

	@Test
	public void missingFilesGiveHiException() {
		// The missing file is not reported directly; its FileNotFoundException is the cause of the
		// thrown HiException.
		HiException e = assertThrows(HiException.class, () -> KeyCoder.getPrivateKey("", "missing.jks", "", PASSWORD));
		assertTrue(e.getCause() instanceof FileNotFoundException);
		e = assertThrows(HiException.class, () -> KeyCoder.getPublicKey("", "missing.jks", "", PASSWORD));
		assertTrue(e.getCause() instanceof FileNotFoundException);
		e = assertThrows(HiException.class, () -> KeyCoder.getCertificate("", "missing.pem"));
		assertTrue(e.getCause() instanceof FileNotFoundException);
	}
}
