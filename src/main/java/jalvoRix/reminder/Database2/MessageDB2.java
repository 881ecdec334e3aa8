/*
 * Stores rows of name, number and memo text in a table of the shared database passed in by
 * MainDatabase2, which runs onCreate while creating that database. Rows are inserted, rewritten
 * whole, read, deleted and cleared by _id, and the getters read a positioned cursor by column
 * index.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MessageDB2{

    private static final String TableName = "sendMessage2";
    private static final String FileId = "_id";
    private static final String name = "name";
    private static final String number = "number";
    private static final String memo = "memo";

    private SQLiteDatabase db;

    public MessageDB2(SQLiteDatabase db) {
        this.db = db;
    }

    public void onCreate() {
        // Getter indexes follow this order: 0 _id, 1 name, 2 number, 3 memo.
        String sql = "CREATE TABLE " + TableName + " (" + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + name + " TEXT, "
                + number + " TEXT, "
                + memo + " TEXT "
                + " );";
        db.execSQL(sql);
    }

    public long insertNewMessage(String name, String number, String memo) {

        ContentValues cv = new ContentValues();
        cv.put(MessageDB2.name, name);
        cv.put(MessageDB2.number, number);
        cv.put(MessageDB2.memo, memo);

        // Returns the new _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }

    /**
     * Rewrites all three text columns at once; passing null for one stores SQL NULL there.
     */
    public void updateAll(String name, String number, String memo, long id) {
        ContentValues cv = new ContentValues();
        cv.put(MessageDB2.name, name);
        cv.put(MessageDB2.number, number);
        cv.put(MessageDB2.memo, memo);

        String[] f = {String.valueOf(id)};
        db.update(TableName, cv, FileId + " = ?", f);
    }


    public Cursor select(long id) {

        String[] f = {String.valueOf(id)};
        return db.query(TableName, null, FileId + " = ?", f, null, null, null);
    }


    /**
     * f must contain exactly one _id string for the single placeholder.
     */
    public void deleteId(String[] f){
        db.delete(TableName, FileId + " = ?" , f );
    }

    public void onClear(){
        db.delete(TableName, null, null);
        // Removing the sqlite_sequence entry makes the next insert start at _id 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
    }

    public String getMemo(Cursor cursor){
        return cursor.getString(3);
    }

    public String getNumber(Cursor cursor){
        return cursor.getString(2);
    }

    public String getName(Cursor cursor){
        return cursor.getString(1);
    }

}
