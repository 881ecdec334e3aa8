/*
 * Wraps a caller-supplied SQLiteDatabase to create, fill, query, update and empty the setTV table
 * of TV reminders. The column-name constants are used both by onCreate and by every query, so the
 * schema and the queries change together. onCreate must have run on the database before any other
 * call, since none of the other methods create the table. Lookups and deletes match rows on the
 * autoincrement _id column, and every returned Cursor stays open until the caller closes it.
 */
package jalvoRix.reminder.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 选择电视数据库，主要保存电视提醒的一些信息，包含提醒名字，电台，提醒事件信息。
 *
 */
public class SetTVDatabase {
    /**
     * Table and column names shared by the CREATE TABLE text and all queries; note that the
     * notifyTime constant maps to the column literally named time.
     */
    private static final String TableName = "setTV";
    private static final String notifyID = "notifyID";
    private static final String show = "show";
    private static final String setNow = "setNow";
    private static final String notifyTime = "time";
    private static final String showTime = "showTime";
    private static final String channel = "channel";
    private static final String FileId = "_id";

    /**
     * Never opened or closed here; the caller owns its lifetime.
     */
    private SQLiteDatabase db;

    public SetTVDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 表没创建是创建表.
     */
    public void onCreate() {
        // The statement has no IF NOT EXISTS, so running it a second time on the same database
        // makes execSQL throw SQLException.
        String sql = "CREATE TABLE setTV ("+FileId+" INTEGER PRIMARY KEY autoincrement, "
                + notifyID + " INTEGER, "
                + show + " TEXT, "
                + setNow + " TEXT, "
                + notifyTime + " INTEGER, "
                + showTime + " INTEGER, "
                + channel + " TEXT );";
        db.execSQL(sql);
    }

    /**
     * 创建新的提醒时调用的方法，使用本方法可以在数据库中插入一条电视提醒。
     *
     * @param notifyID 通知栏的通知ID编号。
     * @param show 电视节目的名字。
     * @param setNow 对这个电视的信息做一些具体的描述。
     * @param notifyTime 什么时候触发这个提醒。
     * @param showTime 这个电视节目什么时候播出。
     * @param channel 在哪个频道播出。
     * @return 这条提醒在数据库中的id值。
     */
    public long insert(long notifyID, String show, String setNow, long notifyTime, long showTime, String channel) {
        ContentValues cv = new ContentValues();//准备要操作的数据库
        cv.put(SetTVDatabase.notifyID, notifyID);
        cv.put(SetTVDatabase.show, show);
        cv.put(SetTVDatabase.setNow, setNow);
        cv.put(SetTVDatabase.notifyTime, notifyTime);
        cv.put(SetTVDatabase.showTime, showTime);
        cv.put(SetTVDatabase.channel, channel);
        // Returns the new row's _id, or -1 if the insert fails; that _id is the value the
        // selectById, update and deleteId methods take.
        return db.insert(SetTVDatabase.TableName, null, cv);//插入
    }

    /**
     * 查询方法，这个方法的传入值是一个存储了多个String值的动态数组，这些值应是从数据库的查询结果中取出来的数据库中的id值。
     *
     * @param idString 保存了多个String类型的ArrayList
     * @return 查询之后在数据库中的值被放到了这个对象中。
     */
    public Cursor selectById(ArrayList<String> idString) {

        // toArray fills the presized array in list order, and those elements become the bind
        // arguments for the _id placeholder.
        String[] id = new String[idString.size()];
        id = idString.toArray(id);
        return db.query(SetTVDatabase.TableName,
                null,
                SetTVDatabase.FileId + " = ?",
                id, null, null, null);
    }

    /**
     * 查询方法，这个方法传入的查询条件不是ArrayList而是直接是String。
     *
     * @param id 查询条件，一个String值，这个值一般是从数据库查询结果中拿出来的id值。
     * @return 查询结果，可能有多个。
     */
    public Cursor selectById(String[] id) {
        return db.query(SetTVDatabase.TableName,
                null,
                SetTVDatabase.FileId + " = ?",
                id, null, null, null);
    }

    /**
     * 查询方法，这个方法的传入条件是一个long整型数值。
     *
     * @param id 当前一条数据的id值。
     * @return 唯一的查询结果。
     */
    public Cursor selectById(long id) {
        // The long is turned into its decimal string, e.g. 42 becomes "42", because query takes
        // bind arguments only as strings; the INTEGER affinity of _id makes SQLite compare it as
        // the number 42.
        String[] array = new String[1];
        array[0] = String.valueOf(id);
        return db.query(SetTVDatabase.TableName,
                null,
                SetTVDatabase.FileId + " = ?",
            array, null, null, null);
    }

    /**
     * 更新方法，将提醒对应在数据库中的提醒时间设为-1，即清除提醒。
     *
     * @param id 需要更新的那一条提醒在数据库中对应的id值。
     */
    public void updataClearNotify(long id) {
        ContentValues contentValues = new ContentValues();
        // Only the time column changes and the row itself stays; a later updataNotifyTime writes
        // the same column and replaces the -1.
        contentValues.put(SetTVDatabase.notifyTime, -1);

        String[] array = new String[1];
        array[0] = String.valueOf(id);
        db.update(SetTVDatabase.TableName, contentValues,
                SetTVDatabase.FileId + " = ? ", array);
    }

    /**
     * 更新方法，这个方法用于更新一条提醒的所要提醒的时间值。
     *
     * @param theTime 提醒的时间值。
     * @param id 需要更新的那一条数据在数据库中的id值。
     */
    public void updataNotifyTime(long theTime, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SetTVDatabase.notifyTime, theTime);

        String[] array = new String[1];
        array[0] = String.valueOf(id);
        db.update(SetTVDatabase.TableName, contentValues,
                SetTVDatabase.FileId + " = ? ", array);
    }

    /**
     * 这个方法的功能是将数据库中的所有电视提醒全部查询出来。
     *
     * @return 查询结果。
     */
    public Cursor selectAll() {
        // A null selection returns every row, and a null projection returns all columns in table
        // order.
        return db.query(SetTVDatabase.TableName,
                null, null,
                null, null, null, null);
    }

    /**
     * 将数据库中id为传入值的那一条数据删除。
     *
     * @param id 需要删除的那一条数据对应在数据库中的id值。
     */
    public void deleteId(String[] id) {
        // Removes the row whose _id equals the bound value; an id with no matching row deletes
        // nothing.
        db.delete(SetTVDatabase.TableName,
                SetTVDatabase.FileId + " = ?", id);
    }

    /**
     * 清空整个数据库，一般不用。
     */
    public void onClear() {
        db.delete(SetTVDatabase.TableName, null, null);
        // Removing this table's entry from SQLITE_SEQUENCE resets the AUTOINCREMENT counter, so
        // the next insert starts again at _id 1 instead of continuing past the highest id ever
        // used.
        String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'";
        db.execSQL(sql);
    }
}
