/*
 * Reports whether the device has an active network that is marked available. It asks
 * ConnectivityManager on every call, and the connect field only keeps the last answer.
 */
package jalvoRix.reminder.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkState 
{
	private Context context;
	private boolean connect;
	
	public NetWorkState(Context context)
	{
		this.context = context;
	}
	
	public boolean isNetWorkLink()
	{
		ConnectivityManager conManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, e.g. in airplane mode,
	    // which yields false.
	    if(networkInfo != null && networkInfo.isAvailable()) 
	    	connect = true;
	    else
	    	connect = false;    
	    return connect;
	}
}
