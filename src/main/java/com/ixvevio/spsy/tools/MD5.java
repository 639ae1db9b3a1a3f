package com.ixvevio.spsy.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hexadecimal text. The request signatures use {@link #lowMD5(String)};
 * the GIF cache uses {@link #getMD5(String)} as a file name.
 */
public class MD5 {

	private static final char[] HEX_LOW = "0123456789abcdef".toCharArray();
	private static final char[] HEX_UP = "0123456789ABCDEF".toCharArray();

	/** Lowercase hex MD5 of the UTF-8 bytes of the text (null counts as ""). */
	public static String lowMD5(String s) {
		return toHex(digest(s), HEX_LOW);
	}

	/** Uppercase hex MD5 of the UTF-8 bytes of the text (null counts as ""). */
	public static String getMD5(String s) {
		return toHex(digest(s), HEX_UP);
	}

	private static byte[] digest(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest((s == null ? "" : s).getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must exist on every Java platform, so these exceptions are not
			// expected in practice.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] b, char[] digits) {
		// A 16-byte MD5 digest gives 32 characters.
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// The mask is needed because bytes are signed: 0xAB is -85, -85 >> 4 is -6, and -6 &
			// 0x0f is 10, which gives "ab" or "AB".
			out[i * 2] = digits[(b[i] >> 4) & 0x0f];
			out[i * 2 + 1] = digits[b[i] & 0x0f];
		}
		return new String(out);
	}
}
