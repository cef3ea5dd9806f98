package com.elralix.pay;

public class Constants
{
	// qq wallet app id
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	// call back scheme
	public static final String URL_SCHEME = "qqwallet" + APP_ID;
}
