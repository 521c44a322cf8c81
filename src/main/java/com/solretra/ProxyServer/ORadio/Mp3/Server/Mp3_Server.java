/*
 * Runs a small local HTTP server that answers each request with an audio/mpeg body streamed from
 * the current channel URL. main starts a RequestListenerThread, which binds the port, accepts
 * sockets and hands each one to a WorkerThread. The worker passes one MyOnlineRadioPlayer_MP3 per
 * connection through the HTTP context, and HttpFileHandler uses it to open the upstream stream.
 * Static fields shared by these threads track the server state, the bound port and a connection
 * counter. StopMainLocalServer can act only after the listener thread has begun running, because
 * that is where the shutdown helper is created.
 */
package com.solretra.ProxyServer.ORadio.Mp3.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioPlayer_MP3;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.Locale;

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

public class Mp3_Server {
	

	static final String TAG = "Mp3_Server";
	
	//SERVER STATE - CURRENT
	// 0 - INIT
	// 1 - RUNNING
	// 2 - STOPPING
	// 3 - STOPPED
	static int server_State= 0;
	/**
	 * Port returned to callers; it stays -999 until main has started a listener.
	 */
	static int serverCurrentPort= -999;
	
	/**
	 * Helper that interrupts whichever thread constructed it. Here that is the listener thread, so
	 * the interrupt ends the accept loop at its next check.
	 */
	public static class ShutDown_Manager_Thread extends Thread
	{
		Thread threadToInterrupt= null;
		
		public ShutDown_Manager_Thread ()
		{
			// Captured at construction, not at run time, so the target is fixed by where the
			// object is created.
			threadToInterrupt= Thread.currentThread();
			
			this.setDaemon(true);
		}
		/**
		 * The 100 ms sleep runs on whatever thread calls this method. An interrupt during the
		 * sleep is swallowed, and the target is still interrupted.
		 */
		public void run()
		{
			MyDebug.i(TAG, "Going to Kill the Server by -- threadToInterrupt.interrupt();");
			
			try
			{
				MyDebug.i("In Server KILL", "-START SLEEP--");
				Thread.sleep(100);
				
				MyDebug.i("OK", "---KILL THE SERVER DONT LEAVE IT ---");
				
			} catch (InterruptedException e){}
			
			threadToInterrupt.interrupt();
		}
	}
	
	/**
	 * Starts the server if it is not running and returns the port in use, or -1 when fewer than
	 * two arguments are given. Example: {"/docroot", "8080"} in state 0 binds 8080, sets state 1
	 * and returns 8080. A second call in state 1 returns 8080 without binding again. A bind
	 * failure throws out of the listener constructor before the state or port changes.
	 */
	public static int main(String[] args) throws Exception {
        // args[0] is the document root, args[1] the port
        if (args.length < 2) 
        {
            MyDebug.i("Mp3_Server", "Please specify document root directory");
            
            return -1;
        }
        else
        {
        		boolean goahead= false;
        		
        		// States 0 and 3 both allow a fresh start.
        		if(server_State == 0 || 3 == server_State)
        		{
        			MyDebug.i(TAG, "\n ");
        			
        			MyDebug.i(TAG, "=SERVER NOT STARTED YET SO START SERVER ");
        			
        			MyDebug.i(TAG, "\n ");
        			
                goahead= true;
        		}
        		else if(1 == server_State)
        		{
        			MyDebug.i(TAG, "\n");
        			
           		MyDebug.i(TAG, "SERVER already running GO back ");
           		
           		MyDebug.i(TAG, "\n");
           		
           		return serverCurrentPort;
        		}
        		else if(2 == server_State)
        		{
        			MyDebug.i(TAG, "\n ");
           		MyDebug.i(TAG, "start called in STOPPING state of ElemServer ");
           		MyDebug.i(TAG, "\n");

           		// In state 2 the call waits a fixed 2 s, then starts a new listener whatever the
           		// state is at that point.
           		Thread.sleep(2000);
           		
           		goahead= true;
           	}
           
          if(goahead)
          {
           	MyDebug.i(TAG, "\n");
           	MyDebug.i(TAG, "Server is ok  now goahead and start the server new....");
           	MyDebug.i(TAG, "\n");
           	
        		// A non-numeric port makes Integer.parseInt throw NumberFormatException out of
        		// main.
        		int port= Integer.parseInt(args[1]);
        		
   		 	Thread listenerThread = new RequestListenerThread(port, args[0]);
   		 	
   			// Non-daemon, so the listener keeps the JVM alive while it runs; the workers are
   			// daemons.
   			listenerThread.setDaemon(false);
   			
   			listenerThread.start();
   			
   			serverCurrentPort= port;
   			
   			// Set right after start(), before anything is accepted; the listener itself sets 3
   			// when it ends.
   			server_State= 1;
          }
        }

		return serverCurrentPort;
    }
	
	/**
	 * Counter for connection ids used in logs. It is incremented only in the WorkerThread
	 * constructor, which runs on the listener thread, so the first connection gets 1.
	 */
	static int g_ConnId= 0;
	
	/**
	 * Created by the listener thread when it starts running, and null before that.
	 */
	static ShutDown_Manager_Thread localServerShutDown;
	
	/**
	 * Marks the state STOPPING and interrupts the listener after about 100 ms. It does nothing if
	 * the listener has never run; the listener sets state 3 once its loop sees the interrupt.
	 */
	public static void StopMainLocalServer() throws Exception
	{
		if(localServerShutDown != null)
		{
			//SERVER STATE - CURRENT
			// 0 - INIT
			// 1 - RUNNING
			// 2 - STOPPING
			// 3 - STOPPED
			server_State= 2;
	
			// run() is called directly, so the sleep and the interrupt happen on the caller's
			// thread.
			localServerShutDown.run();
		}
	}
 
    /**
     * Owns the bound server socket and the shared HttpService; each accepted socket becomes a
     * WorkerThread.
     */
    static class RequestListenerThread extends Thread {
 
        private final ServerSocket serversocket;
        private final HttpParams params; 
        private final HttpService httpService;
 

        /**
         * Binds the port immediately, so a port already in use fails here with IOException on the
         * caller's thread.
         */
        public RequestListenerThread(int port, final String docroot) throws IOException 
        {
      		ServerSocketChannel srvsockChannel= ServerSocketChannel.open();
      		
       		serversocket = srvsockChannel.socket();
       		
       		serversocket.bind(new InetSocketAddress(port));
 	
			this.params = new BasicHttpParams();
			
			// Reads on accepted connections time out after 5000 ms, with an 8 KiB socket buffer
			// and Nagle disabled. The origin server string feeds the Server header that
			// ResponseServer adds.
			this.params
            	.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
            	.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)	// KBuff
            	.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            	.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            	.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

	
	        // Set up the HTTP protocol processor
	        BasicHttpProcessor httpproc = new BasicHttpProcessor();
	        
	        // Together these add the Date, Server, Content-Length or Transfer-Encoding, and
	        // Connection headers to every response.
	        httpproc.addInterceptor(new ResponseDate());
	        httpproc.addInterceptor(new ResponseServer());
	        httpproc.addInterceptor(new ResponseContent());
	        httpproc.addInterceptor(new ResponseConnControl());
	
	        // Set up request handlers
	        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
	        
	        // The "*" pattern sends every request URI to the same handler.
	        registry.register("*", new HttpFileHandler(docroot));
	 
	        // Set up the HTTP service
	        this.httpService = new HttpService(
	                                        httpproc,
	                                        new DefaultConnectionReuseStrategy(),
	                                        new DefaultHttpResponseFactory());
	               
	        this.httpService.setParams(this.params);
	        this.httpService.setHandlerResolver(registry);
        }
 
        @Override
        public void run() {
       	
       		// Created here so that it captures this listener thread as the thread to interrupt.
       		localServerShutDown = new Mp3_Server.ShutDown_Manager_Thread();
          MyDebug.i(TAG, "Listening on port " + this.serversocket.getLocalPort());
        	
          // Thread.interrupted() clears the flag as it reads it, and the loop ends once an
          // interrupt is seen between accepts.
          while (!Thread.interrupted()) 
          {
            	try 
            	{
            		// Set up HTTP connection
            		
	            		Socket socket = this.serversocket.accept();
	           		DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
	           		
	            		MyDebug.i(TAG, "Incoming connection from " + socket.getInetAddress());
	            		
	            		// Binding applies the timeout and buffer parameters to the accepted
	            		// socket.
	            		conn.bind(socket, this.params);

	            		// Start worker thread
	            		Thread t = new WorkerThread(this.httpService, conn);
	            		
	            		t.setDaemon(true);
	            		
	            		t.start();
	           		
           		} 
            	catch (Exception ex) 
            	{
            		MyDebug.e(ex);
            		
            		// Any failure in accept or in connection setup stops the whole listener, not
            		// just that connection.
            		server_State= 3;
            		
            		break;
            	}
        	}
        	
        	MyDebug.i("STOPPED", "++SERVER----STOPPED----1111111111111-");
        	
        	server_State= 3;
        }
        
        
    }

    /**
     * Serves one client connection. Repeated requests on it share one player until the connection
     * closes, the thread is interrupted or a request throws.
     */
    static class WorkerThread extends Thread 
    {
 
        private final HttpService httpservice;
        private final HttpServerConnection conn;
        /**
         * Id for logging, copied from the global counter at construction.
         */
        int m_ConnId= 0;
        MyOnlineRadioPlayer_MP3 mop_object= null;
        
 
        public WorkerThread(
                final HttpService httpservice, 
                final HttpServerConnection conn) 
        {
            super();
            
            this.httpservice = httpservice;
            this.conn = conn;
            
            
        		g_ConnId++;
        		m_ConnId= g_ConnId;
        }
 
        @Override
        public void run() 
        {
        	MyDebug.i(TAG, "New connection thread" + 
        			"connId:[" + m_ConnId + "]");
        	
        		HttpContext context = new BasicHttpContext(null);
 
        		try 
        		{
        			// One player per connection, created before the first request.
        			mop_object= new MyOnlineRadioPlayer_MP3();
        			
        			while (!Thread.interrupted() && this.conn.isOpen()) 
        			{
        				// Set again on each pass, so every request's handler finds the same player
        				// under this key.
        				context.setAttribute("media_PlayerObj", mop_object);
        				
        				// Reads one request, runs the handler and writes the response; any
        				// exception, such as the 5 s read timeout, ends the loop.
        				this.httpservice.handleRequest(this.conn, context);
        			}
        		} 
        		catch (Exception ex) 
        		{
        				MyDebug.e(ex);
        				
        		} 
        		finally 
        		{
        			try 
        			{
        				// Shuts the connection before closing the player; an IOException here
        				// skips closing the player.
        				this.conn.shutdown();
        				
        				MyDebug.i("STOPPED"," STOPPED---WorkerThread--2222222222++");
        				
        				if(mop_object != null)
        				{
        					MyDebug.i("Tryto","---------------CLOSE---MOP");
        				
        					mop_object.closeMOP();	

        					mop_object= null;
        				}
        				
        			} catch (IOException ignore) {
        					
        			}

        		}
        }
    }
 
    /**
     * Answers each accepted method with status 200 and an audio/mpeg type; only GET gets a body,
     * read live from the upstream channel.
     */
    static class HttpFileHandler implements HttpRequestHandler  
    {
        
    	public HttpFileHandler(final String docRoot) 
        {
            super();
        }

    	@Override
        public void handle(
                final HttpRequest request, 
                final HttpResponse response, 
                final HttpContext context) throws HttpException, IOException 
        {
            // Upper-cased with the English locale so the comparison does not depend on the default
            // locale.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            
            if (method.equals("GET") || method.equals("HEAD") || method.equals("POST")) 
            {
            }
            else
            {
            		// HttpService maps this exception to a 501 response.
            		throw new MethodNotSupportedException(method + " method not supported"); 
            }
            
            boolean internal_OK= false;

            if (!internal_OK) 
            {
            	 	response.setStatusCode(HttpStatus.SC_OK);
            	 	response.addHeader("Content-Type", "audio/mpeg");

        		if (method.equals("GET")) 
            	{
            		InputStreamEntity entity= null;
            		MyOnlineRadioPlayer_MP3 player= null;
            		
            		// Normally this is the worker's per-connection player; a new one is made if
            		// the attribute is absent.
            		player = (MyOnlineRadioPlayer_MP3)context.getAttribute("media_PlayerObj");
            		
            		if(player == null)
            		{
            			player= new MyOnlineRadioPlayer_MP3();
            			
            			MyDebug.i("OBJ NULL", "------------ref_mop_object--------------");
            		}
            		
       				
    				// Connects to the channel URL held in MyMediaEngine on every GET.
    				player.MakeconnectionandTest(MyMediaEngine.channel_Url);
    				
    				if(player.GetInputStream() != null)
    				{
                		// Declared length is download_FileSize megabytes. For example, 5 gives 5 *
                		// 1048576 = 5242880 bytes, and the entity writes at most that many.
                		entity = new InputStreamEntity(player.GetInputStream(), (MyMediaEngine.download_FileSize * (1024 * 1024) ));
    				}
    				
            		// When no stream was obtained, the entity is null and the 200 response carries
            		// no body.
            		response.setEntity(entity);
            	}
            }
        }
        
    }


}
