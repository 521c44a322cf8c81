package com.solretra.android.universalradio;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

// The name of this build, which picks the tabs that Radio_Tabs_View shows.
public class AppConstant {
	public static String appName = DataEngine_Reg_Login.RadioAppName;
}
