/*
 * Posts one summary notification for several reminders. The caller's cursor holds one row per
 * reminder, and for each row the type chooses a helper. That helper opens the matching sub-table
 * row and rebuilds the same title the single-reminder notifiers use. All helpers share the
 * database opened in the constructor, which is closed only after posting; the caller's cursor is
 * moved through but not closed here.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.NotifyList.NotifyList;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTake.SetTakeActivity;

import java.util.ArrayList;

/**
 * The constructor and the per-type helpers share these fields, and mainDB2 has to stay open until
 * the loop has finished.
 */
public class AlarmMore
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;
	public AlarmMore(Context context, Cursor cursor)
	{
        mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		Intent i = new Intent();
		i.setClass(context, NotifyList.class);
		// FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that is not
		// an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String title = context.getResources().getString(R.string.app_name);
		// For a cursor of 3 rows, the body reads "3" followed by the NotifyShow string, and the
		// ticker text is the app name, a space and that body.
		String desc = String.valueOf(cursor.getCount()) + context.getResources().getString(R.string.NotifyShow);
        String setNotityWord = title + " " + desc;

        ArrayList<String> arrayExpand = new ArrayList<String>();
		// Rows are visited by absolute position from 0 to getCount()-1, so the cursor's position
		// on entry does not matter, and each row adds at most one line.
		for(int x=0;x<cursor.getCount();x++)
		{
			cursor.moveToPosition(x);
			// Column 0 is passed as the main id, which each helper maps to its sub-table row. A
			// type that matches no case adds nothing, so the list can be shorter than the count
			// shown in the body.
			switch(mainDB2.getType(cursor))
			{
    			case DatabaseStatic.DB_TYPE_PHONE:
    				arrayExpand.add(phoneExpand(context, cursor.getLong(0)));
    				break;
    			case DatabaseStatic.DB_TYPE_MESSAGE:
    			    arrayExpand.add(SMSExpand(context, cursor.getLong(0)));
    			    break;
    			case DatabaseStatic.DB_TYPE_PLACE:
    				arrayExpand.add(placeExpand(context, cursor.getLong(0)));
    				break;
   			    case DatabaseStatic.DB_TYPE_IMPORTANT:
   			        arrayExpand.add(importantExpand(context, cursor.getLong(0)));
   			        break;
   			    case DatabaseStatic.DB_TYPE_TAKE:
   			        arrayExpand.add(takeExpand(context, cursor.getLong(0)));
                    break;
   			    case DatabaseStatic.DB_TYPE_PAY:
   			        arrayExpand.add(payExpand(context, cursor.getLong(0)));
   			        break;
   			    case DatabaseStatic.DB_TYPE_TV:
   					arrayExpand.add(tvExpand(context, cursor.getLong(0)));
   					break;
   			    case DatabaseStatic.DB_TYPE_MEDICINE:
   			        arrayExpand.add(medicineExpand(context, cursor.getLong(0)));
   			        break;
   			}
		}
		
		// The ticker text joins the app name and the body, and the list of one-line titles is the
		// last argument, with no bitmap.
		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, setNotityWord, title, desc, null, "", arrayExpand);

        mainDB2.close();
	}

	/**
	 * Each helper selects its own table through getSubDBId, reads the first row and closes that
	 * cursor before returning, leaving mainDB2 open for the next row.
	 */
	private String medicineExpand(Context context, long id)
	{
		Cursor cursorMedicine = mainDB2.medicineDB2.select(mainDB2.getSubDBId(id));
		cursorMedicine.moveToFirst();


        String title = context.getResources().getString(R.string.ReminderTakeMedicine) + mainDB2.medicineDB2.getMedicineThing(cursorMedicine);
		cursorMedicine.close();

        return title;
	}

    private String tvExpand(Context context, long id)
    {
        Cursor cursor = mainDB2.tvDB2.select(mainDB2.getSubDBId(id));
        cursor.moveToFirst();


        String title = context.getResources().getString(R.string.ReminderWatch)
                + context.getResources().getString(R.string.LeftMark)
                + mainDB2.tvDB2.getChannel(cursor)
                + context.getResources().getString(R.string.RightMark)
                + "    "
                + mainDB2.tvDB2.getShow(cursor);

        cursor.close();

        return title;
    }

	private String payExpand(Context context, long id)
	{
		Cursor cursor = mainDB2.payDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();


        String title = context.getResources().getString(R.string.RemeberPay) + " " + mainDB2.payDB2.getPayThing(cursor);
		cursor.close();

        return title;
	}
	
	/**
	 * Builds the same title as AlarmBoardSetTake: a prefix chosen by take type, the first
	 * ']'-separated item, and ETC when the split yields more than one item.
	 */
	private String takeExpand(Context context, long id)
	{
		Cursor cursor = mainDB2.takeDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();


        String[] array = mainDB2.takeDB2.getTakeThing(cursor).split("]");
        String titleRemeberWord = "";

        int takeType = mainDB2.takeDB2.getTakeType(cursor);

        if (takeType == SetTakeActivity.BUY_LIST)
            titleRemeberWord = context.getResources().getString(R.string.RemeberBuy);
        else if (takeType == SetTakeActivity.TO_DO_LIST)
            titleRemeberWord = context.getResources().getString(R.string.RemeberTodo);
        else
            titleRemeberWord = context.getResources().getString(R.string.RemeberTake);

        if (array.length > 1)
            titleRemeberWord += array[0] + context.getResources().getString(R.string.ETC);
        else
            titleRemeberWord += array[0];

        cursor.close();

		return titleRemeberWord;
	}

	private String importantExpand(Context context, long id)
	{
		Cursor cursor = mainDB2.importantDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();


        String title = context.getResources().getString(R.string.ReminderYou) + mainDB2.importantDB2.getDay(cursor);
		cursor.close();

        return title;
	}
	
	private String placeExpand(Context context, long id)
	{
		Cursor cursor = mainDB2.placeDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();
		

        String title = context.getResources().getString(R.string.ReminderGo) + mainDB2.placeDB2.getPlace(cursor);
		cursor.close();

        return title;
	}
	
	private String SMSExpand(Context context, long id)
	{
		Cursor cursor = mainDB2.messageDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();
		
		String name = mainDB2.callDB2.getName(cursor);
		String title = context.getResources().getString(R.string.HaveToSendMessageTo);
		if(!name.equals(""))
			title += name;
		else
			title += mainDB2.callDB2.getNumber(cursor);

		cursor.close();

        return title;
	}
	
	/**
	 * Uses the same name-or-number rule as AlarmBoardCallPhone, so an empty name gives the prefix
	 * followed by the number.
	 */
	private String phoneExpand(Context context, long id)
	{
		Cursor cursorPhone = mainDB2.callDB2.select(mainDB2.getSubDBId(id));
		cursorPhone.moveToFirst();
		
		String name = mainDB2.callDB2.getName(cursorPhone);
		String title = context.getResources().getString(R.string.HaveToCallTo);
		if(!name.equals(""))
			title += name;
		else
			title += mainDB2.callDB2.getNumber(cursorPhone);
		
		cursorPhone.close();

        return title;
	}
}
