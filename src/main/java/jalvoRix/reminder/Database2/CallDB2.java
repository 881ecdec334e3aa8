/*
 * Stores rows of name, number, memo and four action-text columns in the callPhone2 table through a
 * caller-supplied SQLiteDatabase. onCreate must run first. insertNewCall returns the new _id,
 * which select, updateAll and deleteId then use to find the row. The getters each read one column
 * by a fixed index from a cursor positioned on a row of select's result, so their indexes follow
 * the column order of the CREATE TABLE statement.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CallDB2 {
    private static final String TableName = "callPhone2";

    private static final String FileId = "_id";
    private static final String name = "name";
    private static final String number = "number";
    private static final String memo = "memo";
    private static final String picString = "picString";
    private static final String drawString = "drawString";
    private static final String voiceString = "voiceString";
    private static final String cuteString = "cuteString";

    private SQLiteDatabase db;

    public CallDB2(SQLiteDatabase db) {
        this.db = db;
    }

    public void onCreate() {
        // Column order fixes the getter indexes: _id 0, name 1, number 2, memo 3, picString 4,
        // drawString 5, voiceString 6, cuteString 7.
        String sql = "CREATE TABLE "+TableName+" ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + name + " TEXT, "
                + number + " TEXT, "
                + memo + " TEXT, "
                + picString + " TEXT, "
                + drawString + " TEXT, "
                + voiceString + " TEXT, "
                + cuteString + " TEXT "
                + ");";
        db.execSQL(sql);
    }

    public long insertNewCall(String str_name,String str_number,String str_memo,
                              String str_picString,String str_drawString,
                              String str_voiceString,String str_cuteString){
        ContentValues cv = new ContentValues();
        cv.put(name,str_name);
        cv.put(number,str_number);
        cv.put(memo,str_memo);
        cv.put(picString,str_picString);
        cv.put(drawString,str_drawString);
        cv.put(voiceString,str_voiceString);
        cv.put(cuteString,str_cuteString);
        // Returns the new _id, or -1 if the insert fails.
        return db.insert(TableName,null,cv);
    }

    /**
     * Writes all seven columns at once, so any argument passed as null clears that column; if no
     * row has this id, nothing is updated.
     */
    public void updateAll(String str_name,String str_number,String str_memo,
                          String str_picString,String str_drawString,
                          String str_voiceString,String str_cuteString,long id){
        ContentValues cv = new ContentValues();
        cv.put(name,str_name);
        cv.put(number,str_number);
        cv.put(memo,str_memo);
        cv.put(picString,str_picString);
        cv.put(drawString,str_drawString);
        cv.put(voiceString,str_voiceString);
        cv.put(cuteString,str_cuteString);
        db.update(TableName,cv,
                CallDB2.FileId + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * The caller must move the returned cursor onto a row, for example with moveToFirst, before
     * calling the getters below, and must close it afterwards.
     */
    public Cursor select(long id){
        return db.query(TableName,
                null,
                CallDB2.FileId + " = ?",
                new String[]{String.valueOf(id)},
                null, null, null);
    }

    /**
     * Each element of id is bound to the single _id placeholder; an id with no matching row
     * deletes nothing.
     */
    public void deleteId(String[] id) {
        db.delete(CallDB2.TableName,
                CallDB2.FileId + " = ?", id);
    }

    public void onClear() {
        db.delete(CallDB2.TableName, null, null);
        // Removing the SQLITE_SEQUENCE entry resets the AUTOINCREMENT counter, so the next
        // insertNewCall gets _id 1.
        String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'";
        db.execSQL(sql);
    }

    /**
     * Index 1 is right only for a cursor with all columns in table order, as select returns; a
     * narrower projection would shift every index.
     */
    public String getName(Cursor cursor){
        return cursor.getString(1);
    }

    public String getNumber(Cursor cursor){
        return cursor.getString(2);
    }

    public String getMemo(Cursor cursor){
        return cursor.getString(3);
    }

    public String getPicString(Cursor cursor){
        return cursor.getString(4);
    }

    public String getDrawString(Cursor cursor){
        return cursor.getString(5);
    }

    public String getVoiceString(Cursor cursor){
        return cursor.getString(6);
    }

    public String getCuteString(Cursor cursor){
        return cursor.getString(7);
    }

}
