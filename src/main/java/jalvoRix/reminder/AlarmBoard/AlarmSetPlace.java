/*
 * Posts the notification for a place reminder. It reads the row from the place table and builds a
 * title of the go-to prefix plus the place. The memo is passed as the body text and also as the
 * second entry of a two-entry list. The intent comes from SetPlaceIntentInfo for the main id, and
 * the cursor and database are closed after posting.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPlace.SetPlaceIntentInfo;

import java.util.ArrayList;

public class AlarmSetPlace
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;

	public AlarmSetPlace(Context context, long id)
	{
        mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		
		Cursor cursor = mainDB2.placeDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();


        String title = context.getResources().getString(R.string.ReminderGo) + mainDB2.placeDB2.getPlace(cursor);
		ArrayList<String> arrayExpand = new ArrayList<String>();
		arrayExpand.add(title);
        arrayExpand.add(mainDB2.placeDB2.getMemo(cursor));


        Intent i = new SetPlaceIntentInfo().getAlarmIntent(context, id);
		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, mainDB2.placeDB2.getMemo(cursor), null, "", arrayExpand);

		cursor.close();
		mainDB2.close();
	}
}
