/*
 * Posts the notification for an important-day reminder. The constructor opens the database, then
 * setNotify reads the row from the important-day table. setNotify posts a title made of a fixed
 * prefix plus the stored day, with the memo as the body. setNotify closes its own cursor but
 * depends on mainDB2 being open, and the constructor closes mainDB2 afterwards.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayIntentInfo;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.ArrayList;

public class AlarmImportantDay
{
	private NotifyMethod notifyMethod;
	private MainDatabase2 mainDB2;
	
	public AlarmImportantDay(Context context, long id)
	{
		notifyMethod = new NotifyMethod(context);
		mainDB2 = new MainDatabase2(context);

		setNotify(context, id);


        mainDB2.close();
	}
	
	private void setNotify(Context context, long id)
	{
		Cursor cursor = mainDB2.importantDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();

        String title = context.getResources().getString(R.string.ReminderYou) + mainDB2.importantDB2.getDay(cursor);

		ArrayList<String> arrayExpand = new ArrayList<String>();
		arrayExpand.add(title);

        Intent intent = new ImportantDayIntentInfo().getAlarmImportantDayIntent(context, id);

		notifyMethod.inputNotifyBarNoAutoClear(intent, R.drawable.remind_nofi, title, title, mainDB2.importantDB2.getMemo(cursor), null, "", arrayExpand);

		cursor.close();
	}
}
