/*
 * Runs a small HTTP server that answers GET by streaming the input stream of an MMS_Starter as
 * video/x-ms-asf. main creates a RequestListenerThread that binds the port, accepts connections
 * and hands each one to a WorkerThread. The worker loops HttpService.handleRequest, which
 * dispatches to HttpFileHandler. All threads share static state: server_State, serverCurrentPort,
 * g_ConnId and mms_obj. Stopping goes through StopMainLocalServer, which runs a
 * ShutDown_Manager_Thread that interrupts the listener thread.
 */
package com.solretra.ProxyServer.ORadio.MMS.server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ProxyServer.ORadio.MMS.protocol.MMS_Starter;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class MMS_server {

	static final String TAG = "MMS_server";
	static ShutDown_Manager_Thread localServerShutDown ;
	
	static int server_State = 0;	// 1=> running 2=>stopping 3=>stopped

	/**
	 * Stays -999 until main has started a listener once.
	 */
	static int serverCurrentPort = -999;
	static int g_ConnId = 0;
	/**
	 * Shared by all threads; workers, the handler and closeMMSConnections overwrite it.
	 */
	static MMS_Starter mms_obj = null;

	/**
	 * args[0] is the docroot and args[1] the port, so two arguments are needed. Returns the
	 * listening port, or -1 with fewer than two arguments. While running, it returns the current port without
	 * rebinding.
	 */
	public static int main(String[] args) throws Exception {
		if (args.length < 2) {
			MyDebug.i(TAG, "Please specify document root directory");
			return -1;
		}
		boolean goahead = false;
		// A server that was never started or has stopped is started again.
		if (server_State == 0 || 3 == server_State) {
			MyDebug.i(TAG, "\n");
			MyDebug.i(TAG, "=SERVER NOT STARTED YET SO START SERVER \n");
			MyDebug.i(TAG, "\n");
			goahead = true;
		} else if (1 == server_State) {
			MyDebug.i(TAG, "\n");
			MyDebug.i(TAG, "=SERVER already running GO back \n");
			MyDebug.i(TAG, "\n");
			return serverCurrentPort;

		} else if (2 == server_State) {
			MyDebug.i(TAG, "\n");
			MyDebug.i(TAG, "start called in STOPPING state of ElemServer \n");
			MyDebug.i(TAG, "\n");
			// In the stopping state it waits 2 s for the old listener to exit before starting a
			// new one.
			Thread.sleep(2000);
			goahead = true;
		}
		if (goahead) {
			MyDebug.i(TAG, "\n");
			MyDebug.i(TAG, "Server is ok  now goahead and start the server new.....\n");
			MyDebug.i(TAG, "\n");
			
			int port = Integer.parseInt(args[1]);
			// The constructor binds the port at once, so a bind failure throws out of main before
			// the state or port changes.
			Thread listenerThread = new RequestListenerThread(port, args[0]);
			
			// A non-daemon listener keeps the JVM alive while it accepts.
			listenerThread.setDaemon(false);
			listenerThread.start();
			
			serverCurrentPort = port;
			// Marked running as soon as the thread starts, before it accepts anything.
			server_State = 1;
		}
		return serverCurrentPort;
	}

	public static void closeMMSConnections() {
		// Stops the cached object if there is one, otherwise the one getMmsStarter returns;
		// mms_obj is null afterwards either way.
		if (MMS_server.mms_obj != null) {
			MMS_server.mms_obj.stopConnections();
			MMS_server.mms_obj = null;
		} else {
			MMS_server.mms_obj = MMS_Starter.getMmsStarter();
			if (MMS_server.mms_obj != null) {
				MMS_server.mms_obj.stopConnections();
			}
			MMS_server.mms_obj = null;
		}
	}

	public static void StopMainLocalServer() throws Exception {
		// Does nothing until a listener has reached run() and created the shutdown object.
		if (localServerShutDown != null) {
			server_State = 2;
			 // run() is called directly, not start(), so the 100 ms sleep and the interrupt happen
			 // on the caller's thread.
			 localServerShutDown.run();
		}
	}
	static class RequestListenerThread extends Thread {
		private final ServerSocket serversocket;
		private final HttpParams params;
		private final HttpService httpService;

		public RequestListenerThread(int port, final String docroot)
				throws IOException {
			// The socket comes from a ServerSocketChannel.
			ServerSocketChannel srvsockChannel = ServerSocketChannel.open();
			this.serversocket = srvsockChannel.socket();
			serversocket.bind(new InetSocketAddress(port));
			this.params = new BasicHttpParams();
			// 5 s read timeout, 8 KB socket buffers, no stale check and TCP_NODELAY for every
			// accepted connection.
			this.params
					.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

			// Set up the HTTP protocol processor
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			// These interceptors add the Date, Server, body length or transfer encoding, and
			// Connection headers to each response.
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			// Set up request handlers
			HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
			// Every path goes to one handler; its constructor does not keep docroot.
			registry.register("*", new HttpFileHandler(docroot));
			// Set up the HTTP service
			this.httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			this.httpService.setParams(this.params);
			this.httpService.setHandlerResolver(registry);
		}

		@Override
		public void run() {
			
			// Created here so that the thread it captures to interrupt is this listener thread.
			MMS_server.localServerShutDown = new ShutDown_Manager_Thread();
			MyDebug.i(TAG, "Listening on port "
					+ this.serversocket.getLocalPort());
			// Loops until interrupted; a failed accept, including one caused by the interrupt,
			// ends the loop through the catch.
			while (!Thread.interrupted()) {
				try {
					// Set up HTTP connection
					Socket socket = this.serversocket.accept();
					DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
					MyDebug.i(TAG,
							"Incoming connection from "
									+ socket.getInetAddress());
					conn.bind(socket, this.params);

					// Start worker thread
					Thread t = new WorkerThread(this.httpService, conn);
					// Daemon workers do not keep the JVM alive once the listener has ended.
					t.setDaemon(true);
					t.start();
				}
				catch (Exception ex) {
					MyDebug.e(ex);
					server_State = 3;
					break;
				}
				
			}
			MyDebug.i("STOPPED","-++SERVER----STOPPED----1111111111111--++");
			server_State = 3;
		}
	}
	// Killing the server completely when stopping connections from ( inside this server and outside of )
	// All critical part of the server / like when main server thread getting accept sleepcall
	// run() in stopping is not called becuase accept and sleep 
	// but interrupt call can activate accept to give an exception
	public static class ShutDown_Manager_Thread extends Thread {
		Thread threadToInterrupt = null;
		public ShutDown_Manager_Thread() {
			super();
			threadToInterrupt = Thread.currentThread();
			setDaemon(true);
		}
		public void run() {
			MyDebug.i(TAG,"Going to Kill the Server by -- threadToInterrupt.interrupt();");
			try {
				MyDebug.i("In Server KILL","-START SLEEP--");
				ShutDown_Manager_Thread.sleep(100);
				MyDebug.i("OK","---KILL THE SERVER DONT LEAVE IT ---");
			}catch(InterruptedException e) {}
			threadToInterrupt.interrupt();
		}
	}
	static class HttpFileHandler implements HttpRequestHandler {

		public HttpFileHandler(final String docRoot) {
			super();

		}

		public void handle(final HttpRequest request,
				final HttpResponse response, final HttpContext context)
				throws HttpException, IOException {
			String method = request.getRequestLine().getMethod()
					.toUpperCase(Locale.ENGLISH);
			// Any other method throws MethodNotSupportedException, which HttpService turns into an
			// error response.
			if (!method.equals("GET") && !method.equals("HEAD")
					&& !method.equals("POST")) {
				throw new MethodNotSupportedException(method
						+ " method not supported");
			}
			boolean internal_OK = false;
			// internal_OK is false, so this block always runs.
			if(!internal_OK) {
				// GET, HEAD and POST all get 200 with the ASF content type; only GET gets a body.
				response.setStatusCode(HttpStatus.SC_OK);
				response.addHeader("Content-Type", "video/x-ms-asf");
				
				if (method.equals("GET")) {
					MyDebug.i("Request"," **** Method is [" + method + "]");
					InputStreamEntity entity = null;
					// Prefers the object the worker stored in the context and falls back to the
					// singleton when that is null.
					mms_obj = (MMS_Starter)context.getAttribute("media_PlayerConnObj");
					// First get the Referenece of Mediaplayer from the MMS_CONTEXT  DATA
					if(mms_obj == null) {
						mms_obj = MMS_Starter.getMmsStarter();
						MyDebug.i("OBJ NULL","------------ref_mop_object--------------");
					}
					InputStream isObj = mms_obj.GetInputStream();
					if (isObj != null) {
						// Declares a length of 2097152 bytes (2 MiB), which ResponseContent sends
						// as Content-Length.
						entity = new InputStreamEntity(isObj,
								2097152L);
					}
					// When the stream is null the entity stays null, so the response has no body.
					response.setEntity(entity);
				} else {
					MyDebug.i("Request"," **** Method is [" + method + "]");
				}
				Header[] headers=response.getAllHeaders();
				MyDebug.i("response","-------------------->************<-----------------\n");
				MyDebug.i("response"," Status:" + response.getStatusLine());
				for(int i = 0 ; i< headers.length;i++){
					MyDebug.i("response"," " + headers[i].toString());
				}

				MyDebug.i("response","CONTENT-LENGTH------>"+response.getLastHeader("Content-Length"));

				MyDebug.i("response","******************<----------------->************\n");

			}
			return;

		}
	}

	static class WorkerThread extends Thread {
		int m_ConnId=0;
		private final HttpService httpservice;
		private final HttpServerConnection conn;
		public WorkerThread(final HttpService httpservice,final HttpServerConnection conn) {
			super();
			this.httpservice = httpservice;
			this.conn = conn;
			// Only the listener thread builds workers, so ids run 1, 2, 3 and so on.
			g_ConnId++;
			m_ConnId=g_ConnId;
		}

		public void run() {

			MyDebug.i(TAG, "New connection threadconnId:[" + m_ConnId + "]");
			HttpContext context = new BasicHttpContext(null);

			try {
				// Refreshes the shared object from the singleton each time a connection starts.
				mms_obj = MMS_Starter.getMmsStarter();
				// Serves requests one after another on the same keep-alive connection until it
				// closes or the thread is interrupted.
				while (!Thread.interrupted() && this.conn.isOpen()) {
					context.setAttribute("media_PlayerConnObj", MMS_server.mms_obj);
					// Set media player conextn obj in http context
					this.httpservice.handleRequest(this.conn, context);
				}
			} catch (Exception ex) {
				MyDebug.e(ex);
			} finally {
				try {
					// The connection is always shut down when the loop ends, and errors from the
					// shutdown are ignored.
					this.conn.shutdown();
					MyDebug.i("STOPPED","-STOPPED---WorkerThread--2222222222----");
				} catch (IOException ignore) {
				}
			}
		}
	}
}
