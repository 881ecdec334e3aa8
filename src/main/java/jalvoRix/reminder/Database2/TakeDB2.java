/*
 * Wraps a caller-owned SQLite database to manage the setTakeThing table of items, each with a
 * memo, attachment strings, an integer type and a completion flag stored as text. onCreate builds
 * the table, insertNewTake and updateAll write every column, updateCheck changes only the
 * completion flag, and select, deleteId and onClear address rows by _id or all at once. The cursor
 * getters read columns by position, so they match the column order in onCreate and need a cursor
 * already moved to a row.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TakeDB2 {
	
	private SQLiteDatabase db;
	
	private static final String TableName = "setTakeThing";
	private static final String FileId = "_id";
		private static final String takeThing = "takeThing";
		private static final String memo = "memo";
		private static final String picString = "picString";
		private static final String drawString = "drawString";
		private static final String voiceString = "voiceString";
		private static final String cuteString = "cuteString";
		private static final String takeType = "takeType";
		private static final String checkFinish = "checkFinish";
	
	public TakeDB2(SQLiteDatabase db){
		this.db = db;
	} 
	
	public void onCreate(){//设置记录DB 
		// Column positions follow this order, _id at 0 and takeThing at 1 through checkFinish at
		// 8; the getters below hard-code these indices.
		String stringSQL = "CREATE TABLE " + TakeDB2.TableName + " (" 
    			+ TakeDB2.FileId + " INTEGER PRIMARY KEY autoincrement, "
				+ TakeDB2.takeThing + " TEXT, "
				+ TakeDB2.memo + " TEXT, "
				+ TakeDB2.picString + " TEXT, "
				+ TakeDB2.drawString + " TEXT, "
				+ TakeDB2.voiceString + " TEXT, "
				+ TakeDB2.cuteString + " TEXT, "
				+ TakeDB2.takeType + " INTEGER, "
				+ TakeDB2.checkFinish + " TEXT "
				+ " );";
		
		
		db.execSQL( stringSQL );
	}


	public long insertNewTake(String takeThing, String memoStrng, String picSt, String drawSt, String voiceSt, String cuteSt, int takeType, String checkFinish){
		
		ContentValues cv = new ContentValues();  
		cv.put(TakeDB2.takeThing, takeThing);
		cv.put(TakeDB2.memo, memoStrng);
		cv.put(TakeDB2.picString, picSt);
		cv.put(TakeDB2.drawString, drawSt);
		cv.put(TakeDB2.voiceString, voiceSt);
		cv.put(TakeDB2.cuteString, cuteSt);
		cv.put(TakeDB2.takeType, takeType);
		cv.put(TakeDB2.checkFinish, checkFinish);
		// Returns the new _id, or -1 when SQLiteDatabase.insert fails.
		return db.insert( TakeDB2.TableName, null, cv );
	
		
	} 
	
	public void updateAll(String takeThing, String memoStrng, String picSt, String drawSt, String voiceSt, String cuteSt, int takeType, String checkFinish, long id){
		
		ContentValues cv = new ContentValues();  
		cv.put(TakeDB2.takeThing, takeThing);
		cv.put(TakeDB2.memo, memoStrng);
		cv.put(TakeDB2.picString, picSt);
		cv.put(TakeDB2.drawString, drawSt);
		cv.put(TakeDB2.voiceString, voiceSt);
		cv.put(TakeDB2.cuteString, cuteSt);
		cv.put(TakeDB2.takeType, takeType);
		cv.put(TakeDB2.checkFinish, checkFinish);
		String[] f = { String.valueOf( id ) } ;
		// Replaces every data column, including checkFinish, of the row whose _id matches; no
		// matching row means no change.
		db.update( TakeDB2.TableName, cv, TakeDB2.FileId + " = ?", f );
		
	} 
	
	/**
	 * Touches only checkFinish and leaves the rest of the row as it was, so changing the
	 * completion flag does not need the other fields.
	 */
	public void updateCheck(String checkFinishStirng, long takeDBid){
		
		ContentValues cv = new ContentValues();  
	
		cv.put(TakeDB2.checkFinish, checkFinishStirng);
		String[] f = { String.valueOf( takeDBid ) } ;
		db.update( TakeDB2.TableName, cv, TakeDB2.FileId + " = ?", f );
		
	}
	
	public void deleteId( String[] f ) {
		
		// Expects a one-element array holding the _id as text, matching the single placeholder.
		db.delete( TakeDB2.TableName, TakeDB2.FileId + " = ?", f );
		
	}
	public Cursor select( long id ){ 
		
		String[] f = { String.valueOf( id ) } ;
		// Selects all columns in table order, the layout the getters assume.
		return db.query( TakeDB2.TableName, null, TakeDB2.FileId + " = ?", f, null, null, null );  
		
	}
	
	public void onClear(){
    	
		db.delete( TakeDB2.TableName, null, null);  
		
		
		// Clearing the SQLITE_SEQUENCE entry restarts autoincrement ids at 1 after the table is
		// emptied.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TakeDB2.TableName  + "'");
		
	} 
	
	//Cursor method
	public String getTakeThing( Cursor cursor ){
		return cursor.getString(1);
	}
	public String getMemo( Cursor cursor ){
		return cursor.getString(2);
	}
	public String getPicString( Cursor cursor ){
		return cursor.getString(3);
	}
	public String getDrawString( Cursor cursor ){
		return cursor.getString(4);
	}
	public String getVoiceString( Cursor cursor ){
		return cursor.getString(5);
	}
	public String getCuteString( Cursor cursor ){
		return cursor.getString(6);
	}
	public int getTakeType( Cursor cursor ){
		// takeType is the only integer data column, so it is read with getInt instead of
		// getString.
		return cursor.getInt(7);
	}
	public String getCheck( Cursor cursor ){
		return cursor.getString(8);
	}
	

}
