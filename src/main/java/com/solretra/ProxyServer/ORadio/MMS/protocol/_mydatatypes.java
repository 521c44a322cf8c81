/*
 * Declares a public class with no fields or methods.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

public class _mydatatypes {

}
