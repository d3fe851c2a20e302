/*
 * Reports whether the device has a connected network by asking the ConnectivityManager each time
 * isOnline is called; getInstance builds a new object on every call rather than sharing one.
 */
package com.belnotix.viper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector
{

	private ConnectivityManager connManager;
	private NetworkInfo netInfo;

	
	public ConnectionDetector(Context mContext){
		connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public static ConnectionDetector getInstance(Context mContext)
	{
		return new ConnectionDetector(mContext);
	}


	public boolean isOnline()
	{
		// This is null when no network is active, which yields false.
		netInfo = connManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			return true;
		}
		else return false;
	}

}
