/*
 * Converts key and data bytes to and from text, and computes digests and HMACs, all as static
 * helpers with no shared state. The two getKey overloads choose Base64, hex or plain text by an
 * encoding name. They are reached through encryptKey (bytes to text) and decryptKey (text to
 * bytes), which the subclasses call to turn key strings into bytes and results back into strings.
 * The HMAC helpers work as a pair: initMacKey hands out a Base64 key that encryptHMAC decodes
 * before use.
 */
package com.brinofen.coder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class Coder {
	/**
	 * SHA is the standard JCA name for SHA-1, so encryptSHA returns a 20-byte digest.
	 */
	public static final String KEY_SHA = "SHA";
	public static final String KEY_MD5 = "MD5";
	/**
	* RSA签名
	*/
	public static final String KEY_RSA = "RSA";
	/**
	* DES
	*/
	public static final String KEY_DES = "DES";
	/**
	 * Encoding names are compared case-insensitively by both getKey overloads; any other value,
	 * null included, means plain text with no conversion.
	 */
	public static final String KEY_BASE64 = "base64";
	public static final String KEY_HEX = "hex";
	/**
	* MAC算法可选以下多种算法
	*
	* <pre>
	* DAC 
	* HmacMD4
	* HmacMD5
	* HmacSHA1
	* HmacSHA256
	* HmacSHA384
	* HmacSHA512
	* </pre>
	*/
	public static final String KEY_MAC = "HmacMD5";
	
	/**
	 * 还原密钥
	 * @param key
	 * @param encoding
	 * @return
	 */
	public static String encryptKey(byte[] key, String encoding){
		return getKey(key, encoding);
	}
	
	/**
	 * 生成密钥
	 * @param key
	 * @param encoding
	 * @return
	 */
	public static byte[] decryptKey(String key, String encoding){
		return getKey(key, encoding);
	}
	
	public static byte[] decryptBASE64(String key)   {
		byte[] key1 = null;
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so text from encryptBASE64 decodes back unchanged; malformed input prints a stack
			// trace and returns null instead of throwing.
			key1 = Base64.getMimeDecoder().decode(key);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return key1;
	}
	
	public static String encryptBASE64(byte[] key)   {
		// The MIME encoder splits output into 76-character lines joined by CRLF, so input longer
		// than 57 bytes comes back on several lines.
		return Base64.getMimeEncoder().encodeToString(key);
	}
	
	public static byte[] decryptHex(String key)   {
		return hexToByte(key);
	}
	
	public static String encryptHex(byte[] key)   {
		return byteToHex(key);
	}
	
	/**
	 * 字节数组转16进制字符串
	 * @param b
	 * @return
	 */
	public static String byteToHex(byte[] b) { 
	    StringBuffer sb = new StringBuffer();  
	    String s = null; 
	    for(int i=0; i<b.length; i++){ 
	        // Masking with 0xFF reads the byte as unsigned: -1 becomes 255 and prints as ff, while
	        // 0x0A prints as a and gets a leading 0 below, giving exactly two lowercase characters
	        // per byte.
	        s = Integer.toHexString(b[i]&0xFF);  
	        if(s.length()==2){ 
	            sb.append(s); 
	        } else { 
	            sb.append('0').append(s); 
	        } 
	    } 
	    return new String(sb); 
	}
	
	/**
	 * 16进制字符串转字节数组
	 * @param hex
	 * @return
	 */
	public static byte[] hexToByte(String hex) {
		// 创建结果字节数组
		int length = hex.length() / 2;// 记录字节数组的大小
		// Each output byte consumes two characters, so with an odd length the last character is
		// not read; parseInt accepts both upper and lower case digits.
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			// 取出字符串中的两个字符
			String hexPair = hex.substring(i * 2, i * 2 + 2);
			// 按16进制解析为一个字节
			result[i] = (byte) Integer.parseInt(hexPair, 16);
		}
		return result;
	}
	
	public static byte[] getKey(String key, String encoding){
		byte[] bytes = null;
		// The plain-text branch uses String.getBytes with the platform default charset, so a
		// non-ASCII key can give different bytes on machines with different defaults.
		if (KEY_BASE64.equalsIgnoreCase(encoding)) {
			// base64解码
			bytes = decryptBASE64(key);
		} else if (KEY_HEX.equalsIgnoreCase(encoding)) {
			// hex解码
			bytes = decryptHex(key);
		} else {
			// 不转换
			bytes = key.getBytes();
		}
		return bytes;
	}
	
	public static String getKey(byte[] key, String encoding){
		String keyStr = null;
		if (KEY_BASE64.equalsIgnoreCase(encoding)) {
			// base64编码
			keyStr = encryptBASE64(key);
		} else if (KEY_HEX.equalsIgnoreCase(encoding)) {
			// hex编码
			keyStr = encryptHex(key);
		} else {
			// 不转换
			keyStr = new String(key);
		}
		return keyStr;
	}
	
	public static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance(KEY_MD5);
		md5.reset();
		md5.update(data);
		return md5.digest();

	}
	
	/**
	 * 填充小写的16进制字符串。<br>
	 * 不足16进制字符串长度将在前面补0.
	 * @param keyStr 输入字符串
	 * @param length 返回字符串的长度
	 * @return
	 */
	public static String encryptMD5(String keyStr,int length,String charsetName) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Same MD5 digest as the byte-array overload, but over the string's bytes in charsetName,
        // then rendered as lowercase hex two characters per byte.
        MessageDigest md = MessageDigest.getInstance(KEY_MD5);
        md.reset();
        md.update(keyStr.getBytes(charsetName));
        byte[] md5Bytes = md.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            if (Integer.toHexString(val).length() == 1) {
                hexValue.append("0").append(Integer.toHexString(val));
            } else {
                hexValue.append(Integer.toHexString(val));
            }
        }
        if(32 == length){
        	return hexValue.toString();
        }else if(16 == length){
            // An MD5 digest is 16 bytes, or 32 hex characters; length 16 keeps characters 8 to 23,
            // the middle eight bytes, and any other length returns keyStr itself unhashed.
            return hexValue.toString().substring(8, 8 + 16);
        }else{
        	return keyStr;
        }
    }
       
	
	
	/**
	* SHA加密
	*
	* @param data
	* @return
	* @throws NoSuchAlgorithmException
	*/
	public static byte[] encryptSHA(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
		sha.update(data);
		return sha.digest();
	}
	
	/**
	* 初始化HMAC密钥
	*
	* @return
	* @throws NoSuchAlgorithmException
	*/
	public static String initMacKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_MAC);
		SecretKey secretKey = keyGenerator.generateKey();
		// The new HmacMD5 key is returned as Base64, the form encryptHMAC decodes.
		return encryptBASE64(secretKey.getEncoded());
	}
	
	/**
	* HMAC加密
	*
	* @param data
	* @param key
	* @return
	* @throws NoSuchAlgorithmException
	* @throws InvalidKeyException
	*/
	public static byte[] encryptHMAC(byte[] data, String key)
	throws InvalidKeyException, NoSuchAlgorithmException {
		// If key is not valid Base64, decryptBASE64 returns null and the SecretKeySpec constructor
		// throws IllegalArgumentException.
		SecretKey secretKey = new SecretKeySpec(decryptBASE64(key), KEY_MAC);
		Mac mac = Mac.getInstance(secretKey.getAlgorithm());
		mac.init(secretKey);
		return mac.doFinal(data);
	}
}
