/*
 * Shows one page of the channel pager: a ListView of the shows on one channel for one date, read
 * from SetTVSQLite. The channel label and date are given to newInstance, stored as arguments and
 * read back in onCreate. onCreateView builds the list. onResume opens the database if the
 * activity's helper finds it, then fills the list, and onPause closes the database again. Tapping
 * a show hands it to SetTV, either as the activity's result or by starting it, and then finishes
 * the activity.
 */
package jalvoRix.reminder.SetTV;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Common.LogSystem;

import java.util.ArrayList;

public class SetTVChooseChannelV2Fragment extends Fragment{

	private boolean hasDB;
	private String lebel;
	private ListView list;
	public SetTVSQLite setTVSqlite;
	private LogSystem log = new LogSystem();
	private SetTVChooseChannelV2 activity;
	private SetTVChooseAdapter setTVChooseAdapter;
	private String year;
	private String month;
	private String day;

	/**
	 * The instance is retained across configuration changes, so the values given to the
	 * constructor survive a rotation. They are also kept as arguments, which the framework gives
	 * back to the fragment it recreates with the no-argument constructor after the process was
	 * killed.
	 */
	public static SetTVChooseChannelV2Fragment newInstance(String label, String year, String month, String day){
		SetTVChooseChannelV2Fragment fragment = new SetTVChooseChannelV2Fragment(label, year, month, day);
		fragment.setRetainInstance(true);
		return fragment;
	}
	/**
	 * Used by the framework when it recreates the fragment. The fields are then filled from the
	 * arguments in onCreate.
	 */
	public SetTVChooseChannelV2Fragment(){
	}
	public SetTVChooseChannelV2Fragment(String label, String year, String month, String day){
		this.lebel = label;
		this.year = year;
		this.month = month;
		this.day = day;
		Bundle args = new Bundle();
		args.putStringArray("page", new String[]{label, year, month, day});
		setArguments(args);
	}

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Reading the arguments here serves both the four-argument constructor and the framework's
		// recreation, which sets no fields itself.
		String[] page = getArguments().getStringArray("page");
		lebel = page[0];
		year = page[1];
		month = page[2];
		day = page[3];
	 }


	 @Override
	 public void onStart() {
		 super.onStart();

	 }

	 @Override
	 public void onPause() {
		 super.onPause();
		 if(hasDB){
			 setTVSqlite.close();
		 }
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 // The database is opened on every resume and closed in onPause, so the list is read again
		 // each time the page returns.
		 hasDB = activity.method.findDB();
		 if (hasDB){
			 setTVSqlite = new SetTVSQLite(activity);
		 }
		// findView needs the list from onCreateView, which runs before onResume.
		findView();
		setData();

	 }

	 @Override
	 public void onStop() {
		 super.onStop();
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		 // Taken on every attach: a retained fragment outlives its activity across a rotation.
		 activity = (SetTVChooseChannelV2)getActivity();
		 list = new ListView(activity);
		 list.setOnItemClickListener(setListItemClick);
		 return list;
	 }



	 @Override
	 public void onDestroy() {
		 super.onDestroy();
	 }


	 private AdapterView.OnItemClickListener setListItemClick = new AdapterView.OnItemClickListener(){
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position,
				 long id) {
			 
	    	 Intent i = new Intent();
	    	 i.setClass(activity, SetTV.class);
	    	 setTVChooseAdapter.get(position, i);
	    	 // When the activity was opened from an edit, the choice goes back as its result;
	    	 // otherwise SetTV is started. In both cases the chooser finishes below.
	    	 if (activity.fromEdit) {
	    		activity.setResult(Activity.RESULT_OK, i);
	    	} else {
	    		startActivity(i);
	    	}
	    	
	    	Tracker t = activity.reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
	    	t.send(new HitBuilders.EventBuilder().setCategory("TV").setAction("action_choose").setLabel("action_choose_channel").build());
	    	activity.finish();
		 }
	 };

	 private void findView(){
		 if(hasDB){
			// Queries by this page's channel label and its year, month and day strings. The month
			// is 1-based, as setData passes it.
			Cursor cursorItem = setTVSqlite.getTVItem(getLebel(), year, month, day);

			// With no rows no adapter is set, so the list stays empty and its click listener
			// cannot fire.
			if(cursorItem != null && cursorItem.getCount() > 0){
				ArrayList<Integer>arrayYear = new ArrayList<Integer>();
				ArrayList<Integer>arrayMonth = new ArrayList<Integer>();
				ArrayList<Integer>arrayDay = new ArrayList<Integer>();
				ArrayList<String>arrayChannel = new ArrayList<String>();
				ArrayList<String>arrayTime = new ArrayList<String>();
				ArrayList<String>arrayShow = new ArrayList<String>();
				// Copies every row into six parallel lists at the same index, the layout the
				// adapter reads by position. Year, month and day are parsed from text into
				// Integer.
				for(int i = 0 ; i < cursorItem.getCount() ; i ++){
					cursorItem.moveToPosition(i);
					arrayYear.add(Integer.valueOf(setTVSqlite.getYear(cursorItem)));
					arrayMonth.add(Integer.valueOf(setTVSqlite.getMonth(cursorItem)));
					arrayDay.add(Integer.valueOf(setTVSqlite.getDay(cursorItem)));
					arrayChannel.add(setTVSqlite.getChannel(cursorItem));
					arrayTime.add(setTVSqlite.getTime(cursorItem));
					arrayShow.add(setTVSqlite.getShow(cursorItem));
				}
				setTVChooseAdapter = new SetTVChooseAdapter(activity, arrayYear, arrayMonth, arrayDay, arrayChannel, arrayTime, arrayShow);
				list.setAdapter(setTVChooseAdapter);
			
				
			}
			// The cursor is closed once its rows are copied. Only the lists live on in the
			// adapter.
			if(cursorItem != null){
				cursorItem.close();
			}
		 }
	 }

	 private void setData(){
	 }

	 protected String getLebel(){
		 return lebel;
	 }
}
