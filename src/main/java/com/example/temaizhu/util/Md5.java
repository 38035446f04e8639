/*
 * Supplies the server base address and the request sign. sortInfo sorts the "key=value" pairs by
 * key, joins them with "&", and has MD5.GetCapital hash the result. HOST is read once when the
 * class loads, so the temaizhu.host property must be set before anything touches Md5.
 */
package com.example.temaizhu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 服务器地址与请求签名：参数按键名排序后用&连接，取其MD5的大写十六进制作为sign
 */
public class Md5 {
	// 商城服务器地址，由系统属性 temaizhu.host 设置
	public static final String HOST = System.getProperty("temaizhu.host", "http://127.0.0.1:8080/");
	// 服务器返回的相对图片路径的前缀
	public static final String HttpImage = HOST;

	/**
	 * 把 key=value 参数按键名排序、用&连接后签名
	 */
	public static String sortInfo(String params) {
		String[] pairs = params.split("&");
		// Only the text before the first "=" is compared. For example, "b=2&a=1" becomes
		// "a=1&b=2", so both orders sign alike. Equal keys keep their input order, because
		// Arrays.sort on objects is stable.
		Arrays.sort(pairs, (a, b) -> a.split("=", 2)[0].compareTo(b.split("=", 2)[0]));
		return MD5.GetCapital(String.join("&", pairs));
	}

	public static class MD5 {
		/**
		 * 字符串UTF-8字节的MD5，大写十六进制
		 */
		public static String GetCapital(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					// b & 0xff lifts the signed byte into 0–255, so %02X always prints two digits;
					// for example, byte -1 becomes 255 and prints "FF".
					sb.append(String.format("%02X", b & 0xff));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
