/*
 * Formats millisecond timestamps into short display strings for reminders. Weekday and unit words
 * come from the app's string resources via the stored Context. getCalendarTimeForTabOrange and
 * showTimeForTabClock give month/day, the weekday in parentheses and a 12-hour time with AM/PM
 * marker. showTimeForTabRight instead tells how far off the timestamp is, in a single unit.
 */
package jalvoRix.reminder.Common;

import android.content.Context;

import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GetTimeString {

	private Context context;
	public GetTimeString(Context context)
	{
		this.context = context;
	}

	
	public String getCalendarTimeForTabOrange(long dateTime)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTime);
		// Calendar.getInstance and SimpleDateFormat without arguments use the device's default
		// time zone and locale, so the same timestamp can format differently across devices.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String calendarTime = sdf.format(cal.getTime());
		int weekofday = cal.get(Calendar.DAY_OF_WEEK);
		switch(weekofday)
		{
		case Calendar.SUNDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Sunday) + ")";
			break;
		case Calendar.MONDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Monday) + ")";
			break;
		case Calendar.TUESDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Tuesday) + ")";
			break;
		case Calendar.WEDNESDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Wednesday) + ")";
			break;
		case Calendar.THURSDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Thusday) + ")";
			break;
		case Calendar.FRIDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Friday) + ")";
			break;
		case Calendar.SATURDAY:
			calendarTime = calendarTime + "(" + context.getResources().getString(R.string.Saturday) + ")";
			break;
		}
		// Exactly midnight (00:00) counts as a date-only entry, so no time is appended. Any other
		// hour or minute adds it.
		if(cal.get(Calendar.HOUR_OF_DAY)!=0 || cal.get(Calendar.MINUTE)!=0)
		{
			sdf = new SimpleDateFormat(" a hh:mm");
			// The pattern already starts with a space, so the output has two spaces before the
			// marker, e.g. "03/05(...)  PM 03:30".
			calendarTime = calendarTime + " " + sdf.format(cal.getTime());
		}
		return calendarTime;	
	}

	
	public String showTimeForTabRight(long calendarTime)
	{
		String showTime = "";
		// 0 means no scheduled time and shows the InNotify string instead of a duration.
		if(calendarTime==0)
			showTime = context.getResources().getString(R.string.InNotify);
		else
		{
			Calendar cal = Calendar.getInstance();
			long time;
			// Positive when the timestamp lies in the future. A past timestamp gives the
			// BeforeTime string.
			time = calendarTime - cal.getTimeInMillis();//現在與鬧鐘的時間差
			if(time<0)
				showTime = context.getResources().getString(R.string.BeforeTime);
			else if(time <60000)
				showTime =context.getResources().getString(R.string.LessThanMinute);
			else if(time >=86400000)
			{
				long num;
				num = time/86400000;
				showTime = showTime + String.valueOf(num) + context.getResources().getString(R.string.Day);
				time = time - 86400000 * num;
			}
			else if(time >=3600000)
			{
				long num;
				num = time/3600000;
				showTime = showTime + String.valueOf(num)+ context.getResources().getString(R.string.Hour);
				time = time - 3600000 * num;

			}else if(time >=60000)
			{
				long num;
				num = time/60000;
				showTime = showTime + String.valueOf(num)+ context.getResources().getString(R.string.Minute);
				time = time - 60000 * num;
			}
		}
		return showTime;
	}
	
	public String showTimeForTabClock(long time)
	{
		String showTime = "";
		// As above, 0 means unset and shows the InNotify string.
		if(time==0)
			showTime = context.getResources().getString(R.string.InNotify);
		else
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			showTime = sdf.format(cal.getTime());
			int weekofday = cal.get(Calendar.DAY_OF_WEEK);

			switch(weekofday)
			{
			case Calendar.SUNDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Sunday) + ")";
				break;
			case Calendar.MONDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Monday) + ")";
				break;
			case Calendar.TUESDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Tuesday) + ")";
				break;
			case Calendar.WEDNESDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Wednesday) + ")";
				break;
			case Calendar.THURSDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Thusday) + ")";
				break;
			case Calendar.FRIDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Friday) + ")";
				break;
			case Calendar.SATURDAY:
				showTime = showTime + "(" + context.getResources().getString(R.string.Saturday) + ")";
				break;
			}
			sdf = new SimpleDateFormat(" a hh:mm");
			// Unlike getCalendarTimeForTabOrange, the time is appended even at midnight, e.g. " AM
			// 12:00".
			showTime = showTime + " " + sdf.format(cal.getTime());
		}
		return showTime;
	}
}
