/*
 * Pins Coder's static encoding and digest helpers to known outputs: Base64 and hex round trips,
 * choosing a key encoding by name in any letter case, MD5 and SHA-1 digests, and HMAC-MD5. The
 * HMAC is checked against a fixed vector and against the JDK's own Mac.
 */
package com.brinofen.coder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CoderTest {
	private static final byte[] FOOBAR = "foobar".getBytes();

	@Test
	public void base64AndHexEncodeAndDecode() {
		assertEquals("Zm9vYmFy", Coder.encryptBASE64(FOOBAR));
		assertArrayEquals(FOOBAR, Coder.decryptBASE64("Zm9vYmFy"));
		byte[] longer = new byte[100];
		String lines = Coder.encryptBASE64(longer);
		// 100 bytes give 136 Base64 characters, so the output is split MIME-style with its first
		// CRLF after 76 characters, and decoding must step over that break.
		assertEquals(76, lines.indexOf("\r\n"));
		assertArrayEquals(longer, Coder.decryptBASE64(lines));
		// A single character is not a valid Base64 group, and the helper returns null for it.
		assertNull(Coder.decryptBASE64("A"));

		byte[] bytes = { 0x00, 0x0f, (byte) 0xab, (byte) 0xff };
		assertEquals("000fabff", Coder.encryptHex(bytes));
		assertArrayEquals(bytes, Coder.decryptHex("000fabff"));
	}

	@Test
	public void keyEncodingIsChosenByNameInAnyCase() {
		assertEquals("Zm9vYmFy", Coder.encryptKey(FOOBAR, "BASE64"));
		assertEquals("666f6f626172", Coder.encryptKey(FOOBAR, "Hex"));
		// A null encoding name returns the bytes unchanged as text, and decoding with an
		// unrecognised name such as plain does the same.
		assertEquals("foobar", Coder.encryptKey(FOOBAR, null));
		assertArrayEquals(FOOBAR, Coder.decryptKey("Zm9vYmFy", "Base64"));
		assertArrayEquals(FOOBAR, Coder.decryptKey("666F6F626172", "HEX"));
		assertArrayEquals(FOOBAR, Coder.decryptKey("foobar", "plain"));
	}

	@Test
	public void md5OfBytesAndOfStringsByLength() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Coder.encryptHex(Coder.encryptMD5("abc".getBytes())));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Coder.encryptMD5("abc", 32, "UTF-8"));
		// Length 16 keeps the middle of the 32-digit hex digest, characters 8 to 23, while length
		// 8 returns the input unchanged.
		assertEquals("3cd24fb0d6963f7d", Coder.encryptMD5("abc", 16, "UTF-8"));
		assertEquals("abc", Coder.encryptMD5("abc", 8, "UTF-8"));
	}

	@Test
	public void sha1() throws Exception {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Coder.encryptHex(Coder.encryptSHA("abc".getBytes())));
	}

	@Test
	public void hmacMd5() throws Exception {
		byte[] data = "what do ya want for nothing?".getBytes();
		assertEquals("750c783e6ab0b503eaa86e310a5db738", Coder.encryptHex(Coder.encryptHMAC(data, "SmVmZQ==")));

		String key = Coder.initMacKey();
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(Base64.getMimeDecoder().decode(key), "HmacMD5"));
		assertArrayEquals(mac.doFinal(data), Coder.encryptHMAC(data, key));
	}
}
