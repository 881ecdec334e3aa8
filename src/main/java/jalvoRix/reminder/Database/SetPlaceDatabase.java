/*
 * Stores place-based reminders: a place name, a departure time, a memo, the set time, a
 * notification time, and four text columns that each hold a list of picture, drawing, emoticon or
 * voice entries as one string. The notification-time column "time" also acts as a state flag. A
 * value of 0 keeps a row in selectAfter, -1 (written by updataClearNotify) moves it to
 * selectBefore, and other values are compared with the current epoch milliseconds. Rows are looked
 * up by _id through selectById or selectPlace, and removed with deleteId or onClear.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class SetPlaceDatabase {
    private static final String TableName = "setPlace";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String notifyID = "notifyID";//提醒編號

    private static final String wherePlace = "wherePlace";//地點
    private static final String goPlaceTime = "goPlaceTime";//離開時間
    private static final String memo = "memo";//提醒事項
    private static final String setNow = "setNow";//設定時間
    /**
     * The Java name NotifyTime maps to the column "time".
     */
    private static final String NotifyTime = "time";//提醒時間
    /**
     * Each list is stored as a single TEXT value, so how entries are joined and split is left to
     * the caller.
     */
    private static final String picString = "picString";//圖片Uri列表
    private static final String drawString = "drawString";//畫畫Uri列表
    private static final String cuteString = "cuteString";//表情符號列表
    private static final String voiceString = "voiceString";//聲音列表

    private SQLiteDatabase db;//資料庫Instance

    /*
    * 初始化
    * */
    public SetPlaceDatabase(SQLiteDatabase db){
        this.db = db;
    }

    /*
    * 建立資料庫
    * */
    public void onCreate() {
        // voiceString comes before cuteString here, while insert sets columns by name. Positional
        // reads must use this order: time 6, picString 7, drawString 8, voiceString 9, cuteString
        // 10.
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + notifyID + " INTEGER, " + wherePlace + " TEXT, "
                + goPlaceTime + " INTEGER, " + memo + " TEXT, " + setNow + " TEXT, "
                + NotifyTime + " INTEGER, " + picString + " TEXT, "
                + drawString + " TEXT, " + voiceString + " TEXT, " + cuteString + " TEXT "
                + ");";
        db.execSQL(sql);
    }


    /* 插入一筆新資料
     * goPlaceTime 設定離開時間
     * notifyID 提醒編號
     * where 地點
     * memo 內容
     * setNow 設定時間
     * time 提醒時間
     * picString 圖片Uri列表
     * drawString 畫畫Uri列表
     * cuteString 表情符號列表
     * voiceString 聲音列表
     *  return 此筆插入資料之主鍵ID
     * */
    public long insert(long goPlaceTime, int notifyID, String where, String memo, String setNow, long time,
             String picString, String drawString, String cuteString, String voiceString) {
        ContentValues cv = new ContentValues();
        cv.put(SetPlaceDatabase.notifyID, notifyID);
        cv.put(SetPlaceDatabase.wherePlace, where);
        cv.put(SetPlaceDatabase.goPlaceTime, goPlaceTime);
        cv.put(SetPlaceDatabase.memo, memo);
        cv.put(SetPlaceDatabase.setNow, setNow);
        cv.put(SetPlaceDatabase.NotifyTime, time);
        cv.put(SetPlaceDatabase.picString, picString);
        cv.put(SetPlaceDatabase.drawString, drawString);
        cv.put(SetPlaceDatabase.cuteString, cuteString);
        cv.put(SetPlaceDatabase.voiceString, voiceString);
        // db.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }

    /* 透過主鍵列表查詢
      * idString 要查詢的主鍵ID列表
      * return [ Cursor ]資料庫查詢Cursor
      * */
    public Cursor selectById(ArrayList<String> idString){
        String[] finalIdString = idString.toArray(new String[idString.size()]);
        // The clause has one placeholder, so the list must hold exactly one id.
        return  db.query(TableName, null, FileId+" = ?", finalIdString,
                null, null, null);
    }

    /* 透過主鍵列表String array查詢
      * id 要查詢的主鍵ID String Array
      * return [ Cursor ]資料庫查詢Cursor
      * */
    public Cursor selectById(String[] id){
        return  db.query(TableName, null,
                FileId+" = ?", id,
                null, null, null);
    }
    /* 查詢提醒時間已過或已清除通知的資料
     *return     [ Cursor ]資料庫查詢Cursor
     * */
    public  Cursor selectBefore(){
        Calendar calendarSetTime = Calendar.getInstance();
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};

        return db.query(TableName, null,
                NotifyTime+" < ?" + " AND " + NotifyTime + " > 0 OR " + NotifyTime + " = " + -1, nowTime, null,
                null, null);
    }

    /* 查詢提醒時間尚未到或為0的資料
     *return     [ Cursor ]資料庫查詢Cursor
     * */
    public  Cursor selectAfter(){
        Calendar calendarSetTime = Calendar.getInstance();
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};

        return db.query(TableName, null,
                NotifyTime+" >= ?" + " OR " + NotifyTime + " = " + 0, nowTime, null,
                null, null);
    }


    /* 清除通知用
    *  :透過id修改NotifyTime為 -1
    * id:要修改的主鍵ID
   * */
    public void updataClearNotify(long id) {
        ContentValues cv = new ContentValues();
        cv.put(NotifyTime, -1);
        String[] f = new String[]{String.valueOf(id)};
        // Writing -1 moves the row from selectAfter to selectBefore.
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }

    /* 更新提醒時間
    *  :透過id修改NotifyTime
    * id:要修改的id
    * setTime:要更新的時間
    * */
    public void updataNotifyTime(long setTime, long id) {
        ContentValues cv = new ContentValues();
        cv.put(NotifyTime, setTime);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                FileId + " = ? ", f);
    }
    /* 得到所有資料
       * return       [ Cursor ]資料庫查詢Cursor
       * */
    public Cursor selectAll(){
        return db.query(TableName, null,
                null, null,
                null, null, null);
    }
    /* 透過主鍵查詢資料
       * id      要查詢的主鍵ID
       * return   [ Cursor ]資料庫查詢Cursor
       * */
    public Cursor selectPlace(long id) {
        String[] f = new String[]{String.valueOf(id)};
        // Because _id is the primary key, this returns at most one row, the same as selectById
        // given a one-element array.
        return db.query(TableName, null,
                FileId + " = ?", f,
                null, null, null);
    }
    /* 透過主鍵String java array刪除資料
          * f 要刪除的資料
          * */
    public void deleteId(String[] f) {
        db.delete(TableName, FileId+" = ?", f);
    }
    /* 清除整個表格
    * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Resetting the sequence entry makes the next inserted _id start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'setPlace'");
    }
}
