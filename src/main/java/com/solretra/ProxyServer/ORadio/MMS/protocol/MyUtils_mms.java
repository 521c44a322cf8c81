/*
 * Decodes big-endian numbers from byte arrays and packs character codes into unsigned values. The
 * 32-bit and 64-bit readers treat the bytes as unsigned, so a high first byte never produces a
 * negative result.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import java.math.BigInteger;

public class MyUtils_mms {

    /**
     * Only the low byte of each char is kept; for example 'a','b','c','d' packs to 0x61626364.
     */
    public long BE_FOURCC( char ch0, char ch1, char ch2, char ch3 ) {
        ch0 = (char) (ch0 & 0xff);
        ch1 = (char) (ch1 & 0xff);
        ch2 = (char) (ch2 & 0xff);
        ch3 = (char) (ch3 & 0xff);

        return ( (long) ch0 << 24 | (long) ch1 << 16 | (long) ch2 << 8 | (long) ch3 );
    }

    /**
     * Signum 1 makes BigInteger read the whole array as unsigned, so eight 0xFF bytes become
     * 2^64-1 rather than -1.
     */
    public Uint64_t BE_64( byte[] x ) {
        BigInteger bi_64 = new BigInteger( 1 , x );
        Uint64_t ui64 = new Uint64_t();
        ui64.m_Bi = ui64.m_Bi.add( bi_64 );
        return ui64;
    }

    /**
     * Copies exactly eight bytes starting at stIndex; stIndex+8 must not exceed x.length.
     */
    public Uint64_t BE_64( byte[] x, long stIndex_l ){
        int stIndex = ( int )stIndex_l ;
        byte[] blocal = new byte[ 8 ] ;
        for( int i = stIndex ; i < (stIndex + 8 ) ; i++ )
        {
            blocal[ i - stIndex ] = x[ i ] ;
        }
        Uint64_t ui64 = new Uint64_t();
        BigInteger bi = new BigInteger( 1, blocal );
        ui64.m_Bi = ui64.m_Bi.add( bi );
        return ui64;
    }

    /**
     * The final mask widens to an unsigned long, so FF FF FF FF yields 4294967295 instead of -1.
     */
    public long BE_32( byte[] x, int st ) {
        return ( ( x[st + 0] & 0xFF ) << 24 | ( x[st + 1] & 0xFF ) << 16 | ( x[st + 2] & 0xFF ) << 8 | ( x[st + 3] & 0xFF ) ) & 0xFFFFFFFFL;
    }

    public long BE_32( byte[] x, long st ) {
        return ( ( x[(int)(0+st)] & 0xFF ) << 24 | ( x[ (int)(1+st)] & 0xFF ) << 16 | ( x[ (int)(2+st)] & 0xFF ) << 8 | ( x[ (int)(3+st)] & 0xFF ) ) & 0xFFFFFFFFL;
    }

    /**
     * Converts through the decimal string form, so negative values keep their sign.
     */
    public BigInteger GetIntToBI ( int i ){
        return new BigInteger( "" + i );
    }

    public BigInteger GetLongToBI ( long l ){
        return new BigInteger( "" + l );
    }

}
