/*
 * Builds Intents that open either the take reminder screen or the take edit screen, each carrying
 * the main table row id, and saves new or edited take reminders. A save writes one row in the take
 * table and its matching main table row, then has ReBootFunction recompute notification times.
 * setNewAlarm inserts the take row first because its id goes into the main row. setUpdate reads
 * that stored id back from the main row before updating both rows.
 */
package jalvoRix.reminder.SetTake;

import android.content.Context;
import android.content.Intent;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

/**
 * Intent和Bundle資料
 * */
public class SetTakeIntentInfo {
	
	/**
	 * set the alarm information
	 * */
	public Intent setAlarmInfo(Context context, long mainDBid) {
		// Same as setShowInfo but without the fromShow flag. TakeThingActivity reads that flag to
		// decide whether to hide its bottom bar.
		Intent intent = new Intent();
		setInfo(intent, context, mainDBid);
		return intent;
	}

	/**
	 *  For ShowActivity information
	 * */
	public Intent setShowInfo(Context context, long mainDBid) {
		Intent intent = new Intent();
		intent.putExtra("fromShow", true);
		setInfo(intent, context, mainDBid);
		return intent;
	}
	
	/**
	 * Both display intents target TakeThingActivity, which loads its data from the mainDBid extra.
	 */
	private void setInfo(Intent intent, Context context, long mainDBid) {
		intent.setClass(context, TakeThingActivity.class);
		intent.putExtra("mainDBid", mainDBid);
	}
	
	/**
	 * put the new alarm in the database
	 * */
	public void setNewAlarm(Context context, NotifyMethod notify,
			MainDatabase2 mainDB2,
			String takeThing, String picString, String drawString,
			String voiceString, String cuteString, String memo,
			Calendar SetDateCal, int TimeType, int takeType,
			int repeatType, long repeatEndTime, String takeArray, int needShow
			){
		// A null calendar stores a time of 0.
		long time = 0;
		if(SetDateCal != null)
			time = SetDateCal.getTimeInMillis();
		
		// The take row is inserted first, and its returned id links the new main row to it.
		long takeDBid = mainDB2.takeDB2.insertNewTake(takeThing, memo,
				picString, drawString, voiceString, cuteString, takeType, takeArray);
		// New reminders are stored with history state AT_HISTORY_NOT.
		long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TAKE, takeDBid, DatabaseStatic.AT_HISTORY_NOT, time,
				TimeType, repeatType, repeatEndTime, needShow);
		
		setAlarmMethod(context, notify,takeThing,
				picString, drawString, cuteString, voiceString, memo, takeType,TimeType, mainDBid);
	}
	
	/**
	 * 重新更新編輯過的資料
	 * */
	public void setUpdate(Context context, NotifyMethod notify,
			MainDatabase2 mainDB2,
			String takeThing, String picString, String drawString,
			String voiceString, String cuteString, String memo,
			Calendar SetDateCal, int TimeType, int takeType,
			int repeatType, long repeatEndTime, String takeArray,
			long mainDBid, int needShow){

		long time = 0;
		if(SetDateCal != null)
			time = SetDateCal.getTimeInMillis();
		
		// The linked take row id is read before either update, so both updates act on the same
		// pair of rows.
		long takeDBid = mainDB2.getSubDBId(mainDBid);
		
		// Editing also sets the history state back to AT_HISTORY_NOT, so saving an entry opened
		// from history returns it to that state.
		mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, time, TimeType, repeatType, repeatEndTime, mainDBid, needShow);
		
		mainDB2.takeDB2.updateAll(takeThing, memo, picString, drawString, voiceString,
				cuteString, takeType, takeArray,takeDBid);
		
		setAlarmMethod(context, notify,takeThing,
				picString, drawString, cuteString, voiceString, memo, takeType,TimeType, mainDBid);
	}

	/**
	 * Only context and TimeType affect what this method does. For TIME_TYPE_NOW,
	 * setAlarmShowAlready runs first, and setNotifyTime is called afterwards in both branches.
	 */
	private void setAlarmMethod(Context context, NotifyMethod notify, 
			String takeThing, String picString, String drawString, String cuteString, 
			String voiceString, String memo,  int takeType, int TimeType, long mainDBid){
		
		ReBootFunction reboot = new ReBootFunction(context);
		if(TimeType==DatabaseStatic.TIME_TYPE_NOW){
			reboot.setAlarmShowAlready();
		}else{
			reboot.setNotifyTime();
		}
		reboot.setNotifyTime();
	}
	
	/**
	 * 當Show Activity 按編輯的時候
	 * */
	public Intent editFromShow(Context context, long mainDBid){
		// editFromShow, editFromActivity and editFromHistory all send fromEdit and mainDBid to
		// SetTakeActivity. They differ only in the extra editFromShow or fromHistory flag.
		Intent intent = new Intent();
		intent.putExtra("editFromShow", true);	// 是否從Show來的
		intent.setClass(context, SetTakeActivity.class);
		intent.putExtra("fromEdit", true);
		intent.putExtra("mainDBid", mainDBid);
		return intent;
	}
	
	/**
	 * 從TakeThingActivity按編輯後，將資料加到SetTakeActivity繼續編輯
	 * */
	public Intent editFromActivity(Context context, long mainDBid){
		Intent intent = new Intent();
		intent.setClass(context, SetTakeActivity.class);
		intent.putExtra("fromEdit", true);
		intent.putExtra("mainDBid", mainDBid);
		return intent;
	}

	public Intent editFromHistory(Context context,long mainDBid){
		Intent intent = new Intent();
		intent.setClass(context, SetTakeActivity.class);
		intent.putExtra("fromEdit", true);
		intent.putExtra("mainDBid", mainDBid);
		intent.putExtra("fromHistory", true);
		return intent;
	}
	
	// 要編輯時，輸入的資訊
	public void setIntentFromEdit(Context context, Intent intent, String picString, String drawString, String cuteString, 
			String voiceString, String memo, String takeArray, long mainDBid, boolean SetNow, 
			long time,  int takeType){
		// Unlike the edit builders above, this fills an intent supplied by the caller with every
		// field value, so the edit screen receives the values themselves and not just the row id.
		intent.setClass(context, SetTakeActivity.class);
		intent.putExtra("fromEdit", true);
		intent.putExtra("picString", picString);
		intent.putExtra("drawString", drawString);
		intent.putExtra("cuteString", cuteString);
		intent.putExtra("voiceString", voiceString);
		intent.putExtra("memo", memo);
		intent.putExtra("takeArray", takeArray);
		intent.putExtra("mainDBid", mainDBid);
		intent.putExtra("time", time);
		intent.putExtra("SetNow", SetNow);
		intent.putExtra("takeType", takeType);
	}
}
