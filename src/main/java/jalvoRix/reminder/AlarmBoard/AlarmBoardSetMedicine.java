/*
 * Posts the notification for a medicine reminder. It reads the row from the medicine table and
 * shows a title made of the fixed medicine prefix followed by the medicine text. The list passed
 * last keeps the prefix and the medicine text as two separate entries rather than the joined
 * title.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetMedicine.MedicineMethod;

import java.util.ArrayList;

public class AlarmBoardSetMedicine
{
	private MainDatabase2 mainDB2;
	private NotifyMethod notifyMethod;
	
	public AlarmBoardSetMedicine(Context context, long id)
	{
        mainDB2 = new MainDatabase2(context);
		notifyMethod = new NotifyMethod(context);
		
		Cursor cursorMedicine = mainDB2.medicineDB2.select(mainDB2.getSubDBId(id));
		cursorMedicine.moveToFirst();
		
		Intent i = new MedicineMethod().setAlarmInfo(context, id);


        String title = context.getResources().getString(R.string.ReminderTakeMedicine) + mainDB2.medicineDB2.getMedicineThing(cursorMedicine);


        ArrayList<String> arrayExpand = new ArrayList<String>();
        arrayExpand.add(context.getResources().getString(R.string.ReminderTakeMedicine));
        arrayExpand.add(mainDB2.medicineDB2.getMedicineThing(cursorMedicine));

		// The body text is empty and no bitmap is passed, so the title and the list are the only
		// places that carry the medicine text.
		notifyMethod.inputNotifyBarNoAutoClear(i, R.drawable.remind_nofi, title, title, "", null, "", arrayExpand);

		cursorMedicine.close();
		mainDB2.close();
	}
}
