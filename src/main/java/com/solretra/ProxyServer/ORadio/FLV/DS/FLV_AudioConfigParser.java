/*
 * Parses an MPEG-4 audio configuration blob bit by bit: ff_mpeg4audio_get_config copies the bytes
 * in, then reads the object type, sampling index and channel configuration in that order through
 * get_bits, storing results in the fields of the parser passed to it. get_bits keeps its position
 * in cur_loc and a partly consumed byte in remBits, so reads must happen in stream order on one
 * instance. For bytes 0x12 0x10 read from position 0 it yields object type 2, sampling index 4
 * (44100 Hz) and channel configuration 2, giving 2 channels.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class FLV_AudioConfigParser {

	static final long[] ff_mpeg4audio_sample_rates = { 96000, 88200, 64000, 48000, 44100, 32000,
	    24000, 22050, 16000, 12000, 11025, 8000, 7350 };
	
	int cur_index ;
	public int get_sample_rate(int index)
	{
		try {
			int sampling_index = get_bits(4);
			
			cur_index = sampling_index;
			// Index 15 means the rate follows as an explicit 24-bit value; indices 13 and 14
			// overrun the table, and the caught exception makes the method return 0.
			return (int)(sampling_index == 0x0f ? get_bits(24) : ff_mpeg4audio_sample_rates[sampling_index]);
			
		} catch (Exception e) {
			MyDebug .e(e);
		}
		return 0;
	}
	
	public int get_object_type()
	{
	   int object_type = get_bits(5);
	   // Value 31 is an escape: the real type is 32 plus the next 6 bits.
	   if(object_type  == 31){
		   object_type = 32 + get_bits(6);
	   }
	    return object_type;
	}
	
	int ff_mpeg4audio_get_config(FLV_AudioConfigParser c, byte buf[], int bit_size) {
		int specific_config_bitindex = 0;

		init_get_bits(buf, bit_size);

		c.object_type = get_object_type();
		c.sample_rate = get_sample_rate( c.sampling_index);
		// get_sample_rate left the raw index in cur_index, so the rate must be read before this
		// line copies it.
		c.sampling_index = cur_index;
		cur_index = -1;
		c.chan_config = get_bits( 4);

		// Channel configurations 8 to 15 leave channels untouched.
		if (c.chan_config < ff_mpeg4audio_channels.length)
			c.channels = ff_mpeg4audio_channels[c.chan_config];

		c.sbr = -1;
		
		return specific_config_bitindex;
	}
	
	public FLV_AudioConfigParser()
	{
		ff_mpeg4audio_channels = new int[8];
		ff_mpeg4audio_channels[0] = 0;
		ff_mpeg4audio_channels[1] = 1;
		ff_mpeg4audio_channels[2] = 2;
		ff_mpeg4audio_channels[3] = 3;
		ff_mpeg4audio_channels[4] = 4;
		ff_mpeg4audio_channels[5] = 5;
		ff_mpeg4audio_channels[6] = 6;
		ff_mpeg4audio_channels[7] = 8;
	}
	//MPEG4AudioConfig	
	int object_type;
    int sampling_index;
    int sample_rate;
    int chan_config;
    int sbr;
    int ext_object_type;
    int ext_sampling_index;
    int ext_sample_rate;
    int ext_chan_config;
    int channels;
    
    final int ff_mpeg4audio_channels[] ;			
			
			
	byte extDataBuf[] = null;
	int  extDataLen = 0;
	int cur_loc = 0;
	int bitPos = 0;
	int bytPos = 0;
	int remBits = 0;
	
	public void init_get_bits(byte[] extData, int extData_size) {
		
		// cur_loc and remBits are not reset here, so a second init continues from the old bit
		// position; the logging below needs at least two bytes.
		extDataBuf = new byte[extData_size];
		extDataLen = extData_size;
		
		System.arraycopy(extData, 0, extDataBuf, 0, extData_size);
		MyDebug.i( "MPEG4AudioConfig"," init_get_bits done buf_size=["+extData_size+"]");
		MyDebug.i( "MPEG4AudioConfig"," buf length = ["+ extData.length+"]");
		MyDebug.i( "","["+(extDataBuf[0]&0xFF)+"]");
		MyDebug.i( "","["+(extDataBuf[1]&0xFF)+"]");
	}
	
	
	public int get_bits_count()
	{
		return (cur_loc);
	}
	
	public int get_bits(int num)
	{
		int ret = 0;
		// A request past the end of the buffer returns 0 without advancing cur_loc.
		if (((8*extDataLen) - cur_loc) < num)
		{
			return 0;
		}
		try
		{
			MyDebug.i( "get_bits ","Called with num=["+num+"]");
			
			bitPos = cur_loc%8;
			bytPos = cur_loc/8;
			
			int cur_read = 0;
			int toRead = num;
			
			while( cur_read < num)
			{
				MyDebug.i( "get_bits ","bitPos ["+bitPos+"]");
				MyDebug.i( "get_bits ","bytPos ["+bytPos+"]");
				// remBits counts the low bits of the current byte left unread by the previous
				// call.
				if( remBits != 0)
				{
					MyDebug.i( "get_bits"," remBits != 0   => remBits ["+remBits+"]");
					if( remBits < num)
					{
						ret |= (extDataBuf[bytPos]&0xFF)&((1 << remBits) - 1);
						cur_read += remBits;
						toRead   -= cur_read;
						remBits  = 0;
					}
					else
					{
						ret |=  (((extDataBuf[bytPos]&0xFF) << bitPos)&0xFF) >> (8-num);
						cur_read += num;
						toRead   -= cur_read;
						remBits  -= num;
					}
					MyDebug.i( "ret","ret["+ret+"]");
				}
				else if( toRead >= 8)
				{
					MyDebug.i( "get_bits","Return toRead >= 8   toRead["+toRead+"]");
					ret |= (extDataBuf[bytPos]&0xFF);
					cur_read += 8;
					MyDebug.i( "ret","ret["+ret+"]");
					toRead   -= cur_read;
				}
				else
				{
					MyDebug.i( "get_bits","Return toRead < 8   toRead["+toRead+"]");
					ret = (ret << toRead) | ((extDataBuf[bytPos]&0xFF) >> (8 - toRead));
					cur_read += toRead;
					remBits  = 8 - toRead;
					toRead   -= cur_read;
					MyDebug.i( "ret","ret["+ret+"]");
				} 
				bytPos++;
			}
			
			cur_loc = cur_loc + num;
			
			MyDebug.i( "get_bits","Return ["+ret+"]");
			
		}catch(Exception e)
		{
			MyDebug.e(e);
			return 0;
		}
		return (ret);
	}
	
	public int show_bits( int num)
	{
		return get_bits(num);
	}

	public int get_bits1() {
	    return get_bits(1);
	}

}
