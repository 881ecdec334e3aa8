/*
 * Shows a medicine reminder popup filled from Intent extras: a title, the medicine text in a
 * TextView built in code, and the main record id. onCreate reads the extras and the application
 * object, then findView binds views and click listeners before setData fills them, because setData
 * writes into the bound views. Close logs an analytics event and finishes. Cancel updates the main
 * record through MainDatabase2, recomputes alarms through ReBootFunction, logs, and finishes.
 */
package jalvoRix.reminder.SetMedicine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

public class MedicineActivity extends Activity implements View.OnTouchListener{

	private NotifyMethod notifyMethod;
	private TextView title;
	private ImageButton imageButtonClose;
	private Button buttonCancel;
	private LinearLayout linear;
	private RelativeLayout relativeBottom;
	private Bundle bundle;
	private ReminderApplication reminderApplication;
	/**
	 * Read from the "mainDBid" extra in setData and used by Cancel to choose the row to update; a
	 * missing extra gives 0 from getLong.
	 */
	private long mainDBid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press_notify_take_medicine);
		// setData dereferences this bundle, so the activity must be started with extras, as
		// MedicineMethod.setAlarmInfo and setShowInfo build them.
		bundle = this.getIntent().getExtras();
		reminderApplication = (ReminderApplication) getApplication();
		findView();
		setData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every onStart, so each return to this screen records another screen view.
		Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Reminder Medicine");
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch event unconsumed, so normal view handling still runs.
		return false;
	}
	/**
	 * Must run before setData, which writes into title, linear and relativeBottom.
	 */
	private void findView(){
		notifyMethod = new NotifyMethod(MedicineActivity.this);
		title = (TextView)findViewById(R.id.pressNotifyTakeMedicineTextViewTitle);
		imageButtonClose = (ImageButton)findViewById(R.id.pressNotifyTakeMedicineImageButtonClose);
		imageButtonClose.setOnClickListener(clickToClose);
		buttonCancel = (Button)findViewById(R.id.pressNotifyTakeMedicineButtonCancel);
		buttonCancel.setOnClickListener(clickToCancel);
		linear = (LinearLayout)findViewById(R.id.pressNotifyTakeMedicineLinearLayoutTake);
		relativeBottom = (RelativeLayout)findViewById(R.id.pressNotifyTakeMedicineRelativeBottom);
	}
	private void setData(){
		String title= bundle.getString("title");
		String medicine = bundle.getString("medicineArray");
		this.title.setText(title);
		// The view is added to linear before its layout params are read, because addView gives it
		// default params and getLayoutParams returns null until then.
		TextView text = new TextView(MedicineActivity.this);
		text.setTextSize(16);
		text.setTextColor(getResources().getColor(R.color.TextDeepBrown));
		text.setText(medicine);
		text.setGravity(android.view.Gravity.CENTER_VERTICAL);
		linear.addView(text);
		ViewGroup.LayoutParams lpText = text.getLayoutParams();
		lpText.width = ViewGroup.LayoutParams.FILL_PARENT;
		// A raw pixel height, not dp, so the row's size on screen changes with screen density.
		lpText.height = 60;
		text.setLayoutParams(lpText);
		mainDBid = bundle.getLong("mainDBid");
		// The extra is true only from MedicineMethod.setShowInfo; setAlarmInfo sends false, and a
		// missing extra also reads as false, keeping the bottom layout visible.
		if(bundle.getBoolean("fromShow")){
			relativeBottom.setVisibility(View.GONE);
		}
	}
	private View.OnClickListener clickToClose = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
	    	t.send(new HitBuilders.EventBuilder().setCategory("Medicine").setAction("action_close").setLabel("action_close_medicine").build());
			finish();
		}};
	private View.OnClickListener clickToCancel = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The record update is written and the database closed before ReBootFunction
			// recomputes the alarms, then the event is logged and the screen closes.
			MainDatabase2 mainDB2 = new MainDatabase2(MedicineActivity.this);
			mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
			mainDB2.close();
			new ReBootFunction(MedicineActivity.this).setAlarmShowMath();

			Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
	    	t.send(new HitBuilders.EventBuilder().setCategory("Medicine").setAction("action_cancel").setLabel("action_cancel_medicine").build());
			finish();
		}};
}
