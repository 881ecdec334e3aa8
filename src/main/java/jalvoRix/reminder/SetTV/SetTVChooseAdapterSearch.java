/*
 * Backs the list of TV search results with six parallel lists, one entry per show, that setCursor
 * supplies together and every method reads by position. getView fills a row with the channel,
 * month/day, time range and show name. It colours the row orange while the current time is between
 * the show's start and end, and deep brown otherwise. getStartTime and getEndTime build those
 * instants from the year, month and day and a time text of the form start~end, each half written
 * as hour:minute. get copies a chosen row into an Intent through SetTVIntentInfo.
 */
package jalvoRix.reminder.SetTV;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalvoRix.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SetTVChooseAdapterSearch extends BaseAdapter{

	/**
	 * All six lists are read at the same index and must be the same length, since getCount uses
	 * the size of arrayYear alone.
	 */
	private ArrayList<Integer>arrayYear;
	private ArrayList<Integer>arrayMonth;
	private ArrayList<Integer>arrayDay;
	private ArrayList<String>arrayChannel;
	private ArrayList<String>arrayTime;
	private ArrayList<String>arrayShow;
	private Context context;
	public SetTVChooseAdapterSearch(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Stays 0 until setCursor supplies the lists, so the list shows no rows before data
		// arrives.
		return arrayYear == null ? 0 : arrayYear.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.set_tv_choose_list_item_search, null);
		}
		Holder holder = new Holder();
		holder.textItem = (TextView)convertView.findViewById(R.id.setTVChooseListSearchTextViewItem);
		holder.textTime = (TextView)convertView.findViewById(R.id.setTVChooseListSearchTextViewTime);
		holder.textDay= (TextView)convertView.findViewById(R.id.setTVChooseListSearchTextViewDay);
		holder.textChannel = (TextView)convertView.findViewById(R.id.setTVChooseListSearchTextViewChannel);
	
		holder.textChannel.setText(arrayChannel.get(position));
		// Shown as month/day without padding, so month 3 and day 5 give "3/5". The year is used
		// only for the on-air check.
		holder.textDay.setText(String.valueOf(arrayMonth.get(position)) + "/" +String.valueOf(arrayDay.get(position)));
		holder.textTime.setText(arrayTime.get(position));
		holder.textItem.setText(arrayShow.get(position));

		// highlight the show that is currently on air
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		calendarStart.setTimeInMillis(getStartTime(position));
		calendarEnd.setTimeInMillis(getEndTime(position));
		
		// An end earlier than the start means the show runs past midnight. Both times use the
		// row's date, so "23:30~01:00" first yields an end 22.5 hours before the start. Adding
		// 86400000 ms (24 hours) moves the end to 01:00 the next day.
		if(calendarStart.getTimeInMillis() > calendarEnd.getTimeInMillis()){
			calendarEnd.setTimeInMillis(calendarEnd.getTimeInMillis() + 86400000);
		}
		// The start is inclusive and the end exclusive, so at exactly 21:00 a show ending then is
		// plain and one starting then is highlighted. Both branches set all four colours because a
		// recycled row would otherwise keep the previous show's colour.
		if(calendarStart.getTimeInMillis() <= calendarNow.getTimeInMillis() 
				&& calendarNow.getTimeInMillis() < calendarEnd.getTimeInMillis()){
			holder.textTime.setTextColor(context.getResources().getColor(R.color.TextOrange));
			holder.textItem.setTextColor(context.getResources().getColor(R.color.TextOrange));
			holder.textChannel.setTextColor(context.getResources().getColor(R.color.TextOrange));
			holder.textDay.setTextColor(context.getResources().getColor(R.color.TextOrange));
		}else{
			holder.textTime.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
			holder.textItem.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
			holder.textChannel.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
			holder.textDay.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
		}

		return convertView;

	}

	/**
	 * Keeps the caller's list objects rather than copies, so clear() here also empties the
	 * caller's lists. notifyDataSetChanged redraws the rows.
	 */
	public void setCursor(ArrayList<Integer>arrayYear, ArrayList<Integer>arrayMonth, ArrayList<Integer>arrayDay,
			ArrayList<String>arrayChannel, ArrayList<String>arrayTime, ArrayList<String>arrayShow){
		this.arrayYear = arrayYear;
		this.arrayMonth = arrayMonth;
		this.arrayDay = arrayDay;
		this.arrayChannel = arrayChannel;
		this.arrayTime = arrayTime;
		this.arrayShow =arrayShow;
		notifyDataSetChanged();
	}

	/**
	 * Needs setCursor to have run first, because the lists are null until then.
	 */
	public void clear(){
		arrayYear.clear();
		arrayMonth.clear();
		arrayDay.clear();
		arrayChannel.clear();
		arrayTime.clear();
		arrayShow.clear();
		notifyDataSetChanged();
	}

	/**
	 * Puts the row's channel, show name and start time in milliseconds into the given Intent, and
	 * marks it as not coming from an edit.
	 */
	public void get(int position, Intent i){
		new SetTVIntentInfo().setIntentToSet(i, arrayChannel.get(position), arrayShow.get(position), getStartTime(position));
		i.putExtra("fromEdit", false);
	}

	/**
	 * The month is stored 1-based and Calendar months are 0-based, so 3 becomes Calendar.MARCH
	 * (2). Seconds and milliseconds are set to 0, so the start minute counts from its start.
	 */
	private long getStartTime(int position){
		String[]sTime = arrayTime.get(position).split("~");
		String[]hourMin = sTime[0].split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, arrayYear.get(position));
		c.set(Calendar.MONTH, arrayMonth.get(position) - 1);
		c.set(Calendar.DAY_OF_MONTH, arrayDay.get(position));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourMin[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(hourMin[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Uses the row's own date, as getStartTime does. When the end wraps past midnight, the result
	 * lies before the start, and getView corrects that by adding a day.
	 */
	private long getEndTime(int position){
		String[]sTime = arrayTime.get(position).split("~");
		String[]hourMin = sTime[1].split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, arrayYear.get(position));
		c.set(Calendar.MONTH, arrayMonth.get(position) - 1);
		c.set(Calendar.DAY_OF_MONTH, arrayDay.get(position));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourMin[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(hourMin[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private class Holder{
		private TextView textItem;
		private TextView textTime;
		private TextView textChannel;
		private TextView textDay;
	}

}
