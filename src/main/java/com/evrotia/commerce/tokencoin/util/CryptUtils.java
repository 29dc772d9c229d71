/*
 * Encrypts a string for transport using a key fixed in the class. Output grows in 16-byte blocks:
 * for example, 20 input bytes pad to 32 and become 44 Base64 characters. Cipher failures propagate
 * to the caller.
 */
package com.evrotia.commerce.tokencoin.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易参数加密：AES(ECB, PKCS5Padding)后Base64，服务器用同一密钥解密
 */
public class CryptUtils {
	private static final byte[] KEY = "IntegralWallOper".getBytes();

	public static String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		// NO_WRAP leaves out line breaks, so the result is one unbroken string.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
