/*
 * Stores bill-payment reminders: the item, a memo, the set time and amount as text, plus a
 * notification time and a payment time as integers. insert returns the new _id. Rows are then read
 * by _id or all together, and removed by _id or cleared as a whole. The update methods change only
 * the notification-time column, named "time", and updataClearNotify writes -1 to it as the cleared
 * marker. No query here filters by time, so any split into due and past rows happens in the
 * caller.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 設定繳費之資料庫操作
 */
public class SetPayDatabase {

    private static final String TableName = "setPay";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String notifyID = "notifyID";//提醒編號
    private static final String payThing = "payThing";//繳費事項
    private static final String memo = "memo";//備註
    private static final String setNow = "setNow";//設定時間
    /**
     * The Java name notifyTime maps to the column "time".
     */
    private static final String notifyTime = "time";//通知時間，-1表已清除通知
    /**
     * The amount is stored as TEXT, so it keeps the caller's exact string and compares or sorts as
     * text, not as a number.
     */
    private static final String money = "money";//繳費金額
    private static final String payTime = "payTime";//繳費時間

    private SQLiteDatabase db;//資料庫Instance

    /*
    * 初始化
    * */
    public SetPayDatabase(SQLiteDatabase db){
        this.db = db;
    }

    /*
     * 建立資料庫
     * */
    public void onCreate(){
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + notifyID + " INTEGER, " + payThing + " TEXT, "
                + memo + " TEXT, " + setNow + " TEXT, " + notifyTime + " INTEGER, "
                + money + " TEXT, " + payTime + " INTEGER "
                + ");";
        db.execSQL(sql);
    }


    /* 插入一筆新資料
     * notifyID 提醒編號
     * payThing提醒內容
     * memo 備註
     * setNow 設定時間
     * notifyTime 提醒時間
     * money 繳費金額
     * payTime 繳費時間
     * return 此筆插入資料之主鍵ID
     * */
    public long insert(long notifyID, String payThing, String memo, String setNow, long notifyTime, String money, long payTime) {
        ContentValues cv = new ContentValues();
        cv.put(SetPayDatabase.notifyID, notifyID);
        cv.put(SetPayDatabase.payThing, payThing);
        cv.put(SetPayDatabase.memo, memo);
        cv.put(SetPayDatabase.setNow, setNow);

        cv.put(SetPayDatabase.notifyTime, notifyTime);
        cv.put(SetPayDatabase.money, money);
        cv.put(SetPayDatabase.payTime, payTime);
        // db.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);

    }
    /* 透過主鍵ID列表查詢
     * idString 要查詢的主鍵ID 字串列表
     * return  [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectById(ArrayList<String> idString){
        String[] finalIdString = idString.toArray(new String[idString.size()]);
        // The clause has one placeholder, so the list must hold exactly one id.
        return  db.query(TableName, null, FileId+" = ?", finalIdString,
                null, null, null);
    }

    /* 透過主鍵String java array取出資料
    * id 為要查詢的id String Array
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectById(String[] id){
        return  db.query(TableName, null,
                FileId+" = ?", id,
                null, null, null);
    }
    /* 透過主鍵查詢
    * selectNumber 要查詢的主鍵
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectById(long selectNumber) {
        String[] f = new String[]{String.valueOf(selectNumber)};
        // Because _id is the primary key, the cursor holds at most one row.
        return db.query(TableName, null,
                FileId + " = ?", f,
                null, null, null);
    }

    /* 清除通知用
    *  :透過id修改time為 -1
    * id 透過主鍵修改time
    * */
    public void updataClearNotify(long id) {
        ContentValues cv = new ContentValues();
        cv.put(SetPayDatabase.notifyTime, -1);
        String[] f = new String[]{String.valueOf(id)};
        // Only the time column is overwritten. payTime and every other column keep their values.
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }

    /* 透過主鍵更新Notify Time
    * setTime要設定的時間
    * id 要更新的id
   * */
    public void updataNotifyTime(long setTime, long id) {
        ContentValues cv = new ContentValues();
        cv.put(SetPayDatabase.notifyTime, setTime);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }



    //取出所有資料
    /* 得到所有資料
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectAll() {
        return db.query(TableName, null,
                null, null,
                null, null, null);
    }

    /* 透過主鍵String java array刪除資料
    * f 為要刪除的主鍵
    * */
    public void deleteId(String[] f) {
        db.delete(TableName, FileId+" = ?", f);
    }
    /* 清除所有資料欄位
    * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Resetting the sequence entry makes the next inserted _id start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'setPay'");
    }

}
