/*
 * Thin wrapper over Android's verbose log. Each overload turns its tag and message into strings
 * and calls Log.v, but only while bLogSystem is true. The flag starts true, and nothing in this
 * class changes it.
 */
package jalvoRix.reminder.Common;

import android.util.Log;

import java.util.Calendar;

public class LogSystem 
{
	//0.公用
	private boolean bLogSystem = true;
	
	//1.LogV
	public void log(String word1, String word2) 
	{
		if(bLogSystem==true)
			Log.v(word1, word2);
	}
	
	//int
	public void log(int word1, int word2) 
	{
		// The int is used as the tag, so such entries appear under numeric tags like "5".
		if(bLogSystem==true)
			Log.v(String.valueOf(word1), String.valueOf(word2));
	}
	public void log(String word1, int word2) 
	{
		if(bLogSystem==true)
			Log.v(String.valueOf(word1), String.valueOf(word2));
	}
	
	//double
	public void log(String word1, double word2) 
	{
		if(bLogSystem==true)
			Log.v(String.valueOf(word1), String.valueOf(word2));
	}
	public void log(double word1, double word2) 
	{
		if(bLogSystem==true)
			Log.v(String.valueOf(word1), String.valueOf(word2));
	}
	
	//long
	public void log(String word1, long word2) 
	{
		if(bLogSystem==true)
			Log.v(String.valueOf(word1), String.valueOf(word2));
	}
	//boolean
	public void log(String word1, boolean word2) 
	{
		if(bLogSystem==true)
		{
			// Booleans are written as the words true or false.
			if(word2)
				Log.v(word1, "true");
			else
				Log.v(word1, "false");
		}
	}	
	//Calendar
	public void log(String string, Calendar calendar) 
	{
		// Fields are not zero-padded, so 9:05 on 3 January 2024 logs as "2024/1/3  9:5".
		if(bLogSystem==true)
			Log.v(string, String.valueOf(calendar.get(Calendar.YEAR)) + "/"  //年
						+ String.valueOf(calendar.get(Calendar.MONTH)+1) + "/" //月從0開始
						+ String.valueOf(calendar.get(Calendar.DATE)) + "  " //日
						+ String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" //24小時制
						+ String.valueOf(calendar.get(Calendar.MINUTE))); //分
	}
}
