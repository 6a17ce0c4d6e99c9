/*
 * Encrypts and decrypts strings with AES using a fixed key built from a constant, passing
 * ciphertext around as Base64 text. A lazily created shared instance holds one Cipher, and each
 * call re-initialises it in the needed mode before use.
 */
package com.oppo.swpcontrol.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES {
	private static EncryptAES mEncryptAES;
	private Key deskey;
	private Cipher cipher;
	private String cipherStr;
	private static final String PASSWORD = "AES_KEY_16_BYTES";


	public EncryptAES() throws NoSuchAlgorithmException,
			NoSuchPaddingException, UnsupportedEncodingException 
	{
		deskey = getKey(PASSWORD);
		cipher = Cipher.getInstance("AES");
	}	
	
	/**
	 * Synchronized, so concurrent first calls create only one instance. The checked exceptions
	 * come from building the key and the cipher.
	 */
	public synchronized static EncryptAES getInstance() throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException
	{
		if(mEncryptAES == null)
		{
			mEncryptAES = new EncryptAES();
		}
		return mEncryptAES;
	}
	

	/**
	 * @param password 密钥
	 */
	private static Key getKey(String password)
			throws UnsupportedEncodingException {
		// The key is the UTF-8 bytes of the string, so its byte length must be 16, 24 or 32 for
		// AES to accept it at init.
		return new SecretKeySpec(password.getBytes("UTF-8"), "AES");
	}

	/**
	 * @param plainText 待加密字符串
	 */
	public String Encrytor(String plainText) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException 
	{
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] enc = plainText.getBytes();
		byte[] resultEnc = cipher.doFinal(enc);	
		// Base64.DEFAULT inserts line breaks into long output; Decryptor decodes with the same
		// flag.
		cipherStr = Base64.encodeToString(resultEnc, Base64.DEFAULT);
		return cipherStr;
	}

	/**
	 * @param cipherText 待解密字符串
	 */
	public String Decryptor(String cipherText) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException 
	{
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		byte[] tmpDec = Base64.decode(cipherText, Base64.DEFAULT);
		cipherStr = new String(cipher.doFinal(tmpDec));
		return cipherStr;
	}
}
