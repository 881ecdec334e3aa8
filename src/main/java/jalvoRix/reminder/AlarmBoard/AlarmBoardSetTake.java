/*
 * Posts the notification for a take, buy or to-do reminder. It reads the row from the take table
 * and splits its stored items on ']'. The title is a prefix chosen by the take type plus the first
 * item, with the ETC string added when there are more items. Each split item becomes one entry of
 * the list passed last, and the memo is the body text.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTake.SetTakeActivity;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmBoardSetTake
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;

	public AlarmBoardSetTake(Context context, long id)
	{
        mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		SetTakeIntentInfo setTakeIntentInfo = new SetTakeIntentInfo();
		
		Cursor cursor = mainDB2.takeDB2.select(mainDB2.getSubDBId(id));
		cursor.moveToFirst();

        Intent i = setTakeIntentInfo.setAlarmInfo(context, id);

        // For example, "milk]eggs]" gives ["milk","eggs"] because String.split drops trailing
        // empty strings, so the title ends with "milk" plus ETC. An empty string gives a single
        // empty item.
        String[] array = mainDB2.takeDB2.getTakeThing(cursor).split("]");
        String title = "";
        int takeType = mainDB2.takeDB2.getTakeType(cursor);
        // Any take type other than BUY_LIST or TO_DO_LIST falls back to the take prefix.
        if(takeType==SetTakeActivity.BUY_LIST)
            title = context.getResources().getString(R.string.RemeberBuy);
        else if(takeType==SetTakeActivity.TO_DO_LIST)
            title = context.getResources().getString(R.string.RemeberTodo);
        else
            title = context.getResources().getString(R.string.RemeberTake);


        if(array.length> 1)
            title += array[0] + context.getResources().getString(R.string.ETC);
        else
            title += array[0];

        ArrayList<String> arrayExpand = new ArrayList<String>(Arrays.asList(array));

		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, mainDB2.takeDB2.getMemo(cursor), null, "",
                arrayExpand);

        cursor.close();
        mainDB2.close();
	}
}
