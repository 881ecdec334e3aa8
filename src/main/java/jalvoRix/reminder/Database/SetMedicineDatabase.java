/*
 * Stores medicine reminders: a description, a schedule code timeSet, and a start and end time in
 * epoch milliseconds. endTime is both a bound and a flag. A value of 0 marks a reminder with no
 * end that stays active, -1 (written by updataClearNotify) marks a cleared one, and positive
 * values are compared with the current time. medicineTimeup and medicineLive split rows into
 * expired and active sets. The four getEating queries narrow the active rows to the timeSet codes
 * that include a given meal or bedtime.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

//吃藥提醒之SQL
public class SetMedicineDatabase {
    private static final String TableName = "setMedicine";//資料庫表名
    private static final String FileId = "_id";//主鍵ID
    private static final String medicineThing = "medicineThing";//事項
    /**
     * Codes 4, 5 and 6 combine several times, so each meal query below tests more than one code.
     */
    private static final String timeSet = "timeSet";//0>>早餐,1>>午餐,2>>晚餐,3>>睡前,4>>早晚,5>>早中晚,6>>早中晚及睡前
    private static final String startTime = "startTime";//開始時間
    private static final String endTime = "endTime";//結束時間

    private SQLiteDatabase db;


    /*
    * 初始化
    * */
    public SetMedicineDatabase(SQLiteDatabase db){
        this.db = db;
    }

    /*
        * 建立資料庫
        * */
    public void onCreate() {
        String sql = "CREATE TABLE " + TableName + " ("
                + FileId + " INTEGER PRIMARY KEY autoincrement, " + medicineThing + " TEXT, "
                + timeSet + " INTEGER, " + startTime + " INTEGER, " + endTime + " INTEGER "
                + ");";
        db.execSQL(sql);
    }


    /* 插入一筆新資料
      * medicineThing 提醒事項
      * timeSet 提醒時間
     * startTime 開始時間
     * endTime 結束時間
     * return 此筆插入資料之主鍵ID
     * */
    public long insert(String mdicineThing, int timeSet, long startTime, long endTime) {
        ContentValues cv = new ContentValues();
        cv.put(SetMedicineDatabase.medicineThing, mdicineThing);
        cv.put(SetMedicineDatabase.timeSet, timeSet);
        cv.put(SetMedicineDatabase.startTime, startTime);
        cv.put(SetMedicineDatabase.endTime, endTime);

        // db.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }



    /* 透過主鍵ID的Array String列表查詢
    * idString 主鍵ID列表
    * return     [ Cursor ]資料庫查詢Cursor
    * */
    public Cursor selectById(ArrayList<String> idString){
        String[] finalIdString = idString.toArray(new String[idString.size()]);
        // The clause has one placeholder, so the list must hold exactly one id.
        return  db.query(TableName, null, FileId+" = ?", finalIdString,
                null, null, null);
    }

    /* 透過主鍵ID的String Array
   * id 字串Array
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
        return db.query(TableName, null,
                FileId + " = ?", f,
                null, null, null);
    }


    /* 清除通知用
    *  :透過id修改endTime為 -1
    * id:修改的id
    * */
    public void updataClearNotify(long id) {
        ContentValues cv = new ContentValues();
        // A cleared row with endTime -1 appears in neither medicineTimeup (which needs endTime >
        // 0) nor medicineLive (which needs endTime 0 or later than now).
        cv.put(SetMedicineDatabase.endTime, -1);
        String[] f = new String[]{String.valueOf(id)};
        db.update(TableName, cv,
                SetMedicineDatabase.FileId + " = ? ", f);
    }


    //取出所有資料
        /* 得到所有吃藥訊息
         *return     [ Cursor ]資料庫查詢Cursor
         * */
    public Cursor selectAll() {
        return db.query(TableName, null,
                null, null,
                null, null, null);
    }

    /* 透過主鍵String java array 刪除
    * f 為要刪除的主鍵列表
    * */
    public void deleteId(String[] f) {
        db.delete(TableName, FileId+" = ?", f);
    }
    /* 清除整個表格
    * */
    public void onClear() {
        db.delete(TableName, null, null);
        // Resetting the sequence entry makes the next inserted _id start again at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'setMedicine'");
    }


    /* 得到已過期的藥品訊息
           *return     [ Cursor ]資料庫查詢Cursor
           * */
    public Cursor medicineTimeup(){
        Calendar calendar = Calendar.getInstance();
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis())};
        // With now = 1000, endTime 500 matches. 0 and -1 do not, because they are flags rather
        // than times.
        return db.query(TableName, null, endTime+"> 0 AND " + endTime+" < ?", f,
                        null, null, null);
    }

    //取出沒有過期的藥
        /* 得到沒有過期的藥品訊息
         *return     [ Cursor ]資料庫查詢Cursor
         * */
    public Cursor medicineLive(){
        Calendar calendar = Calendar.getInstance();
        // The same instant is bound twice, once per placeholder, so both comparisons use one value
        // of now.
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis()),String.valueOf(calendar.getTimeInMillis())};
        // With now = 1000, endTime 0 matches whatever startTime is, and start 500 with end 2000
        // matches. Start 1500 with end 2000 does not match yet. An endTime of exactly 1000 is
        // found by neither this query nor medicineTimeup.
        return db.query(TableName, null, endTime+"=0 OR ( " + endTime+" > ? AND "+ startTime+" < ? ) ", f,
                null, null, null);
    }



    //取得今天需要吃早餐後的藥
        /* 得到所有吃完早餐後所需吃的藥
         *return     [ Cursor ]資料庫查詢Cursor
         * */
    public Cursor getEatingMorning(){
        Calendar calendar = Calendar.getInstance();
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis()),String.valueOf(calendar.getTimeInMillis())};
        // AND binds tighter than OR inside the parentheses, so the first group reads endTime = 0
        // OR (startTime < now AND endTime >= now). Unlike medicineLive, an endTime equal to now
        // still counts. Breakfast is covered by codes 0, 4, 5 and 6.
        return db.query(TableName, null, " ( "+endTime+" = 0 OR "+startTime+" < ? AND "+ endTime+" >= ? ) AND"+
                        "("+timeSet+" = 0 OR "+timeSet+" = 4 OR "+timeSet+" = 5 OR "+timeSet+" = 6 )", f,
                null, null, null);
    }
    //取得今天需要吃午餐後的藥
        /* 得到所有吃完午餐後所需吃的藥
        *return     [ Cursor ]資料庫查詢Cursor
        * */
    public Cursor getEatingLunch(){
        Calendar calendar = Calendar.getInstance();
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis()),String.valueOf(calendar.getTimeInMillis())};
        // Lunch is covered by codes 1, 5 and 6. Code 4 is left out, so those reminders are skipped
        // at midday.
        return db.query(TableName, null, " ( "+endTime+" = 0 OR "+startTime+" < ? AND "+ endTime+" >= ? ) AND"+
                        "("+timeSet+" = 1 OR "+timeSet+" = 5 OR "+timeSet+" = 6 )", f,
                null, null, null);
    }
    //取得今天吃晚餐後的藥
        /* 得到所有吃完晚餐後所需吃的藥
         *return     [ Cursor ]資料庫查詢Cursor
         * */
    public Cursor getEatingDinner(){
        Calendar calendar = Calendar.getInstance();
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis()),String.valueOf(calendar.getTimeInMillis())};
        // Dinner is covered by codes 2, 4, 5 and 6, the same combined codes as breakfast.
        return db.query(TableName, null, " ( "+endTime+" = 0 OR "+startTime+" < ? AND "+ endTime+" >= ? ) AND"+
                        "("+timeSet+" = 2 OR "+timeSet+" = 4 OR "+timeSet+" = 5 OR "+timeSet+" = 6 )", f,
                null, null, null);
    }
    //取得今天吃睡前的药
        /* 得到所有睡前要吃的藥
        *return     [ Cursor ]資料庫查詢Cursor
        * */
    public Cursor getEatingBeforeSleep(){
        Calendar calendar = Calendar.getInstance();
        String[] f = new String[]{String.valueOf(calendar.getTimeInMillis()),String.valueOf(calendar.getTimeInMillis())};
        // Bedtime is covered by codes 3 and 6.
        return db.query(TableName, null, " ( "+endTime+" = 0 OR "+startTime+" < ? AND "+ endTime+" >= ? ) AND"+
                        "("+timeSet+" = 3 OR "+timeSet+" = 6 )", f,
                null, null, null);
    }
}
