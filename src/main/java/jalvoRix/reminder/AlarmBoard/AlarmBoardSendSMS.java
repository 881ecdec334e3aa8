/*
 * Posts the notification for a message reminder. It reads the row from the message table and loads
 * a contact picture by its number. The title is a fixed prefix plus a name, or a number when that
 * name is empty. The title, memo, picture and a two-entry list go to NotifyMethod before the
 * cursor and database are closed.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import jalvoRix.reminder.Common.GetBitmapFromContact;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SMS.SendMessageIntentInfo;

import java.util.ArrayList;

public class AlarmBoardSendSMS
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;

	public AlarmBoardSendSMS(Context context, long id)
	{
	    mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		
		Cursor cursor = mainDB2.messageDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();
        Intent i = new SendMessageIntentInfo().getAlarmSendMessageIntent(context, id);

        Bitmap b = new GetBitmapFromContact().getBitmap(context, mainDB2.messageDB2.getNumber(cursor));

		String name = mainDB2.callDB2.getName(cursor);
		String title = context.getResources().getString(R.string.HaveToSendMessageTo);
		// An empty name makes the title end with the number instead.
		if(!name.equals(""))
			title += name;
		else
			title += mainDB2.callDB2.getNumber(cursor);


        ArrayList<String> arrayExpand = new ArrayList<String>();
        arrayExpand.add(title);
        arrayExpand.add(mainDB2.messageDB2.getMemo(cursor));

		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, mainDB2.messageDB2.getMemo(cursor), b, "", arrayExpand);

        cursor.close();
        mainDB2.close();
	}
}
