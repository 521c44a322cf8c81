/*
 * Holds a single package-visible int field, wrong_dts.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class FLVContext {
	int wrong_dts;
}
