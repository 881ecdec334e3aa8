/*
 * Posts the notification for a payment reminder. It reads the row from the pay table and formats
 * the stored pay time as a date string. The title is a fixed prefix, a space and the pay item, and
 * the body is the amount and the date on two lines. Every value is read from the open cursor, so
 * the cursor and database are closed only after the notification call.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPay.SetPayIntent;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmBoardPayThing {

    private MainDatabase2 mainDB2;
    private NotifyMethod notifyMethod;

    public AlarmBoardPayThing(Context context, long id) {
        mainDB2 = new MainDatabase2(context);
        notifyMethod = new NotifyMethod(context);


        Cursor cursor = mainDB2.payDB2.select(mainDB2.getSubDBId(id));
        cursor.moveToFirst();
        Intent i = new SetPayIntent().setAlarmInfo(context, id);

        Calendar calendar = Calendar.getInstance();
        // The pay time is treated as epoch milliseconds and is shown in the device's default time
        // zone.
        calendar.setTimeInMillis(mainDB2.payDB2.getPayTime(cursor));
        String timeString = ShowCalendar.showYearMonthDayALL(calendar);

        String title = context.getResources().getString(R.string.RemeberPay) + " " + mainDB2.payDB2.getPayThing(cursor);

        ArrayList<String> arrayExpand = new ArrayList<String>();
        arrayExpand.add(title);
        arrayExpand.add(mainDB2.payDB2.getMoney(cursor) + "\n" + timeString);

        notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, mainDB2.payDB2.getMoney(cursor) + "\n" + timeString, null, "", arrayExpand);

        cursor.close();
        mainDB2.close();

    }

}
