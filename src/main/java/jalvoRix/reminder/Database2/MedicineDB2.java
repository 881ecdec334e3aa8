/*
 * Wraps the medicine table inside the database opened by MainDatabase2: the constructor only keeps
 * the given SQLiteDatabase, and onCreate builds the table while that database is being created.
 * The other methods insert, update, query, delete or clear rows by _id, and the getters read
 * columns by index in the order onCreate defines.
 */
package jalvoRix.reminder.Database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MedicineDB2{
    
    private static final String TableName = "setMedicine";
    private static final String FileId = "_id";
    private static final String medicineThing = "medicineThing";
    private static final String medicineStartTime = "medicineStartTime";
    
    private SQLiteDatabase db;

    public MedicineDB2(SQLiteDatabase db) {
        this.db = db;
    }

    public void onCreate() {


        // Column order sets the getter indexes: 0 _id, 1 medicineThing, 2 medicineStartTime.
        String sql = "CREATE TABLE " + TableName + " (" + FileId + " INTEGER PRIMARY KEY autoincrement, "
                + medicineThing + " TEXT, "
                + medicineStartTime + " INTEGER "
                + " );";
        db.execSQL(sql);
    }


    public long insertNewMedicine(String medicineThing, long medicineStartTime) {

        ContentValues cv = new ContentValues();
        cv.put(MedicineDB2.medicineThing, medicineThing);
        cv.put(MedicineDB2.medicineStartTime, medicineStartTime);


        // Returns the new _id, or -1 if the insert fails.
        return db.insert(TableName, null, cv);
    }

    public void updateAll(String medicineThing, long medicineStartTime, long id) {
        ContentValues cv = new ContentValues();
        cv.put(MedicineDB2.medicineThing, medicineThing);
        cv.put(MedicineDB2.medicineStartTime, medicineStartTime);

        String[] f = {String.valueOf(id)};
        db.update(TableName, cv, FileId + " = ?", f);
    }


    public Cursor select(long id) {

        String[] f = {String.valueOf(id)};
        return db.query(TableName, null, FileId + " = ?", f, null, null, null);
    }


    /**
     * f must contain exactly one _id string for the single placeholder.
     */
    public void deleteId(String[] f){
        db.delete(TableName, FileId + " = ?" , f );
    }

    public void onClear(){
        db.delete(TableName, null, null);
        // Clearing this table's sqlite_sequence entry restarts _id numbering at 1.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
    }
    
    public long getMedicineStartTime(Cursor cursor){
        return cursor.getLong(2);
    }
    
    public String getMedicineThing(Cursor cursor){
        return cursor.getString(1);
    }

}
