/*
 * Builds the Intents that lead to the SMS screens and stores or updates SMS reminders. The alarm
 * and show Intents start SendSMSActivity as a new task with the main id, and the show version also
 * sets a fromShow flag. The edit Intents open SetSMS with fromEdit and the main id, plus flags
 * that tell it where the edit began. setNewAlarm and setUpdate write the message sub-record and
 * its main row, then both run the same alarm step, which always calls ReBootFunction.setNotifyTime
 * and, for TIME_TYPE_NOW, calls setAlarmShowAlready first.
 */
package jalvoRix.reminder.SMS;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class SendMessageIntentInfo {
	//建立提醒時開啟發送簡訊的Intent
	public Intent getAlarmSendMessageIntent(Context context,long mainDBid)
	{
		// Differs from getShowSendMessageIntent only in lacking the fromShow extra.
		Intent i=new Intent();
		setIntentInfo(context, mainDBid, i);
		return i;
	}
	
	//建立開啟到時候工具列的Intent
	public Intent getShowSendMessageIntent(Context context,long mainDBid)
	{
		Intent i=new Intent();
		setIntentInfo(context, mainDBid, i);
		//告知是來自到時候工具列裡的提醒
		i.putExtra("fromShow", true);
		return i;
	}
	
	//建立Intent的主要資訊
	private void setIntentInfo(Context context,long mainDBid,Intent i)
	{
		i.setClass(context, SendSMSActivity.class);
		// NEW_TASK lets these Intents be started from a context that is not an activity, such as
		// an alarm or notification receiver.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("mainDBid", mainDBid);
	}
	
	
	//新增的設定簡訊,並設定通知
	public void setNewAlarm(Context context,NotifyMethod notifyMethod, MainDatabase2 mainDB2,String name,String number,String memo,Bitmap bitmap,Calendar calendarNotify,int timeType,int repeatType,long repeatEndTime,int needShow){

		//取得calendar秒數
		long time=0;
		// With no calendar the stored notify time is 0. The message row is inserted first because
		// the main row needs its id as the sub id.
		if(calendarNotify!=null)time=calendarNotify.getTimeInMillis();
		//新增簡訊,並取得id
		long messageDBId=mainDB2.messageDB2.insertNewMessage(name, number, memo);
		//新增主檔,並取得id
		long mainDBid=mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_MESSAGE, messageDBId, DatabaseStatic.AT_HISTORY_NOT, time, timeType, repeatType, repeatEndTime, needShow);
		//設定通知
		setAlarmMethod(context,notifyMethod,name,number,memo,timeType,bitmap,mainDBid);
	}
	
	//更新簡訊
	public void setUpdate(Context context,NotifyMethod notifyMethod,MainDatabase2 mainDB2,String name,String number,String memo,Bitmap bitmap,Calendar calendarNotify,int timeType,int repeatType,long repeatEndTime,long mainDBid,int needShow){
		//設定calendar的秒數
		long time=0;
		// The sub id is looked up from the main row before either record is written, so the main
		// row and its message row stay linked and both are updated in place.
		if(calendarNotify!=null)time=calendarNotify.getTimeInMillis();
		//取得子檔id
		long messageDBid=mainDB2.getSubDBId(mainDBid);
		//更新主檔
		mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, time, timeType, repeatType, repeatEndTime, mainDBid,needShow);
		//更新簡訊
		mainDB2.messageDB2.updateAll(name, number, memo, messageDBid);
		//設定通知
		setAlarmMethod(context, notifyMethod, name, number, memo, timeType, bitmap, mainDBid);
	}
	
	
	//設定Alarm的方法
	private void setAlarmMethod(Context context,NotifyMethod notifyMethod,String name,String number,String memo,int timeType,Bitmap bitmap,long mainDBid)
	{
		//設定重新開機也記得要設定時間
		ReBootFunction reboot=new ReBootFunction(context);
		//timeType為2時設定已顯示的提醒,否則設定通知時間
		if(timeType==DatabaseStatic.TIME_TYPE_NOW)
			reboot.setAlarmShowAlready();
		else
			reboot.setNotifyTime();
		//設定通知時間
		reboot.setNotifyTime();
	}
	
	
	
	
	//編輯從ViewActivity調出設定簡訊畫面
	public Intent editFromActivity(Context context,long mainDBid)
	{
		// Same as editFromHistory but without fromHistory; none of the edit Intents set NEW_TASK,
		// so they are meant to be started from an activity context.
		Intent i=new Intent();
		//設定進入編輯畫面的Intent
		i.setClass(context, SetSMS.class);
		i.putExtra("fromEdit", true);
		i.putExtra("mainDBid", mainDBid);
		return i;
	}
	
	//編輯從歷史紀錄調出設定簡訊畫面
	public Intent editFromHistory(Context context,long mainDBid)
	{
		Intent i=new Intent();
		//設定進入編輯畫面的Intent
		i.setClass(context, SetSMS.class);
		i.putExtra("fromEdit", true);
		i.putExtra("mainDBid", mainDBid);
		//告知是從歷史紀錄來的
		i.putExtra("fromHistory", true);
		return i;
	}
	
	//編輯從到時候工具列調出設定簡訊畫面
		public Intent editFromShow(Context context,long mainDBid,long time)
		{
			Intent i=new Intent();
			//設定進入編輯畫面的Intent
			i.setClass(context, SetSMS.class);
			i.putExtra("fromEdit", true);
			i.putExtra("mainDBid", mainDBid);
			i.putExtra("fromShow", true);			
			// The caller's time value is passed through unchanged for the edit screen.
			i.putExtra("time", time);
			return i;
		}	
	
		//設定取得編輯使用的資訊
		private void getEditInfo(Context context,Intent i,String number,String memo,long mainDBid,boolean setNow)
		{
			// Fills a caller-supplied Intent with number, memo and setNow as well as the usual
			// edit extras, instead of creating a new one.
			i.setClass(context, SetSMS.class);
			//放入電話號碼
			i.putExtra("number", number);
			//放入備忘內容
			i.putExtra("memo", memo);
			//告訴activity是來自編輯,並給予mainDB編號
			i.putExtra("fromEdit", true);
			i.putExtra("mainDBid", mainDBid);
			//告知setNow設定
			i.putExtra("setNow", setNow);
		}	
}
