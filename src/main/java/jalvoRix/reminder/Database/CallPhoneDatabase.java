/*
 * Stores call reminders in the callPhone table of a SQLiteDatabase that the caller hands in, and
 * offers create, insert, select, time-update, delete and clear operations on it. The time column
 * carries the scheduling state: selectBefore and selectAfter split rows by comparing it with the
 * current clock, and updataClearNotify marks a row done by writing -1, which moves it into
 * selectBefore's results. onCreate must have run once on the connection before the other calls,
 * and the class never opens or closes that connection itself.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class CallPhoneDatabase 
{
	private static final String DataBaseName = "ReminderDB";
	private static final String TableName = "callPhone";
	/**
	 * Autoincrement primary key, and the column that every by-id select, update and delete matches
	 * against.
	 */
	private static final String FileId = "_id";
	private static final String notifyID = "notifyID";
	private static final String name = "name";
	private static final String number = "number";
	private static final String memo = "memo";
	private static final String setNow = "setNow";
	private static final String title = "title";
	/**
	 * Epoch milliseconds compared with Calendar's current time, plus two values with their own
	 * meaning here: -1 marks a cleared reminder, and 0 always counts as pending in selectAfter.
	 */
	private static final String time = "time";
	//--------------------------------------------------------
	private static final String picString = "picString";
	private static final String drawString = "drawString";
	private static final String voiceString = "voiceString";
	private static final String cuteString = "cuteString";
	//--------------------------------------------------------
	private static final int versions = 1;
	//--------------------------------------------------------
	private SQLiteDatabase db;
	//--------------------------------------------------------
	public CallPhoneDatabase(SQLiteDatabase db)
	{
		// Only the reference is kept, so every method runs on the caller's connection for as long
		// as the caller leaves it open.
		this.db = db;
	}
	//--------------------------------------------------------
	public void onCreate()
	{
		// There is no IF NOT EXISTS, so running this when callPhone already exists makes execSQL
		// throw instead of being skipped.
		String sql = "CREATE TABLE " + TableName + " (" + 
				FileId + " INTEGER PRIMARY KEY autoincrement, " + 
				notifyID + " INTEGER, " + 
				name + " TEXT, " +
				number + " TEXT, " +
				memo + " TEXT, " +
				setNow + " TEXT, " +
				title + " TEXT, " + 
				time + " INTEGER, " +
				//-------------------------------------
				picString + " TEXT, " + 
				drawString + " TEXT, " + 
				cuteString + " TEXT, " +
				voiceString + " TEXT );"; 
		//-------------------------------------
		db.execSQL(sql);
	}
	//--------------------------------------------------------
	public long insert(String number_all, int notifyID_all, String name_all, String memo_all, String setNow_all, String title_all,
			long time_all, String picString_all ,String drawString_all,String cuteString_all , String voiceString_all)
	{
		// Each of the eleven arguments maps to one column and _id is left out so SQLite assigns
		// it; SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, and
		// that value is passed back as is.
		ContentValues cv = new ContentValues();
		cv.put(notifyID, notifyID_all);								// notifyID
		cv.put(name, name_all);										// name
		cv.put(number, number_all); 				// Number
		cv.put(memo, memo_all);		// memo
		cv.put(setNow, setNow_all);		// setNow
		cv.put(title, title_all); 					// title
		cv.put(time, time_all);										// time
		//--------------------------------------------------------
		cv.put(picString, picString_all);
		cv.put(drawString, drawString_all);
		cv.put(cuteString,cuteString_all);
		cv.put(voiceString, voiceString_all);
		//--------------------------------------------------------
		return (db.insert(TableName,null,cv));
	}
	//--------------------------------------------------------
	public Cursor selectNumber(long index)  
	{   
		// The id is bound as text; the INTEGER key makes SQLite compare it as a number, and
		// because _id is the primary key the cursor holds at most one row.
		String[] f = { String.valueOf(index) };  
		return db.query(TableName, null, FileId + " = ? ", f, null, null, null);  
	}  
	//--------------------------------------------------------
	public Cursor selectAll()
	{
		// No projection, selection or ordering is given, so this returns every column of every row
		// in no set order.
		return db.query(TableName, null, null, null, null, null, null);
	}
	//--------------------------------------------------------
	// 依id拿record
	public Cursor selectById(ArrayList<String> id)
	{
		String[] array = new String[id.size()];
		// toArray fills the presized array; the selection has one placeholder, so the list is
		// expected to carry one id.
		array = id.toArray(array);
		return db.query(TableName, null, FileId + " = ? ", array, null, null, null);
	}
	public Cursor selectById(String[] id)
	{
		return db.query(TableName, null, FileId + " = ? ", id, null, null, null);
	}
	//--------------------------------------------------------
	// 拿已過時或已清空的record
	public Cursor selectBefore()  
	{   
		Calendar calendarSetTime = Calendar.getInstance();
		// Now in milliseconds becomes the single bind argument; the column's INTEGER affinity
		// makes SQLite compare it as a number, not as text.
		String[] nowTime = {String.valueOf(calendarSetTime.getTimeInMillis())}; 
		// AND binds tighter than OR, so this is (0 < time < now) OR time = -1: reminders already
		// past plus cleared ones. With now = 5000, times 4000 and -1 match, while 0 and 6000 do
		// not.
		return db.query(TableName, null, time + " < ? AND " + time + " > 0 OR " + time + " = -1", nowTime, null, null, null);
	} 	
	//--------------------------------------------------------
	// 拿尚未到的record 準備設定使用
	public Cursor selectAfter()  
	{   
		Calendar calendarSetTime = Calendar.getInstance();
		String[] nowTime = {String.valueOf(calendarSetTime.getTimeInMillis())}; 
		// Picks times from now onward plus the 0 rows; with now = 5000, times 5000, 6000 and 0
		// match, while 4000 and -1 land only in selectBefore's range.
		return db.query(TableName, null, time + " >= ? OR " + time + " = 0", nowTime, null, null, null);
	} 
	//--------------------------------------------------------
	// 離時 清空 Alarm
	public void updataClearNotify(long index)
	{
		ContentValues cv = new ContentValues();
		// -1 is the marker that selectBefore matches and selectAfter does not.
		cv.put(time, -1);
		String[] f = { String.valueOf(index) };
		db.update(TableName, cv, FileId + " = ? ", f);
	}
	//--------------------------------------------------------
	// 更新 Alarm 時間
	public void updataNotifyTime(long notifyTime,long index)
	{
		ContentValues cv = new ContentValues();
		// Only time changes; writing 0 or -1 here moves the row into selectAfter's or
		// selectBefore's results.
		cv.put(time, notifyTime);
		String[] f = { String.valueOf(index) };
		db.update(TableName, cv, FileId + " = ? ", f);
	}
	//--------------------------------------------------------
	public void deleteId(String[] index)
	{
		// Each array element is a bind value for the one placeholder, so the array carries a
		// single id.
		db.delete(TableName, FileId + " = ?", index);
	}
	//--------------------------------------------------------
	// DB清空自己
	public void onClear()
	{
		// Rows are removed first; deleting the sqlite_sequence entry after that resets the
		// autoincrement counter, so the next insert gets _id 1 again while the table itself stays.
		db.delete(TableName, null, null);
		// 將id歸零
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
	}
	//--------------------------------------------------------
}
