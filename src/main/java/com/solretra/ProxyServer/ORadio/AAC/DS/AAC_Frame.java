/*
 * Opens an AAC stream connection at construction, finds the first ADTS sync in it and then hands
 * out frames one at a time. The constructor connects first and sets up the parser second.
 * getNext_AAC_Frame returns null while no parser exists, and aac_CloseConnection releases the
 * parser before the network source.
 */
package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class AAC_Frame 
{
	
	MyOnlineRadioPlayer_AAC obj_MyOnlineRadio = null;
	String url_ToTest = MyMediaEngine.aac_channel_To_Play;
	AAC_FrameParser obj_aparser = null;
	byte [] AAC_Frame_Data = null;
	boolean ConnectionSuccess = false;
	
	
	public AAC_Frame()
	{
		if(obj_aparser != null)
		{
			obj_aparser.close_AAC_Connections();
		}
		obj_MyOnlineRadio = new MyOnlineRadioPlayer_AAC();
		// The connection result is kept for getConnectionState; parsing is attempted whether or
		// not it succeeded.
		ConnectionSuccess =  Initiate_OnlineRadio_Stream_Connection();
		int error = aac_FrameParser();
		MyDebug.i("ERROR", "--->[" + error + "]" );
	}
	
	public boolean getConnectionState()
	{
		return ConnectionSuccess;
	}
	
	private boolean Initiate_OnlineRadio_Stream_Connection() 
	{
		return obj_MyOnlineRadio.MakeconnectionandTest(MyMediaEngine.channel_Url);
	}
	
	/**
	 * Each reference is nulled after closing, so a second call closes nothing again and
	 * getNext_AAC_Frame then returns null.
	 */
	public void aac_CloseConnection() 
	{
		MyDebug.i("IN AAC_Frame.java", "---close connections aac_CloseConnection();");
		if(obj_aparser != null)
		{
			MyDebug.i("IN AAC_Frame.java", "---close connections obj_aparser;");
			obj_aparser.close_AAC_Connections();
			obj_aparser = null;
		}
		if(obj_MyOnlineRadio != null)
		{
			MyDebug.i("IN AAC_Frame.java", "---close connections obj_MyOnlineRadio;");
			obj_MyOnlineRadio.closeMOP();
			obj_MyOnlineRadio = null;
		}
	}
	
	public int aac_FrameParser()  
	{
		// Cleared before the parser is built, so the check below only sees an end of stream
		// flagged after this point.
		MyMediaEngine.Stream_Ended = false;
		
		if(obj_MyOnlineRadio != null)
		{
			obj_aparser = new AAC_FrameParser(obj_MyOnlineRadio.GetInputStream());
			if(obj_aparser != null && MyMediaEngine.Stream_Ended != true)
			{
				MyDebug.i("aacFrm", "going to call --AacSeekSyncWrap()\n");
				int syncloc = obj_aparser.AacSeekSyncWrap();
				MyDebug.i("aacFrm", "syncloc["+syncloc+"]");
				
				MyDebug.i("aacFrm","going to call --GetAacFrameInfoWrap()\n");
				obj_aparser.GetAacFrameInfoWrap();
				MyDebug.i("aacFrm","ending --parse()\n");
				
				// Any last-sync code other than 1 is treated as a stream that closed while the
				// header was being read.
				int code = obj_aparser.get_LastSync();
				
				if(1 != code)
				{
					MyDebug.i("SORRY", "*******STREAM CLOSED WHILE REDING ANOTHER 10 BYTES");
					return MyMediaEngine.STREAM_ERROR;
				}
			}
			else
			{
				MyDebug.i("SORRY", "*****************STREAM CLSED (CONNECTION) *******************");
				return MyMediaEngine.STREAM_ERROR;	
			}	
		}
		else
		{
			return MyMediaEngine.STREAM_ERROR;
		}			
		return MyMediaEngine.STREAM_ERROR;
	}
	
		public byte[] getNext_AAC_Frame(){
			AAC_Frame_Data = (obj_aparser != null) ? obj_aparser.get_Next_AAC_Frame_FromStream() : null;
		
			if(AAC_Frame_Data != null && AAC_Frame_Data.length > 6)
			{
				{
					// ADTS header check: the 12 sync bits (0xFFF) span byte 0 and the high nibble
					// of byte 1, and the 2-bit layer field taken from byte 1 must be 0.
					if (((AAC_Frame_Data[0] & 0xFF) == 0xFF) && ((AAC_Frame_Data[1] & 0xF0) == 0xF0))
					{
						//JUST extract bits
						short layer_short = (short) ((AAC_Frame_Data[1] >> 1) & 0x03); // layer should be zero always 
						if(layer_short == 0)
						{
							// The frame length is 13 bits: the low 2 bits of byte 3, all 8 bits of
							// byte 4 and the top 3 bits of byte 5. For example, bytes 0x01, 0x20,
							// 0x40 give 2048 + 256 + 2 = 2306.
							int len_frame = (AAC_Frame_Data[3] & 0xFF) & 0x03;
							len_frame = len_frame << 11;
							len_frame = len_frame | ((AAC_Frame_Data[4] & 0xFF) << 3);
							len_frame = len_frame | (((AAC_Frame_Data[5] & 0xFF) >> 5) & 0x07);
						}
					}
				}
			}
			else
			{
				MyDebug.i("aacFrm", "NEXT AAC FRAME--AAC_Frame = NULL--");
			}
		// The frame is returned unchanged whether or not the header checks pass. That includes
		// frames of 6 bytes or fewer, and null when there is no parser or no frame.
		return AAC_Frame_Data;
	}

}
