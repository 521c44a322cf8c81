package com.solretra.ProxyServer.ORadio.MMS.protocol;

/**
 * Base type for the private state kept by an access module.
 */
public class Aaccess_sys_tbase {
}
