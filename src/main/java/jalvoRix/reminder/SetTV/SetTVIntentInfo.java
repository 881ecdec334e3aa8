/*
 * Builds intents for the TV reminder screens and saves a TV reminder as a row in the TV table plus
 * a linked row in the main database. It then has ReBootFunction reschedule notifications. Creating
 * and updating follow the same pattern: work out notifyTime, write both rows, then call
 * setAlarmMethod.
 */
package jalvoRix.reminder.SetTV;

import android.content.Context;
import android.content.Intent;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class SetTVIntentInfo {

	public Intent setAlarmInfo(Context context, long mainDBid){
		Intent intent = new Intent();
		setInfo(intent, context, mainDBid);	

		return intent;
	}
		
	/**
	 * Same intent as setAlarmInfo, with fromShow set to true.
	 */
	public Intent getShowIntent(Context context, long id) {
		Intent intent = new Intent();
		setInfo(intent, context, id);
		intent.putExtra("fromShow", true);
		return intent;
	}
	
	private void setInfo(Intent intent, Context context, long mainDBid) {
		intent.setClass(context, SetTVActivity.class);
    	intent.putExtra("mainDBid", mainDBid);
	}
	
	public void setNewAlarm(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, long showTime,
			String show, String channel, Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, int needShow){
		// A null calendarNotify is stored as a notify time of 0.
		long notifyTime = 0;
		if (calendarNotify != null) {
			notifyTime = calendarNotify.getTimeInMillis();
		}
		// The TV row is inserted first because its id is passed into insertNewMainDB, which links
		// the two rows.
		long tbDBid = mainDB2.tvDB2.insertNewTV(show, showTime, channel);
		long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TV, tbDBid, DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, needShow);			
		setAlarmMethod(context, notifyMethod, showTime, show,	channel, timeType, mainDBid);			
	}
	
	public void setUpdate(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2, long showTime,
			String show, String channel, Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, long mainDBid, int needShow){
		long notifyTime = 0;
		if (calendarNotify != null) {
			notifyTime = calendarNotify.getTimeInMillis();
		}
		// The TV row's id is looked up through the main row, so mainDBid must already exist; both
		// rows are then overwritten.
		long tvDBid = mainDB2.getSubDBId(mainDBid);
		mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, mainDBid, needShow);
		mainDB2.tvDB2.updateAll(show, showTime, channel, tvDBid);
		setAlarmMethod(context, notifyMethod, showTime, show, channel, timeType, mainDBid);			
	}
	
	private void setAlarmMethod(Context context, NotifyMethod notifyMethod, long  showTime, String show, String channel,
			int timeType, long mainDBid){
		ReBootFunction reboot = new ReBootFunction(context);
		// TIME_TYPE_NOW first runs setAlarmShowAlready; setNotifyTime is called for every time
		// type.
		if (timeType == DatabaseStatic.TIME_TYPE_NOW) {
			reboot.setAlarmShowAlready();
		}else{
			reboot.setNotifyTime();
		}
		reboot.setNotifyTime();				
	}
	
	/**
	 * Opens SetTV in edit mode for an existing reminder; editFromShow below adds fromShow to the
	 * same extras.
	 */
	public Intent editFromActivity(Context context, long mainDBid) {
		Intent intent = new Intent();
		intent.setClass(context, SetTV.class);
		intent.putExtra("mainDBid", mainDBid);
		intent.putExtra("fromEdit", true);
		return intent;		
	}
	
	public Intent editFromShow(Context context, long mainDBid) {
		Intent intent = new Intent();
		intent.setClass(context, SetTV.class);
		intent.putExtra("fromShow", true);
		intent.putExtra("mainDBid", mainDBid);
		intent.putExtra("fromEdit", true);
		return intent;		
	}

	private void setEditInfo(Context context, Intent intent, String channel, String show, long startTime, 
			long notifyTime, long mainDBid, boolean setNow){
		intent.setClass(context, SetTV.class);
		setIntentToSet(intent, channel, show, startTime);
		intent.putExtra("SetNow", setNow);
		intent.putExtra("time", notifyTime);
		intent.putExtra("mainDBid", mainDBid);
		intent.putExtra("fromEdit", true);		
	}	
	
	/**
	 * Used by setEditInfo, so edit intents carry the same three extras that any caller fills
	 * through this method.
	 */
	public void setIntentToSet(Intent intent, String channel, String show, long startTime){
		intent.putExtra("channel", channel);//頻道
		intent.putExtra("show", show);//節目
		intent.putExtra("startTime", startTime);//節目開始時間
	}

}
