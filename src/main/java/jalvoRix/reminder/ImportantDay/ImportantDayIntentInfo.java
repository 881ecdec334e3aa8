/*
 * Builds intents for the important-day screens and stores new or edited important-day reminders.
 * The alarm and show intents both open ImportantDayActivity with the "mainId" extra, the show
 * variant adding "fromShow", while getEdit opens SetImportantDay with "fromEdit". setNewAlarm and
 * setUpdate write the sub-table row and the main row, then ask ReBootFunction to reschedule
 * alarms.
 */
package jalvoRix.reminder.ImportantDay;

import android.content.Context;
import android.content.Intent;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class ImportantDayIntentInfo {
	
	public Intent getAlarmImportantDayIntent(Context context, long mainDBid){
		Intent intent = new Intent();
		setImportantDayIntentInfo(context, intent, mainDBid);
		return intent;
	}
	
	public Intent getShowImportantDayIntent(Context context, long mainDBid){
		Intent intent = new Intent();
		setImportantDayIntentInfo(context, intent, mainDBid);
		intent.putExtra("fromShow", true);;
		return intent;
	}
	
	private void setImportantDayIntentInfo(Context context, Intent intent, long mainDBid){
		intent.setClass(context, ImportantDayActivity.class);
		intent.putExtra("mainId", mainDBid);
	}
	
	public Intent getEdit(Context context, long mainDBid){
		Intent intent = new Intent();
		intent.setClass(context, SetImportantDay.class);
		intent.putExtra("mainId", mainDBid);
		intent.putExtra("fromEdit", true);
		return intent;
	}
	
	public void setNewAlarm(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, String day,
			long dayTime, int widgetWay, String memo,
			Calendar cal, int timeType, int repeatType, long repeatEnd, int needShow){
		
		// A null calendar stores a notification time of 0.
		long notifyTime = 0;
		if(cal != null)
			notifyTime = cal.getTimeInMillis();
		
		// The sub-table row is inserted first because its new id has to be stored in the main row.
		long subDBid = mainDB2.importantDB2.insertNewImportant(day, memo, widgetWay, dayTime);
		
		//3 = 重要日類型
		long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_IMPORTANT, subDBid, DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType
    			, repeatType, repeatEnd, needShow);
		
		
		//設定alarm
    	setAlarmMethod(context, notifyMethod, timeType, mainDBid);
		
	}
	
	public void setUpdate(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, String day,
			long dayTime, int widgetWay, String memo,
			Calendar cal, int timeType, int repeatType, long repeatEnd, long mainDBid, int needShow){
		
		long notifyTime = 0;
		if(cal != null)
			notifyTime = cal.getTimeInMillis();
		
		// The sub id is read from the main row before updating, so the matching important-day row
		// is the one updated.
		long subDBid = mainDB2.getSubDBId(mainDBid);
		mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEnd, mainDBid, needShow);
		mainDB2.importantDB2.updateAll(day, memo, widgetWay, dayTime, subDBid);
		
		setAlarmMethod(context, notifyMethod, timeType, mainDBid);
		
	}
	
	private void setAlarmMethod(Context context, NotifyMethod notifyMethod, int timeType, long mainDBid){
		ReBootFunction reboot = new ReBootFunction(context);
		
		// TIME_TYPE_NOW goes through setAlarmShowAlready; other time types go through
		// setNotifyTime.
		if(timeType == DatabaseStatic.TIME_TYPE_NOW)
			reboot.setAlarmShowAlready();
		else
			reboot.setNotifyTime();
    	
    	reboot.setNotifyTime();
		
	}
	
}
