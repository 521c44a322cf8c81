package com.solretra.ProxyServer.ORadio.RTMP.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solretra.ProxyServer.ORadio.RTMP.DS.RTMPParms;
import com.solretra.ProxyServer.ORadio.RTMP.DS.Rtmp_netio;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import standin.StandIn;

/**
 * The readers of the input FIFO, the AMF and body encoders on fixed bytes, and the connect
 * sequence against the RTMP stand-in.
 */
public class RTMP_access_tTest {

	RTMP_Proto proto = new RTMP_Proto();
	RTMP_control_thread_t thread = new RTMP_control_thread_t();
	RTMP_access_t access = new RTMP_access_t();

	@Before
	public void setUp() {
		access.SetSenderReceiver(proto, thread);
	}

	void put(int... bytes) {
		RTMP_block_t b = RTMP_block_t.block_New(thread, bytes.length);
		for (int i = 0; i < bytes.length; i++)
			b.p_buffer[i] = (byte) bytes[i];
		b.i_buffer = bytes.length;
		proto.block_FifoPut(thread.p_fifo_input, b);
	}

	/** The rest of a block split by a read comes first in the next. */
	@Test(timeout = 5000)
	public void readKeepsTheRestOfASplitBlock() {
		put(0, 1, 2, 3, 4, 5);
		put(6, 7);
		byte[] b = new byte[4];
		assertEquals(4, access.Read(b, 4));
		assertEquals(4, access.Read(b, 4));
		assertArrayEquals(new byte[] { 4, 5, 6, 7 }, b);
	}

	/** Once the FIFO is woken at the end, every reader returns, each time. */
	@Test(timeout = 5000)
	public void readersReturnAtTheEnd() {
		put(1, 2);
		proto.block_FifoWake(thread.p_fifo_input);
		byte[] b = new byte[4];
		assertEquals(2, access.Read(b, 4));
		assertEquals(0, access.Read(b, 4));
		assertEquals(0, access.ReadPKTONLY(b, 4));
		assertNull(access.ReadPKTONLY1());
	}

	/** A body takes bytes from the given offset; a Double is encoded as an AMF number. */
	@Test
	public void encoders() {
		RTMP_body_t body = RTMP_body_t.rtmp_body_new(-1);
		RTMP_body_t.rtmp_body_append(body, new byte[] { 1, 2, 3, 4 }, 2, 2);
		assertArrayEquals(new byte[] { 3, 4 }, Arrays.copyOf(body.body, (int) body.length_body));
		assertArrayEquals(new byte[] { 0, 0x40, 0, 0, 0, 0, 0, 0, 0 }, proto.amf_encode_element((short) 0, 2.0));
	}

	/** Connect reports success once the server has started the play. */
	@Test(timeout = 20000)
	public void connectSucceedsOncePlayStarts() {
		StandIn.start();
		RTMPParms.app = "live?_fcv_host=uk.stream.example";
		RTMPParms.tcurl = "rtmp://uk.stream.example/live";
		thread.fd = Rtmp_netio.net_ConnectTCP("uk.stream.example", 1935);
		try {
			assertEquals(0, proto.rtmp_handshake_active(thread.fd));
			access.StartRecvThread();
			assertEquals(0, proto.rtmp_connect_active(thread));
		} finally {
			Rtmp_netio.net_Close(thread.fd);
		}
	}
}
