/*
 * Keeps reminder entries in one SQLite database. A main table holds each entry's category code,
 * the id of its row in a category table, history and display flags, a notify time in milliseconds
 * and repeat settings. The category tables are managed by the helper objects in the public fields,
 * and all of them share this helper's database. Methods that insert, update or delete main rows
 * then send a refresh to the home-screen widget whose id is saved in shared preferences.
 * updateDataToShowAndRepeat flags due rows for display, and setBeforeNotifyToHistory moves passed
 * rows into history unless RepeatTimeMethod yields a later time, in which case only the notify
 * time moves forward.
 */
package jalvoRix.reminder.Database2;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jalvoRix.reminder.AlarmBoard.RepeatTimeMethod;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.R;
import jalvoRix.reminder.Widget.CountTimeWidget;

import java.util.Calendar;

public class MainDatabase2 extends SQLiteOpenHelper{

    private LogSystem log = new LogSystem();

    private static final String DataBaseName = "ReminderDBLevelTwo";
    private static final String TableName = "mainDBTwo";
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade is empty, so raising this number alone
     * leaves existing tables unchanged.
     */
    private static final int versions = 1;
    private static final String FileId = "_id";
    private static final String dbType = "dbType";

    private static final String atDBtypeID = "atDBtypeID";

    private static final String atHistory = "atHistory";
    private static final String setNotifyTime = "setNotifyTime";

    private static final String setTimeType = "setTimeType";
    private static final String repeatType = "repeatType";
    private static final String repeatEndTime = "repeatEndTime";
    private static final String needShow ="needShow";

    /**
     * Needed for the widget broadcast, resource lookups and RepeatTimeMethod.
     */
    private Context context;

    /**
     * Preferences file named by R.string.StorageName; it is read only to find the widget id.
     */
    private SharedPreferences sharePreference;

    /**
     * Each helper wraps the same writable database; onCreate assigns instances bound to the
     * database being created, and the constructor then replaces them with fresh ones over the same
     * connection.
     */
    public CallDB2 callDB2;
    public ImportantDB2 importantDB2;
    public MedicineDB2 medicineDB2;
    public MessageDB2 messageDB2;
    public PayDB2 payDB2;

    public MissCallDatabase2 missCallDB;
    public PlaceDB2 placeDB2;
    public TakeDB2 takeDB2;
    public TvDB2 tvDB2;

    public MainDatabase2(Context context) {
        super(context, DataBaseName, null, versions);
        this.context = context;
        // The first getWritableDatabase call creates the file and runs onCreate if it does not
        // exist yet; later calls return the same open database, so all nine helpers share one
        // connection.
        callDB2 = new CallDB2(getWritableDatabase());
        importantDB2 = new ImportantDB2(getWritableDatabase());
        medicineDB2 = new MedicineDB2(getWritableDatabase());
        messageDB2 = new MessageDB2(getWritableDatabase());
        payDB2 = new PayDB2(getWritableDatabase());
        placeDB2 = new PlaceDB2(getWritableDatabase());
        takeDB2 = new TakeDB2(getWritableDatabase());
        tvDB2 = new TvDB2(getWritableDatabase());
        missCallDB = new MissCallDatabase2(getWritableDatabase());

        // Loaded last; setWidgetUpdate depends on it, so no writer method may run from inside the
        // constructor before this line.
        sharePreference = context.getSharedPreferences(context.getResources().getString(R.string.StorageName) ,Context.MODE_PRIVATE);
    }

    /**
     * A stored widget id of 0, which is also the default when the key is absent, means no widget
     * and no broadcast. Otherwise an APPWIDGET_UPDATE intent aimed at CountTimeWidget carries that
     * single id, e.g. a stored 42 gives EXTRA_APPWIDGET_IDS {42}.
     */
    private void setWidgetUpdate() {
        if (sharePreference.getInt(context.getResources().getString(R.string.ShareWidget), 0) != 0) {
            Intent intent = new Intent(context, CountTimeWidget.class); //你要发送的位置
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int ids[] = {sharePreference.getInt(context.getResources().getString(R.string.ShareWidget), 0)};

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the indexes the getters use: 0 _id, 1 dbType, 2 atDBtypeID, 3
        // atHistory, 4 setNotifyTime, 5 setTimeType, 6 repeatType, 7 repeatEndTime, 8 needShow.
        String sql = "CREATE TABLE " + TableName + " (" + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + dbType + " INTEGER, "
                + atDBtypeID + " INTEGER, "
                + atHistory + " INTEGER, "
                + setNotifyTime + " INTEGER, "
                + setTimeType + " INTEGER, "
                + repeatType + " INTEGER, "
                + repeatEndTime + " INTEGER, "
                + needShow + " INTEGER "
                + " );";
        db.execSQL(sql);

        // Category tables are created through the db handed in rather than getWritableDatabase,
        // because the helper is still opening the database at this point; every table is made in
        // this one onCreate run.
        missCallDB = new MissCallDatabase2(db);
        missCallDB.onCreate();

        callDB2 = new CallDB2(db);
        callDB2.onCreate();

        importantDB2 = new ImportantDB2(db);
        importantDB2.onCreate();

        medicineDB2 = new MedicineDB2(db);
        medicineDB2.onCreate();

        messageDB2 = new MessageDB2(db);
        messageDB2.onCreate();

        payDB2 = new PayDB2(db);
        payDB2.onCreate();

        placeDB2 = new PlaceDB2(db);
        placeDB2.onCreate();

        takeDB2 = new TakeDB2(db);
        takeDB2.onCreate();

        tvDB2 = new TvDB2(db);
        tvDB2.onCreate();
    }


    /**
     * Not called while versions stays 1 for every installed copy; a version change would need
     * migration code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new _id, or -1 if SQLite rejects the insert; the widget is refreshed either way.
     */
    public long insertNewMainDB(int dbtype, long atSubDBid ,int AtHistory,
                                long SetNotifyTime, int SetTimeYype,
                                int repeat, long repeatTime, int timeNeedShow) {

        ContentValues cv = new ContentValues();
        cv.put(dbType, dbtype);
        cv.put(atDBtypeID, atSubDBid);
        cv.put(atHistory, AtHistory);
        cv.put(setNotifyTime, SetNotifyTime);
        cv.put(setTimeType, SetTimeYype);
        cv.put(repeatType, repeat);
        cv.put(repeatEndTime, repeatTime);
        cv.put(needShow, timeNeedShow);

        long i = this.getWritableDatabase().insert(TableName, null, cv);
        setWidgetUpdate();
        return i;
    }


    /**
     * Overwrites every column except dbType and atDBtypeID for the row with _id equal to id, so
     * the link to the category row cannot change here.
     */
    public void updateAll(int atHis, long setNot, int setTimeType, int repType, long repEnd, long id, int timeNeedShow) {
        ContentValues cv = new ContentValues();
        cv.put(atHistory, atHis);
        cv.put(setNotifyTime, setNot);
        // Qualified with the class because the parameter setTimeType hides the column-name
        // constant.
        cv.put(MainDatabase2.setTimeType, setTimeType);
        cv.put(repeatType, repType);
        cv.put(repeatEndTime, repEnd);
        cv.put(needShow, timeNeedShow);

        String[] f = {String.valueOf(id)};
        this.getWritableDatabase().update(TableName, cv, FileId + " = ? ", f);
        setWidgetUpdate();
    }

    //更新mainDB的needShow和AtHistory變數
    public void updataNeedShowNotAndHistoryOrRepeat(long id){
        String[] f = {String.valueOf(id)};
        ContentValues cvShow = new ContentValues();
        // Hiding the row happens first and stays in effect even when updateRepeat finds a next
        // occurrence; then only the notify time moves, so the row shows again once
        // updateDataToShowAndRepeat finds it due.
        cvShow.put(needShow, DatabaseStatic.NEED_SHOW_NOT);
        this.getWritableDatabase().update(MainDatabase2.TableName, cvShow, MainDatabase2.FileId + " = ? ", f);
        updateRepeat(id, false);
        setWidgetUpdate();
    }

    //更新重複設定
    private void updateRepeat(long id, boolean isShowAndOn) {
        // Reads the stored row so that the next time is computed from its own repeat type, repeat
        // end time and current notify time.
        Cursor cursor = mainDBselect(id);

        if (cursor.moveToFirst()) {

            RepeatTimeMethod method = new RepeatTimeMethod(context);
            Calendar repeatCalendar = method.getNextNotifyTime( getRepeatType(cursor),
                                                                getRepeatEndTime(cursor),
                                                                getNotifyTime(cursor) );

            // A null result means there is no further occurrence.
            if (repeatCalendar != null) {
                log.log("repeatCalendar", "123" + new ShowCalendar().showYearMonthDayALL(repeatCalendar));

                updateNotifyTime(id, repeatCalendar);                           //有重複設定出來 就幫他設定下一個時間
            } else {
                log.log("repeatCalendar", "null");

                // The display pass passes true, which leaves a due row with no next occurrence as
                // it is so it keeps showing; the history pass passes false, which moves the row
                // into history and hides it.
                if(!isShowAndOn) {
                    String[] f = {String.valueOf(id)};
                    ContentValues cv = new ContentValues();

                    cv.put(atHistory, DatabaseStatic.AT_HISTORY);           //歷史回憶開啟
                    cv.put(needShow, DatabaseStatic.NEED_SHOW_NOT);            //把是不是顯示更改到不要顯示

                    this.getWritableDatabase().update(TableName, cv, FileId + " = ?", f);
                }
            }
        }
        // Closed whether or not the id matched a row.
        cursor.close();
    }

    //尋找所有需要顯示导航列的資料和其子資料
    public void updateDataToShowAndRepeat(long nowTime) {

        SQLiteDatabase db = this.getWritableDatabase();

        String[] f = {String.valueOf(nowTime)};
        // Matches non-history rows due at or before nowTime, plus rows with no notify time (0);
        // e.g. with nowTime 1000, rows timed 900 and 0 match and a row timed 1200 does not.
        Cursor cursor = db.query(TableName, null, atHistory + " = 0 AND ( " + setNotifyTime + " <= ? OR " + setNotifyTime + " = 0 )", f, null, null, null );

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            // Column 0 is _id; a row is written only if it is not already flagged.
            if(!isNeedShow(cursor)) {
                updateNeedShow(cursor.getLong(0), DatabaseStatic.NEED_SHOW);
            }

            // Runs for every matched row, so a repeating row has its notify time advanced in the
            // same pass while it stays flagged for display.
            updateRepeat( cursor.getLong(0), true );
        }

        cursor.close();
    }

    //取得所有需要顯示在導航列的數量
    public int getNeedShowCount() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Compares the literal values 0 and 1, while updates write DatabaseStatic constants, so
        // rows match only if those constants hold these numbers.
        Cursor cursor = db.query(TableName, null, atHistory + " = 0 AND " + needShow + " = 1", null, null, null, null );
        int count = cursor.getCount();

        cursor.close();
        return count;
    }

    //取得所有需要顯示在導航列的資料
    public Cursor getNeedShow() {
        SQLiteDatabase db = this.getWritableDatabase();

        // The caller owns the returned cursor and must close it.
        return db.query(TableName, null, atHistory + " = 0 AND " + needShow + " = 1", null, null, null, null );
    }

    //更新mainDB的通知時間
    public void updateNotifyTime(long id, Calendar calendar) {
        ContentValues cv = new ContentValues();
        // Stores epoch milliseconds taken from the Calendar. No widget refresh is sent here, so
        // callers that need one send it themselves.
        cv.put(setNotifyTime, calendar.getTimeInMillis());
        String[] f = {String.valueOf(id)};
        this.getWritableDatabase().update(TableName, cv, FileId + " = ?", f);
    }

    //更新mainDB的need show
    public void updateNeedShow(long id, int which) {
        ContentValues cv = new ContentValues();
        cv.put(needShow, which);
        String[] f = {String.valueOf(id)};
        this.getWritableDatabase().update(TableName, cv, FileId + " = ?", f);
    }


    //用id來刪除資料
    public void deleteId(String[] f){
        // f must hold exactly one _id string for the single placeholder; only the main row is
        // removed, and no category table is touched here.
        this.getWritableDatabase().delete(TableName, FileId + " = ?" , f );
        setWidgetUpdate();
    }

    //清空資料庫
    public void onClear(){
        this.getWritableDatabase().delete(TableName, null, null);
        // Removing this table's sqlite_sequence entry resets AUTOINCREMENT, so the next insert
        // gets _id 1 again; no widget refresh is sent.
        this.getWritableDatabase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
    }



    //取得最近的未來資料
    public Cursor getMostNearNew (){
        Calendar calendar = Calendar.getInstance();
        String[] f = {String.valueOf(calendar.getTimeInMillis())};

        // Leaves out history rows and rows with no time (0) and keeps only times strictly after
        // now; ascending order puts the nearest upcoming row first.
        return this.getWritableDatabase().query(TableName, null,
                atHistory + " = 0 AND " + setNotifyTime + " <> 0 AND " + setNotifyTime + " > ?", f, null,
                null, setNotifyTime + " ASC");
    }

    //取得是否有需要設定歷史並設定
    public void setBeforeNotifyToHistory(){
        Calendar calendar = Calendar.getInstance();
        String[] f = {String.valueOf(calendar.getTimeInMillis())};

        // Keeps only times strictly earlier than now and nonzero, so a row timed exactly now is
        // not picked here, while the display pass matches times equal to its nowTime.
        Cursor cursor = this.getWritableDatabase().query(TableName, null,
                atHistory + " = 0 AND " + setNotifyTime + " < ? AND " + setNotifyTime + " <> 0", f,
                null, null, null);

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Each row is hidden and then either moved to history or, if it repeats, given its
            // next notify time; each call also sends a widget refresh, and one more follows the
            // loop.
            updataNeedShowNotAndHistoryOrRepeat(cursor.getLong(0));
        }
        cursor.close();

        setWidgetUpdate();
    }

    //取得主DB且atHistory是flase
    public Cursor selectMainNotAtHistory (){
        // Ascending by notify time, so rows with time 0 come before timed ones.
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0"  , null, null, null, setNotifyTime + " ASC");
    }

    //取得主DB且atHistory是ture
    public Cursor selectMainAtHistory (){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1" , null, null, null, setNotifyTime + " ASC");
    }

    //搜尋主DB
    public Cursor mainDBselect(long id) {

        SQLiteDatabase db = this.getWritableDatabase();
        String[] f = {String.valueOf(id)};
        return db.query(TableName, null, FileId + " = ?", f, null, null, null);
    }

    //取得對應subDB的ID
    public long getSubDBId(long pageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] f = {String.valueOf(pageId)};
        Cursor cursor = db.query(TableName, null, FileId + " = ?", f, null, null, null);

        // The result of moveToFirst is not checked: if no row has pageId, the read below throws
        // CursorIndexOutOfBoundsException.
        cursor.moveToFirst();
        long returnID = getSubDBId(cursor);

        cursor.close();
        return returnID;
    }

    //取得聯絡人未過期
    public Cursor getConnectPeopleNotHistory(){
        // Category filters use raw dbType codes: 0 or 1 here, then 3, 6 and 7, and 2, 4 or 5 in
        // the last pair; each pair splits rows by atHistory 0 or 1.
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 0 OR " + dbType + " = 1 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得聯絡人過期
    public Cursor getConnectPeopleHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1 AND ( " + dbType + " = 0 OR " + dbType + " = 1 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得重要事項未過期
    public Cursor getImportantNotHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 3 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得重要事項過期
    public Cursor getImportantHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1 AND ( " + dbType + " = 3 )" , null, null, null, setNotifyTime + " ASC");
    }


    //取得電視節目未過期
    public Cursor getTVNotHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 6 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得重要電視節目過期
    public Cursor getTVHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1 AND ( " + dbType + " = 6 )" , null, null, null, setNotifyTime + " ASC");
    }


    //取得藥物未過期
    public Cursor getMedicineNotHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 7 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得藥物未過期&&時間已經過現在的時間
    public Cursor getMedicineNotHistoryAndNotifyTimeBeforeNow(){

        Calendar calendar = Calendar.getInstance();
        String[] f = {String.valueOf(calendar.getTimeInMillis())};

        // Unlike getMostNearNew, rows with notify time 0 are not excluded here, since 0 is below
        // any current time.
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 7 ) AND " + setNotifyTime + " < ?" , f, null, null, setNotifyTime + " ASC");
    }

    //取得藥物過期
    public Cursor getMedicineHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1 AND ( " + dbType + " = 7 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得其他未過期
    public Cursor getNormalNotHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 0 AND ( " + dbType + " = 5 OR " + dbType + " = 2 OR " + dbType + " = 4 )" , null, null, null, setNotifyTime + " ASC");
    }

    //取得其他過期
    public Cursor getNormalHistory(){
        return this.getWritableDatabase().query( TableName, null, atHistory + " = 1 AND ( " + dbType + " = 5 OR " + dbType + " = 2 OR " + dbType + " = 4 )" , null, null, null, setNotifyTime + " ASC");
    }

    /**
     * Getters read a positioned cursor over full main-table rows by column index, following the
     * column order in onCreate.
     */
    public int getType(Cursor cursor) {
        return cursor.getInt(1);
    }

    public int getSubDBId(Cursor cursor) {
        return cursor.getInt(2);
    }

    public int getAtHistory(Cursor cursor) {
        return cursor.getInt(3);
    }

    public long getNotifyTime(Cursor cursor) {
        return cursor.getLong(4);
    }

    public int getSetTimeType(Cursor cursor) {
        return cursor.getInt(5);
    }

    public int getRepeatType(Cursor cursor) {
        return cursor.getInt(6);
    }

    public long getRepeatEndTime(Cursor cursor) {
        return cursor.getLong(7);
    }

    /**
     * Only DatabaseStatic.NEED_SHOW counts as shown; any other stored value reads as not shown.
     */
    private boolean isNeedShow(Cursor cursor) {
        return cursor.getInt(8) == DatabaseStatic.NEED_SHOW;
    }
}
