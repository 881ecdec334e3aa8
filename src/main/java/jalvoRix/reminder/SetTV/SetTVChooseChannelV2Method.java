/*
 * Holds the dialogs and database handling behind the channel-choosing activity. It reads and
 * writes that activity's shared fields, such as hasDB, setTVSqlite, choiceCalendar, stringTime and
 * choiceType, and then calls its setData to redraw. The database is a file on external storage:
 * findDB checks it, openDBorDown opens it and starts a download when today's schedule is absent,
 * and downDB queues a fresh copy through DownloadManager. The receiver passes the finished
 * download's id to queryDownloadStatus, which on success reopens the database, picks a day and
 * rebuilds the day dialog.
 */
package jalvoRix.reminder.SetTV;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SetTVChooseChannelV2Method {
	private SetTVChooseChannelV2 activity;
	private LogSystem log = new LogSystem();
	public SetTVChooseChannelV2Method(SetTVChooseChannelV2 activity) {
		this.activity = activity;
	}
	
	/**
	 * Builds the category picker; a choice only sets the activity's choiceType and reloads,
	 * leaving the chosen day unchanged.
	 */
	public AlertDialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.TVCategory))
				.setItems(activity.getResources().getStringArray(R.array.TVAlertChannel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indices 0, 1 and 2 map to movie, sport and cartoon; any other index
						// keeps the previous type but still calls setData.
						switch (which) {
						case 0:
							activity.choiceType = SetTVChooseChannelV2.TYPE_MOVIE;
							break;
						case 1:
							activity.choiceType = SetTVChooseChannelV2.TYPE_SPORT;
							break;
						case 2:
							activity.choiceType = SetTVChooseChannelV2.TYPE_CARTOON;
							break;
						}
						activity.setData();
						dialog.dismiss();
					}
				});
		return builder.create();
	}
	
	/**
	 * Lists, in cursor order, the days in the database whose end has not yet passed, as labels for
	 * the day dialog; without a database the list is empty.
	 */
	private ArrayList<String> getTimeArray(){
		if (activity.hasDB) {
			Cursor cursor = activity.setTVSqlite.getTVDay();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				Calendar calendarCursor = Calendar.getInstance();
				
				calendarCursor.set(Calendar.YEAR, Integer.valueOf(activity.setTVSqlite.getYear(cursor)));
				// Months are stored 1-based and Calendar's are 0-based, so a stored 5 becomes
				// Calendar.MONTH 4.
				calendarCursor.set(Calendar.MONTH, Integer.valueOf(activity.setTVSqlite.getMonthTableDay(cursor)) - 1);
				calendarCursor.set(Calendar.DATE, Integer.valueOf(activity.setTVSqlite.getDay(cursor)));
				// Setting the time to 23:59:59 keeps today listed for its whole length; only days
				// before today fail the check below.
				calendarCursor.set(Calendar.HOUR_OF_DAY, 23);
				calendarCursor.set(Calendar.MINUTE, 59);
				calendarCursor.set(Calendar.SECOND, 59);
				Calendar calendar = Calendar.getInstance();
				if (calendarCursor.getTimeInMillis() > calendar.getTimeInMillis()) {
					String day = "";
					// Today's row is shown by name rather than as a date. The comparisons are on
					// strings, and String.valueOf gives no leading zeros, so stored values with
					// leading zeros would not match.
					if (String.valueOf(calendar.get(Calendar.YEAR)).equals(activity.setTVSqlite.getYear(cursor)) &&
						String.valueOf(calendar.get(Calendar.MONTH) + 1).equals(activity.setTVSqlite.getMonthTableDay(cursor)) &&
						String.valueOf(calendar.get(Calendar.DATE)).equals(activity.setTVSqlite.getDay(cursor))) {
						day = activity.getResources().getString(R.string.Today);
					}else{
						// Other days get a slash-separated date plus a weekday name after a space;
						// onTimeCreateDialog splits this text back into year, month and day, so
						// the two formats must change together.
						day = cursor.getString(1) + "/" + cursor.getString(0) + "/" + cursor.getString(3);
						switch (calendarCursor.get(Calendar.DAY_OF_WEEK)) {
						case Calendar.SUNDAY:
							day += " " +  activity.getResources().getString(R.string.Sun);
							break;
						case Calendar.MONDAY:
							day += " " +  activity.getResources().getString(R.string.Mon);
							break;
						case Calendar.TUESDAY:
							day += " " +  activity.getResources().getString(R.string.Tue);
							break;
						case Calendar.WEDNESDAY:
							day += " " +  activity.getResources().getString(R.string.Wed);
							break;
						case Calendar.THURSDAY:
							day += " " +  activity.getResources().getString(R.string.Thu);
							break;
						case Calendar.FRIDAY:
							day += " " +  activity.getResources().getString(R.string.Fri);
							break;
						case Calendar.SATURDAY:
							day += " " +  activity.getResources().getString(R.string.Sat);
							break;
						}
					}
					list.add(day);
				}
			}
			cursor.close();
			return list;
		}
		return new ArrayList<String>();
	}
		
	public AlertDialog onTimeCreateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final ArrayList<String> arrayDay = getTimeArray();
		// The update entry is appended after the days, so it is always the last item and its index
		// is size minus one.
		arrayDay.add(activity.getResources().getString(R.string.Updata));
		String[] array = arrayDay.toArray(new String[arrayDay.size()]);
		builder.setTitle(activity.getResources().getString(R.string.SelectTime))
				.setItems(array, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//download
						if (which == arrayDay.size() - 1) {
							downDB(true);
						}else{
							activity.stringTime = arrayDay.get(which);
							if (arrayDay.get(which).equals(activity.getResources().getString(R.string.Today))) {
								// Today replaces choiceCalendar with the current moment, while
								// other days change the date fields of the existing instance in
								// place and keep its time of day.
								activity.choiceCalendar = Calendar.getInstance();
							}else{
								// Splitting on '/' gives the year, the 1-based month and "day
								// weekday"; the second split drops the weekday, and a month part
								// of 12 becomes Calendar.MONTH 11.
								String[] choiceDay = arrayDay.get(which).split("/");
								String[] choiceDayDay = choiceDay[2].split(" ");
								activity.choiceCalendar.set(Calendar.YEAR, Integer.valueOf(choiceDay[0]));
								activity.choiceCalendar.set(Calendar.MONTH, Integer.valueOf(choiceDay[1]) - 1);
								activity.choiceCalendar.set(Calendar.DATE, Integer.valueOf(choiceDayDay[0]));
							}
							activity.setData();
						}
						dialog.dismiss();
					}
				});
		return builder.create();				
	}

	public AlertDialog onNoNetworkClose(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.NoNetworkToFinish))
				.setPositiveButton(activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();		
					}
				});
		return builder.create();
	
	}

	/**
	 * True only when external storage is mounted, the file exists and SetTVSQLite reports its
	 * table; the helper opened for this check is closed before returning.
	 */
	public boolean findDB(){
		boolean hasDB = false;
		String state = Environment.getExternalStorageState();		
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File SDDB = Environment.getExternalStorageDirectory();
			String SDwaDB = SDDB.getPath() + "/Reminder/DB/watchtv.db";
			File mDataDB = new File(SDwaDB);	
			if (mDataDB.exists()) {
				SetTVSQLite setTVSqlite = new SetTVSQLite(activity);
				hasDB = setTVSqlite.hasTable();
				setTVSqlite.close();
			}
		}
		return hasDB;		
	}
	
	public void openDBorDown() {
		activity.setTVSqlite = new SetTVSQLite(activity);
		// A download starts only when no row for today exists, the network is up and firstDownload
		// is still set; a successful download clears firstDownload, so this does not repeat on its
		// own.
		if (!hasToday() && activity.netWorkState.isNetWorkLink() && activity.firstDownload) {
			downDB(false);
		}
	}
	private boolean hasToday() {
		Calendar calendar = Calendar.getInstance();
		return activity.setTVSqlite.getTVToday(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1), 
				String.valueOf(calendar.get(Calendar.DATE)));
	}
	

	/**
	 * fromUpdata separates a user-requested update from the automatic one: without a network the
	 * first only shows a toast, while the second opens a dialog whose OK button finishes the
	 * activity.
	 */
	public void downDB(boolean fromUpdata){
		if (activity.netWorkState.isNetWorkLink()) {//有網路連線
			// The tabs stay hidden and the progress bar stays shown until queryDownloadStatus or a
			// failed enqueue restores them.
			activity.mSlidingTabLayout.setVisibility(View.GONE);
			activity.progressBarLoading.setVisibility(View.VISIBLE);
			new DownloadFile().execute("");
		}else{//沒有網路連線
			if (fromUpdata) {
				Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkToRenew), Toast.LENGTH_SHORT).show();
			}else{
				activity.dialogNoNetwork = onNoNetworkClose();
				activity.dialogNoNetwork.show();	
			}
		}
	}
	
	@SuppressLint("NewApi")
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// hasDB is cleared before the old file is deleted and stays false until a successful
			// download sets it again; the open helper is closed before the file goes.
			activity.hasDB = false;
			activity.viewGray.setVisibility(View.VISIBLE);
			File SD = Environment.getExternalStorageDirectory();
			String SDwa = SD.getPath() + "/Reminder/DB/watchtv.db";
			File mData = new File(SDwa);	
			if (mData.exists()) {
				if (activity.setTVSqlite != null) {
					activity.setTVSqlite.close();
				}
				mData.delete();
			}
		}

		@Override
		protected String doInBackground(String... sUrl) {
		    try {
		        DownloadManager.Request request = new DownloadManager.Request(
		                Uri.parse("https://files.example/reminder/watchtv.db"));
		        request.setAllowedNetworkTypes(
		                DownloadManager.Request.NETWORK_WIFI
		                        | DownloadManager.Request.NETWORK_MOBILE);
		        //儲存位置
		        File SDDB = Environment.getExternalStorageDirectory();
				String SDwaDB = SDDB.getPath() + "/Reminder/DB/watchtv.db";
				File f = new File(SDwaDB);
				request.setDestinationUri(Uri.fromFile(f));
		        
		        request.setTitle(activity.getResources().getString(R.string.DownloadChannel));
		        // The returned id is kept on the activity; enqueue only queues the request, and
		        // completion is reported later through the receiver.
		        activity.downloadID =  activity.downloadManager.enqueue(request);
		    } catch (Exception e) {
		    	// Not queued, so no completion broadcast will come; onPostExecute is told.
		    	return e.toString();
		    }
		    return null;
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			// As queryDownloadStatus does for a download that did not succeed, the loading views
			// are restored and hasDB stays false.
			if (error != null) {
				activity.progressBarLoading.setVisibility(View.GONE);
				activity.viewGray.setVisibility(View.GONE);
				activity.mSlidingTabLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id comes from the completion broadcast, with 0 when the extra is missing.
			Log.v("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			queryDownloadStatus(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
		}
	};	

	@SuppressLint("NewApi")
	public void queryDownloadStatus(long id) {
	    DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterById(id);
	    Cursor c = ((DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
	    // The loading views are restored whatever the status, including when no row matches the
	    // id.
	    activity.progressBarLoading.setVisibility(View.GONE);
	    activity.viewGray.setVisibility(View.GONE);
	    activity.mSlidingTabLayout.setVisibility(View.VISIBLE);
	    if (c.moveToFirst()) {
	        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Only STATUS_SUCCESSFUL changes state; any other status leaves hasDB false, as
			// onPreExecute set it.
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				activity.hasDB = true;
				activity.firstDownload = false;
				activity.setTVSqlite = new SetTVSQLite(activity);
				// Today is chosen when the new database has it; otherwise the day from getLastDay
				// is used, whose three strings are the year, the 1-based month and the day.
				if (hasToday()) {
					activity.choiceCalendar = Calendar.getInstance();
					activity.stringTime = activity.getResources().getString(R.string.Today);
				}else{			
					String[] day = activity.setTVSqlite.getLastDay();
					activity.choiceCalendar.set(Calendar.YEAR, Integer.valueOf(day[0]));
					activity.choiceCalendar.set(Calendar.MONTH, Integer.valueOf(day[1]) - 1);
					activity.choiceCalendar.set(Calendar.DATE, Integer.valueOf(day[2]));
					activity.stringTime = day[0] + "/" + day[1] + "/" + day[2];
				}
				// The day dialog is rebuilt because its list of days comes from the database just
				// replaced; the category is reset to movies before the reload.
				activity.dialogTime = onTimeCreateDialog();
				activity.choiceType = SetTVChooseChannelV2.TYPE_MOVIE;
				activity.setData();
				break;
			}
	    }
	    c.close();
	}

}
