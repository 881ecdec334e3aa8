/*
 * Builds the text and icons shown in reminder list rows. One method turns a time of day into a
 * countdown plus the clock time it falls on. Another fills a row strip with one icon per non-empty
 * attachment. Both write straight into views the caller passes in and keep no state, so calls can
 * come in any order.
 */
package jalvoRix.reminder.List;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvoRix.reminder.R;

import java.util.Calendar;
import java.util.TimeZone;

public class TabAdapterMethod {

	/**
	 * timeMillis is an offset from local midnight today; the next moment at that offset is found
	 * and shown first as the remaining hours and minutes, then as the target clock time. Example:
	 * at 14:30 with an offset of 9 hours, 09:00 today has passed, so tomorrow 09:00 is used,
	 * giving 18 hours 30 minutes and then 9:00.
	 */
	public void setMedicineTime(Context context, TextView time,long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeInMillis(calendar.getTimeInMillis()+timeMillis);
		// A time already passed today is pushed one full day ahead, so a past time becomes
		// tomorrow's.
		if(calendar.getTimeInMillis() < now.getTimeInMillis()){
			calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000);
		}
		calendar.setTimeInMillis(calendar.getTimeInMillis()-now.getTimeInMillis());
		// The remaining time is read as hours and minutes past the epoch, so in UTC whatever the zone.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		String text;
		// The hour part is dropped when under one hour, so 45 minutes reads as just the minute
		// count.
		if(calendar.get(Calendar.HOUR_OF_DAY) > 0){
			text = calendar.get(Calendar.HOUR_OF_DAY)+context.getResources().getString(R.string.Hour) +
					calendar.get(Calendar.MINUTE)+context.getResources().getString(R.string.Minute) ;
		}else{
			text = calendar.get(Calendar.MINUTE)+context.getResources().getString(R.string.Minute);
		}
		// remaining time until the reminder
		long remaining = calendar.getTimeInMillis();
		// Adding the remaining time to a fresh local now gives the target clock time; the minute
		// is padded to two digits but the hour is not.
		calendar=Calendar.getInstance();
		calendar.setTimeInMillis(remaining+calendar.getTimeInMillis());
		text=text+"\n"+String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":";
		if(calendar.get(Calendar.MINUTE)>=10){
			text=text+String.valueOf(calendar.get(Calendar.MINUTE));
		}else{
			text=text+"0"+String.valueOf(calendar.get(Calendar.MINUTE));
		}
		text = text+context.getResources().getString(R.string.ReminderYou);
		time.setText(text);
	}

	public void addLinearLayoutAttachment(Context context,LinearLayout linearLayout, String text, String picture,
			String draw, String other, String record) {
		// Old icons are cleared first, so a row reused for another item does not keep its icons.
		linearLayout.removeAllViews();
		if (text != null && !text.equals("")) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.list_text);
			addImageInLinearLayout(linearLayout, imageView);
		}
		if (picture != null && !picture.equals("")) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.list_pic);
			addImageInLinearLayout(linearLayout, imageView);
		}
		if (draw != null && !draw.equals("")) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.list_draw);
			addImageInLinearLayout(linearLayout, imageView);
		}
		if (record != null && !record.equals("")) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.list_record);
			addImageInLinearLayout(linearLayout, imageView);
		}
		if (other != null && !other.equals("")) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.list_other);
			addImageInLinearLayout(linearLayout, imageView);
		}
	}

	/**
	 * Each icon is given wrapped size with 10 pixels of space on its right, applied after it joins
	 * the layout.
	 */
	private void addImageInLinearLayout(LinearLayout linearLayout,
			ImageView imageView) {
		linearLayout.addView(imageView);
		LinearLayout.LayoutParams LayoutParams  =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutParams.setMargins(0, 0, 10, 0);
		imageView.setLayoutParams(LayoutParams);
	}
}
