/*
 * Shows TV search results inside the channel-choosing activity and opens the reminder screen for a
 * picked row. onCreateView takes the host activity and builds the list and adapter. onResume,
 * which runs after it, asks the activity's helper whether the downloaded database is usable and
 * opens a SQLite helper if so; onPause closes that helper again. setData runs a search through the
 * helper and copies each matching row into the adapter, and a click hands the row to SetTV and
 * closes the activity.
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

public class SetTVChooseChannelV2FragmentSearch extends Fragment{
	private ListView list;
	/**
	 * Set on each resume from findDB; while it is false, setData does nothing and onPause has no
	 * helper to close.
	 */
	private boolean hasDB;
	public SetTVSQLite setTVSqlite;
	private String lebel;
	private String year,month,day; 
	private SetTVChooseChannelV2 activity;
	private SetTVChooseAdapterSearch adapterSearch;
	private LogSystem log = new LogSystem();
	
	/**
	 * Retained, so this fragment survives configuration changes and onCreate runs only once;
	 * the activity and the adapter are therefore taken again in onCreateView.
	 */
	public static SetTVChooseChannelV2FragmentSearch newInstance(){
		SetTVChooseChannelV2FragmentSearch setTVChooseChannelV2FragmentSearch = new SetTVChooseChannelV2FragmentSearch();
		setTVChooseChannelV2FragmentSearch.setRetainInstance(true);
		return setTVChooseChannelV2FragmentSearch;	
	}	
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 }
	  
	 @Override
	 public void onStart() {
	  super.onStart();
	 }
	  
	 @Override
	 public void onPause() {
	  super.onPause();
	  if (hasDB) {
		  setTVSqlite.close();
	  }
	 }
	  
	 @Override
	 public void onResume() {
	  super.onResume(); 
	  // Checked on every resume, and the helper opened here is the one closed in onPause, so the
	  // two calls stay paired.
	  hasDB = activity.method.findDB();
	  if (hasDB) {
		  setTVSqlite = new SetTVSQLite(activity);
	  }
	  findView();
	 }
	  
	 @Override
	 public void onStop() {
	  super.onStop();
	 }
	  
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	  // The cast requires the host to be a SetTVChooseChannelV2; a new adapter and list are built
	  // each time the view is created, because the retained instance outlives its views.
	  activity = (SetTVChooseChannelV2)getActivity();
	  adapterSearch = new SetTVChooseAdapterSearch(activity);
	  list = new ListView(activity);
	  list.setOnItemClickListener(setListItemClick);
	  return list;
	 }
	  
	 @Override
	 public void onDestroy() {
	  super.onDestroy();
	 }

	private void findView(){
		
	}
	
	private AdapterView.OnItemClickListener setListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent();
	    	i.setClass(activity, SetTV.class);
	    	// The adapter gets the row position and the intent before the intent is used, so
	    	// whatever it puts into the intent reaches SetTV.
	    	adapterSearch.get(position, i);
	    	// When editing, the intent goes back to the caller as the result instead of starting
	    	// SetTV; in both cases the activity finishes below.
	    	if (activity.fromEdit) {
				activity.setResult(Activity.RESULT_OK, i);
			}else{
		    	startActivity(i);
			}	    	
			
	    	Tracker t = activity.reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder().setCategory("TV").setAction("action_choose")
					.setLabel("action_choose_channel").build());
	    	activity.finish();
		}
		
	};

	public void setData(String newText) {
		if (hasDB) {
			Cursor c = setTVSqlite.searchItem(newText);
			// A match count of zero shows the activity's not-found view instead of rows.
			if (c.getCount() > 0) {
				activity.relativeNotFind.setVisibility(View.GONE);
				ArrayList<Integer> arrayYear = new ArrayList<Integer>();
				ArrayList<Integer> arrayMonth = new ArrayList<Integer>();
				ArrayList<Integer> arrayDay = new ArrayList<Integer>();
				ArrayList<String> arrayChannel = new ArrayList<String>();
				ArrayList<String> arrayTime = new ArrayList<String>();
				ArrayList<String> arrayShow = new ArrayList<String>();
				// Each column goes into its own list at the same index, so position i in all six
				// lists describes one row; year, month and day are parsed from strings to Integer.
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					arrayYear.add(Integer.valueOf(setTVSqlite.getYear(c)));
					arrayMonth.add(Integer.valueOf(setTVSqlite.getMonth(c)));
					arrayDay.add(Integer.valueOf(setTVSqlite.getDay(c)));
					arrayChannel.add(setTVSqlite.getChannel(c));
					arrayTime.add(setTVSqlite.getTime(c));
					arrayShow.add(setTVSqlite.getShow(c));
					
				}
				adapterSearch.setCursor(arrayYear, arrayMonth, arrayDay, arrayChannel, arrayTime, arrayShow);
			}else{
				activity.relativeNotFind.setVisibility(View.VISIBLE);
				// The rows of an earlier search must not stay next to the not-found view.
				adapterSearch.clear();
			}
			list.setAdapter(adapterSearch);
			c.close();
		}
	}
	  
	protected String getLebel() {
		return lebel;
	}

}
