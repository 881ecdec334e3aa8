/*
 * Shows the screen for an important-day reminder, loading the main record whose id arrives in the
 * "mainId" extra and the important-day row it points to. onCreate binds views and listeners,
 * onStart opens the database, fills the title, memo and next-repeat text and reports a screen
 * view, and onStop closes the database and finishes, so the screen never survives being stopped.
 * The title adds a day countdown only while the day is still ahead. The cancel button updates the
 * main record and reschedules alarms, and a "fromShow" extra switches to a translucent view
 * without the bottom area.
 */
package jalvoRix.reminder.ImportantDay;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.ApplicationData.ReminderApplication.TrackerName;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImportantDayActivity extends Activity implements View.OnTouchListener {
	
	private LogSystem log = new LogSystem();
	//宣告App
	private ReminderApplication reminderApplication;
	//Bundle
	private Bundle bundle;
	
	//database 
	private MainDatabase2 mainDB2;
	/**
	 * Id of the row in the main table, read from the "mainId" extra in inputInfo and reused by
	 * cancelNotify.
	 */
	private long mainDBid;
	
	private NotifyMethod notifyMethod;
	
	//view
	private ImageButton imageButtonClose;
	private TextView textTitle;
	private Button buttonEdit;
	private Button buttonCancel;
	private ImageView imagePic;
	private TextView textMemo;
	private TextView textRepeat;
	private RelativeLayout relativeCall;
	private LinearLayout linearAttachment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.press_notify_importantday);
		reminderApplication = ((ReminderApplication)getApplication());
		bundle = getIntent().getExtras();
		
		findView();
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		// Opened on every start and closed in onStop, so each visible period uses its own database
		// object.
		mainDB2 = new MainDatabase2(this);
		
		inputInfo();
		
		//GA
		Tracker t = reminderApplication.getTracker(TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Reminder ImportantDay");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		mainDB2.close();
		
		// Finishing here means returning to this screen always goes through onCreate again.
		finish();
	}
	
	
	private void inputInfo(){
		
		mainDBid = bundle.getLong("mainId");
		
		// The main row holds the sub-table id; both cursors are moved to their first row before
		// any getter reads them.
		Cursor cursor = mainDB2.mainDBselect(mainDBid);
		cursor.moveToFirst();
		Cursor cursorImportant = mainDB2.importantDB2.select(mainDB2.getSubDBId(cursor));
		cursorImportant.moveToFirst();
		
		textMemo.setText(mainDB2.importantDB2.getMemo(cursorImportant));
		
		//標題文字處理
			String title1 = "";
			String title2 = "";
			SpannableString spannDay = null;
			SpannableString spannDay2 = null;
			//抓day time跟Now比較
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mainDB2.importantDB2.getGoDayTime(cursorImportant));
			Calendar calNow = Calendar.getInstance();
		// The countdown branch runs only while the stored day time is later than now; otherwise
		// the title is just the date line.
		if(calNow.getTimeInMillis() < cal.getTimeInMillis()){
			
			title1 += getResources().getString(R.string.DontForgot1) + ",";
			
			//算天數出來
			String mathDay = mathLeftTime(mainDB2.importantDB2.getGoDayTime(cursorImportant));
			// Two leading spaces separate the number from the first title part, and the whole span
			// is enlarged with the textIMportant style.
			spannDay = new SpannableString("  " + mathDay);
			
			
			
			//把字放大
		    spannDay.setSpan(new TextAppearanceSpan(this, R.style.textIMportant), 0, spannDay.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		    // When the count is the Today string, no day-unit suffix is added.
		    if(mathDay.equals(getResources().getString(R.string.Today)) == false){
		    	spannDay2 = new SpannableString(getResources().getString(R.string.DayString) + "  ");
			    spannDay2.setSpan(new TextAppearanceSpan(this, R.style.textIMportant2), 0, spannDay2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		    }
		    
		    title2 += getResources().getString(R.string.DontForgot2) + "\n";
			}
			
			//title2 就是日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(EEE)");
			// Formats the day as year/month/day with the weekday abbreviation, then a hyphen and
			// the stored day text.
			title2 += sdf.format(cal.getTime()) + "-" + mainDB2.importantDB2.getDay(cursorImportant);
			
			
		// spannDay is null exactly when the day is not ahead of now, so only title2 is shown;
		// otherwise the parts are appended in order title1, countdown, unit, title2.
		if(spannDay == null){
			textTitle.setText(title2);
		}else{
			textTitle.setText(title1);
			textTitle.append(spannDay);
			if(spannDay2 != null)
				textTitle.append(spannDay2);
			textTitle.append(title2);
		}
		
		//重複設定的時候下面才顯示
		if(mainDB2.getRepeatType(cursor) != DatabaseStatic.REPEAT_NONE){
			// Reuses cal for the next notification time; the day time it held is no longer needed
			// once the title is set.
			cal.setTimeInMillis(mainDB2.getNotifyTime(cursor));
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd(EEE) hh:mm a");
			textRepeat.setText(getResources().getString(R.string.NextNotifyTime) + ":" + sdf1.format(cal.getTime()));
		}
		
		//getFromShow
		boolean getFromShow = bundle.getBoolean("fromShow", false);
		if(getFromShow) {
			setFromShow();
        } 
		
		// Both cursors are closed only after every read above, including the fromShow check.
		cursorImportant.close();
		cursor.close();
	}
	
	
	private OnClickListener clickToClose = new OnClickListener(){
  		
  		public void onClick(View v){
  			//GA
      		Tracker t = reminderApplication.getTracker(TrackerName.APP_TRACKER);
      		t.send(new HitBuilders.EventBuilder()
    	    	.setCategory("ImportantDay")
    	    	.setAction("action_close")
    	    	.setLabel("action_close_important")
    	    	.build());
      		
      		finish();
  		}
  		
  	};
	
	private OnClickListener clickToCancel = new OnClickListener(){
		  		
		  		public void onClick(View v){
		  			
		  			cancelNotify();
		  			
		  		//GA
		  		Tracker t = reminderApplication.getTracker(TrackerName.APP_TRACKER);
	      		t.send(new HitBuilders.EventBuilder()
	    	    	.setCategory("ImportantDay")
	    	    	.setAction("action_cancel")
	    	    	.setLabel("action_cancel_important")
	    	    	.build());
		  		
		  			finish();
		  		}
		  		
		  	};
	
	private void setFromShow(){
		RelativeLayout relativeActivity = (RelativeLayout)findViewById(R.id.activityPressNotifyImportantDay);
		// The fromShow variant puts the content on a translucent background.
		relativeActivity.setBackgroundColor(getResources().getColor(R.color.SeventyTransparentBG));
		
		// Hides the bottom area of the layout in the fromShow variant.
		findViewById(R.id.pressNotifyImportantDayRelativeBottom).setVisibility(View.GONE);
		
    }
	
	private void findView(){
		notifyMethod = new NotifyMethod(this);
		
		imageButtonClose = (ImageButton)findViewById(R.id.pressNotifyImportantDayImageButtonClose);
		imageButtonClose.setOnClickListener(clickToClose);
		textTitle = (TextView)findViewById(R.id.pressNotifyImportantDayTextViewName);
		textMemo = (TextView)findViewById(R.id.pressNotifyImportantDayTextViewMemo);
		textRepeat = (TextView)findViewById(R.id.pressNotifyImportantDayTextRepeat);
		buttonEdit = (Button)findViewById(R.id.pressNotifyImportantDayButtonEdit);
		buttonEdit.setOnTouchListener(this);
		buttonCancel = (Button)findViewById(R.id.pressNotifyImportantDayButtonCancel);
		buttonCancel.setOnClickListener(clickToCancel);
		buttonCancel.setOnTouchListener(this);
		imagePic = (ImageView)findViewById(R.id.pressNotifyImportantDayImageViewIcon);
		relativeCall = (RelativeLayout)findViewById(R.id.pressNotifyImportantDayRelativeLayoutCall);
		linearAttachment = (LinearLayout)findViewById(R.id.pressNotifyImportantDayLinearAttachment);
		
		
		// The edit button is hidden on this screen, though it still gets the touch highlight
		// listener.
		buttonEdit.setVisibility(View.GONE);
		
		
	}
	
	private void cancelNotify(){
		// Changes the main record through MainDatabase2, then ReBootFunction recomputes the alarm
		// schedule from the stored data.
		mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
		
		//這時要reset self setAlarm
		ReBootFunction reboot = new ReBootFunction(ImportantDayActivity.this);
		reboot.setAlarmShowMath();
		
	}
	
	
	/**
	 * Rounds the remaining time up to whole days, with 86400000 ms as one day: 36 hours left
	 * (129600000 ms) is 1 full day plus a remainder, giving 2, while exactly 48 hours gives 2. A
	 * time at or before now yields the Today string.
	 */
	private String mathLeftTime(long dayTime){
		
		Calendar calNow = Calendar.getInstance();
		long leftTime = dayTime - calNow.getTimeInMillis();
		if(leftTime <= 0){
			return getResources().getString(R.string.Today);
		}else{
			int leftDay = (int)(leftTime / 86400000);
			if(leftTime % 86400000 != 0){
				leftDay = leftDay +1;
			}
			
			return String.valueOf(leftDay);
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives the edit and cancel buttons a press highlight, green on down and transparent on up
		// or cancel, resetting padding each time; returning false lets the click listener still
		// receive the touch.
		if(v.equals(buttonEdit) || v.equals(buttonCancel)){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
				v.setPadding(0, 0, 0, 0);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundColor(getResources().getColor(R.color.Transparent));
				v.setPadding(0, 0, 0, 0);
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
				v.setBackgroundColor(getResources().getColor(R.color.Transparent));
				v.setPadding(0, 0, 0, 0);
			}
		}
		return false;
	}
	
	
	
}
