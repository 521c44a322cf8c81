/*
 * Carries a palette-changed flag and palette entries; AVPALETTE_SIZE is zero.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

public class AVPaletteControl 
{
	public static final int AVPALETTE_SIZE = 0;

	public int palette_changed;
	public Object[] palette; 
}
