/*
 * Shows one past medicine reminder from extras built by MedicineMethod.setInfoAtHistory: the
 * medicine text, its start-to-end date range and a period label. onCreate binds the views and then
 * fills them; the close button only finishes the activity.
 */
package jalvoRix.reminder.SetMedicine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jalvoRix.reminder.R;

import java.util.Calendar;

public class MedicineHistoryActivity extends Activity{

	private ImageButton imageButtonClose;
	private Bundle bundle;
	private TextView textMedicine,textTime,textPeriod;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press_notify_take_medicine_history);
		bundle = this.getIntent().getExtras();
		findView();
		setData();
	}
	
	private void setData(){
		textMedicine.setText(bundle.getString("medicine"));
		long startTime = bundle.getLong("startTime");
		// Key "RepeatEndTime" matches the extra written by MedicineMethod.setInfoAtHistory.
		long endTime = bundle.getLong("RepeatEndTime");
		
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		
		calendarStart.setTimeInMillis(startTime);
		calendarEnd.setTimeInMillis(endTime);
		
		// Builds "year/month/day-year/month/day" with no zero padding; Calendar.MONTH counts from
		// 0, so a March date gives 2 and prints as 3.
		String time = String.valueOf(calendarStart.get(Calendar.YEAR))+"/"+String.valueOf(calendarStart.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendarStart.get(Calendar.DAY_OF_MONTH))+"-"
		+String.valueOf(calendarEnd.get(Calendar.YEAR))+"/"+String.valueOf(calendarEnd.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendarEnd.get(Calendar.DAY_OF_MONTH));
		textTime.setText(time);
		
		int period = bundle.getInt("period");
		String[] periodArray = getResources().getStringArray(R.array.TimeZone);
		// period is the stored slot code 4..10, and TimeZone entries 0..6 match it minus 4.
		String timePeriod = periodArray[period - 4];
		textPeriod.setText(timePeriod);
	}
	
	private void findView(){
		textMedicine = (TextView)findViewById(R.id.pressNotifyTakeMedicineHistoryTextViewMedicine);
		textTime = (TextView)findViewById(R.id.pressNotifyTakeMedicineHistoryTextViewTime);
		textPeriod = (TextView)findViewById(R.id.pressNotifyTakeMedicineHistoryTextViewPeriod);
		imageButtonClose = (ImageButton)findViewById(R.id.pressNotifyTakeMedicineHistoryImageButtonClose);
		imageButtonClose.setOnClickListener(clickToClose);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private View.OnClickListener clickToClose = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}};
		@Override
		protected void onStop() {
			super.onStop();
		}
}
