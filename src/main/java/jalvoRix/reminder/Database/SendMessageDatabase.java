/*
 * Stores scheduled text messages in a SQLite table: recipient number, contact name, body, title,
 * the time the message was set (as text) and a send time in epoch milliseconds. insert returns the
 * new _id, which later lookups, updates and deletes use. The time column also works as a state
 * flag. A value of 0 keeps a row in the pending set of selectAfter, while -1 marks a cleared
 * notification and puts it in the past set of selectBefore. updataCleanNotify and updataNotifyTime
 * therefore move a row between the two queries.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class SendMessageDatabase {
    private static final String TableName = "sendMessage";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String notifyID = "notifyID";//提醒編號
    private static final String name = "name";//聯絡人
    private static final String number = "number";//接收者電話號碼
    private static final String memo = "memo";//傳送的內容
    private static final String setNow = "setNow";//設定時間
    private static final String title = "title";//傳送內容的標題
    private static final String time = "time";//傳送時間

    private SQLiteDatabase db;//資料庫Instance

    /*
    * 初始化
    * */
    public SendMessageDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /*
    * 建立資料庫
    * */
    public void onCreate() {
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + notifyID + " INTEGER, " + name + " TEXT, "
                + number + " TEXT, " + memo + " TEXT, " + setNow + " TEXT, "
                + title + " TEXT, " + time + " INTEGER "
                + ");";
        db.execSQL(sql);
    }

    /* 插入一筆新資料
     * number 接收者電話號碼
     * notifyID 提醒編號
     * name 聯絡人姓名
     * memo 傳送內容
     * setNow 設定時間
     * title 傳送內容之標題
     * time 傳送時間
     * return 此筆插入資料之主鍵ID
     * */
    public long insert(String number, int notifyID, String name, String memo, String setNow, String title, long time) {
        ContentValues cv = new ContentValues();
        cv.put(SendMessageDatabase.notifyID, notifyID);
        cv.put(SendMessageDatabase.name, name);
        cv.put(SendMessageDatabase.number, number);
        cv.put(SendMessageDatabase.memo, memo);
        cv.put(SendMessageDatabase.setNow, setNow);
        cv.put(SendMessageDatabase.title, title);
        cv.put(SendMessageDatabase.time, time);
        // db.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }

    /* 透過主鍵編號查詢
     * selectNumber 要查詢的主鍵
     * return     [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectNumber(long selectNumber) {
        String[] f = new String[]{String.valueOf(selectNumber)};
        return db.query(TableName, null,
                FileId + " = ?", f,
                null, null, null);
    }

    /* 查詢全部資料
     * return     [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectAll() {
        return db.query(TableName, null,
                null, null,
                null, null, null);
    }

    /* 透過主鍵陣列查詢
    * idString 主鍵ID的字串Array
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectById(ArrayList<String> idString) {
        String[] array = new String[idString.size()];
        String[] finalIdString = idString.toArray(array);
        // The clause has a single placeholder, so the list must hold exactly one id for the bind
        // arguments to match.
        return db.query(TableName, null, FileId + " = ?", finalIdString,
                null, null, null);
    }

    /* 透過主鍵陣列查詢
    * id 主鍵ID的String Array
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectById(String[] id) {
        // The same single-placeholder rule applies: pass a one-element array.
        return db.query(TableName, null,
                FileId + " = ?", id,
                null, null, null);
    }


    /* 查詢傳送時間已過或已清除通知的訊息
    * return     [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectBefore() {
        Calendar calendarSetTime = Calendar.getInstance();
        // The current epoch milliseconds are bound as text. SQLite applies the column's INTEGER
        // affinity to the bound value, so the comparison is numeric.
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};
        return db.query(TableName, null,
                time + " < ?" + " AND " + time + " > 0 OR " + time + " = -1", nowTime, null,
                null, null);
    }

    /* 查詢傳送時間尚未到或為0的訊息
     * return     [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectAfter() {
        Calendar calendarSetTime = Calendar.getInstance();
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};
        // With now = 1000, times 1000, 2000 and 0 match, while 500 and -1 do not. A negative time
        // other than -1 appears in neither this query nor selectBefore.
        return db.query(TableName, null,
                time + " >= ?" + " OR " + time + " = 0", nowTime, null,
                null, null);
    }

    /* 透過主鍵將選擇的時間更新為-1，代表已清除通知
     * id  主鍵ID
     * */
    public void updataCleanNotify(long id) {
        ContentValues cv = new ContentValues();
        // Writing -1 takes the row out of selectAfter and puts it into selectBefore.
        cv.put(time, -1);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }

    /* 透過主鍵將選擇的時間更新為指定時間
     * setTime  將更新的時間
     * id  主鍵ID
     * */
    public void updataNotifyTime(long setTime, long id) {
        ContentValues cv = new ContentValues();
        cv.put(time, setTime);
        String[] f = new String[]{String.valueOf(id)};
        // Any time can be written here. A positive value is compared with the clock the next time
        // either query runs.
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }

    /* 透過主鍵刪除資料庫中所選的資料
     * f  主鍵ID的字串Array
     * */
    public void deleteId(String[] f) {
        // Only one id can be bound to the single placeholder, so f must hold one element.
        db.delete(TableName, FileId + " = ?", f);
    }

    /* 刪除整個database
     * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Resetting the sequence entry makes the next inserted _id start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'sendMessage'");
    }
}
