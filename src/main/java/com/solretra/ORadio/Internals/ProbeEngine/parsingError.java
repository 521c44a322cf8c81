/*
 * Process-wide static error strings; Process_Get_Working_URL clears two of them before each probe.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

public class parsingError {

	public static String format_NotSupport = "NOT SUPPORTED FORMAT";
	public static String parse_Error = "";
	public static String RedirectUrl_founded;
	public static String Content_Type_IN_PLAIN_URL = "";
}
