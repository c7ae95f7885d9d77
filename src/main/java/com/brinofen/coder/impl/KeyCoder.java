/*
 * Loads private and public keys from keystore files and public keys from certificate files, and
 * renders encoded keys as text through Coder.encryptKey. Each loader opens the file, loads it, and
 * closes the stream in finally before it reads the entry. Every checked failure is printed and
 * rethrown wrapped in HiException, which must be unchecked because none of these methods declares
 * it. An empty alias falls back to the first alias the keystore lists. The three-argument
 * getPublicKeyStr goes through getCertificate, so it reads a certificate file rather than a
 * keystore.
 */
package com.brinofen.coder.impl;

import com.brinofen.coder.Coder;
import com.brinofen.exception.HiException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;

public class KeyCoder extends Coder{
	/**
	 * Default type for getCertificate, where it is used as a CertificateFactory type, not a
	 * keystore type.
	 */
	public static final String X509 = "X.509";
	/**
	 * Default type for the keystore loaders when keyStoreType is null or empty.
	 */
	public static final String KEYSTORE_TYPE_JKS = "JKS";
	public static final String PUBLIC_KEY = "PublicKey";
	public static final String PRIVATE_KEY = "PrivateKey";
	
    public static PrivateKey getPrivateKey(String keyStoreType, String keyStorePath, String alias, String password) {
		KeyStore ks = null;
		FileInputStream fis = null;
		char[] nPassword = null;
		if (StringUtils.isEmpty(keyStoreType)) keyStoreType = KEYSTORE_TYPE_JKS;
		try {
			ks = KeyStore.getInstance(keyStoreType);
			fis = new FileInputStream(keyStorePath);
			// A null or blank password is passed to load as null, which loads the store without
			// checking its integrity. The same array is later used as the key password, so the
			// entry password must match the store password.
			if (password == null || password.trim().equals(""))
				nPassword = null;
			else {
				nPassword = password.toCharArray();
			}
			ks.load(fis, nPassword);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HiException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new HiException(e);
			}
		}
		
		// Without an alias, the first alias in the keystore's enumeration order is used; an empty
		// keystore leaves alias as it was given.
		if(StringUtils.isEmpty(alias)){
			Enumeration aliases = null;
			try {
				aliases = ks.aliases();
			} catch (KeyStoreException e) {
				e.printStackTrace();
				throw new HiException(e);
			}
			if (aliases.hasMoreElements()){
				alias = (String) aliases.nextElement();
			}
		}
			
		try {
			// An alias that names no key entry makes getKey return null, and that null is returned
			// to the caller as is.
			return (PrivateKey) ks.getKey(alias, nPassword);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new HiException(e);
		}
	}    
    
    public static PublicKey getPublicKey(String keyStoreType, String keyStorePath, String alias, String password) {
		KeyStore ks = null;
		char[] nPassword = null;
		FileInputStream fis = null;
		if (StringUtils.isEmpty(keyStoreType)) keyStoreType = KEYSTORE_TYPE_JKS;
		try {
			ks = KeyStore.getInstance(keyStoreType);
			fis = new FileInputStream(keyStorePath);
			if (password == null || password.trim().equals(""))
				nPassword = null;
			else {
				nPassword = password.toCharArray();
			}
			ks.load(fis, nPassword);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HiException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new HiException(e);
			}
		}
		
		if(StringUtils.isEmpty(alias)){
			Enumeration aliases = null;
			try {
				aliases = ks.aliases();
			} catch (KeyStoreException e) {
				e.printStackTrace();
				throw new HiException(e);
			}
			if (aliases.hasMoreElements()){
				alias = (String) aliases.nextElement();
			}
		}
			
		try {
			// Only the certificate stored under the alias is read, so this step needs no password.
			return ks.getCertificate(alias).getPublicKey();
		} catch (KeyStoreException e) {
			e.printStackTrace();
			throw new HiException(e);
		}
	}    
	    
	public static String getPrivateKeyStr(PrivateKey key, String encoding){
		try {
			// encryptKey turns the key's encoded bytes into Base64, hex or raw text according to
			// encoding; any failure is wrapped in HiException.
			return encryptKey(key.getEncoded(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HiException(e);
		}
	}
	public static String getPublicKeyStr(PublicKey key, String encoding){
		try {
			return encryptKey(key.getEncoded(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HiException(e);
		}
	}	
	
	public static String getPublicKeyStr(String keyStoreType, String keyStorePath,String encoding){
		// This overload reads a certificate file through getPublicKey(type, path), so keyStoreType
		// here is a certificate type such as X.509.
		PublicKey publicKey = getPublicKey(keyStoreType, keyStorePath);
		return getPublicKeyStr(publicKey, encoding);
	}
	public static String getPrivateKeyStr(String keyStoreType, String keyStorePath, String alias, String keyPassword, String encoding){
		PrivateKey privateKey = getPrivateKey(keyStoreType, keyStorePath, alias, keyPassword);
		return getPrivateKeyStr(privateKey, encoding);
	}	
    
	public static PublicKey getPublicKey(String keyStoreType, String keyStorePath) {
		Certificate cer = getCertificate(keyStoreType, keyStorePath);
		return cer.getPublicKey();
	}
	
	public static Certificate getCertificate(String keyStoreType, String keyStorePath) {
		FileInputStream is = null;
		Certificate cer = null;
		// Unlike the keystore loaders, which default to JKS, an empty type here defaults to X.509.
		if (StringUtils.isEmpty(keyStoreType)) keyStoreType = X509;
		try {
			CertificateFactory cf = CertificateFactory.getInstance(keyStoreType);
			is = new FileInputStream(keyStorePath);
			// generateCertificate reads a single certificate from the start of the stream.
			cer = cf.generateCertificate(is);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new HiException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new HiException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new HiException(e);
			}
		}
		return cer;
	}
}
