package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioPlayer_MP3;

/**
 * Connects to an AAC station exactly like the MP3 player; the metadata blocks are taken out, so
 * the stream holds ADTS frames only.
 */
public class MyOnlineRadioPlayer_AAC extends MyOnlineRadioPlayer_MP3 {
}
