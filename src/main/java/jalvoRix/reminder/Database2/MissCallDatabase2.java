/*
 * Keeps missed-call records in a table of the shared database: a phone number, a value stored in
 * the column named keyword, and a count held as text. Unlike the other category tables, lookups,
 * count updates and deletes all match on the number column, while _id serves only as the row key.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MissCallDatabase2 {

    private static final String TableName = "missCall";
    private static final String FileId = "_id";
    private static final String number = "number";
    /**
     * The Java field is notifyID but the table column is keyword.
     */
    private static final String notifyID = "keyword";
    private static final String missNumber = "missNumber";
    private SQLiteDatabase db;

    public MissCallDatabase2(SQLiteDatabase db) {
        this.db = db;
    }

    public void onCreate() {
        // Getter indexes follow this order: 0 _id, 1 number, 2 keyword, 3 missNumber.
        String sql = "CREATE TABLE " + TableName + " (" + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + number + " TEXT, "
                + notifyID + " TEXT, "
                + missNumber + " TEXT "
                + " );";

        db.execSQL(sql);
    }


    //新增一個未接電話紀錄
    public void insert(String phoneNumber, String id, String missCount) {
        // Nothing here prevents a second row for the same number; selectNumber would then return
        // both, and updateMissNumber and deleteNumber would affect all of them.
        ContentValues cv = new ContentValues();
        cv.put(number, phoneNumber);
        cv.put(notifyID, id);
        cv.put(missNumber, missCount);
        db.insert(TableName, null, cv);
    }

    //取得未接電話資料
    public Cursor selectNumber(String selectNumber) {

        String[] f = {selectNumber};
        return db.query(TableName, null, number + " = ?", f, null, null, null);
    }

    //更新未接電話資料
    public void updateMissNumber(String selectNumber, String updateMissNumber) {
        ContentValues cv = new ContentValues();
        // The count is written exactly as the string given; no arithmetic happens here.
        cv.put(missNumber, updateMissNumber);

        String[] f = {selectNumber};

        db.update(TableName, cv, number + " = ?", f);
    }

    //刪除未接電話資料
    public void deleteNumber(String selectNumber) {
        String[] f = {selectNumber};
        db.delete(TableName, number + " = ?", f);
    }

    //清空未接電話資料
    public void onClear() {
        db.delete(TableName, null, null);
        // Resets AUTOINCREMENT for missCall so _id restarts at 1.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = 'missCall'");
    }

    public String getNumber(Cursor cursor) {
        return cursor.getString(1);
    }

    public String getNotifyId(Cursor cursor) {
        return cursor.getString(2);
    }

    public String getMissCount(Cursor cursor) {
        return cursor.getString(3);
    }
}
