/*
 * Reads the first fields of an MPEG-4 audio-specific config from a byte array using a bit reader.
 * ff_mpeg4audio_get_config copies the input through init_get_bits and then reads three fields in
 * order: the object type, the sample rate and the channel configuration. The bit position, the
 * buffer and the count of leftover bits in the current byte are all fields. They carry over from
 * one read to the next, so each read continues where the last one stopped.
 */
package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class RTMP_AudioConfigParser
{

	int object_type;
	int sample_rate;
	int chan_config;
	int sampling_index;
	int ext_object_type;
	int ext_sample_rate;
	int ext_chan_config;
	int ext_sampling_index;
	int channels;
	int sbr;
	int cur_index = 0;

	final static long ff_mpeg4audio_sample_rates[] = {
			96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
	};
	
	final int ff_mpeg4audio_channels[] = {
			0,1,2,3,4,5,6,8
	};

	public int get_object_type()
	{
		// A 5-bit value of 31 is an escape: the real type is 32 plus the next 6 bits. For example,
		// 31 followed by 3 gives 35.
		int object_type = get_bits(5);
		if (object_type == 31)
			object_type = 32 + get_bits(6);
		return object_type;
	}
	
	public int get_sample_rate(int index)
	{
		int samplingIndex = 0;
		try
		{
			// The raw index is kept in cur_index so the caller can store it. Index 15 means a
			// 24-bit rate follows in the stream. Any other index is looked up in the table, e.g. 4
			// gives 44100. Indexes 13 and 14 fall outside the 13-entry table; the exception is
			// logged and 0 is returned.
			samplingIndex = get_bits(4);
			cur_index = samplingIndex;

			return  (int) ((samplingIndex==0x0f) ? get_bits(24) :  ff_mpeg4audio_sample_rates[samplingIndex]);
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
		}
		return 0;
	}
	
	int ff_mpeg4audio_get_config(RTMP_AudioConfigParser config, byte[] buf, int buf_size)
	{
		int specific_config_bitindex = 0;

		init_get_bits(buf, buf_size);


		config.object_type = get_object_type();
		config.sample_rate = get_sample_rate(config.sampling_index);
		// This must follow get_sample_rate, because sampling_index is taken from the cur_index
		// that call set.
		config.sampling_index = cur_index;
		cur_index = -1;
		config.chan_config = get_bits(4);


		// Values 8 to 15 are past the 8-entry table and leave channels unchanged.
		if (config.chan_config < ff_mpeg4audio_channels.length)
			config.channels = ff_mpeg4audio_channels[config.chan_config];

		config.sbr = -1;


		return specific_config_bitindex;
	}





	int extDataLen = 0;
	int cur_loc = 0; // in bits
	byte[] extDataBuf = null;

	public RTMP_AudioConfigParser() {

	}

	public void init_get_bits(byte[] buf, int buf_size)
	{
		// The first buf_size bytes are copied into the parser's own array, so later changes to buf
		// do not affect reads.
		extDataBuf = new byte[buf_size];
		extDataLen = buf_size;

		System.arraycopy(buf, 0, extDataBuf, 0, buf_size);

		MyDebug.i("MPEG4AudioConfig"," init_get_bits done buf_size=[" + buf_size +"]" );
		MyDebug.i("MPEG4AudioConfig"," buf length = [" + buf.length +"]" );
		MyDebug.i("","[" + (extDataBuf[0]&0xFF) + "]" );
		MyDebug.i("","[" + (extDataBuf[1]&0xFF) + "]" );
	}

	public int get_bits_count()
	{
		return cur_loc;
	}

	int bitPos = 0;
	int bytPos = 0;
	int remBits = 0;

	public int get_bits( int num )
	{
		int ret = 0 ;
		try
		{
			// A request for more bits than remain returns 0 and leaves cur_loc where it was. For
			// example, a 2-byte buffer holds 16 bits.
			if( ((extDataLen*8) - cur_loc) >= num)
			{
				MyDebug.i("get_bits ","Called with num=[" + num +"]" );
				bitPos = cur_loc %8;
				bytPos = cur_loc / 8;
				int cur_read = 0;
				int toRead = num;

				while(cur_read < num)
				{

					MyDebug.i("get_bits ","bitPos [" + bitPos +"]" );
					MyDebug.i("get_bits ","bytPos [" + bytPos +"]" );

					// remBits counts the unread low bits left in a partly read byte from an
					// earlier call.
					if(remBits != 0)
					{
						MyDebug.i("get_bits"," remBits != 0   => remBits [" + remBits +"]" );

						if(remBits < num)
						{
							ret |= ((extDataBuf[bytPos] & 0xFF) & ((1 << remBits) - 1) );
							cur_read += remBits;
							toRead -= cur_read;
							remBits = 0;
						}
						else
						{
							ret |= ((((extDataBuf[bytPos] & 0xFF) << bitPos) & 0xFF) >> (8 - num));
							cur_read += num;
							toRead -= cur_read;
							remBits = remBits - num;

						}
						MyDebug.i("ret","ret[" + ret +"]" );
					}
					else
					{
						if(toRead >= 8)
						{
							MyDebug.i("get_bits","Return toRead >= 8   toRead[" + toRead +"]" );
							ret |= ((extDataBuf[bytPos] & 0xFF));
							cur_read += 8;
							MyDebug.i("ret","ret[" + ret +"]" );
						}
						else
						{
							MyDebug.i("get_bits","Return toRead < 8   toRead[" + toRead +"]" );
							// The top toRead bits of the byte are taken and the other 8 - toRead
							// are kept as remBits. For example, reading 5 bits of 184 gives 184 >>
							// 3 = 23 with 3 bits remaining.
							ret = ret << toRead;
							ret |=  ((extDataBuf[bytPos] & 0xFF) >> (8-toRead));
							cur_read += toRead;
							remBits = 8 - toRead;
							MyDebug.i("ret","ret[" + ret +"]" );
						}
						toRead -= cur_read;
					}
					++bytPos;
				}
				// cur_loc moves forward by exactly num bits, whichever branch did the reading.
				cur_loc += num;
				MyDebug.i("get_bits","Return [" + ret  + "]");
				return ret;
			}
		}
		catch (Exception ex)
		{
			MyDebug.e(ex);
		}
		return 0;
	}


	public int show_bits( int num )
	{

		// Delegates to get_bits, so it moves the position forward just like a read.
		return get_bits(num);
	}


	public int get_bits1()
	{
		return get_bits(1);
	}

}
