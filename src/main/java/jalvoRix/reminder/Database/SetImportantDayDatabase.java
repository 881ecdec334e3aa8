/*
 * Stores anniversary reminders in a SQLite table: a day label, a memo, a reminder time goDayTime
 * in epoch milliseconds, and the ID of a home-screen widget, where -1 means no widget. Queries
 * split rows by comparing goDayTime with the current time, select rows due exactly at today's
 * local midnight, and collect the widget IDs still in use. hasAlarm and getAllWidgetID read
 * columns by position, so they depend on the order fixed in onCreate: _id, notifyID, day,
 * goDayTime, memo, widgetID. updataClearNotify sets goDayTime to -1, which places the row in
 * selectBefore and removes it from selectAfter.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

//紀念日之SQL
public class SetImportantDayDatabase {
    private static final String TableName = "setImportantDay";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String notifyID = "notifyID";//提醒編號

    private static final String goDayTime = "goDayTime";//提醒時間
    private static final String day = "day";//設定紀念日
    private static final String memo = "memo";//備註
    /**
     * A value of -1 means no widget is attached. updateWhenWidgetDelete writes that value, and
     * getAllWidgetID skips it.
     */
    private static final String widgetID = "widgetID";//主畫面插件ID

    private SQLiteDatabase db;//資料庫Instance

    /*
    * 初始化
    * */
    public SetImportantDayDatabase(SQLiteDatabase db){
        this.db = db;
    }
    /*
    * 建立資料庫
    * */
    public void onCreate() {
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + notifyID + " INTEGER, " + day + " TEXT, "
                + goDayTime + " INTEGER, " + memo + " TEXT ," + widgetID + " INTEGET "
                + ");";
        db.execSQL(sql);
    }


    /* 插入一筆新資料
     * goDayTime 提醒時間
     * notifyID 提醒編號
     * day 設定紀念日
     * memo 內容
     * widgetID 主畫面插件ID
     *  return 此筆插入資料之主鍵ID
     * */
    public long insert(long goDayTime, int notifyID, String day ,String memo, int widgetID) {
        ContentValues cv = new ContentValues();
        cv.put(SetImportantDayDatabase.notifyID, notifyID);
        cv.put(SetImportantDayDatabase.goDayTime, goDayTime);
        cv.put(SetImportantDayDatabase.day, day);
        cv.put(SetImportantDayDatabase.memo, memo);
        cv.put(SetImportantDayDatabase.widgetID, widgetID);
        return db.insert(TableName, null, cv);
    }


    /* 檢查是否有提醒時間尚未到的紀念日
    * return     是否有尚未到的提醒
    * */
    public boolean hasAlarm(){
        // Loads every row and scans it in Java. The cursor is closed before returning, so none is
        // left open.
        Cursor cursor = db.query(TableName, null,
                null, null,
                null, null, null);
        Calendar calendarNow = Calendar.getInstance();

        boolean hasAlarm = false;
        for(int i=0; i<cursor.getCount(); i++){
            cursor.moveToPosition(i);
            // Column 3 is goDayTime. The test is strictly greater, so a reminder due at exactly
            // this millisecond does not count. The loop stops at the first future time, and an
            // empty table returns false.
            if(cursor.getLong(3)>calendarNow.getTimeInMillis()){
                hasAlarm = true;
                break;
            }
        }
        cursor.close();
        return hasAlarm;

    }


    /* 得到提醒時間為今天零時的紀念日
      *return     [ Cursor ]資料庫查詢Cursor
      * */
    public Cursor expireImprotantDay(){
        Calendar calendarExpire = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond gives the start of today in the
        // device's default time zone.
        calendarExpire.set(Calendar.HOUR_OF_DAY, 0);
        calendarExpire.set(Calendar.MINUTE, 0);
        calendarExpire.set(Calendar.SECOND, 0);
        calendarExpire.set(Calendar.MILLISECOND, 0);
        String[] calendarTimeMillis = new String[]{String.valueOf(calendarExpire.getTimeInMillis())};

        // The match is exact: only rows whose goDayTime was stored as that same midnight value are
        // returned. A time one second after midnight does not match.
        return db.query(TableName, null,
                goDayTime+" = ?", calendarTimeMillis,
                null, null, null);
    }


    /* 得到所有widgetID
            *return     [ ArrayList<Integer> ]widgetID列表，不含-1
            * */
    public ArrayList<Integer> getAllWidgetID(){
        ArrayList<Integer> widgetID = new ArrayList<>();
        String[] withoutNotWidget = new String[]{"-1"};
        Cursor cursor =  db.query(TableName, null,
                SetImportantDayDatabase.widgetID+" <> ?", withoutNotWidget,
                null, null, null);



        for(int i=0; i<cursor.getCount(); i++){
            cursor.moveToPosition(i);
            // Column 5 is widgetID. No deduplication is done, so two rows sharing a widget add its
            // ID twice.
            widgetID.add(cursor.getInt(5));
        }
        cursor.close();
        return widgetID;
    }


    /* 取得所有紀念日資料
    *return 紀念日資料庫查詢Cursor
    * */
    public Cursor selectAll() {
        return db.query(TableName, null,
                null, null,
                null, null, null);
    }

    /* 透過主鍵Array列表查詢
     * idString 要查詢的主鍵ID列表
     * return [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectById(ArrayList<String> idString){
        String[] finalIdString = idString.toArray(new String[idString.size()]);
        // The clause has one placeholder, so the list must hold exactly one id.
        return  db.query(TableName, null, FileId+" = ?", finalIdString,
                null, null, null);
    }
    /* 透過主鍵String Array查詢
     * id 要查詢的主鍵ID String Array
     * return [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectById(String[] id){
        return  db.query(TableName, null,
                FileId+" = ?", id,
                null, null, null);
    }

    /* 查詢提醒時間已過的紀念日
     *return     [ Cursor ]資料庫查詢Cursor
     * */
    public  Cursor selectBefore(){
        Calendar calendarSetTime = Calendar.getInstance();
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};

        return db.query(TableName, null,
                goDayTime+" < ? ", nowTime,
                null, null, null);
    }

    /* 查詢提醒時間尚未到的紀念日
     *return     [ Cursor ]資料庫查詢Cursor
     * */
    public Cursor selectAfter(){
        Calendar calendarSetTime = Calendar.getInstance();
        String[] nowTime = new String[]{String.valueOf(calendarSetTime.getTimeInMillis())};

        // For non-null times this is the complement of selectBefore. With now = 1000, goDayTime
        // 1000 and 2000 match here, while 999 and -1 fall in selectBefore.
        return db.query(TableName, null,
                goDayTime+" >= ? ", nowTime,
                null, null, null);
    }

    /* 主畫面插件刪除時，將對應的widgetID更新為-1
     * widgetID 主畫面插件ID
     * */
    public void updateWhenWidgetDelete(String[] widgetID){
        ContentValues cv = new ContentValues();
        cv.put(SetImportantDayDatabase.widgetID, -1);
        // The array binds to the single placeholder, so each call handles one widget ID, and every
        // row using that widget is detached.
        db.update(TableName, cv,
                SetImportantDayDatabase.widgetID + " = ? ", widgetID);
    }

    /* 透過主鍵將提醒時間更新為-1
     * id 主鍵ID
     * */
    public void updataClearNotify(long id) {
        ContentValues cv = new ContentValues();
        cv.put(SetImportantDayDatabase.goDayTime, -1);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                SetImportantDayDatabase.FileId + " = ? ", f);
    }
    /* 透過主鍵將提醒時間換成指定時間
     * setTime 設定的提醒時間
     * id 主鍵ID
     * */
    public void updataNotifyTime(long setTime, long id) {
        ContentValues cv = new ContentValues();
        cv.put(SetImportantDayDatabase.goDayTime, setTime);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                SetImportantDayDatabase.FileId + " = ? ", f);
    }
    /* 透過主鍵刪除資料
     * f 主鍵ID的字串Array
     * */
    public void deleteId(String[] f) {
        db.delete(TableName, FileId+" = ?", f);
    }
    /* 清除整個表格
    * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Resetting the sequence entry makes the next inserted _id start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'setImportantDay'");
    }
}
