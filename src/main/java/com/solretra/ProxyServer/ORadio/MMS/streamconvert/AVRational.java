/*
 * Time-base numerator, denominator and bit count, set by AVStream.av_set_pts_info.
 */
package com.solretra.ProxyServer.ORadio.MMS.streamconvert;

class AVRational
{ 
	long num;
	long den;
	
	int no_of_bits;
}
