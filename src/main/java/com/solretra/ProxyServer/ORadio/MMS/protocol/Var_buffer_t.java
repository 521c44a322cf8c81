/*
 * Growable little-endian byte buffer used in two modes. For writing, var_buffer_initwrite sizes
 * p_data and the add methods append at cursor i_data, growing the array as needed. For reading,
 * var_buffer_initread installs an array and the get methods consume from i_data. i_size is the
 * capacity while writing and the readable length while reading. Wider values are built from
 * narrower ones, low part first, and reads past i_size yield 0 without failing.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.math.BigInteger;

public class Var_buffer_t {
	private int i_size;
	/**
	 * Init methods return this on failure and -1 on success.
	 */
	final int FAILED_RETURN = 0;
	byte[] p_data;
	int i_data;
	
	 public Var_buffer_t() {
		 p_data = null;
		 i_data = 0;
		 setI_size(0);
	}
	
	 int var_buffer_initwrite( int i_default_size ) {
		// A non-positive size falls back to 2048 bytes.
		i_size = i_default_size <= 0 ? 2048 : i_default_size;
		i_data = 0;
		p_data = new byte[ i_size ];
		// new never yields null, so this returns -1 (success).
		return p_data != null ? -1 : FAILED_RETURN;
	}
	 
	 int var_buffer_reinitwrite( int i_default_size ) {
			i_data = 0;
			/* If we already have enough memory, don't realloc */
			if ( i_size < i_default_size )
			{
				i_size = i_default_size;
				if(p_data!=null){
					p_data = null;
					System.gc();
				}
				p_data = new byte[ i_size ];
			}

			// p_data is non-null after the block above, so this runs every time and allocates a
			// fresh array of i_default_size, or 2048 when that is not positive.
			if( p_data != null ) // OK
			{
				i_size = i_default_size <= 0 ? 2048 : i_default_size;
				p_data = new byte[ i_size ];
			}
			return p_data != null ? -1 : FAILED_RETURN;
		}
	 
	/**
	 * Copies all of p_old, so i_new_size must not be smaller than p_old.length.
	 */
	static byte[] realloc(byte[] p_old, int i_new_size) {
		// Copies every old byte into the start of the new array, so the new size must be at least
		// the old length.
		byte[] nMemory = new byte[i_new_size];
		for(int i = 0 ;i < p_old.length ;i++) {
			nMemory[i] = p_old[i];
		}
		p_old = null ;
		System.gc();
		return  nMemory;
	}
	void var_buffer_add8( short i_byte ) {
		// Grows by 1024 when full, e.g. i_size 2048 with i_data 2048 becomes 3072.
		if ( i_data >= i_size ) {
			MyDebug.i("var_buffer_add8", " Reallocating buffer now ||||||||||||||||||||||||");
			i_size += 1024;
			p_data = realloc( p_data, i_size );
	      }
		p_data[ i_data ] = (byte) ( i_byte & 0xFF );
		i_data++;
	}
		
	void var_buffer_add16( char i_word ) {
		// Low byte first: 0x1234 is written as 0x34 then 0x12.
		var_buffer_add8( (short)( i_word & 0xFF ) );
		var_buffer_add8( (short)( i_word >> 8 & 0xFF) );
	}
     void var_buffer_add32( long i_dword ) {
   	  // Low 16 bits first, then the high 16 bits, so the four bytes come out little-endian.
   	  var_buffer_add16(  (char) (i_dword & 0xFFFF) );
   	  var_buffer_add16( (char)(i_dword >> 16 & 0xFFFF) );
      }
         
     void var_buffer_add64( Uint64_t i_long ) {
   	  // Low 32 bits first, then the high 32 bits taken by shifting right.
   	  var_buffer_add32(i_long.OPand(0xFFFFFFFF) );
   	  BigInteger bi = i_long.shiftRight(32);
   	  var_buffer_add32(bi.longValue()&0XFFFFFFFF);
     }
    void var_buffer_addmemory( byte[] p_mem, int i_mem ) {
    	// Grows by i_mem plus 1024 spare bytes, e.g. i_data 2000, i_size 2048 and i_mem 100 give
    	// i_size 3172.
    	if ( i_data + i_mem >= i_size ) {
    		i_size += i_mem + 1024;
    		p_data = realloc( p_data, i_size );
    	}
    	for (int i = 0; i < i_mem; i ++ )
    		p_data[i_data+i] = p_mem[i];

    	i_data += i_mem;
    }
    /**
     * Writes each char as a little-endian 16-bit unit and then a zero unit; null writes only that
     * zero unit.
     */
    void var_buffer_addUTF16( char []p_str ) {
    	if ( p_str != null ) {
    		for (int i = 0; i < p_str.length; i ++ )
    			var_buffer_add16( p_str[i] );
    		var_buffer_add16( (char) 0 ); // end of string
    	}
    	else var_buffer_add16( (char) 0 );
    }

    void var_buffer_free() {
    	if ( p_data != null ) { 
    		p_data=null;
    		System.gc();
    	}
    	i_data = 0;
    	i_size = 0;
    }
    
		    // Read
    		void var_buffer_initread( byte[] p_data_arg, int i_size_arg ) {
    		 
    	      // i_data is not reset, so reading starts at the current cursor, which is 0 on a new
    	      // object.
    	      i_size = i_size_arg;
    	      p_data = p_data_arg;
          }
    
	   short var_buffer_get8() {
		
		// Past the end, 0 is returned and the cursor stays put.
		if ( i_data >= i_size ) return ((short) 0);
		short i_byte = (short) (p_data[ i_data ] & 0xFF);
		i_data++;
		return( i_byte );
	}

      char var_buffer_get16() {
    	int i_b1 = var_buffer_get8() & 0xFF;
    	int i_b2 = var_buffer_get8() & 0xFF;
    	// The first byte is the low one: 0x34 then 0x12 give 0x1234.
    	return (char) ( (i_b2 << 8) + i_b1 );
      }
      
   long var_buffer_get32() {
   	long i_w1 = var_buffer_get16() & 0xFFFF;
	long i_w2 = var_buffer_get16() & 0xFFFF;
	return (i_w2 << 16) + i_w1;
   }
    Uint64_t var_buffer_get64(){
	 	long i_dw1 = var_buffer_get32();
		long i_dw2 = var_buffer_get32();
		Uint64_t ubi = new Uint64_t();
		// Combines the second 32-bit read as the high half with the first as the low half.
		ubi.add(new BigInteger(""+i_dw2).shiftLeft(32));
		BigInteger b1 = new BigInteger(""+i_dw1);
		ubi.add(b1);
		return ubi;
	}
   int var_buffer_getmemory( byte []p_mem, long i_mem ) {
         /* Avoid int (i_copy) overflow */
         int i_copy;
         // Copies the smaller of i_mem and the bytes left, e.g. i_size 100, i_data 90 and i_mem 50
         // give 10.
         if(i_mem < i_size - i_data )
                  i_copy = (int) i_mem;
         else
                 i_copy = i_size - i_data;

         // With p_mem null nothing is copied, but the cursor still moves, which skips those bytes.
         if (( i_copy > 0 ) && ( p_mem != null ) )
             for (int i = 0; i < i_copy; i++)
              p_mem[ i ] = p_data [ i_data + i ];

          // When the cursor is already past i_size the remainder is negative; it is clamped so the
          // cursor never moves backwards.
          if ( i_copy < 0 )  
        	  i_copy = 0;
         i_data += i_copy;
        return i_copy;
  }
        int var_buffer_readempty() {
    		return ( i_data >= i_size ) ? 1 : 0;
      }

        void var_buffer_getguid( Guid_t p_guid ) {
        	// Reads the 16-byte GUID layout: one 32-bit field, two 16-bit fields, then 8 single
        	// bytes.
        	p_guid.v1 = var_buffer_get32();
        	p_guid.v2 = var_buffer_get16();
        	p_guid.v3 = var_buffer_get16();
        
        	for (int i = 0; i < 8; i ++ )
                	p_guid.v4[i] = var_buffer_get8();
            
        }

        public void setI_size(int i_size) {
        	this.i_size = i_size;
        }

        public int getI_size() {
        	return i_size;
     }
}
