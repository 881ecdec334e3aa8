/*
 * Stores rows of day text, a goDayTime number, a memo and a widget id in the setImportantDay2
 * table through a caller-supplied SQLiteDatabase. After onCreate has run, insertNewImportant
 * returns the _id that select, updateAll and deleteId use. The getters read fields by fixed index
 * from a cursor positioned on a row from select.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ImportantDB2{
    private static final String TableName = "setImportantDay2";

//    编号、纪念日的简短描述，时间，纪念日的详细描述。
    private static final String day = "day";
    private static final String FileId = "_id";
    private static final String memo = "memo";
    private static final String goDayTime = "goDayTime";
    private static final String widgetID = "widgetID";

    private SQLiteDatabase db;// 声明一下这个操作类

    public ImportantDB2(SQLiteDatabase database) {
        db = database;
    }

    public void onCreate() {
        // Column order fixes the getter indexes: _id 0, day 1, goDayTime 2, memo 3, widgetID 4.
        String sql = "CREATE TABLE "+TableName+" ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + day + " TEXT, "//第一個用來存選中日子的String
                + goDayTime + " INTEGER, "
                + memo + " TEXT ,"
                + widgetID + " INTEGET "
                + ");";
        db.execSQL(sql);
    }

    /**
     * The argument order (day, memo, widget id, time) differs from the column order, but each
     * value is put by column name, so the row layout does not depend on it.
     */
    public long insertNewImportant(String str_day,String str_memo,int int_WidgetId,long long_goDayTime){
        ContentValues cv = new ContentValues();
        cv.put(day,str_day);
        cv.put(memo,str_memo);
        cv.put(goDayTime,long_goDayTime);
        cv.put(widgetID,int_WidgetId);
        // Returns the new _id, or -1 if the insert fails.
        return db.insert(TableName,null,cv);
    }

    /**
     * Overwrites all four data columns of the row with this id; if no row has that id, nothing is
     * updated.
     */
    public void updateAll(String str_day,String str_memo,int int_WidgetId,long long_goDayTime,long id){
        ContentValues cv = new ContentValues();
        cv.put(day,str_day);
        cv.put(memo,str_memo);
        cv.put(goDayTime,long_goDayTime);
        cv.put(widgetID,int_WidgetId);
        db.update(TableName,cv,
                ImportantDB2.FileId + " = ?",
                new String[]{String.valueOf(id)});
    }

    public Cursor select(long id){
        return db.query(TableName,
                null,
                ImportantDB2.FileId + " = ?",
                new String[]{String.valueOf(id)},
                null, null, null);
    }

    public void deleteId(String[] id) {
        db.delete(ImportantDB2.TableName,
                ImportantDB2.FileId + " = ?", id);
    }

    public void onClear() {
        db.delete(ImportantDB2.TableName, null, null);
        String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'";
        // Clearing the SQLITE_SEQUENCE entry resets the AUTOINCREMENT counter, so the next insert
        // gets _id 1 again.
        db.execSQL(sql);
    }

    public String getDay(Cursor cursor){
        return cursor.getString(1);
    }

    public String getMemo(Cursor cursor){
        return cursor.getString(3);
    }

    public int getWidget(Cursor cursor){
        return cursor.getInt(4);
    }

    /**
     * goDayTime is read from index 2 even though its getter comes last, because that is its
     * position in the CREATE TABLE statement.
     */
    public long getGoDayTime(Cursor cursor){
        return cursor.getLong(2);
    }
}
