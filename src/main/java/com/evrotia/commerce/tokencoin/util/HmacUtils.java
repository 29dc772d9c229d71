/*
 * Signs content and returns 64 lowercase hex characters, two for each of the digest's 32 bytes.
 * Any failure, including a missing product or secret, yields an empty string instead of an
 * exception.
 */
package com.evrotia.commerce.tokencoin.util;

import com.evrotia.commerce.tokencoin.manager.CurrentProduct;

import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：以当前产品的secret为密钥的HmacSHA256，十六进制小写
 */
public class HmacUtils {

	public static String encode(String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(CurrentProduct.getInstance().getProduct().defaultSecret.getBytes("UTF-8"), "HmacSHA256"));
			byte[] digest = mac.doFinal(content.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so for example -1 prints as "ff".
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
