package com.solretra.ProxyServer.ORadio.AAC_FLV_RTMP.Server;

public class RTSP_Consts
{
  //rtsp states 
  final static int INIT = 0;
  final static int READY = 1;
  final static int PLAYING = 2; 
  //rtsp message types 
  final static int SETUP = 3;
  final static int PLAY = 4;
  final static int PAUSE = 5;
  final static int TEARDOWN = 6;
  
  final static int OPTIONS=7;
  final static int DESCRIBE=8;
  
  /**
   * Static, so state and framenb are shared across the whole process.
   */
  static int state; //RTSP Server state == INIT or READY or PLAYING
   
  static int framenb = 0;

 
}
