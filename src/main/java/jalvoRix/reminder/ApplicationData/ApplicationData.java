/*
 * Opens the app's private preferences store, named by the StorageName string resource, together
 * with an editor, and records the device API level plus three flags that place the device in one
 * of three version bands. The editor is created here, but nothing in this class commits it.
 */
package jalvoRix.reminder.ApplicationData;

import android.content.Context;
import android.content.SharedPreferences;

import jalvoRix.reminder.R;

@SuppressWarnings("deprecation")
public class ApplicationData {
	
	public SharedPreferences storage;
	public SharedPreferences.Editor editor;
	public int deviceNumber;
	public boolean isLower11;
	public boolean is11To14;
	public boolean isHigh14;
		
	public ApplicationData(final Context context)
	{
		storage = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), context.MODE_PRIVATE);
		editor = storage.edit();
		setDeviceNumber();
		setViewCalendar();
	}
	
	private void setDeviceNumber()
	{
		deviceNumber = android.os.Build.VERSION.SDK_INT;
		// Exactly one flag ends up true: below API 11 (HONEYCOMB), API 11 through 13, or API 14
		// (ICE_CREAM_SANDWICH) and above.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			isLower11 = true;
			is11To14 = false;
			isHigh14 = false;
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			isLower11 = false;
			is11To14 = true;
			isHigh14 = false;
		}
		else{
			isLower11 = false;
			is11To14 = false;
			isHigh14 = true;
		}
	}
	
	private void setViewCalendar()
	{
	}
}
