/*
 * Shows a due SMS reminder on screen and lets the user dismiss it, edit it, or pass the stored
 * message to a messaging app. onCreate keeps the intent extras. onStart opens the database, loads
 * the reminder row named by the "mainDBid" extra and its message row, and logs a screen view. It
 * then calls findView and inputInfo in that order, so the views exist before they are filled.
 * Dismiss, edit and send go through cancelNotify, which updates the reminder row and resets
 * alarms; send skips it when the "fromShow" extra is true. onStop closes the database and
 * finishes, so the screen never outlives a trip to the background.
 */
package jalvoRix.reminder.SMS;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import jalvoRix.reminder.Common.BitmapTransform;
import jalvoRix.reminder.Common.GetBitmapFromContact;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Serves as its own touch listener so the cancel and edit buttons turn green while pressed.
 */
public class SendSMSActivity extends Activity implements OnTouchListener{
	
	private LogSystem log = new LogSystem();

	private ReminderApplication reminderApplication;
	private MainDatabase2 mainDB2;
	private BitmapTransform bitmapTrans;
	
	private ImageButton imageButtonClose;	
	private ImageView imagePic, imageTitle;    
	private TextView textName, textNumber, textMemo, textRepeat, textTitle;
	private Button buttonCancel, buttonSend, buttonEdit;
	private LinearLayout lineatAttachment;
	
	private Bundle bundle;
	/**
	 * cursor holds the reminder's main row and cursorMessage the message row it points to; onStart
	 * moves both to their first row before any column is read.
	 */
	private Cursor cursor, cursorMessage;	
	private NotifyMethod notifyMethod;
	private String memo, number;
	private long mainDBid;
	/**
	 * Read from the "fromShow" extra, false when absent; it hides the bottom layout and stops
	 * sending from changing the reminder.
	 */
	private boolean fromShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press_notify_call_phone);	
		
		reminderApplication = (ReminderApplication) getApplication();
		bundle = getIntent().getExtras();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mainDB2 = new MainDatabase2(this);
		// The reminder row must be positioned before getSubDBId reads it, because that sub id
		// selects the matching message row.
		cursor = mainDB2.mainDBselect(bundle.getLong("mainDBid"));
		cursor.moveToFirst();
		cursorMessage = mainDB2.messageDB2.select(mainDB2.getSubDBId(cursor));
		cursorMessage.moveToFirst();
		
		Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Reminder SMS");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// findView assigns the view fields that inputInfo writes to; swapping these calls would
		// leave those fields null.
		findView();
		inputInfo();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The database is closed and the screen finished together, so no cursor is used after this
		// point.
		mainDB2.close();
		finish();
	}
	
	private void findView() {
		notifyMethod = new NotifyMethod(this);
		bitmapTrans = new BitmapTransform();			
		
		imageButtonClose = (ImageButton)findViewById(R.id.pressNotifyCallPhoneImageButtonClose);
		imageButtonClose.setOnClickListener(clickToClose);
		textName = (TextView)findViewById(R.id.pressNotifyCallPhoneTextViewName);
		textNumber = (TextView)findViewById(R.id.pressNotifyCallPhoneTextViewNumber);
		// Built in code rather than taken from the layout; inputInfo adds it to the attachment
		// layout.
		textMemo = new TextView(this);
		textRepeat = (TextView)findViewById(R.id.pressNotifyCallPhoneTextRepeat);
		buttonEdit = (Button)findViewById(R.id.pressNotifyCallPhoneButtonEdit);
		buttonEdit.setOnClickListener(clickToEdit);
		buttonEdit.setOnTouchListener(this);
		buttonCancel = (Button)findViewById(R.id.pressNotifyCallPhoneButtonCancel);
		buttonCancel.setOnTouchListener(this);
		buttonCancel.setOnClickListener(clickToCancel);
		buttonCancel.setText(getResources().getString(R.string.Iknow));
		buttonSend = (Button)findViewById(R.id.pressNotifyCallPhoneButtonCall);
		buttonSend.setOnClickListener(sendSMS);
		buttonSend.setText(getResources().getString(R.string.Send));
		imagePic = (ImageView)findViewById(R.id.pressNotifyCallPhoneImageViewIcon);
		lineatAttachment = (LinearLayout)findViewById(R.id.pressNotifyCallPhoneLinearAttachment);
		imageTitle = (ImageView)findViewById(R.id.pressNotifyCallPhoneImageViewTitle);
		imageTitle.setBackgroundResource(R.drawable.message_click);
		imageTitle.setPadding(0, 0, 0, 0);
		textTitle =  (TextView)findViewById(R.id.pressNotifyCallPhoneTextViewTitle);
		textTitle.setText(getResources().getString(R.string.HaveToSendMessageTo));
	}
	
	private void inputInfo(){ 
		// Scales the memo margins to the screen; at a density of 2.0 the margins come to 20, 30, 0
		// and 40 pixels.
		float density = getResources().getDisplayMetrics().scaledDensity;

		number = mainDB2.messageDB2.getNumber(cursorMessage);
		textName.setText(mainDB2.messageDB2.getName(cursorMessage));
		textNumber.setText(number);        	
			
		memo = mainDB2.messageDB2.getMemo(cursorMessage);
		mainDBid = bundle.getLong("mainDBid");
		
		textMemo.setText(memo);
		lineatAttachment.addView(textMemo);
		// The view only has layout params once it has a parent, so they are read after addView,
		// and the LinearLayout parent makes the cast hold.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)textMemo.getLayoutParams();
		lp.setMargins((int)(10*density), (int)(15*density), 0, (int)(20*density));
		
		// Only repeating reminders show a next notify time, formatted with a weekday name in
		// brackets and a 12-hour clock with an AM/PM marker.
		if(mainDB2.getRepeatType(cursor)!=DatabaseStatic.REPEAT_NONE){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mainDB2.getNotifyTime(cursor));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E) hh:mm a");
			textRepeat.setText(getResources().getString(R.string.NextNotifyTime)+":"+sdf.format(calendar.getTime()));
		}
		
		// Reminders of the TIME_TYPE_NOW kind have nothing to edit, so the edit button is removed.
		if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
			buttonEdit.setVisibility(View.GONE);
		}
		
		// The message's number is passed to the contact photo lookup; a null result falls back
		// to the default picture.
		Bitmap b = new GetBitmapFromContact().getBitmap(this, number);
		if(b!=null){
			imagePic.setImageBitmap(b);
		}else{
			imagePic.setBackgroundResource(R.drawable.default_pic);
		}
		
		fromShow = bundle.getBoolean("fromShow", false);
		if(fromShow)setFromShow();
	}
	
	private void setFromShow(){
		((RelativeLayout)findViewById(R.id.pressNotifyCallPhoneRelativeBottom)).
																	setVisibility(View.GONE);
	}
	
	private OnClickListener clickToClose = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener clickToCancel = new OnClickListener() {
		@Override
		public void onClick(View v) {				
			cancelNotify();
			finish();
		}
	};
	
	private OnClickListener sendSMS = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	// When opened with fromShow, sending leaves the reminder row and its alarms unchanged.
	    	if (!fromShow) {
	    		cancelNotify();
			}
	        // The "sms:" URI opens a messaging app addressed to number, with memo filled in as the
	        // body, so the user still sends it by hand.
	        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
	        i.putExtra("sms_body", memo);
	        startActivity(i);
	        finish();
	    } 
	};
	
	private void cancelNotify(){
		// The reminder row is updated first, then ReBootFunction sets the alarms again.
		mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
		new ReBootFunction(this).setAlarmShowMath();
	}
	
	private OnClickListener clickToEdit = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The edit screen is started first, then the current reminder is cancelled and this
			// screen closed.
			startActivity(new SendMessageIntentInfo().editFromActivity(
													SendSMSActivity.this, mainDBid));
			cancelNotify();
			finish();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the cancel and edit buttons get press colours. Returning false lets their click
		// listeners still fire, and ACTION_CANCEL clears the colour when a press is dragged off.
		if(v.equals(buttonCancel)||v.equals(buttonEdit)){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
				v.setPadding(0, 0, 0, 0);
	        }else if (event.getAction() == MotionEvent.ACTION_UP) {
	        	v.setBackgroundColor(getResources().getColor(R.color.Transparent));
				v.setPadding(0, 0, 0, 0);
	        }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	        	v.setBackgroundColor(getResources().getColor(R.color.Transparent));
				v.setPadding(0, 0, 0, 0);
	        }
		}
		return false;
	}
	
	
}
