/*
 * Listens for connectivity-change broadcasts and copies whether the device has a network into the
 * static flag MyMediaEngine.network_Connection_Alive, where other code can read it; everything
 * else it receives is only logged.
 */
package com.solretra.ORadio.Internals.PhoneManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class NetworkBrodcaster_MY_Network  extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		MyDebug.i("MY BRODCAST RECEIVER", "*************MY BRODCAST RECEIVER*********************");
	
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
		    MyDebug.i("MY BRODCAST RECEIVER", "**********************CONNECTIVITY_ACTION****************************");
			Bundle myExtras = intent.getExtras();
			if(myExtras != null)
			{
			MyDebug.i("", "INFO--noConnectivity-->" + myExtras.getBoolean("noConnectivity"));
			MyDebug.i("", "REASON---"+myExtras.getString("reason"));	
			// Bundle.getBoolean returns false for a missing key, so a broadcast without
			// noConnectivity marks the connection alive; when the bundle itself is null the flag
			// keeps its previous value.
			if(myExtras.getBoolean("noConnectivity"))
			{
				MyMediaEngine.network_Connection_Alive = false;
			}
			else
				MyMediaEngine.network_Connection_Alive = true;
			}
			else
				MyDebug.i("", "--BUNDLE NOT OK-----");
				
			String extraInfo = intent.getStringExtra("extraInfo");
			if(extraInfo!=null)
			{
				MyDebug.i("myParcel", "-myParcel- NOT NULL"+extraInfo);
			}
			else
				MyDebug.i("myParcel", "-myParcel- IS NULL");
			
		}
	}
}
