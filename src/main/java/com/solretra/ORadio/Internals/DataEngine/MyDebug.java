/*
 * Maps an app key string to an About-text resource id and to a display name. It picks from a fixed
 * set of case-sensitive keys and falls back to a generic entry for null, empty or unknown keys. It
 * also holds logging switches. The logging entry points i and e have empty bodies, so the calls to
 * them in these files produce no output.
 */
package com.solretra.ORadio.Internals.DataEngine;

import com.solretra.android.UKradio.lite.R;

public class MyDebug {
	
	static final int Exception_string_length = 1024;
	
	//Debug Log Enable and Disable
	public static final boolean debug_Log = false;
	
    public static final boolean ExceptionLog_Enabled = true;
	
	public static void mylogtest()
	{
	}
	
	public static void i(String key, String string) 
	{
    }
	
	public static void e(Exception e) 
	{	
    }
	/**
	 * Every path reassigns stringId, so the initial value is never returned. For example, "AORPRO"
	 * and "AOR" both give about_Onlineradio_App_AOR, while null, "" or "aor" (matching is
	 * case-sensitive) give about__App.
	 */
	public static int getTheAboutString(String AppName)
	{
		int stringId = R.string.about_Onlineradio_App_AOR;
		
		MyDebug.i("","AppName["+ AppName+"]");
		
		if(AppName != null && !AppName.equals(""))
		{
		  if(AppName.equals("Ukradio"))
		  {
			stringId = R.string.about_Onlineradio_App_UKradio;
		  }
		  else
		  if(AppName.equals("EspnRadio"))
		  {
			stringId = R.string.about_Onlineradio_App_Espnradio;
		  }
		  else
		  if(AppName.equals("cumulusradio"))
		  {
			stringId = R.string.about_Onlineradio_App_cumulusradio;
		  }
		  else
		  if(AppName.equals("cherryrplayer"))
		  {
			stringId = R.string.about_Onlineradio_App_cherryrplayer;
		  }
		  else
		  if(AppName.equals("ACIR"))
		  {
			stringId = R.string.about_Onlineradio_App_ACIR;
		  }
		  else
		  if(AppName.equals("UsRadio"))
		  {
			stringId = R.string.about_Onlineradio_App_UsRadio;
		  }
		  else
		  if(AppName.equals("bloomberg"))
		  {
			stringId = R.string.about_Onlineradio_App_bloomberg;
		  }
		  else
		  if(AppName.equals("AOR")||AppName.equals("AORPRO"))
		  {
			stringId = R.string.about_Onlineradio_App_AOR;
		  }
		  else
		  if(AppName.equals("UOR"))
		  {
			stringId = R.string.about_Onlineradio_App_UOR;
		  }
		  else
		  stringId = R.string.about__App;
		}
		else
		  stringId = R.string.about__App;
		return stringId;
	}
	
	/**
	 * Uses the same keys as getTheAboutString but returns text. "AORPRO" gives the default name
	 * plus " ( Pro )", "AOR" gives just "AOR", and null, empty or unmatched keys give the default
	 * name.
	 */
	public static String getTheAppName(String radioName)
	{
		String my_App_Name = "Sampleapps Android Radio";

		MyDebug.i("","radioName["+ radioName+"]");
		
		if(radioName != null && !radioName.equals(""))
		{
			if(radioName.equals("Ukradio"))
			{
				my_App_Name = "UK Radio(LITE)";
			}
			else
				if(radioName.equals("EspnRadio"))
				{
					my_App_Name = "ESPN Radio";
				}
				else
					if(radioName.equals("cumulusradio"))
					{
						my_App_Name = "Cumulus Radio";
					}
					else
						if(radioName.equals("cherryrplayer"))
						{
							my_App_Name = "Cherry R Player";
						}
						else
							if(radioName.equals("ACIR"))
							{
								my_App_Name = "ACIR Radio";
							}
							else
								if(radioName.equals("UsRadio"))
								{
									my_App_Name = "Us Radio";
								}
								else
									if(radioName.equals("bloomberg"))
									{
										my_App_Name = "Bloomberg Radio";
									}
									else
										if(radioName.equals("AORPRO"))
										{
											my_App_Name = "Sampleapps Android Radio"+" ( Pro )";
										}
										else
											if(radioName.equals("AOR"))
											{
												my_App_Name = "AOR";
											}
											else
											my_App_Name = "Sampleapps Android Radio";
		}
		else
			my_App_Name = "Sampleapps Android Radio";
		return my_App_Name;
	}
}
