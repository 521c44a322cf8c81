/*
 * Plays an FLV stream over plain HTTP. ParseUrls splits a URL into host, port and path, and
 * startStreamer connects with a five-second timeout and sends an HTTP/1.0 GET. It reads response
 * header lines up to the blank line, then hands the same socket stream to an FlvDecoder.
 * GetNextPkt returns one media payload per call and counts bytes into MyMediaEngine.m_bandwidth;
 * stopStreamer closes the socket and detaches the decoder. The URL fields set by the nested
 * ProperChannel are shared state, so ParseUrls must succeed before connecting, and the decoder
 * exists only after a successful start.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

public class OnlineRadioSiteToApp_Streamer {
    /**
     * Host name and request target (raw path plus query), written by ProperChannel.publish.
     */
    String url_connect = "", url_Extension, m_flvurl;
    int port = 0;
    /**
     * Open connection. Its input stream is read first for the HTTP headers and then by the
     * decoder.
     */
    Socket player_requestSocket = null;
    /**
     * Set by stopStreamer to end GetNextPkt's loop.
     */
    boolean bstop = false;
    FileOutputStream fos = null;
    FlvDecoder fdec = null;
    AVFormatContext formatContext = null;
    /**
     * Connect timeout in milliseconds; reads on the socket are given no timeout.
     */
    final int SOCKET_TIMEOUT = 5000;

    // PUBLIC APIS
    public OnlineRadioSiteToApp_Streamer() {
    }

    /**
     * Resets the bandwidth counter, then parses the URL and connects. Returns true only once the
     * HTTP header has ended and the decoder has been set up.
     */
    public boolean startStreamer(String totalUrl) {
        MyMediaEngine.m_bandwidth = 0;
        if (this.ParseUrls(totalUrl)) {
            return this.startespnconnection();
        } else {
            return false;
        }
    }

    /**
     * Pulls packets until one has data. The method returns null on -1 from the decoder, a missing
     * decoder, or the stop flag. Results such as the -222 configuration code leave pkt.size at 0
     * and just loop. Each positive result adds the body length to the shared bandwidth counter.
     */
    public byte[] GetNextPkt() {
        byte[] frame = null;
        int nRead;
        while (bstop == false) {
            AVPacket pkt = new AVPacket();
            try {
                if (this.fdec != null) {
                    nRead = fdec.flv_read_packet(this.formatContext, pkt);
                    if (nRead == -1) break;
                    if (nRead > 0) {
                        MyMediaEngine.m_bandwidth += nRead;
                    }
                } else {
                    break;
                }
                if (pkt != null && pkt.size != 0) {
                    frame = pkt.buf;
                    break;
                } else {
                    MyDebug.i("fdec.flv_read_packet", "Extra data len:");
                }
            } catch (IOException e) {
                MyDebug.e(e);
            }
        }

        return frame;
    }


    /**
     * Sets the stop flag before closing so that GetNextPkt exits. Closing the socket makes a read
     * blocked on its stream fail, which the decoder records as end of stream. The flag is set even
     * when no socket was opened.
     */
    public void stopStreamer() {
        if (player_requestSocket != null) {
            try {
                bstop = true;
                player_requestSocket.close();
                if (this.fdec != null)
                    this.fdec.closeParserInputStream();
                MyMediaEngine.m_bandwidth = 0;
            } catch (IOException e) {
                MyDebug.e(e);
            }

        }
        bstop = true;
    }


    /**
     * Must receive the stream positioned right after the HTTP header, because the decoder counts
     * offsets from the first byte it is given. The result of flv_read_header is not checked.
     */
    private void SetupFlvDecoder(InputStream is) {
        MyDebug.i("FLVPARSER", "Staring...");
        this.fdec = new FlvDecoder(is);
        this.formatContext = new AVFormatContext();
        MyDebug.i("FLVPARSER", "flv_read_header...");
        this.fdec.flv_read_header(this.formatContext);
    }

    public String PrepareConnectCMD() {
        String hostHeader = "Host: " + url_connect + "\r\n";

        String iPath = "/";
        if (url_Extension != null && url_Extension.startsWith("/")) {
            iPath = "";
        }

        iPath += url_Extension;

        MyDebug.i("", "SendRequestToServerL" + iPath);

        String HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";
        HttpRequest_String += hostHeader;
        HttpRequest_String += "User-Agent:SampleAndroidRadio/2.0\r\n" + "Accept:*/*\r\n";
        HttpRequest_String += "\r\n";

        return HttpRequest_String;
    }

    private boolean startespnconnection() {
        try {

            OutputStream out_Stream;
            InputStream input_Stream;


            MyDebug.i("", "connecting to :" + this.url_connect + " at " + port);
            InetSocketAddress address = new InetSocketAddress(this.url_connect, port);
            player_requestSocket = new Socket();

            try {
                MyDebug.i("Try", "To connect in 5 sec");
                player_requestSocket.connect(address, SOCKET_TIMEOUT);
            } catch (SocketTimeoutException SE) {

                player_requestSocket.close();
                player_requestSocket = null;
                MyDebug.e(SE);
                return false;
            }
            out_Stream = player_requestSocket.getOutputStream();
            input_Stream = player_requestSocket.getInputStream();


            String request = PrepareConnectCMD();

            MyDebug.i("Request", request);

            out_Stream.write(request.getBytes());
            out_Stream.write("\r\n".getBytes());
            out_Stream.flush();

            Thread.sleep(200);
            StringBuffer sb;
            String line;
            int c;
            // read the response header line by line until the empty line
            while (true) {
                try {
                    sb = new StringBuffer();

                    input_Stream.available();
                    while (true) {
                        c = input_Stream.read();
                        if (c == '\n' || c == -1) break;

                        sb.append((char) c);
                    }

                } catch (Exception e) {
                    MyDebug.i("", "Error catched :" + e.getMessage() + "\n");
                    return false;
                }

                // Appends the terminator as well. On end of stream that is the char cast of -1, so
                // the line never equals \r\n and the c == -1 check below fails the connection.
                sb.append((char) c);
                line = sb.toString();
                MyDebug.i("", line);
                if (line.equals("\r\n")) {
                    MyDebug.i("", "End of Header---");
                    try {
                        SetupFlvDecoder(input_Stream);
                    } catch (Exception e) {
                        MyDebug.e(e);
                        return false;
                    }
                    return true;
                }

                if (c == -1) {

                    MyDebug.i("", "OnlineRadio connectin error.");
                    return false;
                }
            }


        } catch (UnknownHostException e) {
            MyDebug.e(e);
        } catch (IOException e) {
            MyDebug.e(e);
        } catch (InterruptedException e) {
            MyDebug.e(e);
        }

        return false;
    }

    public boolean ParseUrls(String fullUrl) {
        if (fullUrl == null ||
                fullUrl.contains("window.open") ||
                fullUrl.contains("javascript:void") ||
                fullUrl.equals("")) {
            return false;
        }
        MyDebug.i("Uri", "" + fullUrl);
        ProperChannel pc = new ProperChannel();

        try {
            URI auri = new URI(fullUrl);
            if (auri == null || auri.getHost() == null) {
                return false;
            }
            pc.IpUri = auri.getHost();
            // keep the escaped form so decoded characters cannot alter the request
            pc.KextStr = auri.getRawPath();
            pc.QueryStr = auri.getRawQuery();
            pc.Port = auri.getPort() == -1 ? "80" : "" + auri.getPort();
        } catch (Exception e) {
            MyDebug.e(e);
            return false;
        }
        pc.publish();
        return true;
    }


    /**
     * Holds the parsed URL parts as strings until publish copies them into the streamer's
     * connection fields.
     */
    public class ProperChannel {
        public String IpUri;
        public String KextStr;
        public String Port;
        public String QueryStr;

        public void publish() {
            MyDebug.i("IpUri", IpUri);
            MyDebug.i("Port", Port);
            MyDebug.i("KextStr", KextStr);

            url_connect = this.IpUri;

            try {
                // A port string that does not parse falls back to 80.
                port = Integer.parseInt(this.Port.trim());

            } catch (Exception numE) {
                MyDebug.i("In urlparse publish()", "--" + numE.toString());
                port = 80;
            }

            // The query is appended after a ? only when it is non-empty, so a bare trailing ? in
            // the URL is dropped.
            url_Extension = this.KextStr +
                    (this.QueryStr != null && this.QueryStr.length() > 0 ? ("?" + this.QueryStr) : "");


            MyDebug.i("In urlparse publish()", "url_connect[" + url_connect + "]port[" + port + "]url_Extension[" + url_Extension + "]");
        }

    }

}
