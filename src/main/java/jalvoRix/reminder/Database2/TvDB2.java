/*
 * Manages the setTV table through a caller-owned SQLite database, storing a show name, a time as a
 * long and a channel per row. Rows are written whole by insertNewTV and updateAll, found or
 * removed by _id, and onClear empties the table and resets its id counter. The getters read a
 * select cursor, already moved to a row, by column positions 1 to 3.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TvDB2 {
	
	private SQLiteDatabase db;
	
	private static final String TableName = "setTV";
	private static final String FileId = "_id";
		private static final String show = "show";
		private static final String showTime = "showTime";
		private static final String channel = "channel";
		
	public TvDB2(SQLiteDatabase db){
		this.db = db;
	} 
	
	public void onCreate(){//设置记录DB 
		String stringSQL = "CREATE TABLE " + TvDB2.TableName + " (" 
    			+ TvDB2.FileId + " INTEGER PRIMARY KEY autoincrement, "
				+ TvDB2.show + " TEXT, "
				+ TvDB2.showTime + " INTEGER, "
				+ TvDB2.channel + " TEXT "
				+ " );";
		
		
		db.execSQL( stringSQL );
	}
	
	public long insertNewTV(String showString, long showTi, String channelString){
		
		ContentValues cv = new ContentValues();  
		cv.put(TvDB2.show, showString);  
		cv.put(TvDB2.showTime, showTi);
		cv.put(TvDB2.channel, channelString);
		// Returns the new row _id, or -1 if the insert fails.
		return db.insert( TvDB2.TableName, null, cv );
		
	}
	
	public void updateAll(String showString, long showTi, String channelString, long id){
		
		ContentValues cv = new ContentValues();  
		cv.put(TvDB2.show, showString);  
		cv.put(TvDB2.showTime, showTi);
		cv.put(TvDB2.channel, channelString);
		String[] f = { String.valueOf( id ) } ;
		db.update( TvDB2.TableName, cv, TvDB2.FileId + " = ?", f );
		
	}
	public Cursor select( long id ){ 
		String[] f = { String.valueOf( id ) } ;
		// A null column list returns _id, show, showTime and channel in that order, matching the
		// getter indices.
		return db.query( TvDB2.TableName, null, TvDB2.FileId + " = ?", f, null, null, null );  
	}
	
public void deleteId( String[] f ) {
		
		db.delete( TvDB2.TableName, TvDB2.FileId + " = ?", f );
		
	}
	public void onClear(){
    	
		db.delete( TvDB2.TableName, null, null);  
		
		
		// Resets the autoincrement counter so ids restart from 1 after clearing.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TvDB2.TableName  + "'");
	
	} 
	//Cursor method
	public String getShow( Cursor cursor ){
		return cursor.getString(1);
	}
	public Long getShowTime( Cursor cursor ){
		// showTime is stored in an INTEGER column, so it is read back with getLong.
		return cursor.getLong(2);
	}
	public String getChannel( Cursor cursor ){
		return cursor.getString(3);
	}
}
