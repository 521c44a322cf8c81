package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import android.app.ProgressDialog;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;
import com.solretra.ProxyServer.ORadio.RTMP.DS.Rtmp_netio;

public class RTMP  {

	boolean m_prgIsShowing = false;
	ProgressDialog mDialog;
	String PrgMesg="Connecting to server...";

	public int startStreamer(final String rtmpUrl)
	{
		return parseAndProceed(rtmpUrl);
	}

	RTMP_access_t obj_rtmp_access_t = null ;
	public int parseAndProceed(String UrlRtmp)
	{
		return DohandshakeWithSomeOne();
	}

	/**
	 * Returns null until a handshake has created obj_rtmp_access_t, and also when the input FIFO
	 * yields no block.
	 */
	public byte[] GetNextPkt() {
		byte[] rtn = null;
		if(obj_rtmp_access_t != null)
		{
			rtn = obj_rtmp_access_t.ReadPKTONLY1();
		}
		return rtn;
	}


	int myfd = -1;
	/**
	 * Returns 0 only after the handshake succeeds and the first control packet has been signalled.
	 * Returns -1 when the IP is empty, the port is -999, the stream ends before that packet, or
	 * anything throws.
	 */
	public int DohandshakeWithSomeOne() {
		int rtn = -1;
		try {
			if(RTMPParms.ip!=null && !RTMPParms.ip.equals("") && RTMPParms.port!=-999)
			{
				myfd = Rtmp_netio.net_ConnectTCP(RTMPParms.ip, RTMPParms.port);

				MyDebug.i("rtmptester","myfd status:"+myfd);

				RTMP_Proto rtmpProto = new RTMP_Proto();

				RTMP_control_thread_t pThread = new RTMP_control_thread_t();
				pThread.fd = myfd;

				String url = "rtmp://";
				pThread.url.i_port = RTMPParms.port;
				url += RTMPParms.ip + ":" + RTMPParms.port ;
				pThread.url.psz_host = url;

				obj_rtmp_access_t = new RTMP_access_t();
				obj_rtmp_access_t.SetSenderReceiver(rtmpProto, pThread);

				int res = rtmpProto.rtmp_handshake_active(myfd);

				if (res >= 0)
				{
					// Start the Recv thread.
					obj_rtmp_access_t.StartRecvThread();
					rtmpProto.rtmp_connect_active(pThread);

					try
					{
						// Blocks until the receive side has read the first audio packet or has
						// ended. An interrupt is only logged.
						pThread.cntrlpkt_recvlock.lock();
						MyDebug.i("Wait","For first control packet reading to be complete here....");
						while (pThread.has_audio == 0 && pThread.b_die == 0)
							pThread.cntrlpkt_recvCnd.await();
					}
					catch (InterruptedException ex)
					{
						MyDebug.e(ex);
					}
					finally
					{
						pThread.cntrlpkt_recvlock.unlock();
					}
					// a stream refused or ended before its first audio packet is a failure
					rtn = ( pThread.has_audio != 0 ) ? 0 : -1;
				}
			}
		} catch (Exception ex) {
			MyDebug.e(ex);
		}
		return rtn;
	}



	public void stopStreamer() {
		try {
			// myfd stays -1 until a connect has been attempted, so stopping before starting closes
			// nothing.
			if(myfd >= 0)
			{
				MyDebug.i("","Closing RTMP Connections now... CLOSE !!!!!!!!! ********* !!!!!!!! ");
				Rtmp_netio.net_Close(myfd);
			}
		} catch (Exception ex) {
			MyDebug.e(ex);
		}
	}

}
