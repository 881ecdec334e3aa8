/*
 * Medicine reminder helpers: writing records through MainDatabase2 and its medicineDB2 table,
 * computing calendars, and building Intents for the popup, history and edit screens. setNewAlarm
 * and setUpdate write both tables and then rerun alarm scheduling through
 * ReBootFunction.setNotifyTime. Each Intent builder opens its own MainDatabase2, reads the main
 * row and its linked medicine row, and closes both cursors and the database before returning.
 * setShowAndAlarmOrNot walks a caller's cursor to decide whether a reminder is still due.
 */
package jalvoRix.reminder.SetMedicine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class MedicineMethod {
	private LogSystem log = new LogSystem();
	/**
	 * A null calendarNotify stores a notify time of 0. The medicine row is inserted first so its
	 * id can be stored in the main row as the link, marked AT_HISTORY_NOT; mainDB2 belongs to the
	 * caller and stays open.
	 */
	public void setNewAlarm(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, long startTime, String medicineThing, Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, int needShow){
		long notifyTime = 0L;
		if(calendarNotify != null)notifyTime = calendarNotify.getTimeInMillis();
		long medicineDBId = mainDB2.medicineDB2.insertNewMedicine(medicineThing, startTime);
		long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_MEDICINE, medicineDBId, DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, needShow);
		setAlarmMethod(context, notifyMethod, mainDBid);
	}
	/**
	 * The linked medicine id is read from the main row before the updates, and the main row's
	 * status is reset to AT_HISTORY_NOT; a null calendarNotify stores 0.
	 */
	public void setUpdate(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, long startTime, String medicineThing, Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, long mainDBid, int needShow){
		long notifyTime = 0L;
		if(calendarNotify != null)notifyTime = calendarNotify.getTimeInMillis();
		long medicineDBid = mainDB2.getSubDBId(mainDBid);
		mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, mainDBid, needShow);
		mainDB2.medicineDB2.updateAll(medicineThing, startTime, medicineDBid);
		setAlarmMethod(context, notifyMethod, mainDBid);
	}
	/**
	 * Scheduling goes to ReBootFunction.setNotifyTime, built from the given context.
	 */
	private void setAlarmMethod(Context context, NotifyMethod notifyMethod, long mainDBid){
		ReBootFunction reboot = new ReBootFunction(context);
		reboot.setNotifyTime();
	}

	/**
	 * Returns today's midnight plus setTime milliseconds, so setTime is an offset into the day;
	 * for example, 30600000 ms gives 08:30 today.
	 */
	public Calendar timeSetCalendarForNotifyTakeShow(Calendar calendarNow, long setTime){
		Calendar calendarTimeSet = Calendar.getInstance();
		calendarTimeSet.set(Calendar.HOUR_OF_DAY, 0);
		calendarTimeSet.set(Calendar.MINUTE, 0);
		calendarTimeSet.set(Calendar.SECOND, 0);
		calendarTimeSet.set(Calendar.MILLISECOND, 0);
		calendarTimeSet.setTimeInMillis(calendarTimeSet.getTimeInMillis() + setTime);
		return calendarTimeSet;
	}
	
	
	/**
	 * For which 0 to 13 the end is start plus (which+1) days of 86,400,000 ms, keeping the start's
	 * clock time; which 6 gives seven days later. 14 stores the forever marker, and any other
	 * value returns the current time.
	 */
	public Calendar setCalendarEnd(int which, Calendar calendarStart){
		Calendar calendarEnd = Calendar.getInstance();
		switch(which){
		case 0:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+86400000L);
			break;
		case 1:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*2));
			break;
		case 2:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*3));
			break;
		case 3:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*4));
			break;
		case 4:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*5));
			break;
		case 5:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*6));
			break;
		case 6:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*7));
			break;
		case 7:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*8));
			break;
		case 8:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*9));
			break;
		case 9:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*10));
			break;
		case 10:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*11));
			break;
		case 11:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*12));
			break;
		case 12:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*13));
			break;
		case 13:
			calendarEnd.setTimeInMillis(calendarStart.getTimeInMillis()+(86400000L*14));
			break;
		case 14:
			// special end-time marker
			calendarEnd.setTimeInMillis(DatabaseStatic.SET_ENDTIME_FOREVER);
			break;
		default :break;
		
		}
		return calendarEnd;
	}
	/**
	 * Popup Intent with the bottom layout kept; setInfo writes the other keys, so the order
	 * relative to "fromShow" does not matter.
	 */
	public Intent setAlarmInfo(Context context, long mainDBid){
		Intent i = new Intent();
		setInfo(i, context, mainDBid);
		i.putExtra("fromShow", false);
		return i;
	}
	/**
	 * Popup Intent with "fromShow" true, which makes MedicineActivity hide its bottom layout.
	 */
	public Intent setShowInfo(Context context, long mainDBid){
		Intent i = new Intent();
		i.putExtra("fromShow", true);
		setInfo(i, context, mainDBid);
		return i;
	}
	
	/**
	 * The main row is expected to exist: the moveToFirst results are not checked before getSubDBId
	 * reads the link to the medicine row.
	 */
	private void setInfo(Intent i, Context context, long mainDBid){
		MainDatabase2 mainDB2 = new MainDatabase2(context);
		Cursor cursor = mainDB2.mainDBselect(mainDBid);
		cursor.moveToFirst();
		Cursor cursorMedicine = mainDB2.medicineDB2.select(mainDB2.getSubDBId(cursor));
		cursorMedicine.moveToFirst();
		i.setClass(context, MedicineActivity.class);
		i.putExtra("title", context.getResources().getString(R.string.ReminderTakeMedicine));
		i.putExtra("medicineArray", mainDB2.medicineDB2.getMedicineThing(cursorMedicine));
		i.putExtra("mainDBid", mainDBid);
		cursorMedicine.close();
		cursor.close();
		mainDB2.close();
	}
	
	/**
	 * Builds the MedicineHistoryActivity Intent; its keys match what that activity reads in
	 * setData.
	 */
	public Intent setInfoAtHistory(Context context, long mainDBid){
		MainDatabase2 mainDB2 = new MainDatabase2(context);
		Cursor cursor = mainDB2.mainDBselect(mainDBid);
		cursor.moveToFirst();
		Cursor cursorMedicine = mainDB2.medicineDB2.select(mainDB2.getSubDBId(cursor));
		cursorMedicine.moveToFirst();
		
		Intent i = new Intent();
		i.setClass(context, MedicineHistoryActivity.class);
		i.putExtra("medicine", mainDB2.medicineDB2.getMedicineThing(cursorMedicine));
		i.putExtra("startTime", mainDB2.medicineDB2.getMedicineStartTime(cursorMedicine));
		i.putExtra("RepeatEndTime", mainDB2.getRepeatEndTime(cursor));
		// The repeat type is the slot code 4..10; MedicineHistoryActivity takes 4 from it to index R.array.TimeZone.
		i.putExtra("period",mainDB2.getRepeatType(cursor));
		i.putExtra("mainDBid", mainDBid);
		cursorMedicine.close();
		cursor.close();
		mainDB2.close();
		return i;
	}
	/**
	 * Builds the edit Intent for SetMedicine, carrying the same repeat type under "timeZone" that
	 * the history Intent sends as "period".
	 */
	public Intent setEdit(Context context, boolean isBefore, long mainDBid){
		MainDatabase2 mainDB2 = new MainDatabase2(context);
		Cursor cursor = mainDB2.mainDBselect(mainDBid);
		cursor.moveToFirst();
		Cursor cursorMedicine = mainDB2.medicineDB2.select(mainDB2.getSubDBId(cursor));
		cursorMedicine.moveToFirst();
		Intent i = new Intent();
		i.setClass(context, SetMedicine.class);
		i.putExtra("hasEdit", true);
		i.putExtra("mainDBid", mainDBid);
		i.putExtra("MedicineThig", mainDB2.medicineDB2.getMedicineThing(cursorMedicine));
		i.putExtra("startTime", mainDB2.medicineDB2.getMedicineStartTime(cursorMedicine));
		i.putExtra("RepeatEndTime", mainDB2.getRepeatEndTime(cursor));
		i.putExtra("timeZone", mainDB2.getRepeatType(cursor));
		cursorMedicine.close();
		cursor.close();
		mainDB2.close();
		return i;
	}
	/**判斷是否彈出的打藥視窗，與順向setAlarm是否有效*/
	public boolean setShowAndAlarmOrNot(Cursor cursor, Calendar timeSet){
		boolean showOrSet = true;
		Calendar calendar = Calendar.getInstance();
		for(int i=0; i<cursor.getCount(); i++){
			cursor.moveToPosition(i);
			// Column 4 lying over 86,400,000 ms after now counts as still valid, with no further
			// checks.
			if(cursor.getLong(4) - calendar.getTimeInMillis() > 86400000L){
				return showOrSet;
			}
			Calendar calendarStart = Calendar.getInstance();
			calendarStart.setTimeInMillis(cursor.getLong(3));
			// Keeps only column 3's clock time and puts it on today's date; for example, a 09:00
			// start with timeSet at 08:00 moves timeSet to 08:00 tomorrow, and the method then
			// returns true.
			calendarStart.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			calendarStart.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			calendarStart.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
			// move the set time to the next day if it lies before today's start time
			if(timeSet.getTimeInMillis() < calendarStart.getTimeInMillis()){
				timeSet.setTimeInMillis(timeSet.getTimeInMillis()+86400000L);
			}
			if(calendar.getTimeInMillis() < timeSet.getTimeInMillis()){
				return showOrSet;
			}
		}
		// Also reached for an empty cursor, because the loop body never runs.
		showOrSet = false;
		return showOrSet;
	}
	
}
