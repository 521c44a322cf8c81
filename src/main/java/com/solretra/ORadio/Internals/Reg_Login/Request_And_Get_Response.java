/*
 * Fetches a registration or login URL over HTTP and reduces the outcome to "ok", "Error",
 * "Exception" or "". Connect_And_getResult downloads the body with connectToServer_Get_Result and
 * gives a non-empty body to the shared Parse_And_Check_Response. It then reads back the
 * server_Response_result static that the parser wrote on DataEngine_Reg_Login. The class is itself
 * a lazily created single instance.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Request_And_Get_Response {

	
	private static Request_And_Get_Response obj_Req_Resp_Server = null ;
	/**
	 * Returned when no usable result came back, for example a null body or an empty result field.
	 */
	String ExceptionInConnection = "Exception" ;
	
	Parse_And_Check_Response obj_Server_Resp_Parser = null ;


	private Request_And_Get_Response(){
		
	}//Request_And_Get_Response
	
	
	public static Request_And_Get_Response get_obj_Req_Response(){
		
		if (obj_Req_Resp_Server == null)
			obj_Req_Resp_Server = new Request_And_Get_Response() ;
		
		return obj_Req_Resp_Server ;
	}//get_obj_Req_Response
	/*--------------------------------------------------------------------------------------------------------------------*/
	
	public String Connect_And_getResult(String arg_url_Reg_Login){
		
		String result_Response = "" ;
		
		// connecting to the servers and get the response.....
		String Response_From_Sever = connectToServer_Get_Result(arg_url_Reg_Login) ;
				
		
		obj_Server_Resp_Parser = Parse_And_Check_Response.get_ResponseParser_Obj() ;
		
		// For a null or empty body the parser is skipped, so server_Response_result still holds
		// what an earlier call left. The checks below can override the "Error" set here: an
		// earlier "ok" gives "ok", and an empty field gives "Exception".
		if(Response_From_Sever != null && !Response_From_Sever.equals("")){
			
			MyDebug.i("Response from server", "---" + Response_From_Sever);
			
			//check the response content.....
			obj_Server_Resp_Parser.check_Response(Response_From_Sever) ;
			
			
		}else{
			
			// error
			result_Response = "Error" ;
			
		}
		
		//retrieving the Registration result.....
		
		if(DataEngine_Reg_Login.server_Response_result.equals("ok"))
			result_Response = "ok" ;
		
		else if(DataEngine_Reg_Login.server_Response_result.equals("error")){
			
			MyDebug.i("Result", "Error!!!") ;
			result_Response = "Error" ;
			
		}
		
		//Handling the connection problem............
		else if(Response_From_Sever == null || DataEngine_Reg_Login.server_Response_result.equals("")){
			// Also reached after a successful parse when the reply has no response element or no
			// result attribute. A non-empty result such as "fail" matches no branch, so the method
			// returns "" when a body arrived.
			result_Response = ExceptionInConnection ;
		}
		return result_Response;
	}//Connect_And_getResult
	
	/*--------------------------------------------------------------------------------------------------------------------*/
	
	private String connectToServer_Get_Result(String arg_url_Connect) {
		// create my Httpparams obje and give timeout value for connection
		HttpParams my_httpParams = new BasicHttpParams();
		// Connect and read timeouts are both 5000 ms, so a stalled server makes execute throw; the
		// catch logs the error and the method returns null.
		HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
		HttpConnectionParams.setSoTimeout(my_httpParams, 5000);

		HttpClient my_httpclient = new DefaultHttpClient(my_httpParams);
		String response = null;

		try {

			MyDebug.i("Timeout", "is--->"+ HttpConnectionParams.getConnectionTimeout(my_httpParams));
			HttpGet myHttpGet = new HttpGet(arg_url_Connect);

			MyDebug.i("connecting to srver", "executing request "+ myHttpGet.getURI());

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body only for status codes below 300 and throws
			// HttpResponseException otherwise, which also ends in a null return.
			response = my_httpclient.execute(myHttpGet, responseHandler);

		} catch (Exception e) {
			MyDebug.e(e);
		}

		return response;

	}//connectToServer_Get_Result
	
	
	/*--------------------------------------------------------------------------------------------------------------------*/
	
}//class
