/*
 * Opens a TV schedule SQLite database kept under the external storage directory and answers
 * queries against two tables, a day table and a program listing table. The constructor reads every
 * table and column name from string resources and opens the database only when external storage is
 * mounted. The query methods return Cursors, and the small getter methods read fixed column
 * positions from the row a Cursor is currently on. Callers own each returned Cursor and must close
 * it, and they call close() when finished with the database.
 */
package jalvoRix.reminder.SetTV;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

import java.io.File;

/**
 * 讀取電視節目表資料庫
 * */

public class SetTVSQLite {
	/**
	 * Stays null when external storage was not mounted while the constructor ran.
	 */
	private SQLiteDatabase db;
    /**
     * Table and column names come from string resources, and the SQL text below is assembled from
     * them.
     */
    private final String tableDay;
    private final String tableList;
    private final String dayYear;
    private final String dayMonth;
    private final String dayDay;
    private final String listChannel;
    private final String show;
    private final String time;
    private final String fileid;
    
    private Context context;
    private String DBpath;
    private LogSystem log = new LogSystem();

	public SetTVSQLite(Context context) {
		this.context = context;
		
		tableDay = context.getResources().getString(R.string.TableDay);
		tableList = context.getResources().getString(R.string.TableList);
		dayYear = context.getResources().getString(R.string.DBDayYear);
		dayMonth = context.getResources().getString(R.string.DBDayMonth);
		dayDay = context.getResources().getString(R.string.DBDayDay);
		listChannel = context.getResources().getString(R.string.DBChannel);
		show = context.getResources().getString(R.string.DBShow);
		time = context.getResources().getString(R.string.DBTime);
		fileid = context.getResources().getString(R.string.DBFildid);
		
		// hasSDcard also creates the Reminder/DB folder, so the folder for the database file is in
		// place before openOrCreateDatabase runs.
		if(hasSDcard()){
			File SDCache = Environment.getExternalStorageDirectory();       
			DBpath = SDCache.getPath() + "/Reminder/DB/watchtv.db";
			
			db = context.openOrCreateDatabase(DBpath, Context.MODE_PRIVATE, null);
		}
	}

	public void close() {
		db.close();
	}
	
	/**
	 * Queries sqlite_master for the day table; any returned row means the table exists. The cursor
	 * is closed before the answer is returned.
	 */
	public boolean hasTable(){
		String sql = "select sql from sqlite_master where tbl_name = '"+ tableDay + "'";
		Cursor cursor = db.rawQuery(sql, null);
		boolean hasTable = cursor!=null && cursor.getCount()>0;
		if(cursor!=null){
			cursor.close();
		}
		return hasTable;
	}

	/**
	 * 資料庫的天
	 * */
	public Cursor getTVDay(){
		Cursor cursor = null;
		if(hasSDcard()){
			// Rows are sorted ascending by the id column whose name comes from the TableDayId
			// resource.
			String[] orderBy = new String[]{context.getResources().getString(R.string.TableDayId) +" ASC"};
			cursor = db.query(tableDay, null, null, null, null, null, orderBy[0]);
		}
		return cursor;
	}
	
	/**
	 * getYear, getMonth and getDay read day-table columns 1, 2 and 3, and getMonthTableDay reads
	 * column 0. The cursor must already be positioned on a row.
	 */
	public String getYear(Cursor cursor){
		return cursor.getString(1);
	}
	
	public String getMonth(Cursor cursor){
		return cursor.getString(2);
	}
	
	public String getDay(Cursor cursor){
		return cursor.getString(3);
	}

	public String getMonthTableDay(Cursor cursor){
		return cursor.getString(0);
	}
	
	/**
	 * 今天會有電視節目表嗎？
	 * */
	public boolean getTVToday(String year,String month,String day){
		boolean isHas = false;
		// When storage is not mounted, the method returns false without querying.
		if(hasSDcard()){
			Cursor cursor = db.query(tableDay, null, 
					dayYear+" = "+year+" AND "+dayMonth+" = "+month+" AND "+dayDay+" = "+day, 
					null, null, null, null);
			
			// Any matching row counts as a schedule existing for that date.
			if(cursor.getCount()>=1){
				isHas = true;
			}else{
				isHas = false;
			}
			cursor.close();
		}
		return isHas;
	}

	
	/**
	 * 某頻道 某一天所有電視節目表
	 * */
	public Cursor getTVItem(String channelString,String yearString,String monthString,String dayString){
		Cursor cursor = null;
		// Scans the whole listing table first. An empty table yields null instead of an empty
		// cursor, so callers must handle null.
		Cursor checkCursor = db.query(tableList, null, null, null, null, null, null);
		if(checkCursor.getCount()!=0){
			String[] args = new String[]{channelString,yearString,monthString,dayString};
			String[] orderBy = new String[]{fileid+" ASC"};
			
			// The ? placeholders bind channel, year, month and day in that order, and results are
			// ordered by file id ascending.
			cursor = db.query(tableList, null, 
					listChannel+" = ? AND "+dayYear+" = ? AND "+dayMonth+" = ? AND "+dayDay+" = ? "
					, args, null, null, orderBy[0]);
		}
		checkCursor.close();
		return cursor;
	}
	
	/**
	 * getChannel, getTime and getShow read listing-table columns 4, 5 and 6.
	 */
	public String getChannel(Cursor cursor){
		return cursor.getString(4);
	}
	
	public String getTime(Cursor cursor){
		return cursor.getString(5);
	}
	
	public String getShow(Cursor cursor){
		return cursor.getString(6);
	}
	
	/**
	 * 某一天所有電視節目表
	 * */
	public Cursor getNowDay(String year,String month,String day){
		Cursor cursor = null;
		// Works the same as getTVItem without the channel filter: an empty listing table returns
		// null.
		Cursor checkCursor = db.query(tableList, null, null, null, null, null, null);
		if(checkCursor.getCount()!=0){
			String[] args = new String[]{year,month,day};
			String[] orderBy = new String[]{fileid+" ASC"};
			
			cursor = db.query(tableList, null, 
					dayYear+" = ? AND "+dayMonth+" = ? AND "+dayDay+" = ? "
					, args, null, null, orderBy[0]);
		}
		checkCursor.close();
		return cursor;
	}
	
	/**
	 * 取得最後一天的資料
	 * */
	public String[] getLastDay(){
		// Sorting year, month and day all descending puts the latest date first, and moveToFirst
		// moves to that row. With an empty table there is no row, and the getString calls throw.
		String[] orderBy = new String[]{dayYear+" DESC, "+dayMonth+" DESC, "+dayDay+" DESC"};
		Cursor cursor = db.query(tableDay, null, null, null, null, null, orderBy[0]);
		cursor.moveToFirst();
		
		String[] day = {cursor.getString(1),cursor.getString(0),cursor.getString(3)};
		cursor.close();
		return day;
	}
	

	/**
	 * 搜尋節目表
	 * */
	public Cursor searchItem(String searchWord){
		// Wraps the word in % so LIKE matches it anywhere in the show text. For example, "news"
		// matches "Evening News". An empty word matches every row.
		String[] args = new String[]{"%"+searchWord+"%"};
		return db.query(tableList, null, show+" LIKE ?", args, null, null, null);
	}
	

	/**
	 * 判斷有沒有SD卡，有的話建立資料庫資料夾
	 * */
	private boolean hasSDcard(){
		boolean hasSD;
		//有SD card表示取得SD cacha的路徑
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File SDDB = Environment.getExternalStorageDirectory();
			
			String SDwaDB = SDDB.getPath() + "/Reminder/DB"; 
			File mDataDB = new File( SDwaDB);
			
			if( !mDataDB.exists()) mDataDB.mkdir();
			
			hasSD = true;
			
		}else{
			hasSD = false;
		}
		return hasSD;
	}
}
