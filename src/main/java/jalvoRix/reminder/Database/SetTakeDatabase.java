/*
 * Keeps take-thing reminders in the setTakeThing table through a caller-supplied SQLiteDatabase.
 * onCreate builds the table; insert adds a row with a notification id, item, memo, time and four
 * action texts; and the other methods read, retime, edit the memo of, or remove rows by their
 * autoincrement _id. The column constants tie the schema to every query, and getMemo also relies
 * on the column order that onCreate fixes. onCreate must have run before any other method, and
 * returned Cursors stay open until the caller closes them.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 取东西数据库
 * 主要保存拿东西提醒的信息，包含拿什么，备注信息，以及ringTake本身信息
 *
 */
public class SetTakeDatabase {
    private static final String TableName = "setTakeThing";
    private static final String notifyID = "notifyID";
    private static final String takeThing = "takeThing";
    private static final String memo = "memo";
    private static final String setNow = "setNow";
    private static final String time = "time";
    private static final String picString = "picString";
    private static final String drawString = "drawString";
    private static final String voiceString = "voiceString";
    private static final String cuteString = "cuteString";
    private static final String FileId = "_id";

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase db;

    public SetTakeDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 表格创建，创建新表格时执行本方法。
     */
    public void onCreate() {
        // Column order in this statement fixes the cursor indexes: _id 0, notifyID 1, takeThing 2,
        // memo 3, setNow 4, time 5, then the four action-text columns 6 to 9; getMemo depends on
        // memo staying at index 3.
        String sql = "CREATE TABLE setTakeThing ("+FileId+" INTEGER PRIMARY KEY autoincrement, "
                + notifyID + " INTEGER, "
                + takeThing + " TEXT, "
                + memo + " TEXT, "
                + setNow + " TEXT, "
                + SetTakeDatabase.time + " INTEGER, "
                + picString + " TEXT, "
                + drawString + " TEXT, "
                + voiceString + " TEXT, "
                + cuteString + " TEXT );";
        // Throws SQLException if the table already exists, because the statement has no IF NOT
        // EXISTS.
        db.execSQL(sql);
    }

    /**
     * 插入新的提醒时执行本方法。
     *
     * @param notifyID 这条提醒在通知栏中显示的ID。
     * @param takeThing 要提醒做的事情。
     * @param memo 备注信息。
     * @param setNow 当前提醒的一些信息。
     * @param time 提醒时间。
     * @param picString 图片动作说明文字。
     * @param drawString 涂鸦动作说明文字。
     * @param voiceString 录音动作说明文字。
     * @param cuteString 卖萌动作说明文字。
     * @return 提醒在数据库中的id值。
     */
    public long insert(long notifyID, String takeThing, String memo, String setNow,
                       long time, String picString, String drawString, String voiceString, String cuteString) {
        ContentValues cv = new ContentValues();
        cv.put(SetTakeDatabase.notifyID, notifyID);
        cv.put(SetTakeDatabase.takeThing, takeThing);
        cv.put(SetTakeDatabase.memo, memo);
        cv.put(SetTakeDatabase.setNow, setNow);
        cv.put(SetTakeDatabase.time, time);
        cv.put(SetTakeDatabase.picString, picString);
        cv.put(SetTakeDatabase.drawString, drawString);
        cv.put(SetTakeDatabase.voiceString, voiceString);
        cv.put(SetTakeDatabase.cuteString, cuteString);
        // Returns the new _id, or -1 if the insert fails; every lookup, update and delete below
        // takes that _id.
        return db.insert(SetTakeDatabase.TableName, null, cv);
    }

    /**
     * 查找方法，传入多个查询条件，值是数据库中的id值。
     *
     * @param idString 存储了多个查询条件的列表。
     * @return 查询到的结果，存储在数据库对象中。
     */
    public Cursor selectById(ArrayList<String> idString) {
        // The list is copied in order into a presized array, whose elements are then passed as
        // bind arguments for the _id placeholder.
        String[] id = new String[idString.size()];
        id = idString.toArray(id);
        return db.query(SetTakeDatabase.TableName,
                null,
                SetTakeDatabase.FileId + " = ?",
                id, null, null, null);
    }

    /**
     * 查询方法，这个方法传入的查询条件不是ArrayList而是直接是String。
     *
     * @param id 查询条件，一个String值，这个值一般某一条提醒在数据库中的id值。
     * @return 查询结果，可能有多个。
     */
    public Cursor selectById(String[] id) {
        return db.query(SetTakeDatabase.TableName,
                null,
                SetTakeDatabase.FileId + " = ?",
                id, null, null, null);
    }

    /**
     * 查询方法，传入的条件是long类型的数据，这个数据是查询的条件，返回的值存储在数据库对象中可以使用。
     *
     * @param id 需要查询的那一条提醒的id值。
     * @return 存储了一条查询结果的数据库对象。
     */
    public Cursor selectById(long id) {
        String[] array = new String[1];
        // The id becomes its decimal string, e.g. 7 becomes "7", since bind arguments are strings;
        // the INTEGER affinity of _id makes SQLite compare it as a number.
        array[0] = String.valueOf(id);
        return db.query(SetTakeDatabase.TableName,
                null,
                SetTakeDatabase.FileId + " = ?",
                array, null, null, null);
    }

    /**
     * 更新方法，将提醒时间设定为-1，即清除提醒。
     *
     * @param id 需要更新的那一条提醒的id值。
     */
    public void updataClearNotify(long id) {
        ContentValues contentValues = new ContentValues();
        // Overwrites only the time column; updataNotifyTime writes the same column, so whichever
        // of the two runs last decides the stored value.
        contentValues.put(SetTakeDatabase.time, -1);

        String[] array = new String[1];
        array[0] = String.valueOf(id);
        db.update(SetTakeDatabase.TableName, contentValues,
                SetTakeDatabase.FileId + " = ? ", array);
    }

    /**
     * 更新方法，将提醒时间设定成其他时间
     *
     * @param theTime 提醒的时间。
     * @param id 需要更新的哪一条的提醒对应在数据库中的id值。
     */
    public void updataNotifyTime(long theTime, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SetTakeDatabase.time, theTime);

        String[] array = new String[1];
        array[0] = String.valueOf(id);
        db.update(SetTakeDatabase.TableName, contentValues,
                SetTakeDatabase.FileId + " = ? ", array);
    }

    /**
     * 更新方法，修改提醒的备注信息。
     *
     * @param theMemo 提醒的新的备注信息。
     * @param id 需要更新的提醒的id值。
     */
    public void updataMemo(String theMemo, long id) {
        ContentValues contentValues = new ContentValues();
        // Only memo changes, and passing null stores SQL NULL in that column.
        contentValues.put(SetTakeDatabase.memo, theMemo);

        String[] array = new String[1];
        array[0] = String.valueOf(id);
        db.update(SetTakeDatabase.TableName, contentValues,
                SetTakeDatabase.FileId + " = ? ", array);
    }

    /**
     * 查询方法，获取其中某一条提醒的备注信息。
     *
     * @param id 需要查询哪一条备注信息。
     * @return 这一条提醒存储的备注的信息。
     */
    public String getMemo(long id) {
        Cursor cursor;
        String[] array = new String[1];
        array[0] = String.valueOf(id);
        // The null projection returns all columns in table order, which is what makes index 3
        // below the memo column.
        cursor = db.query(SetTakeDatabase.TableName,
                null,
                SetTakeDatabase.FileId + " = ?",
                array, null, null, null);
        // Expects a row with this id to exist. The finally block closes the cursor even if the
        // read throws, and it runs only after the memo string has been read, so that string is
        // still returned.
        try {
            cursor.moveToFirst();
            return cursor.getString(3);
        } finally {
            cursor.close();
        }
    }

    /**
     * 查询方法，查询全部的数据库中可以提醒内容。
     *
     * @return 全部的提醒内容信息。
     */
    public Cursor selectAll() {
        // The null selection and null projection return every row with all of its columns.
        return db.query(SetTakeDatabase.TableName,
                null, null,
                null, null, null, null);
    }

    /**
     * 删除方法，将对应id值的一条内容删除
     *
     * @param id 需要删除的那一条提醒的id值。
     */
    public void deleteId(String[] id) {
        // Deletes the row whose _id equals the bound value; if no row has that id, nothing is
        // removed.
        db.delete(SetTakeDatabase.TableName,
                SetTakeDatabase.FileId + " = ?", id);
    }

    /**
     * 删除所有方法，谨慎使用这个方法，防止手抖。并且不会有两次确认。
     */
    public void onClear() {
        db.delete(SetTakeDatabase.TableName, null, null);
        // Clearing this table's entry in SQLITE_SEQUENCE resets the AUTOINCREMENT counter, so the
        // next insert gets _id 1 again.
        String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'";
        db.execSQL(sql);
    }
}
