package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class RTPpacket
{

  //size of the RTP header:
  static final int HEADER_SIZE = 12;
  static final int AU_HEADER_SIZE = 4;

  /**
   * Static, so one counter serves every packet in the process. Only the low 16 bits reach the
   * header: 3000 is 0x0BB8, giving bytes 0x0B and 0xB8, and 65536 wraps to 0.
   */
  static int seq_counter = 3000;

  int TimeStamp;

  //Bitstream of the RTP header
  byte[] header, AU_Header;
  
  byte[] payloadHeader ;

  //size of the RTP payload
  int payload_size;
  //Bitstream of the RTP payload
  byte[] payload;



//--------------------------
  //Constructor of an RTPpacket object from header fields and payload bitstream
  //--------------------------
  public RTPpacket(int Time, byte[] data, int data_length)
  {
    TimeStamp = Time;
    //fill header array of byte with RTP header fields      

    header = new byte[HEADER_SIZE];
    AU_Header = new byte[AU_HEADER_SIZE];

    header[0] = (byte)0x80; //2 bit Version |1bit Padding| 1bit Extn| 4bits CSRC count | = 10000000 = 80hex 
    header[1] = (byte)0xE0; //1bit Marker| 7bit Payload Type = 11100000 = E0hex (marker set, payload type 96)

    //2 bytes for sequence number(to be incremented for each pkt sent RTP pkt)
    header[2] = (byte) ((seq_counter & 0x0000FF00) >> 8); 
    header[3] = (byte) (seq_counter & 0x000000FF); 
    seq_counter++;

    // next 4 bytes for Timestamp represents sampling instant of first byte in rtp pkt
    header[4] = (byte) ((TimeStamp & 0xFF000000) >> 24);  
    header[5] = (byte) ((TimeStamp & 0x00FF0000) >> 16);
    header[6] = (byte) ((TimeStamp & 0x0000FF00) >> 8);
    header[7] = (byte) (TimeStamp & 0x000000FF);

    // next 4 bytes for SSRC (Synchronization source identifier)
    header[8] = (byte)0x80; 
    header[9] = (byte)0x00;
    header[10] = (byte)0x3D;
    header[11] = (byte)0x3C;

    payload_size = data_length;
    payload = new byte[payload_size];

    // AU-headers-length (16 bits), then one AU header: 13-bit size, 3-bit index
    AU_Header[0] = 0;
    // 16 is the bit length of the single AU header that follows.
    AU_Header[1] = 16;
    // Worked example: a size of 300 gives 300>>5 = 9 and (300&0x1F)<<3 = 96, so the 13 bits read
    // 9*32+12 = 300. The index bits stay 0. Sizes above 8191 lose their high bits.
    AU_Header[2] = (byte) (payload_size >> 5);
    AU_Header[3] = (byte) ((payload_size & 0x1F)<<3); 
    /* payload_size & 0x1F ==> takes the low
 5 bits of the size ,
 moved to the top of the byte*/

    System.arraycopy(data, 0, payload, 0, payload_size);
  }

 
  //--------------------------
  //getlength: return the total length of the RTP packet
  //--------------------------
  public int getlength() {
    return(payload_size+HEADER_SIZE + AU_HEADER_SIZE);
  }
 
  //--------------------------
  //getpacket: returns the packet bitstream
  //--------------------------
  public byte[] getpacket(int pack_len) {
    //construct the packet = header + AU header + payload
    byte[] packet = new byte [pack_len];
    try{
      //header
      System.arraycopy(header, 0, packet, 0, HEADER_SIZE);
      //AU_Header
      System.arraycopy(AU_Header, 0, packet, HEADER_SIZE, AU_HEADER_SIZE);
      //payload
      System.arraycopy(payload, 0, packet, HEADER_SIZE+AU_HEADER_SIZE, payload_size);
    } catch (Exception e) {MyDebug.e(e);}
    return packet;
  }

}
