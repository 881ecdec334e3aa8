/*
 * Posts the notification for a TV reminder. It reads the row from the TV table and formats its
 * show time as a date string for the body. The title is the watch prefix, the channel between the
 * left and right mark strings, four spaces and the show name. The list passed last keeps the
 * prefix, channel and show as three separate entries, and both the cursor and database are closed
 * after posting.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmBoardSetTV
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;

	public AlarmBoardSetTV(Context context, long id)
	{
        mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);

		Cursor cursor = mainDB2.tvDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();
		Intent i = new SetTVIntentInfo().setAlarmInfo(context, id);

        Calendar calendar = Calendar.getInstance();
        // The show time is read as epoch milliseconds and is formatted in the default time zone.
        calendar.setTimeInMillis(mainDB2.tvDB2.getShowTime(cursor));
        String timeString = ShowCalendar.showYearMonthDayALL(calendar);

        String title =	context.getResources().getString(R.string.ReminderWatch)
                + context.getResources().getString(R.string.LeftMark)
                + mainDB2.tvDB2.getChannel(cursor)
                + context.getResources().getString(R.string.RightMark)
                + "    "
                + mainDB2.tvDB2.getShow(cursor);

        ArrayList<String> arrayExpand = new ArrayList<String>();
        arrayExpand.add(context.getResources().getString(R.string.ReminderWatch));
        arrayExpand.add(mainDB2.tvDB2.getChannel(cursor));
        arrayExpand.add(mainDB2.tvDB2.getShow(cursor));
		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, timeString, null, "", arrayExpand);

        cursor.close();
        mainDB2.close();
	}
}
