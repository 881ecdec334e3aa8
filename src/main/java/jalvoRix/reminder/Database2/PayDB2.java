/*
 * Holds payment entries in a table of the database that MainDatabase2 opens and creates: an item
 * text, a memo, an amount kept as TEXT and a time stored as INTEGER. This class only keeps the
 * SQLiteDatabase it is given. Rows are added, fully rewritten, read, deleted and cleared by _id,
 * and the getters read a positioned cursor by column index.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PayDB2{

    private static final String TableName = "setPay";
    private static final String FileId = "_id";
    private static final String payThing = "payThing";
    private static final String memo = "memo";
    private static final String money = "money";
    private static final String payTime = "payTime";

    private SQLiteDatabase db;

    public PayDB2(SQLiteDatabase db) {
        this.db = db;
    }

    public void onCreate() {

        // Column order defines the getter indexes: 0 _id, 1 payThing, 2 memo, 3 money, 4 payTime.
        String sql = "CREATE TABLE " + TableName + " (" + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + payThing + " TEXT, "
                + memo + " TEXT, "
                + money + " TEXT, "
                + payTime + " INTEGER "
                + " );";
        db.execSQL(sql);
    }

    public long insertNewPay(String payThing, String memo, String money, long payTime) {

        ContentValues cv = new ContentValues();
        cv.put(PayDB2.payThing, payThing);
        cv.put(PayDB2.memo, memo);
        // The amount is stored as text, exactly as passed in.
        cv.put(PayDB2.money, money);
        cv.put(PayDB2.payTime, payTime);

        // Returns the new _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }

    /**
     * The parameters carry an _input suffix, so the unqualified column constants can be used below
     * without being hidden.
     */
    public void updateAll(String payThing_input, String memo_input, String money_input, long payTime_Input, long id) {
        ContentValues cv = new ContentValues();
        cv.put(payThing, payThing_input);
        cv.put(memo, memo_input);
        cv.put(money, money_input);
        cv.put(PayDB2.payTime, payTime_Input);

        String[] f = {String.valueOf(id)};
        db.update(TableName, cv, FileId + " = ?", f);
    }


    public Cursor select(long id) {

        String[] f = {String.valueOf(id)};
        return db.query(TableName, null, FileId + " = ?", f, null, null, null);
    }


    /**
     * f must hold exactly one _id string for the single placeholder.
     */
    public void deleteId(String[] f){
        db.delete(TableName, FileId + " = ?" , f );
    }

    public void onClear(){
        db.delete(TableName, null, null);
        // Resets AUTOINCREMENT so the next inserted row gets _id 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
    }


    public long getPayTime(Cursor cursor){
        return cursor.getLong(4);
    }

    public String getMoney(Cursor cursor){
        return cursor.getString(3);
    }

    public String getMemo(Cursor cursor){
        return cursor.getString(2);
    }

    public String getPayThing(Cursor cursor){
        return cursor.getString(1);
    }

}
