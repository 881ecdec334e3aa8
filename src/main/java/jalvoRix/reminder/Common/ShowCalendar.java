package jalvoRix.reminder.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// Formats a Calendar as text for notifications and time labels.
public class ShowCalendar {

	// Full date and time, e.g. "2016/03/05 08:07:00".
	public static String showYearMonthDayALL(Calendar calendar)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}

	// Date with hours and minutes, e.g. "2016/03/05 08:07".
	public static String showYearMonthDayHM(Calendar calendar)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return sdf.format(calendar.getTime());
	}
}
