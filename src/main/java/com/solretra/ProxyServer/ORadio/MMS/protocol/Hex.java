package com.solretra.ProxyServer.ORadio.MMS.protocol;

/**
 * Appends the low hex digits of a value, as Guid_t.PrintIt needs them.
 */
public class Hex {

	static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Appends the lowest digits hex digits of v, most significant first. Example: (byte)0x0A with
	 * 2 digits appends "0A".
	 */
	public static void append(StringBuffer sb, long v, int digits) {
		for (int i = digits - 1; i >= 0; i--) {
			sb.append(DIGITS[(int) (v >>> (i * 4)) & 0xF]);
		}
	}
}
