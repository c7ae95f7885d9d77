/*
 * Signs, verifies, encrypts and decrypts with RSA, either from Key objects or from key text. Every
 * text-key method decodes the string through Coder.decryptKey with the given encoding and rebuilds
 * the key with an RSA KeyFactory: PKCS#8 for private keys, X.509 for public keys. It then
 * delegates to the matching Key overload, which calls Signature or CipherCoder. initKey creates a
 * 2048-bit pair in a map, and getPublicKey and getPrivateKey read it by fixed names and export
 * text in those same forms. That text can therefore go straight back into the text-key methods
 * with the same encoding.
 */
package com.brinofen.coder.impl;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA安全编码组件
 */
public abstract class RSACoder extends CipherCoder{
	/**
	 * Default for the sign and verify overloads that take no algorithm; the signing and verifying
	 * sides must use the same algorithm name for a signature to check.
	 */
	public static final String SIGN_ALGORITHM = "MD5withRSA";
	
	/**
	 * Transformation to pass as cipherAlgorithm. With a 2048-bit key, one doFinal takes at most
	 * 256 - 11 = 245 plaintext bytes and yields 256 bytes; longer input makes doFinal throw
	 * IllegalBlockSizeException.
	 */
	public static final String KEY_PADDING = "RSA/ECB/PKCS1Padding";

	/**
	* 用私钥对信息生成数字签名
	*
	* @param data 待签名数据
	* @param privateKey 私钥
	*
	* @return
	*/
	public static byte[] sign(byte[] data, PrivateKey privateKey, String signAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException{
		// A fresh Signature per call keeps the method free of shared state; the whole array is fed
		// in one update and signed in one pass.
		Signature signature = Signature.getInstance(signAlgorithm);
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}
	
	/**
	* 用私钥对信息生成数字签名
	*
	* @param data 待签名数据
	* @param privateKey 私钥
	*
	* @return
	 * @throws InvalidKeySpecException 
	 * @throws SignatureException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	*/
	public static String sign(byte[] data, String privateKey, String signAlgorithm, String keyEncoding)
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		// The key text must decode to PKCS#8 bytes, or generatePrivate throws
		// InvalidKeySpecException.
		byte[] keyBytes = decryptKey(privateKey, keyEncoding);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
		PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);

		// The signature bytes are encoded with the same keyEncoding as the key, so a Base64 key
		// yields a Base64 signature that verify decodes the same way.
		return encryptKey(sign(data, privateK, signAlgorithm), keyEncoding);
	}
	
	public static String sign(byte[] data, String privateKey, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return sign(data, privateKey, SIGN_ALGORITHM, keyEncoding);
	}
	
    public static String signBase64(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return sign(data, privateKey, SIGN_ALGORITHM, KEY_BASE64);
	}
	
    public static String signHex(byte[] data, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return sign(data, privateKey, SIGN_ALGORITHM, KEY_HEX);
	}

    /**
     * 校验数字签名
     *
     * @param data 待校验数据
     * @param publicKey 公钥
     * @param sign 数字签名
     *
     * @return
     *
     */
	public static boolean verify(byte[] data, PublicKey publicKey, byte[] sign, String signAlgorithm)throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    	// Verification mirrors sign: fresh Signature, whole array in one update, then a true or
    	// false result for the given signature bytes.
    	Signature signature = Signature.getInstance(signAlgorithm);
    	signature.initVerify(publicKey);
    	signature.update(data);
    	return signature.verify(sign);
    }
    
    /**
     * 校验数字签名
     *
     * @param data 待校验数据
     * @param publicKey 公钥
     * @param sign 数字签名
     *
     * @return
	 * @throws InvalidKeySpecException 
	 * @throws SignatureException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
     *
     */
    public static boolean verify(byte[] data, String publicKey, String sign, String signAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
    	// The public key text must decode to X.509 SubjectPublicKeyInfo bytes, or generatePublic
    	// throws InvalidKeySpecException.
    	byte[] keyBytes = decryptKey(publicKey, keyEncoding);
    	X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
    	KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
    	PublicKey publicK = keyFactory.generatePublic(keySpec);
    	// The signature text is decoded with the same keyEncoding as the key, matching how the
    	// text overload of sign encodes it.
    	return verify(data, publicK, decryptKey(sign,keyEncoding), signAlgorithm);
    }
    
	public static boolean verify(byte[] data, String publicKey, String sign, String keyEncoding)throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return verify(data, publicKey, sign, SIGN_ALGORITHM, keyEncoding);
	}
	
	public static boolean verifyBase64(byte[] data, String publicKey, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return verify(data, publicKey, sign, SIGN_ALGORITHM, KEY_BASE64);
	}
	
	public static boolean verifyHex(byte[] data, String publicKey, String sign)	throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
		return verify(data, publicKey, sign, SIGN_ALGORITHM, KEY_HEX);
	}
	
    /**
     * The Key overloads pass the key straight to CipherCoder; the method name only states which
     * half of the pair is expected.
     */
    public static byte[] decryptByPrivateKey(byte[] data, Key privateKey, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        return CipherCoder.decrypt(data, privateKey, cipherAlgorithm);
    }

    /**
     * 用私钥解密
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] decryptByPrivateKey(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = decryptKey(key, keyEncoding);
        // The private key text must decode to PKCS#8 bytes, the same form sign and
        // encryptByPrivateKey expect.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        return decryptByPrivateKey(data, privateK, cipherAlgorithm);
    }
	
    /**
     * 公钥解密
     *
     * @param data
     * @param publicKey
     * @return
     */
    public static byte[] decryptByPublicKey(byte[] data, Key publicKey, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
    	IllegalBlockSizeException, NoSuchPaddingException {
    	// Decrypting with the public key reverses encryptByPrivateKey under the same
    	// transformation and matching key pair.
    	return CipherCoder.decrypt(data, publicKey, cipherAlgorithm);
    }
    
    /**
     * 公钥解密
     *
     * @param data
     * @param key
     * @return
     */
    public static byte[] decryptByPublicKey(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
    		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	byte[] keyBytes = decryptKey(key, keyEncoding);
    	X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
    	KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
    	Key publicK = keyFactory.generatePublic(x509KeySpec);
    	return decryptByPublicKey(data, publicK, cipherAlgorithm);
    }
	
    public static byte[] encryptByPublicKey(byte[] data, Key publicKey, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
    	IllegalBlockSizeException, NoSuchPaddingException {

    	// Pairs with decryptByPrivateKey; each call handles a single block, so input size is
    	// limited as noted at KEY_PADDING.
    	return CipherCoder.encrypt(data, publicKey, cipherAlgorithm);
    }
    
    
    public static byte[] encryptByPublicKey(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
    		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	byte[] keyBytes = decryptKey(key, keyEncoding);
    	X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
    	KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
    	Key publicK = keyFactory.generatePublic(x509KeySpec);
    	return encryptByPublicKey(data, publicK, cipherAlgorithm);
    }
    

    /**
     * 用私钥加密
     *
     * @param data
     * @param privateKey
     * @return
     */
    public static byte[] encryptByPrivateKey(byte[] data, Key privateKey, String cipherAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        // Output from this method is reversed by decryptByPublicKey with the matching public key
        // and the same transformation.
        return CipherCoder.encrypt(data, privateKey, cipherAlgorithm);
    }
	
    public static byte[] encryptByPrivateKey(byte[] data, String key, String cipherAlgorithm, String keyEncoding) throws InvalidKeyException, NoSuchAlgorithmException,
    		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	byte[] keyBytes = decryptKey(key, keyEncoding);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_RSA);
		PrivateKey privateK = keyFactory.generatePrivate(keySpec);
		return encryptByPrivateKey(data, privateK, cipherAlgorithm);
    }
    
	/**
	* 取得私钥
	*
	* @param keyMap
	* @return
	*/
	public static String getPrivateKey(Map keyMap,String keyEncoding) {
		// Reads the private key under the name initKey stores it; a map without that entry leaves
		// key null, and getEncoded then throws NullPointerException.
		Key key = (Key) keyMap.get("RSAPrivateKey");
		// An RSA private key encodes as PKCS#8, the form the text-key methods rebuild with
		// PKCS8EncodedKeySpec.
		return encryptKey(key.getEncoded(),keyEncoding);
	}

	/**
	* 取得公钥
	*
	* @param keyMap
	* @return
	*/
	public static String getPublicKey(Map keyMap,String keyEncoding) {
		Key key = (Key) keyMap.get("RSAPublicKey");
		// An RSA public key encodes as X.509, matching verify, encryptByPublicKey and
		// decryptByPublicKey.
		return encryptKey(key.getEncoded(),keyEncoding);
	}

	/**
	* 初始化密钥
	*
	* @return
	* @throws NoSuchAlgorithmException
	*/
	public static Map initKey() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_RSA);
		// A 2048-bit modulus makes every signature and cipher block 256 bytes long.
		keyPairGen.initialize(2048);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		// 公钥
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		// 私钥
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		// Raw map holding both keys under two fixed names; getPublicKey and getPrivateKey rely on
		// these exact names.
		Map keyMap = new HashMap(2);
		keyMap.put("RSAPublicKey", publicKey);
		keyMap.put("RSAPrivateKey", privateKey);
		return keyMap;
	}
	
}
