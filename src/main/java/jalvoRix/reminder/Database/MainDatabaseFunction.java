/*
 * Keeps a central SQLite index table of reminders in which each row points to one row of a
 * per-type sub-database through the pair (dbType, atDBtypeID), and carries a pending/history flag,
 * a notify time, a close time and a time type. Rows start out pending on insert and move to
 * history either one at a time or in bulk once their notify time has passed. Other methods read
 * the next due time or the rows inside a time window, and the listing methods first delete index
 * rows whose sub row is gone, then run the query again and return a fresh cursor that the caller
 * must close. Inserts, closes and deletes end by broadcasting an update to the home-screen widget
 * whose id is kept in shared preferences. The sub-databases and the delete and close calls are
 * reached through fields of the shared MainDatabase.
 */
package jalvoRix.reminder.Database;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;
import jalvoRix.reminder.Widget.CountTimeWidget;

import java.util.ArrayList;
import java.util.Calendar;

public class MainDatabaseFunction {
    /**
     * Column names of the index table. Reads by position below take index 0 as _id, 1 as dbType, 2
     * as atDBtypeID and 4 as setNotifyTime, so the table's column order must follow the order
     * declared here.
     */
    private static final String TableName   = "mainDB";
    private static final String FileId      = "_id";
    private static final String dbType      = "dbType";
    private static final String atDBtypeID  = "atDBtypeID";
    /**
     * Written as 0 by mainDBinsert and as 1 by updataColseThing; every query splits rows on this
     * flag.
     */
    private static final String atHistory   = "atHistory";
    /**
     * Epoch milliseconds. A value of 0 means no time is set: the due-time queries exclude 0, and
     * the two NotifyCount/NotifyMainID queries select exactly those rows.
     */
    private static final String setNotifyTime  = "setNotifyTime";
    /**
     * Stays 0 until the row is moved to history. The history listings sort on it in descending
     * order, so the most recently closed row comes first.
     */
    private static final String closeTime      = "closeTime";
    /**
     * changeMorningInDataWhitOutMedicine rebases rows with value 0 by afterStep and rows with
     * value 3 by nightStep.
     */
    private static final String setTimeType    = "setTimeType";

    /**
     * Opened in the constructor and read only by setWidgetUpdate, which looks up the stored widget
     * id in it.
     */
    private SharedPreferences sharePreference;

    private MainDatabase mainDB;
    private LogSystem log = new LogSystem();

    /**
     * mainDB.context must already be set, because the preference file name is resolved from its
     * resources here.
     */
    public MainDatabaseFunction(MainDatabase mainDB) {
        this.mainDB  = mainDB;
        sharePreference = mainDB.context.getSharedPreferences(mainDB.context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
    }


    /**
     * Tells the widget to refresh by sending a broadcast addressed to the widget provider class,
     * with the stored widget id in the standard id-array extra.
     */
    private void setWidgetUpdate() {
        // A stored value of 0, which is also the default when the key is missing, means no widget
        // id has been recorded, so nothing is sent.
        if (sharePreference.getInt(mainDB.context.getResources().getString(R.string.ShareWidget), 0) != 0) {

            Intent updateIntent = new Intent(mainDB.context, CountTimeWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // Only one widget id is kept in preferences, so the array always holds exactly one
            // element.
            int[] ids = {sharePreference.getInt(mainDB.context.getResources().getString(R.string.ShareWidget), 0)};

            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

            mainDB.context.sendBroadcast(updateIntent);
        }
    }

    /**
     * Adds a pending row with closeTime 0 that links to sub row insertDBID of type insertDBType.
     * It returns the new _id, or -1 if SQLite rejects the insert.
     */
    public long mainDBinsert(long insertDBType, long insertDBID, long setNotifyTime, int setTimeType) {
        SQLiteDatabase db   = mainDB.getWritableDatabase();
        ContentValues cv    = new ContentValues();
        long rowIDinMainDB  = 0;

        cv.put(MainDatabaseFunction.dbType, insertDBType);
        cv.put(MainDatabaseFunction.atDBtypeID, insertDBID);
        cv.put(MainDatabaseFunction.atHistory, 0);
        cv.put(MainDatabaseFunction.setNotifyTime, setNotifyTime);
        cv.put(MainDatabaseFunction.closeTime, 0);
        cv.put(MainDatabaseFunction.setTimeType, setTimeType);

        setWidgetUpdate();

        rowIDinMainDB = db.insert(TableName, null, cv);

        return rowIDinMainDB;
    }

    /**
     * Returns the atDBtypeID (column 2) of the row with the given _id. The row must exist: on an
     * empty cursor, moveToFirst fails and reading column 2 has no row to read from.
     */
    public long mainDBselectID(long ID) {
        SQLiteDatabase db  = mainDB.getWritableDatabase();
        String[] whereArgs = new String[]{String.valueOf(ID)};

        Cursor c    = db.query(TableName, null, FileId + " = ?", whereArgs, null, null, null);
        c.moveToFirst();
        long returnID = c.getLong(2);
        c.close();
        return  returnID;
    }

    /**
     * Moves a reminder to history by its sub-row id and type rather than by _id, setting atHistory
     * to 1 and recording closeTime.
     */
    public void updataColseThing(long idAtSubDB, long closeTime, int atDBtype) {
        SQLiteDatabase db   = mainDB.getWritableDatabase();
        ContentValues cv    = new ContentValues();

        cv.put(MainDatabaseFunction.atHistory, 1);
        cv.put(MainDatabaseFunction.closeTime, closeTime);

        String[] whereArgs = new String[]{String.valueOf(idAtSubDB), String.valueOf(atDBtype)};

        // Every row that shares this (atDBtypeID, dbType) pair is updated, so duplicate links are
        // all closed together.
        db.update(TableName, cv, MainDatabaseFunction.atDBtypeID + " = ? AND " + MainDatabaseFunction.dbType + " = ?", whereArgs);
        setWidgetUpdate();
    }

    /**
     * Returns true when callTime is not in the past and at most one pending, timed reminder falls
     * at or before it, which means the reminder at callTime is the earliest one still waiting.
     */
    public boolean isTheMostNearNow(long callTime){
        boolean return1 = true;
        Calendar calendar = Calendar.getInstance();
        long  cancalTime  = calendar.getTimeInMillis();

        // A callTime already in the past always gives false, and the table is not read.
        if(cancalTime > callTime) {
            return1 = false;
        } else {
            SQLiteDatabase db   = mainDB.getWritableDatabase();
            Cursor cursor       = db.query(TableName, null, null, null, null, null, null);

            // This count covers the whole table, history rows included, so a table holding 0 or 1
            // rows of any kind gives true without the filtered query.
            if(cursor.getCount() == 0 || cursor.getCount() == 1) {
                return1 = true;
            } else {
                String[] whereArgs = new String[]{String.valueOf(callTime)};
                // Example: with pending times 100 and 200, a callTime of 200 matches both rows,
                // the count is 2 and the result is false, while a callTime of 100 matches one row
                // and gives true.
                Cursor c = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setNotifyTime + " <> 0 AND " +
                        MainDatabaseFunction.setNotifyTime  + " <= ? ", whereArgs, null, null, MainDatabaseFunction.setNotifyTime + " ASC");

                if(c.getCount() > 1) {
                    return1 = false;
                }
                c.close();
            }
            cursor.close();
        }

        return return1;
    }

    /**
     * Returns the earliest notify time that lies strictly in the future among pending rows with a
     * set time. It returns 0 when the table is empty or no such row exists.
     */
    public long getTheMostNearNowTIme(){
        long returnTime    = 0;
        SQLiteDatabase db  = mainDB.getWritableDatabase();
        Cursor cursor      = db.query(TableName, null, null, null, null, null, null);

        if(cursor.getCount() == 0) {
            returnTime = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            String[] whereArgs = new String[]{String.valueOf(calendar.getTimeInMillis())};
            // The comparison is strict, so a reminder due at exactly the current millisecond is
            // not returned.
            Cursor c = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setNotifyTime + " <> 0 AND " +
                    MainDatabaseFunction.setNotifyTime  + " > ?", whereArgs, null, null, MainDatabaseFunction.setNotifyTime + " ASC");

            if(c.getCount() >= 1) {
                c.moveToPosition(0);
                // Column 4 is setNotifyTime, and because the rows are sorted ascending, row 0
                // holds the smallest value.
                returnTime = c.getLong(4);
            }
            c.close();
        }
        cursor.close();

        return returnTime;
    }

    /**
     * Closes every pending reminder whose set notify time is already earlier than now, using the
     * current time as its closeTime.
     */
    public void setListToHistory() {
        SQLiteDatabase db  = mainDB.getWritableDatabase();
        Cursor cursor      = db.query(TableName, null, null, null, null, null, null);
        long idAtSubDB     = 0;
        int dbTypeAtSub      = 0;

        if(cursor.getCount() != 0) {
            Calendar calendar = Calendar.getInstance();
            String[] whereArgs = new String[]{String.valueOf(calendar.getTimeInMillis())};
            // Only times strictly below now are closed, so a row due at this exact millisecond
            // stays pending.
            Cursor c = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setNotifyTime + " <> 0 AND " +
                    MainDatabaseFunction.setNotifyTime + " < ?", whereArgs, null, null, MainDatabaseFunction.setNotifyTime + " ASC");

            if(c.getCount() >= 1) {
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    dbTypeAtSub = c.getInt(1);
                    idAtSubDB = c.getLong(2);
                    // The close goes through updataColseThing with the row's sub id (column 2) and
                    // type (column 1). Other rows that share that pair are therefore closed as
                    // well, and each call sends its own widget broadcast.
                    mainDB.mainDBFunction.updataColseThing(idAtSubDB, Calendar.getInstance().getTimeInMillis(), dbTypeAtSub);
                }
            }
            c.close();
            // A last refresh is sent even when no row was due, as long as the table is not empty.
            setWidgetUpdate();
        }
        cursor.close();
    }

    /**
     * Returns pending rows whose notify time lies in the inclusive range [timeBefore, timeAfter],
     * in no particular order. Rows with time 0 match only if the range includes 0. The caller must
     * close the cursor.
     */
    public Cursor getCursorNearTenSecond(long timeBefore, long timeAfter) {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String[] whereArgs   = new String[]{String.valueOf(timeBefore), String.valueOf(timeAfter)};
        return db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setNotifyTime + " >= ? AND " +
                MainDatabaseFunction.setNotifyTime + " <= ? ", whereArgs, null, null, null);
    }

    /**
     * Like getTheMostNearNowTIme, but measured from the caller's nowTime and without first
     * counting the table. Returns 0 when no pending row lies strictly after nowTime.
     */
    public long getNextNotifyTime(long nowTime) {
        long returnTime     = 0;
        SQLiteDatabase db   = mainDB.getWritableDatabase();
        String[] whereArgs  = new String[]{String.valueOf(nowTime)};
        // There is no explicit time-0 filter here, but for any nowTime of 0 or more, the strict
        // comparison already excludes unset times.
        Cursor c            = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setNotifyTime + " > ? ", whereArgs, null, null, MainDatabaseFunction.setNotifyTime + " ASC");

        if(c.getCount() == 0) {
            returnTime = 0;
        } else {
            c.moveToPosition(0);
            returnTime = c.getLong(4);
        }
        c.close();

        return returnTime;
    }

    /**
     * Moves pending reminders to a fixed time of day in three passes. Each pass keeps a row's
     * calendar date, sets it to local midnight, adds a millisecond offset, writes the result to
     * the index row by _id, and then passes it on to the matching sub-database.
     */
    public void changeMorningInDataWhitOutMedicine(long afterStep, long nightStep) {
        SQLiteDatabase db   = mainDB.getWritableDatabase();
        // First pass: pending rows whose setTimeType is 0, rebased by afterStep.
        Cursor c            = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setTimeType + " = 0", null, null, null, null);
        Calendar calendar   = null;
        long notifyTime     = 0;
        long mainID         = 0;
        long idAtSubDB      = 0;

        for(int i = 0; i < c.getCount(); i++) {
            calendar = Calendar.getInstance();
            c.moveToPosition(i);
            notifyTime = c.getLong(4);
            mainID     = c.getLong(0);
            idAtSubDB  = c.getLong(2);

            calendar.setTimeInMillis(notifyTime);
            //清除時間
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: a reminder at 14:35 with afterStep 28800000 (8 hours) is truncated to 00:00
            // of the same day and becomes 08:00. An offset of one day or more moves the reminder
            // to a later date.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + afterStep);
            long afterNotifyTimeInFullSecond = calendar.getTimeInMillis();

            //回寫
            ContentValues cv = new ContentValues();
            cv.put(MainDatabaseFunction.setNotifyTime, afterNotifyTimeInFullSecond);
            String[] whereArgs = new String[]{String.valueOf(mainID)};

            // The index row is matched by _id, not by the sub link, so only this row changes.
            db.update(TableName, cv, MainDatabaseFunction.FileId + " = ? ", whereArgs);

            //當個別資料庫也回寫的時候
            int dbTypeAtSub = c.getInt(1);
            // The new time is copied into the sub row by atDBtypeID. For types not listed,
            // including 3, only the index row is updated here.
            switch (dbTypeAtSub){
                case 1: //訊息發送
                    mainDB.sendMessageDB.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                case 0: //打電話
                    mainDB.callPhoneDB.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                case 2: //紀錄地點
                    mainDB.setPlaceDatabase.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                case 4: //記錄要拿的東西
                    mainDB.setTakeDatabase.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                case 5: //記錄要繳費的資料
                    mainDB.setPayDatabase.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                case 6: //TV節目提醒
                    mainDB.setTVDatabase.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
                    break;

                default:
                    break;
            }
        }
        c.close();

        // Second pass: pending rows of type 3, rebased by afterStep whatever their setTimeType. A
        // type-3 row that first-pass handling already rebased reads back midnight plus afterStep,
        // so truncating it again gives the same value.
        c = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " = 3", null, null, null, null);
        for(int i = 0; i < c.getCount(); i++) {
            calendar = Calendar.getInstance();
            c.moveToPosition(i);
            notifyTime = c.getLong(4);
            mainID     = c.getLong(0);
            idAtSubDB  = c.getLong(2);

            calendar.setTimeInMillis(notifyTime);
            //清除時間
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + afterStep);
            long afterNotifyTimeInFullSecond = calendar.getTimeInMillis();

            //回寫
            ContentValues cv = new ContentValues();
            cv.put(MainDatabaseFunction.setNotifyTime, afterNotifyTimeInFullSecond);
            String[] whereArgs = new String[]{String.valueOf(mainID)};

            db.update(TableName, cv, MainDatabaseFunction.FileId + " = ? ", whereArgs);

            mainDB.setImportantDayDB.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
        }
        c.close();

        // Third pass: pending rows whose setTimeType is 3, rebased by nightStep instead of
        // afterStep.
        c = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.setTimeType + " = 3", null, null, null, null);
        for(int i = 0; i < c.getCount(); i++) {
            calendar = Calendar.getInstance();
            c.moveToPosition(i);
            notifyTime = c.getLong(4);
            mainID     = c.getLong(0);
            idAtSubDB  = c.getLong(2);

            calendar.setTimeInMillis(notifyTime);
            //清除時間
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + nightStep);
            long afterNotifyTimeInFullSecond = calendar.getTimeInMillis();

            //回寫
            ContentValues cv = new ContentValues();
            cv.put(MainDatabaseFunction.setNotifyTime, afterNotifyTimeInFullSecond);
            String[] whereArgs = new String[]{String.valueOf(mainID)};

            db.update(TableName, cv, MainDatabaseFunction.FileId + " = ? ", whereArgs);

            // In this pass the new time always goes to the pay sub-database, whatever the row's
            // dbType.
            mainDB.setPayDatabase.updataNotifyTime(afterNotifyTimeInFullSecond, idAtSubDB);
        }
        c.close();
    }

    /**
     * Returns pending rows of the given type whose notify time is still unset (0). The caller must
     * close the cursor.
     */
    public Cursor mainDBselectSubDBNotAtHistoryAtNotifyCount(int subDBType) {
        SQLiteDatabase db   = mainDB.getWritableDatabase();

        // subDBType is an int, so putting it straight into the SQL text can only add digits and an
        // optional minus sign.
        return db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " = " +
                String.valueOf(subDBType) + " AND " + MainDatabaseFunction.setNotifyTime + " = 0 ", null, null, null, null);
    }

    /**
     * Selects the same rows as the method above. Every matching row has setNotifyTime 0, so the
     * ascending sort is all ties and does not fix their order.
     */
    public Cursor mainDBselectSubDBNotAtHostoryAtNotifyMainID(int subDBType) {
        SQLiteDatabase db   = mainDB.getWritableDatabase();

        return db.query(TableName, null, MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " = " +
                String.valueOf(subDBType) + " AND " + MainDatabaseFunction.setNotifyTime + " = 0 ", null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Returns all pending rows of every type, earliest notify time first, with no pruning. Unset
     * times of 0 sort ahead of real ones.
     */
    public Cursor mainDBselectAllWithoutAtHistory() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 0";

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Lists pending call and message reminders. Any row whose sub row can no longer be found by
     * atDBtypeID is deleted first, and then the list is read again.
     */
    public Cursor mainDBselectAllWithoutAtHistoryConnectPeople() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        // The filter allows types 0 and 1 only, as long as no negative types are stored, so only
        // the call and message cases in the switch below can assign cs.
        String whereString   = MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " <= 1";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
        Cursor cs              = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            cs = null;
            c.moveToPosition(i);
            // The sub id is read as an int, so the lookup uses the low 32 bits of the stored
            // atDBtypeID.
            indexAtSub = c.getInt(2);
            switch (c.getInt(1)) {
                case 3: //重要日子
                    break;

                case 1: //訊息發送
                    cs = mainDB.sendMessageSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 0: //打電話
                    cs = mainDB.callPhoneDBSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 2: //地點
                    break;

                case 4: //拿東西
                    break;

                case 5: //繳費
                    break;

                case 6: //TV
                    break;

                default:
                    break;
            }

            // cs remains null for types that have no lookup here, and those rows are kept without
            // any check.
            if(cs != null) {
                cs.moveToFirst();
                if(cs.getCount() == 0) {
                    // The delete uses the index row's _id. Each delete also sends a widget
                    // broadcast.
                    mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
                }
                cs.close();
            }
        }

        c.close();

        // The query runs again so that the returned cursor leaves out the rows just deleted. The
        // first cursor, which still contained them, has already been closed.
        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Same prune-then-query pattern for pending place, take and pay reminders (types 2, 4 and 5).
     * Type 6 is listed separately.
     */
    public Cursor mainDBselectAllWithoutAtHistoryInNormal() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        // The OR group sits inside parentheses so that atHistory = 0 applies to all three types.
        // Without them, AND would bind tighter and history rows of types 4 and 5 would match.
        String whereString   = MainDatabaseFunction.atHistory + " = 0 AND (" + MainDatabaseFunction.dbType + " = 2 " +
                               "OR " + MainDatabaseFunction.dbType + " = 4 " +
                               "OR " + MainDatabaseFunction.dbType + " = 5 )";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            cs          = null;
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            switch (c.getInt(1)) {
                case 3: //重要日子
                    break;

                case 1: //訊息發送
                    break;

                case 0: //打電話
                    break;

                case 2: //地點
                    cs = mainDB.setPlaceSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 4: //拿東西
                    cs = mainDB.setTakeDatabaseById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 5: //繳費
                    cs = mainDB.setPayDatabaseById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 6: //TV
                    break;

                default:
                    break;
            }

            if(cs != null) {
                cs.moveToFirst();
                if(cs.getCount() == 0) {
                    mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
                }
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Same prune-then-query pattern for pending type-3 reminders.
     */
    public Cursor mainDBselectAllWithoutAtHistoryInImportant() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " = 3";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            // Every row here has type 3, so the important-day sub-database is always consulted and
            // no switch is needed.
            cs          = mainDB.setImportantDaySelectById(new String[]{String.valueOf(indexAtSub)});

            cs.moveToFirst();
            if(cs.getCount() == 0) {
                mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Same prune-then-query pattern for pending type-6 reminders, checked against the TV
     * sub-database.
     */
    public Cursor mainDBselectAllWithoutAtHistoryTV() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 0 AND " + MainDatabaseFunction.dbType + " = 6";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            cs          = mainDB.setTVDatabaseById(new String[]{String.valueOf(indexAtSub)});
            cs.moveToFirst();
            if(cs.getCount() == 0) {
                mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
            }
        }

        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * Lists all history rows, earliest notify time first. Only call and message rows are checked
     * against their sub rows and pruned, and rows of other types are returned without a check.
     */
    public Cursor mainDBselectAllWithAtHistory() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 1";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            cs          = null;
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            switch (c.getInt(1)) {
                case 3: //重要日子
                    break;

                case 1: //訊息發送
                    cs = mainDB.sendMessageSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 0: //打電話
                    cs = mainDB.callPhoneDBSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 2: //地點
                    break;

                case 4: //拿東西
                    break;

                case 5: //繳費
                    break;

                case 6: //TV
                    break;

                default:
                    break;
            }

            if(cs != null) {
                cs.moveToFirst();
                if(cs.getCount() == 0) {
                    mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
                }
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");
    }

    /**
     * History call and message reminders, pruned like the pending version above.
     */
    public Cursor mainDBselectAllWithAtHistoryConnectPeople() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 1 AND " + MainDatabaseFunction.dbType + " <= 1";
        // History lists sort by closeTime in descending order, so the reminder closed most
        // recently comes first.
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            cs          = null;
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);

            switch (c.getInt(1)) {
                case 3: //重要日子
                    break;

                case 1: //訊息發送
                    cs = mainDB.sendMessageSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 0: //打電話
                    cs = mainDB.callPhoneDBSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 2: //地點
                    break;

                case 4: //拿東西
                    break;

                case 5: //繳費
                    break;

                case 6: //TV
                    break;

                default:
                    break;
            }

            if(cs != null) {
                cs.moveToFirst();
                if(cs.getCount() == 0) {
                    mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
                }
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
    }

    /**
     * History place, take and pay reminders, with the same parenthesised OR group as the pending
     * version and sorted by close time, newest first.
     */
    public Cursor mainDBselectAllWithAtHistoryInNormal() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();

        String whereString   = MainDatabaseFunction.atHistory + " = 1 AND (" + MainDatabaseFunction.dbType + " = 2 " +
                "OR " + MainDatabaseFunction.dbType + " = 4 " +
                "OR " + MainDatabaseFunction.dbType + " = 5 )";

        Cursor c            = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
        Cursor cs           = null;
        int indexAtSub      = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            cs          = null;
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            switch (c.getInt(1)) {
                case 3: //重要日子
                    break;

                case 1: //訊息發送
                    break;

                case 0: //打電話
                    break;

                case 2: //地點
                    cs = mainDB.setPlaceSelectById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 4: //拿東西
                    cs = mainDB.setTakeDatabaseById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 5: //繳費
                    cs = mainDB.setPayDatabaseById(new String[]{String.valueOf(indexAtSub)});
                    break;

                case 6: //TV
                    break;

                default:
                    break;
            }

            if(cs != null) {
                cs.moveToFirst();
                if(cs.getCount() == 0) {
                    mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
                }
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
    }

    /**
     * History type-3 reminders, each checked against the important-day sub-database before the
     * list is read again.
     */
    public Cursor mainDBselectAllWithAtHistoryInImportant() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 1 AND " + MainDatabaseFunction.dbType + " = 3";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
        Cursor cs            = null;
        int indexAtSub       = 0;
        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            cs          = mainDB.setImportantDaySelectById(new String[]{String.valueOf(indexAtSub)});

            cs.moveToFirst();
            if(cs.getCount() == 0) {
                mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
    }

    /**
     * History type-6 reminders, each checked against the TV sub-database before the list is read
     * again.
     */
    public Cursor mainDBselectAllWithAtHistoryTV() {
        SQLiteDatabase db    = mainDB.getWritableDatabase();
        String whereString   = MainDatabaseFunction.atHistory + " = 1 AND " + MainDatabaseFunction.dbType + " = 6";
        Cursor c             = db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
        Cursor cs            = null;
        int indexAtSub       = 0;

        //開始刪除沒有對應資料的列
        for(int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            indexAtSub  = c.getInt(2);
            cs          = mainDB.setTVDatabaseById(new String[]{String.valueOf(indexAtSub)});

            cs.moveToFirst();
            if(cs.getCount() == 0) {
                mainDB.mainDBFunction.mainDBDelete(new String[]{String.valueOf(c.getInt(0))});
            }
        }
        c.close();

        return db.query(TableName, null, whereString, null, null, null, MainDatabaseFunction.closeTime + " DESC");
    }

    /**
     * Deletes the index row whose _id is in deleteWhereArgs, which must hold exactly one element
     * for the single placeholder. It then refreshes the widget.
     */
    public void mainDBDelete(String[] deleteWhereArgs) {
        SQLiteDatabase db  = mainDB.getWritableDatabase();
        // An id that matches no row deletes nothing and raises no error, and the widget broadcast
        // is still sent.
        db.delete(TableName, FileId + " = ?", deleteWhereArgs);
        setWidgetUpdate();
    }

    // Deletes all history rows with their sub-database rows, and expired medicine rows
    public void mainDBdeleteAllAtHistoryAndDelete() {
        SQLiteDatabase db = mainDB.getWritableDatabase();
        // The sort order does not affect the outcome, because every history row is deleted.
        Cursor c     = db.query(TableName, null, MainDatabaseFunction.atHistory + " = 1 ", null, null, null, MainDatabaseFunction.setNotifyTime + " ASC");

        for(int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            // The sub id is read as an int from column 2, while the index _id is read as a long
            // from column 0.
            String[] deleteSubIndexString = new String[]{String.valueOf(c.getInt(2))};
            String[] deleteMainIndexString = new String[]{String.valueOf(c.getLong(0))};

            // The sub row is deleted by type before its index row. Types not listed lose only
            // their index row.
            switch (c.getInt(1)) {
                case 3: //重要日子
                    mainDB.setImportantDayDBDeleteId(deleteSubIndexString);
                    break;
                case 1: //訊息發送
                    mainDB.sendMessageDeleteId(deleteSubIndexString);
                    break;
                case 0: //打電話
                    mainDB.callPhoneDBdeleteID(deleteSubIndexString);
                    break;
                case 2: //地點
                    mainDB.setPlaceDeleteID(deleteSubIndexString);
                    break;
                case 4: //拿東西
                    mainDB.setTakeDatabaseDeleteById(deleteSubIndexString);
                    break;
                case 5: //繳費
                    mainDB.setPayDatabaseDeleteById(deleteSubIndexString);
                    break;
                case 6: //電視
                    mainDB.setTVDatabaseDeleteById(deleteSubIndexString);
                    break;

                default:
                    break;
            }

            // Deleting through mainDBDelete sends one widget broadcast for each history row.
            mainDBDelete(deleteMainIndexString);
        }
        c.close();

        // Expired medicine rows come from a separate query on MainDatabase and are deleted by
        // their own id in column 0. This step is independent of the index table.
        Cursor cs = mainDB.setMedicineSelectTimeup();
        for(int i = 0; i < cs.getCount(); i++) {
            cs.moveToPosition(i);
            String[] deleteMainIndexString = new String[]{String.valueOf(cs.getInt(0))};
            mainDB.setMedicineDatabaseDeleteById(deleteMainIndexString);
        }
        cs.close();
    }

    /**
     * Collects, as strings, the atDBtypeID of each pending row of one type. selectArgs must hold
     * exactly one element, the dbType to match.
     */
    private ArrayList<String> select(String[] selectArgs) {
        ArrayList<String> idList = new ArrayList<>();
        SQLiteDatabase db = mainDB.getWritableDatabase();
        Cursor cursor     = db.query(TableName, null, MainDatabaseFunction.dbType + " = ? " + "AND " +
                MainDatabaseFunction.atHistory + " = 0 ", selectArgs, null, null, null);

        for(int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // The ids are added in the order the query returns them, with no sort, and a duplicate
            // link shows up once for each row.
            idList.add(String.valueOf(cursor.getLong(2)));
        }

        return idList;
    }
}
