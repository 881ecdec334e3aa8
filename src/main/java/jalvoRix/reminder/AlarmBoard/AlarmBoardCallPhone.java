/*
 * Posts the notification for a call reminder. It reads the reminder's row from the call table and
 * builds the title from a fixed prefix plus the contact name, or the number when the name is
 * empty. It hands the title, memo, contact picture and a two-entry list to NotifyMethod, then
 * closes the cursor and database.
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
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;

import java.util.ArrayList;

public class AlarmBoardCallPhone
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;

	public AlarmBoardCallPhone(Context context, long id)
	{
	    mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		
		// getSubDBId maps the main id to the row in the call table, and every getter below reads
		// the row the cursor sits on after moveToFirst.
		Cursor cursorPhone = mainDB2.callDB2.select(mainDB2.getSubDBId(id));
		cursorPhone.moveToFirst();


        Intent i = new CallPhoneIntentInfo().getAlarmIntent(context, id);

        Bitmap b = new GetBitmapFromContact().getBitmap(context, mainDB2.callDB2.getNumber(cursorPhone));

		String name = mainDB2.callDB2.getName(cursorPhone);
		String title = context.getResources().getString(R.string.HaveToCallTo);
		// When no name is stored, the title ends with the phone number instead.
		if(!name.equals(""))
			title += name;
		else
			title += mainDB2.callDB2.getNumber(cursorPhone);


        ArrayList<String> arrayExpand = new ArrayList<String>();
        arrayExpand.add(title);
        arrayExpand.add(mainDB2.callDB2.getMemo(cursorPhone));

        notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, mainDB2.callDB2.getMemo(cursorPhone), b, "", arrayExpand);

        cursorPhone.close();
		mainDB2.close();
	}
}
