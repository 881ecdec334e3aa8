/*
 * Shows a due take, buy or to-do reminder as a checklist with its attachments, loaded from the
 * main row whose id arrives in the launching intent. onCreate binds the views, onStart opens the
 * database and fills the screen, and onStop saves each row's checked state as a string of 0 and 1
 * characters and then finishes the activity. Tapping an item toggles its strike-through and the
 * view tag that onStop reads. Cancel and Edit clear the pending notification and reset alarms,
 * while Close only finishes.
 */
package jalvoRix.reminder.SetTake;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
import jalvoRix.reminder.ApplicationData.ReminderApplication.TrackerName;
import jalvoRix.reminder.Attachment.InputAttachment;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 時間到後，所彈出來的提醒畫面
 * */
public class TakeThingActivity extends Activity implements OnTouchListener{
	private LinearLayout linearTake;
	private ImageButton imageButtonClose;
	private Button buttonEdit;
	private Button buttonCancel;
	private LinearLayout linearAttachment;
	private NotifyMethod notifyMethod;
	private Bundle bundle;
	private ReminderApplication reminderApplication;
	private MainDatabase2 mainDB2;
	private long mainDBid;
	private ImageView imageTitle;
	private TextView textTitle;
	private TextView textRepeat;
	
	/**
	 * Holds the item texts joined with "]" separators, as stored in the take row.
	 */
	private String takeArray;
	private int takeType;
	/**
	 * Holds one character per item, where '1' means checked; setTakeItem compares its length with
	 * the item count.
	 */
	private String check;
	private char[] takeCheck;
	
	private LogSystem log = new LogSystem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press_notify_take_thing);
		
		notifyMethod = new NotifyMethod(this);
		bundle = this.getIntent().getExtras();
		
		reminderApplication = (ReminderApplication) getApplication();
		
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The database is opened here and closed in onStop, which also finishes the activity.
		mainDB2 = new MainDatabase2(this);
		
		// inputInfo takes the row id from the mainDBid extra; a missing extra reads as 0.
		inputInfo();
		
		// Google analytics
		Tracker tracker = reminderApplication.getTracker(TrackerName.APP_TRACKER);
		tracker.setScreenName("Reminder Take(Todo,bring)");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 將編輯過的 資料儲存
		
		String check = "";
		// Each child of linearTake is one item row added by setTakeItem in item order, so the i-th
		// character matches the i-th item. For example, tags 1, 0, 1 give "101".
		for(int i=0; i<linearTake.getChildCount(); i++){
			View view = linearTake.getChildAt(i);
			ImageView image = (ImageView) view
					.findViewById(R.id.pressNotifyTakeThingCheckImageView);
			
			if((Integer)image.getTag()==0){
				check += "0";
			}else{
				check += "1";
			}
		}

		// The check string is stored on the take row that the main row links to.
		mainDB2.takeDB2.updateCheck(check, mainDB2.getSubDBId(mainDBid));
		mainDB2.close();
		finish();
	}
	
	private void inputInfo(){
		
		mainDBid = bundle.getLong("mainDBid");
		
		// The main row is read first because it holds the id of the linked take row.
		Cursor mainCursor = mainDB2.mainDBselect(mainDBid);
		mainCursor.moveToFirst();
		
		Cursor cursor = mainDB2.takeDB2.select(mainDB2.getSubDBId(mainCursor));
		cursor.moveToFirst();

		check = mainDB2.takeDB2.getCheck(cursor);
		takeArray = mainDB2.takeDB2.getTakeThing(cursor);
		
		// 會定期重複，所以要多顯示下次提醒時間
		if(mainDB2.getRepeatType(mainCursor)!=DatabaseStatic.REPEAT_NONE){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mainDB2.getNotifyTime(mainCursor));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(EEE) hh:mm a");
			
			textRepeat.setText(getResources().getString(R.string.NextNotifyTime) +
					":" + sdf.format(cal.getTime()));
		}
		
		setTakeItem(takeArray);
		
		// 是哪一種 take type
		takeType = mainDB2.takeDB2.getTakeType(cursor);

		imageTitle = (ImageView) findViewById(R.id.pressNotifyTakeThingImageViewTitle);
		textTitle = (TextView) findViewById(R.id.pressNotifyTakeThingTextViewTitle);
		
		// Picks the title icon and text from the take type; any type other than buy or to-do gets
		// the take layout.
		if(takeType==SetTakeActivity.BUY_LIST){
			imageTitle.setBackgroundResource(R.drawable.shopping_click);
			imageTitle.setPadding(0, 0, 0, 0);	// 將原本按鈕的padding都歸零
			
			textTitle.setText(getResources().getString(R.string.RemeberBuy));
		}else if(takeType==SetTakeActivity.TO_DO_LIST){
			imageTitle.setBackgroundResource(R.drawable.togolist_click);
			imageTitle.setPadding(0, 0, 0, 0);	// 將原本按鈕的padding都歸零
			
			textTitle.setText(getResources().getString(R.string.RemeberTodo));
		}else{
			imageTitle.setBackgroundResource(R.drawable.take_click);
			imageTitle.setPadding(0, 0, 0, 0);	// 將原本按鈕的padding都歸零
			
			textTitle.setText(getResources().getString(R.string.RemeberTake));
		}
		
		// 時間類型為2時，不顯示編輯按鈕
		if(mainDB2.getSetTimeType(mainCursor)==DatabaseStatic.TIME_TYPE_NOW){
			buttonEdit.setVisibility(View.GONE);
		}
		
		// 從show來的不能設定 按鈕
		if(bundle.getBoolean("fromShow", false)){
			RelativeLayout relativeBottom = (RelativeLayout) findViewById(R.id.pressNotifyTakeThingRelativeBottom);
			relativeBottom.setVisibility(View.GONE);
		}
		
		// Attachments are built in linearAttachment from the take row's cute, picture, drawing,
		// voice and memo strings, all read before the cursors are closed.
		new InputAttachment(this, linearAttachment,
				mainDB2.takeDB2.getCuteString(cursor), mainDB2.takeDB2.getPicString(cursor), 
				mainDB2.takeDB2.getDrawString(cursor), mainDB2.takeDB2.getVoiceString(cursor), 
				mainDB2.takeDB2.getMemo(cursor));
		
		cursor.close();
		mainCursor.close();
	}
	
	private void setTakeItem(String takeArray){
		// Splitting "milk]eggs]bread" gives three items. Java split drops trailing empty strings,
		// so "milk]eggs]" gives two, and an empty string gives one empty item.
		String[] takeArrayItem  = takeArray.split("]");
		
		takeCheck = check.toCharArray();
		
		// 如果資料庫的check 跟 takeThing長度不相符 就要全部復原成未check
		if(takeArrayItem.length!=takeCheck.length){
			String newCheck = "";
			
			for(int i=0; i<takeArrayItem.length; i++){
				newCheck += "0";
			}
			takeCheck = newCheck.toCharArray();
		}
		for(int i=0; i<takeArrayItem.length; i++){
			
			LinearLayout linearCheck = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.press_notify_take_thing_check, null);
			
			TextView text = (TextView) linearCheck.findViewById(
					R.id.pressNotifyTakeThingCheckTextView);
			
			text.setText(takeArrayItem[i]);
			// Rows start with clickToCheck; setClickCheck switches already checked rows to
			// clickToUnCheck.
			linearCheck.setOnClickListener(clickToCheck);
			
			linearTake.addView(linearCheck);
			
			// Both branches set the image tag, so the cast in onStop always finds 0 or 1.
			if(takeCheck[i]=='1'){
				setClickCheck(linearCheck,text,(ImageView) linearCheck.findViewById(
						R.id.pressNotifyTakeThingCheckImageView));
			}else{
				ImageView image = (ImageView) linearCheck.findViewById(
						R.id.pressNotifyTakeThingCheckImageView);
				
				// tag為0 表示還沒check
				image.setTag(0);
			}
		}
	}

	/**
	 * Edit and Cancel get both a click and a touch listener. onTouch returns false, so the click
	 * still fires after the colour change.
	 */
	private void findView() {
		imageButtonClose = (ImageButton) findViewById(R.id.pressNotifyTakeThingImageButtonClose);
		imageButtonClose.setOnClickListener(clickToClose);
		
		buttonEdit = (Button) findViewById(R.id.pressNotifyTakeThingButtonEdit);
		buttonEdit.setOnClickListener(clickToEdit);
		buttonEdit.setOnTouchListener(this);
		
		buttonCancel = (Button) findViewById(R.id.pressNotifyTakeThingButtonCancel);
		buttonCancel.setOnClickListener(clickToCancel);
		buttonCancel.setOnTouchListener(this);
		
		linearAttachment = (LinearLayout) findViewById(R.id.pressNotifyTakeThingLinearAttachment);
		linearTake = (LinearLayout) findViewById(R.id.pressNotifyTakeThingLinearLayoutTake);
		
		textRepeat = (TextView) findViewById(R.id.pressNotifyTakeThingTextRepeat);
	}
	
//----------------------------------------Button------------------------------------------//
	
	// 按X鈕，關閉畫面
	private OnClickListener clickToClose = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Tracker tracker = reminderApplication.getTracker(TrackerName.APP_TRACKER);
			tracker.send(new HitBuilders.EventBuilder()
	    	.setCategory("Take(bring)")
			.setAction("action_close" )
	    	.setLabel("action_close_take")
	    	.build());
			
			finish();
		}
	};
	
	private OnClickListener clickToCancel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelNotify();
			
			Tracker tracker = reminderApplication.getTracker(TrackerName.APP_TRACKER);
			tracker.send(new HitBuilders.EventBuilder()
	    	.setCategory("Take(bring)")
			.setAction("action_cancel" )
	    	.setLabel("action_cancel_take")
	    	.build());
			finish();
		}
	};
	// 按下 編輯按鈕意味，要重新編輯，所以不能刪除資料
	private OnClickListener clickToEdit = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SetTakeIntentInfo setTakeIntentInfo = new SetTakeIntentInfo();
			startActivity(setTakeIntentInfo.editFromActivity(TakeThingActivity.this, mainDBid));
			cancelNotify();
			finish();
		}
	};
	
	private OnClickListener clickToCheck = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView textCheck = (TextView) v.findViewById(R.id.pressNotifyTakeThingCheckTextView);
			ImageView imageCheck = (ImageView) v.findViewById(R.id.pressNotifyTakeThingCheckImageView);
			setClickCheck(v, textCheck, imageCheck);
		}
	};
	
	private OnClickListener clickToUnCheck = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView textCheck = (TextView) v.findViewById(R.id.pressNotifyTakeThingCheckTextView);
			ImageView imageCheck = (ImageView) v.findViewById(R.id.pressNotifyTakeThingCheckImageView);
			setClickUnCheck(v, textCheck, imageCheck);
		}
	};
	
	/**
	 * Updates the row through updataNeedShowNotAndHistoryOrRepeat first, then resets the alarms
	 * with setAlarmShowMath.
	 */
	private void cancelNotify(){
		mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
		
		// reset alarm manager
		new ReBootFunction(this).setAlarmShowMath();
	}
	/**
	 * Setting the text to its own plain string drops the StrikethroughSpan. Tag 0 marks the row
	 * unchecked for onStop, and the listener swaps back to clickToCheck.
	 */
	private void setClickUnCheck(View v, TextView textCheck,
			ImageView imageCheck) {
		textCheck.setText(textCheck.getText().toString());
		
		imageCheck.setBackgroundResource(R.drawable.todo_uncheck);
		imageCheck.setPadding(0, 0, 0, 0);
		imageCheck.setTag(0);
		
		v.setOnClickListener(clickToCheck);
	}

	/**
	 * The strike-through spans the full text length. Tag 1 marks the row checked for onStop, and
	 * the listener swaps to clickToUnCheck.
	 */
	private void setClickCheck(View v, TextView textCheck,
			ImageView imageCheck) {
		SpannableString spanText = new SpannableString(textCheck.getText().toString());
		spanText.setSpan(new StrikethroughSpan(),0,textCheck.getText().length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textCheck.setText(spanText);
		
		imageCheck.setBackgroundResource(R.drawable.todo_check);
		imageCheck.setPadding(0, 0, 0, 0);
		imageCheck.setTag(1);
		
		v.setOnClickListener(clickToUnCheck);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The button turns PressGreen while pressed and goes back to Transparent on release or
		// cancel.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// 關閉 按鈕都要變色
			v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
			v.setPadding(0, 0, 0, 0);
		}else if(event.getAction()==MotionEvent.ACTION_UP || 
					event.getAction()==MotionEvent.ACTION_CANCEL){
			v.setBackgroundColor(getResources().getColor(R.color.Transparent));
			v.setPadding(0, 0, 0, 0);
		}
		
		return false;
	}
}
