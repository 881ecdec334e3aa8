/*
 * Builds and posts the app's two notifications and schedules its one wake-up alarm. The reminder
 * notification (ID 200) is ongoing and takes its sound, vibration and repeat mode from the
 * SharedPreferences file named by R.string.StorageName, which is read again on each post. The
 * missed-call notification (ID 201) is silent, clears on tap and reports its dismissal to
 * NotifyDeleteBoard. Because the IDs are fixed, posting again replaces the earlier notification of
 * the same kind, and the cancel methods reach it by that same ID.
 */
package jalvoRix.reminder.Notify;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import jalvoRix.reminder.AlarmBoard.AlarmBoardMain;
import jalvoRix.reminder.Common.BitmapTransform;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.R;
import jalvoRix.reminder.Setting.Setting;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class NotifyMethod {
	private int deviceNumber = Build.VERSION.SDK_INT;
	private LogSystem log = new LogSystem();
	private Context context;
	/**
	 * Vibration pattern in milliseconds: wait 50, vibrate 350, pause 200, vibrate 250.
	 */
	private long[] longVibtarion = {50, 350, 200, 250};
	/**
	 * Each ID also serves as the request code of its notification's content PendingIntent.
	 */
	private int notifyID = 200;
	private int notidyIDMISSCall=201;
	private AlarmManager am;
	private NotificationManager nm;
	public SharedPreferences storage;
	public SharedPreferences.Editor editor;
	/**
	 * setUri replaces this before every reminder notification, so the value set here is only a
	 * starting default.
	 */
	private Uri uri;
	public NotifyMethod(Context context){
		this.context = context;
		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		storage = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
		editor = storage.edit();
	    uri = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.ring_once);
	}
	/*////////////////////////////////////////////////////////////////////////////
	 * 不能清除的通知一
	 */////////////////////////////////////////////////////////////////////////////
	public int inputNotifyBarNoAutoClear(Intent i,int icon,String setNotify,String title
			,String description,Bitmap bitmap,String number,ArrayList<String> arrayExpandWord) {
		long when = System.currentTimeMillis();
		
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code but swaps in the extras of
		// i, so a tap opens the most recent intent.
		PendingIntent pi = PendingIntent.getActivity(
				 context, notifyID, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		setUri();

		Bitmap bitmap1;
		// A null bitmap falls back to the app logo; the missed-call notification has no such
		// fallback.
		if(bitmap == null)
		    bitmap1 = new BitmapTransform().drawableToBitmap(context.getResources().getDrawable(R.drawable.logo));
		else
		bitmap1 = bitmap;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    	     .setTicker(setNotify)
	    	     .setContentTitle(title)
	    	     .setContentText(description)
	    	     .setContentInfo(number)
				 .setLights(0xFFFF0000, 2000, 1000)  
	    	     .setContentIntent(pi)
	    	     .setSmallIcon(icon)
				 .setLargeIcon(bitmap1)
	    	     .setOngoing(true);
		// When extra lines are given, the expanded view lists each one under the same title; a
		// null list keeps the single-line view.
		if(arrayExpandWord != null){
		    NotificationCompat.InboxStyle inboxStyle =
		            new NotificationCompat.InboxStyle();
		    inboxStyle.setBigContentTitle(title);
		    for(String word : arrayExpandWord)
		    	inboxStyle.addLine(word);
		    mBuilder.setStyle(inboxStyle);
		}		
		// Setting the priority needs API 16 (JELLY_BEAN), so older devices keep the default
		// priority.
		if(deviceNumber >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		// Both switches default to on. Ring and vibration together give the sound plus the
		// pattern, ring alone gives only the sound, vibration alone gives only the pattern, and
		// both off leave the notification without sound or vibration.
		if(storage.getBoolean(context.getResources().getString(R.string.ShareRing), true)&&
		           storage.getBoolean(context.getResources().getString(R.string.ShareVibration), true))
			mBuilder.setSound(uri).setVibrate(longVibtarion);
	    else if(storage.getBoolean(context.getResources().getString(R.string.ShareRing), true)&&
	             !  storage.getBoolean(context.getResources().getString(R.string.ShareVibration), true))
	    	mBuilder.setSound(uri);
	    else if(!storage.getBoolean(context.getResources().getString(R.string.ShareRing), true)&&
	            storage.getBoolean(context.getResources().getString(R.string.ShareVibration), true))
	    	mBuilder.setVibrate(longVibtarion);		    
		Notification notify = mBuilder.build();
		// With ring on and RING_ALWAYS chosen, FLAG_INSISTENT repeats the sound until the
		// notification is cancelled or the shade is opened.
		if(storage.getBoolean(context.getResources().getString(R.string.ShareRing), true)&&
		   storage.getInt(context.getResources().getString(R.string.ShareRingTime), 0) == Setting.RING_ALWAYS)
			notify.flags |= Notification.FLAG_INSISTENT;
		registerNotify(notify,notifyID);
		return notifyID;
	}
	private void setUri(){
		// RING_ONCE and RING_TWICE each select their own sound; RING_FOURTH and every other stored
		// value select ring_four_times.
		if(storage.getInt(context.getResources().getString(R.string.ShareRingTime), 0)==Setting.RING_ONCE)
			uri = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.ring_once);
		else if(storage.getInt(context.getResources().getString(R.string.ShareRingTime), 0)==Setting.RING_TWICE)
			uri = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.ring_twice);		
		else if(storage.getInt(context.getResources().getString(R.string.ShareRingTime), 0)==Setting.RING_FOURTH)
			uri = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.ring_four_times);	
		else
			uri = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.ring_four_times);	
	}
    /*////////////////////////////////////////////////////////////////////////////
	 * 通知未接來電1
	 */////////////////////////////////////////////////////////////////////////////
	public int inputNotifyBarForMissCall(Intent i,int icon,String setNotify,String title
			,String description,Bitmap bitmap,String number) {
		long when = System.currentTimeMillis();		
		PendingIntent pi = PendingIntent.getActivity(
				 context, notidyIDMISSCall, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The delete intent reuses the extras of i so that NotifyDeleteBoard finds the "number" it
		// removes, and request code 202 keeps it apart from the content intent.
		Intent deleteIntent = new Intent();
		deleteIntent.setClass(context, NotifyDeleteBoard.class);
		deleteIntent.putExtras(i.getExtras());
		PendingIntent piDelete = PendingIntent.getBroadcast(
				                         context,notidyIDMISSCall+1, deleteIntent, 
				                         PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    	     .setTicker(setNotify)
	    	     .setContentTitle(title)
	    	     .setContentText(description)
	    	     .setContentInfo(number)
				 .setLights(0xFFFF0000, 2000, 1000)  
	    	     .setContentIntent(pi)
	    	     .setSmallIcon(icon)
				 .setLargeIcon(bitmap)
	    	     .setAutoCancel(true)
				 .setDeleteIntent(piDelete)
	    	     .setSound(null)
	    	     .setVibrate(null);	
		registerNotify(mBuilder.build(),notidyIDMISSCall);
		return notidyIDMISSCall;
	}	
    /*////////////////////////////////////////////////////////////////////////////
	 * 取消一般性的通知
	 */////////////////////////////////////////////////////////////////////////////
	public void cancelNormal(){
		nm.cancel(notifyID);
	}
    /*////////////////////////////////////////////////////////////////////////////
	 * 取消未接來電的通知
	 */////////////////////////////////////////////////////////////////////////////
	public void cancelNotifyMissCall(){
		nm.cancel(notidyIDMISSCall);
	}
    /*////////////////////////////////////////////////////////////////////////////
	 * 取消所有通知
	 */////////////////////////////////////////////////////////////////////////////
	public void cancelNotifyAll(){
		// Cancels every notification this app has posted, not only IDs 200 and 201.
		nm.cancelAll();
	}
    /*////////////////////////////////////////////////////////////////////////////
	 * 註冊通知
	 */////////////////////////////////////////////////////////////////////////////	
	private void registerNotify(Notification notify,int notifyIDSet){
		nm.notify(notifyIDSet, notify);		
	}
	
	/*////////////////////////////////////////////////////////////////////////////
	 * 設定提醒的時間
	 */////////////////////////////////////////////////////////////////////////////
	public void setTimeAlarm(Calendar c){
		// A null calendar is only logged and a time of 0 ms is ignored, so neither case schedules
		// or cancels anything.
		if(c != null){
		if(c.getTimeInMillis() != 0){
			// Any earlier alarm is cancelled first, so at most one is pending.
			removeAlarmNormal();
			String s = new ShowCalendar().showYearMonthDayALL(c);
			log.log("notifyTime", s);		
			Intent i = new Intent();
			i.setClass(context.getApplicationContext(), 
			                        AlarmBoardMain.class);          
			PendingIntent pi = PendingIntent.getBroadcast(
						context.getApplicationContext(), 
						context.getResources().getInteger(R.integer.alarmNormal), i, 0);
			// RTC_WAKEUP fires at that wall-clock time even while the device sleeps, sending a
			// broadcast to AlarmBoardMain.
			am.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(), pi);
		}
		}
		else{
			log.log("notifyTime", "null");
		}
	}
	public void removeAlarmNormal(){
		// PendingIntents match on the intent (extras aside) and the request code, so this rebuilt
		// one, identical to the one setTimeAlarm makes, cancels the alarm it set.
		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), 
		                        AlarmBoardMain.class);          
		PendingIntent pi = PendingIntent.getBroadcast(
					context.getApplicationContext(), 
					context.getResources().getInteger(R.integer.alarmNormal), i, 0);
		am.cancel(pi);			
	}
}
