/*
 * Supplies the rows of a home-screen collection widget that lists reminders not yet in history.
 * onGetViewFactory hands out a factory whose onCreate and onDataSetChanged rebuild its lists from
 * the database through getText, and getViewAt then reads those lists by position to fill one row.
 * Each main-table row is joined to its type-specific sub-table, and a row whose sub-record is
 * missing is skipped, so widget positions count list entries, not database rows. A click on a row
 * supplies a fill-in intent carrying the position, which the host merges with the collection's
 * pending intent template.
 */
package jalvoRix.reminder.Widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import jalvoRix.reminder.Common.GetTimeString;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayIntentInfo;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SMS.SendMessageIntentInfo;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetPay.SetPayIntent;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;
import jalvoRix.reminder.SetPlace.SetPlaceIntentInfo;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class WidgetMethodService extends RemoteViewsService {
	private LogSystem log=new LogSystem();
	
	@SuppressLint("NewApi")
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each call builds a new factory with its own lists, given the application context and the
		// widget's intent.
		return new WidgetMethodServiceFactory(getApplicationContext(),intent);
	}
	
	/**
	 * Builds the rows from five parallel lists (title, time, now-flag, type, intent) that must
	 * stay index-aligned. Each factory keeps its own lists.
	 */
	class WidgetMethodServiceFactory implements RemoteViewsFactory{
		private ArrayList<String> stringTitle;
		private ArrayList<Long> arrayTime;
		private ArrayList<Boolean> boolNow;
		private ArrayList<Integer> arrayType;
		private ArrayList<Intent>arrayIntent;
		private Context mContext;
		@SuppressWarnings("unused")
		private int mAppWidgetId;
		private LogSystem log=new LogSystem();
		public WidgetMethodServiceFactory(Context mc,Intent intent) {
			mContext=mc;
			// Reads the widget id, falling back to 0 when the extra is absent.
			mAppWidgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// Only the title list is created here, so getCount returns 0 before onCreate runs; the
			// other four lists stay null until onCreate, so getViewAt depends on onCreate having
			// run first.
			stringTitle=new ArrayList<String>();
			
		}
		@Override
		public int getCount() {
			// The count comes from the titles alone, which matches the other lists only because
			// getText appends to all five together.
			return stringTitle.size();
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is rebuilt and rows
			// shift; hasStableIds says so.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null makes the host show its default loading view.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.count_timw_widget_content);
			row.setTextViewText(android.R.id.text1, stringTitle.get(position));
			// Reminders flagged "now" show a fixed string in place of a time, so their stored time
			// is never formatted.
			if(boolNow.get(position)){
				row.setTextViewText(android.R.id.text2, mContext.getResources().getString(R.string.AlwaysAtNotify));
			}else{
				String time;
				long longTime=arrayTime.get(position);
				// Important days show only the date, formatted with the device's default time
				// zone; every other type is formatted by GetTimeString.
				if(arrayType.get(position)==DatabaseStatic.DB_TYPE_IMPORTANT){
					//重要日
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
					Date date=new Date(longTime);
					time=sdf.format(date);
				}else{
					GetTimeString cts=new GetTimeString(mContext);
					time=cts.showTimeForTabClock(longTime);
				}
				row.setTextViewText(android.R.id.text2, time);
			}
			PendingIntent.getActivity(mContext, position, arrayIntent.get(position), PendingIntent.FLAG_UPDATE_CURRENT);
			// The fill-in intent's extras are merged into the template when the view with id
			// relative is clicked; position is the list index, which matches arrayIntent only
			// until the next rebuild shifts rows.
			Intent fillInIntent = new Intent();
			fillInIntent.putExtra("ShowInfo", true);
			fillInIntent.putExtra("position", position);
			fillInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			row.setOnClickFillInIntent(R.id.relative, fillInIntent);
			return row;
		}
		/**
		 * Walks the main rows by position, switches on the type, and looks up the sub-record by
		 * its sub-table id. All five lists get one entry only when the sub-cursor is non-empty,
		 * and a type with no case adds nothing. Entries are appended to the current lists, so
		 * callers must supply empty lists first. Every sub-cursor is closed in its own case, and
		 * the main cursor and database are closed at the end.
		 */
		private void getText(){
			MainDatabase2 mainDB2=new MainDatabase2(mContext);
			Cursor cursor=mainDB2.selectMainNotAtHistory();
			Cursor subCursor;
			for (int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				switch(mainDB2.getType(cursor)){
				case DatabaseStatic.DB_TYPE_PHONE:
					subCursor=mainDB2.callDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_PHONE);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.HaveToCallTo)+" "+mainDB2.callDB2.getName(subCursor)+" "+mainDB2.callDB2.getNumber(subCursor));
						// Phone, message, take and medicine rows take the main row's notify time,
						// while place, important day, pay and TV rows read their time from the
						// sub-record.
						arrayTime.add(mainDB2.getNotifyTime(cursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						// Column 0 of the main row is the id the show intent is built from, here
						// and in every other case.
						arrayIntent.add(new CallPhoneIntentInfo().getShowIntent(mContext,cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_MESSAGE:
					subCursor=mainDB2.messageDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_MESSAGE);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.HaveToSendMessageTo)+" "+mainDB2.messageDB2.getName(subCursor)+" "+mainDB2.messageDB2.getNumber(subCursor));
						arrayTime.add(mainDB2.getNotifyTime(cursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						arrayIntent.add(new SendMessageIntentInfo().getShowSendMessageIntent(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_PLACE:
					subCursor=mainDB2.placeDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_PLACE);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.RemeberGo)+"-"+mainDB2.placeDB2.getPlace(subCursor));
						arrayTime.add(mainDB2.placeDB2.getGoTime(subCursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						arrayIntent.add(new SetPlaceIntentInfo().getShowIntent(mContext,cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_IMPORTANT:
					subCursor=mainDB2.importantDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_IMPORTANT);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.ImportantDay)+"-"+mainDB2.importantDB2.getDay(subCursor));
						arrayTime.add(mainDB2.importantDB2.getGoDayTime(subCursor));
						// Important days are always marked not-now, whatever the main row's
						// set-time type; medicine rows are treated the same way below.
						boolNow.add(false);
						arrayIntent.add(new ImportantDayIntentInfo().getShowImportantDayIntent(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_TAKE:
					subCursor=mainDB2.takeDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						subCursor.moveToFirst();
						String text="";
						// The stored things are split on "]", and each piece is quoted and
						// followed by two spaces, with a comma between pieces. For example "a]b"
						// becomes "a"  ,"b"  (quotes included). String.split drops trailing empty
						// pieces, so "a]b]" gives the same title.
						String[] takeThings=mainDB2.takeDB2.getTakeThing(subCursor).split("]");
						for(int j=0;j<takeThings.length;j++){
							text=text+"\""+takeThings[j]+"\"  ";
							if(j<takeThings.length-1){
								text=text+",";
							}
						}
						arrayType.add(DatabaseStatic.DB_TYPE_TAKE);
						stringTitle.add(text);
						arrayTime.add(mainDB2.getNotifyTime(cursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						arrayIntent.add(new SetTakeIntentInfo().setShowInfo(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_PAY:
					subCursor=mainDB2.payDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_PAY);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.RemeberPay)+"-"+mainDB2.payDB2.getPayThing(subCursor));
						arrayTime.add(mainDB2.payDB2.getPayTime(subCursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						arrayIntent.add(new SetPayIntent().getShowIntent(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_TV:
					subCursor=mainDB2.tvDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_TV);
						subCursor.moveToFirst();
						stringTitle.add(mainDB2.tvDB2.getShow(subCursor));
						arrayTime.add(mainDB2.tvDB2.getShowTime(subCursor));
						if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
							boolNow.add(true);
						}else{
							boolNow.add(false);
						}
						arrayIntent.add(new SetTVIntentInfo().getShowIntent(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
				case DatabaseStatic.DB_TYPE_MEDICINE:
					subCursor=mainDB2.medicineDB2.select(mainDB2.getSubDBId(cursor));
					if(subCursor.getCount()>0){
						arrayType.add(DatabaseStatic.DB_TYPE_MEDICINE);
						subCursor.moveToFirst();
						stringTitle.add(mContext.getResources().getString(R.string.ReminderTakeMedicine)+" "+mainDB2.medicineDB2.getMedicineThing(subCursor));
						arrayTime.add(mainDB2.getNotifyTime(cursor));
						boolNow.add(false);
						arrayIntent.add(new MedicineMethod().setShowInfo(mContext, cursor.getInt(0)));
					}
					subCursor.close();
					break;
					
				
				}
				
			}
			cursor.close();
			mainDB2.close();
		}
		@Override
		public int getViewTypeCount() {
			// Every row uses the single count_timw_widget_content layout.
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			// False because getItemId returns the position, which refers to a different reminder
			// after a rebuild.
			return false;
		}

		@Override
		public void onCreate() {
			// Fresh lists must exist before getText appends to them.
			stringTitle=new ArrayList<String>();
			arrayTime=new ArrayList<Long>();
			boolNow=new ArrayList<Boolean>();
			arrayType=new ArrayList<Integer>();
			arrayIntent=new ArrayList<Intent>();
			getText();
		}

		@Override
		public void onDataSetChanged() {
			// The lists are replaced rather than added to, so the reload starts empty and stays
			// index-aligned; the database query runs here, inside this call.
			stringTitle=new ArrayList<String>();
			arrayTime=new ArrayList<Long>();
			boolNow=new ArrayList<Boolean>();
			arrayType=new ArrayList<Integer>();
			arrayIntent=new ArrayList<Intent>();
			getText();
		}

		@Override
		public void onDestroy() {
			
		}
		
	}

}
