/*
 * Keeps missed-call records in a SQLite table, one row per insert, each holding a phone number, a
 * setting ID and a miss count, all stored as text. onCreate builds the table once. After that,
 * rows are added, found, updated and deleted by phone number, and the getters read columns from a
 * cursor that selectNumber returns. Every method goes through the one SQLiteDatabase passed to the
 * constructor.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 遺漏電話資料庫操作
 */
public class MissCallDatabase {
    private static final String TableName = "missCall";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String number = "number";//電話號碼
    /**
     * The Java name and the column name differ: the setting ID is stored in the column "keyword".
     */
    private static final String notifyID = "keyword";//設定ID
    private static final String missNumber = "missNumber";//未接來電次數

    private SQLiteDatabase db;

    /*
    * 初始化
    * */
    public MissCallDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /*
    * 建立資料庫
    * */
    public void onCreate() {
        // The column order set here is what the getters below rely on: _id at 0, number at 1,
        // keyword at 2 and missNumber at 3.
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + number + " TEXT, " + notifyID + " TEXT, "
                + missNumber + " TEXT "
                + ");";
        db.execSQL(sql);
    }


    /* 插入一筆新資料
    * number 電話號碼, notifyID 設定編號, missNumber 未接來電次數
    * */
    public void insert(String number, String notifyID, String missNumber) {
        ContentValues cv = new ContentValues();
        cv.put(MissCallDatabase.number, number);
        cv.put(MissCallDatabase.notifyID, notifyID);
        cv.put(MissCallDatabase.missNumber, missNumber);
        // No duplicate check is made, so inserting the same number twice leaves two rows, and
        // selectNumber then returns both.
        db.insert(TableName, null, cv);
    }

    /* 透過電話號碼查詢
   * selectNumber 要查詢的未接來電之電話號碼
   * return     [ Cursor ]資料庫查詢Cursor
   * */
    public Cursor selectNumber(String selectNumber) {
        String[] f = new String[]{selectNumber};
        // Passing null as the column list returns every column in table order, which is why the
        // index-based getters work on this cursor.
        return db.query(TableName, null,
                number + " = ?", f,
                null, null, null);
    }

    /* 透過電話號碼更新未接來電次數
    * number 電話號碼, missNumber 未接來電次數
    * */
    public void updateMissNumber(String number, String missNumber) {
        ContentValues cv = new ContentValues();
        cv.put(MissCallDatabase.missNumber, missNumber);
        String[] f = new String[]{number};
        // Every row with a matching number gets the new count. The count is written exactly as
        // given, so the caller computes the incremented value.
        db.update(TableName, cv,
                MissCallDatabase.number + " = ?", f);
    }

    /* 透過電話號碼刪除資料庫
  * number 電話號碼
  * */
    public void deleteNumber(String number) {
        String[] f = new String[]{number};
        db.delete(TableName, MissCallDatabase.number + " = ?", f);
    }

    /* 刪除整個database
  * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Removing this table's entry in sqlite_sequence resets the AUTOINCREMENT counter, so the
        // next insert gets _id 1 again.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TableName + "'");

    }

    /* 取得電話號碼
    * cursor 查詢指標
    * return 電話號碼
    * */
    public String getNumber(Cursor cursor) {
        // The cursor must already point at a row, for example after moveToFirst, or the read
        // fails.
        return cursor.getString(1);
    }

    /* 取得設定ID
     * cursor 查詢指標
     * return 設定ID
     * */
    public String getNotifyId(Cursor cursor) {
        return cursor.getString(2);
    }

    /* 取得次數
     * cursor 查詢指標
     * return 次數
     * */
    public String getMissCount(Cursor cursor) {
        return cursor.getString(3);
    }

}
