/*
 * Wraps an open SQLite database to manage the place2 table of place reminders. onCreate builds the
 * table once, insertNewPlace and updateAll write every column together, select and deleteId
 * address one row by its _id, and onClear empties the table. The cursor getters read a row from
 * select by column position, so they depend on the column order fixed in onCreate and on the
 * cursor already being moved to a row. The database handle is supplied and owned by the caller.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlaceDB2 {
	
	/**
	 * Handle supplied by the caller; this class never opens or closes it.
	 */
	private SQLiteDatabase db;
	
	private static final String TableName = "place2";
	private static final String FileId = "_id";
		private static final String wherePlace = "wherePlace";
		private static final String goPlaceTime = "goPlaceTime";
		private static final String memo = "memo";
		private static final String picString = "picString";
		private static final String drawString = "drawString";
		private static final String voiceString = "voiceString";
		private static final String cuteString = "cuteString";
		
	public PlaceDB2(SQLiteDatabase db){
		this.db = db;
	} 
	
	public void onCreate(){//设置记录DB 
		// Column order here defines the positions the cursor getters read, _id at 0 through
		// cuteString at 7, so adding or reordering columns means updating those indices.
		String stringSQL = "CREATE TABLE " + PlaceDB2.TableName + " (" 
    			+ PlaceDB2.FileId + " INTEGER PRIMARY KEY autoincrement, "
				+ PlaceDB2.wherePlace + " TEXT, "
				+ PlaceDB2.goPlaceTime + " INTEGER, "
				+ PlaceDB2.memo + " TEXT, "
				+ PlaceDB2.picString + " TEXT, "
				+ PlaceDB2.drawString + " TEXT, "
				+ PlaceDB2.voiceString + " TEXT, "
    			+ PlaceDB2.cuteString + " TEXT "
    			+ " );";
		
		
		db.execSQL( stringSQL );
	}
	
	public long insertNewPlace(String place, long notifyTime, String memoStrng, String picSt, String drawSt, String voiceSt, String cuteSt){
		
		ContentValues cv = new ContentValues();  
		cv.put(PlaceDB2.wherePlace, place);  
		cv.put(PlaceDB2.goPlaceTime, notifyTime);
		cv.put(PlaceDB2.memo, memoStrng);
		cv.put(PlaceDB2.picString, picSt);
		cv.put(PlaceDB2.drawString, drawSt);
		cv.put(PlaceDB2.voiceString, voiceSt);
		cv.put(PlaceDB2.cuteString, cuteSt);
		// Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
		return db.insert( PlaceDB2.TableName, null, cv );
		
	}
	
	public void updateAll(String place, long notifyTime, String memoStrng, String picSt, String drawSt, String voiceSt, String cuteSt, long id){
		
		ContentValues cv = new ContentValues();  
		cv.put(PlaceDB2.wherePlace, place);  
		cv.put(PlaceDB2.goPlaceTime, notifyTime);
		cv.put(PlaceDB2.memo, memoStrng);
		cv.put(PlaceDB2.picString, picSt);
		cv.put(PlaceDB2.drawString, drawSt);
		cv.put(PlaceDB2.voiceString, voiceSt);
		cv.put(PlaceDB2.cuteString, cuteSt);
		String[] f = { String.valueOf( id ) } ;
		// Overwrites all seven data columns of the row with this _id; an id with no matching row
		// changes nothing.
		db.update( PlaceDB2.TableName, cv, PlaceDB2.FileId + " = ?", f );
		
	}
	
	public Cursor select( long id ){ 
		String[] f = { String.valueOf( id ) } ;
		// Passing null columns selects all of them in table order, which is what lets the getters
		// use fixed positions.
		return db.query( PlaceDB2.TableName, null, PlaceDB2.FileId + " = ?", f, null, null, null );  
	}
	
public void deleteId( String[] f ) {
		
		// The array supplies the value for the single placeholder, so it must hold exactly one id
		// string.
		db.delete( PlaceDB2.TableName, PlaceDB2.FileId + " = ?", f );
		
	}
	public void onClear(){
    	
		db.delete( PlaceDB2.TableName, null, null);  
		
		
		// Removing the table's row from SQLITE_SEQUENCE resets the autoincrement counter, so the
		// next insert starts numbering again from 1.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + PlaceDB2.TableName  + "'");
	
	} 
	
	//Cursor method
	public String getPlace( Cursor cursor ){
		// Index 1 because index 0 is _id.
		return cursor.getString(1);
	}
	public Long getGoTime( Cursor cursor ){
		return cursor.getLong(2);
	}
	public String getMemo( Cursor cursor ){
		return cursor.getString(3);
	}
	public String getPicString( Cursor cursor ){
		return cursor.getString(4);
	}
	public String getDrawString( Cursor cursor ){
		return cursor.getString(5);
	}
	public String getVoiceString( Cursor cursor ){
		return cursor.getString(6);
	}
	public String getCuteString( Cursor cursor ){
		return cursor.getString(7);
	}
}
