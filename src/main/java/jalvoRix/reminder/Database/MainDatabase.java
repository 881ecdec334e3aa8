/*
 * Opens the ReminderDB file through SQLiteOpenHelper and gives the app one object that holds a
 * helper for each reminder table plus the mainDB index table. Building it calls
 * getWritableDatabase, which on a new file first runs onCreate to create mainDB and have every
 * helper create its own table. The constructor then builds the helpers again on the open
 * connection the helper caches, so they all share one SQLiteDatabase. Apart from onCreate,
 * onUpgrade and onClear, each method forwards its arguments to one helper and returns that
 * helper's Cursor, row id or value unchanged. onClear empties only mainDB and resets its id
 * counter, while each other table has its own clear wrapper.
 */
package jalvoRix.reminder.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jalvoRix.reminder.Common.LogSystem;

import java.util.ArrayList;

public class MainDatabase extends SQLiteOpenHelper 
{
	/**
	 * File name handed to SQLiteOpenHelper; all table helpers below write into this one file
	 * through the connection it opens.
	 */
	private static final String DataBaseName = "ReminderDB";
	/**
	 * Index table created in onCreate next to the per-type tables; onClear empties it and resets
	 * its sequence.
	 */
	private static final String TableName = "mainDB";
	private static final String FileId = "_id";
	private static final String dbType = "dbType";
	private static final String atDBtypeID = "atDBtypeID";						// 該 dbType的 id在自己的Database中
	private static final String atHistory = "atHistory";							// 紀錄存在History的流水號
	private static final String setNotifyTime = "setNotifyTime";
	private static final String closeTime = "closeTime";								// 結束時間
	private static final String setTimeType = "setTimeType";							// 時間屬性
	/**
	 * Version handed to SQLiteOpenHelper; onUpgrade is empty, so raising this value leaves the
	 * tables in an existing file as they are.
	 */
	private static final int versions = 1;
	
	public Context context;
	//--------------------------------------------------------
	// 各類別的DB參數
	// 所有DB從這裡下去拿表就好，DB之間不萬萬碰面
	private MissCallDatabase missCallDB;
	/**
	 * These fields are public, so callers can use a table helper directly as well as through the
	 * wrappers below; missCallDB is the only one reachable through wrappers alone.
	 */
	public CallPhoneDatabase callPhoneDB;
	public SendMessageDatabase sendMessageDB;
	public SetPlaceDatabase setPlaceDatabase;
	public SetImportantDayDatabase setImportantDayDB;
	public SetTakeDatabase setTakeDatabase;
	public SetPayDatabase setPayDatabase;
	public SetTVDatabase setTVDatabase;
	public SetMedicineDatabase setMedicineDatabase;
	//--------------------------------------------------------
	public MainDatabaseFunction mainDBFunction;

	//--------------------------------------------------------
	private LogSystem log = new LogSystem();

	
	//--------------------------------------------------------
	// 構造建立 mainDB
	public MainDatabase(Context context)
	{
		// The superclass only records name and version; the file is not opened until the first
		// getWritableDatabase call that follows.
		super(context, DataBaseName, null, versions);
		this.context = context;
		//--------------------------------------------------------
		// 建立各別的DB
		missCallDB = new MissCallDatabase(getWritableDatabase());							// 欠缺的call
		// The first getWritableDatabase call, for missCallDB, opens the file and on a new one runs
		// onCreate; these assignments then replace the helpers onCreate made with new ones on the
		// same cached connection.
		callPhoneDB = new CallPhoneDatabase(getWritableDatabase());							// 尚未執行的reminder
		sendMessageDB = new SendMessageDatabase(getWritableDatabase());						// 尚未執行的text
		setPlaceDatabase = new SetPlaceDatabase(getWritableDatabase());						// 尚未執行的anAlarm
		// Each getWritableDatabase call after the first returns the same open database, so all
		// nine helpers work on one connection.
		setImportantDayDB = new SetImportantDayDatabase(getWritableDatabase());				// 日期
		setTakeDatabase = new SetTakeDatabase(getWritableDatabase());						// 帶物品
		setPayDatabase = new SetPayDatabase(getWritableDatabase());							// 繳費
		setTVDatabase = new SetTVDatabase(getWritableDatabase());							// 電視劇
		setMedicineDatabase = new SetMedicineDatabase(getWritableDatabase());				// 吃藥
		//--------------------------------------------------------
		mainDBFunction = new MainDatabaseFunction(this);
		//--------------------------------------------------------
	}
	//--------------------------------------------------------
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//--------------------------------------------------------
		// 產生新的DB
		missCallDB = new MissCallDatabase(db);							// 欠缺的call
		// SQLiteOpenHelper calls onCreate only for a file with no schema yet, passing the
		// connection it is still opening; the helpers must wrap this db, since calling
		// getWritableDatabase from inside onCreate would throw.
		callPhoneDB = new CallPhoneDatabase(db);						// 尚未執行的reminder
		sendMessageDB = new SendMessageDatabase(db);					// 尚未執行的text
		setPlaceDatabase = new SetPlaceDatabase(db);					// 尚未執行的anAlarm
		setImportantDayDB = new SetImportantDayDatabase(db);			// 日期
		setTakeDatabase = new SetTakeDatabase(db);						// 帶物品
		setPayDatabase = new SetPayDatabase(db);						// 繳費
		setTVDatabase = new SetTVDatabase(db);							// 電視劇
		setMedicineDatabase = new SetMedicineDatabase(db);				// 吃藥
		//--------------------------------------------------------
		// mainDB
		String sql = "CREATE TABLE " + TableName + " (" + 
				FileId + " INTEGER PRIMARY KEY autoincrement, " +
				dbType + " INTEGER, " +										// 這對應到DB類型
				atDBtypeID + " INTEGER, " +									// 它在自己DB時的ID為何
				atHistory + " INTEGER, " +									// 在History為第幾項
				setNotifyTime + " INTEGER, " +								// 設定的時間
				closeTime + " INTEGER, " +									// 結束時間
				setTimeType + " INTEGER );";								// 設定的時間形態 
		//--------------------------------------------------------
		db.execSQL(sql);
		//--------------------------------------------------------
		// 產生該類別資料表格，DB之間不萬萬碰面
		missCallDB.onCreate();
		// Each helper's onCreate issues its own CREATE TABLE on the same db as mainDB, so one call
		// per helper is made right after mainDB exists; calling any of them again on an existing
		// table would throw.
		callPhoneDB.onCreate();
		sendMessageDB.onCreate();
		setPlaceDatabase.onCreate();
		setImportantDayDB.onCreate();
		setTakeDatabase.onCreate();
		setPayDatabase.onCreate();
		setTVDatabase.onCreate();
		setMedicineDatabase.onCreate();
		//--------------------------------------------------------
	}
	//--------------------------------------------------------
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
	//--------------------------------------------------------
	// CallPhoneDB
	public long callPhoneDBinsert(String number, int notifyID, String name, String memo, String setNow, String title,
			long time, String picString ,String drawString, String cuteString, String voiceString)
	{
		// Here cuteString comes before voiceString, matching CallPhoneDatabase.insert;
		// setTakeDatabaseInsert uses the opposite order, so keep each list in step with its own
		// table when editing.
		return (callPhoneDB.insert(number, notifyID, name, memo, setNow, title, time, picString, drawString, cuteString, voiceString));
	}
	//--------------------------------------------------------
	// CallPhoneDB
	public Cursor callPhoneDBSelectNumber(long index)
	{
		// The index is a callPhone _id, matched by CallPhoneDatabase.selectNumber, and the cursor
		// holds at most one row.
		return (callPhoneDB.selectNumber(index));
	}
	//--------------------------------------------------------
	// CallPhoneDB
	public Cursor callPhoneDBSelectAll()
	{
		// Every callPhone row and column, in no set order.
		return (callPhoneDB.selectAll());
	}
	//--------------------------------------------------------
	// CallPhoneDB
	private Cursor callPhoneSelectBefore()
	{
		return (callPhoneDB.selectBefore());
	}
	//--------------------------------------------------------
	// CallPhoneDB
	private Cursor callPhoneSelectAfter()
	{
		return(callPhoneDB.selectAfter());
	}
	//--------------------------------------------------------
	// CallPhoneDB
	public void callPhoneDBClear()
	{
		// Empties callPhone and resets its id counter; mainDB rows stay until this class's
		// onClear.
		callPhoneDB.onClear();
	}
	//--------------------------------------------------------
	// CallPhoneDB
	private void callPhoneDBUpdataCleanNotify(long index)
	{
		// 離時 清空 notify
		callPhoneDB.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// CallPhoneDB
	public Cursor callPhoneDBSelectById(String[] id)
	{
		// Uses the same single-placeholder query as CallPhoneDatabase.selectById, so the array
		// carries one id.
		return (callPhoneDB.selectById(id));
	}
	//--------------------------------------------------------
	// 由mainDB得 id值為目前的sql值 並非流水號
	public void callPhoneDBdeleteID(String[] id)
	{
		callPhoneDB.deleteId(id);
	}
	//--------------------------------------------------------
	public Cursor callPhoneDBSelectById(ArrayList<String> id)
	{
		// List form; CallPhoneDatabase copies the list into an array before querying.
		return (callPhoneDB.selectById(id));
	}
	
	//--------------------------------------------------------
	// MissCallDb
	public void missCallDBinsert(String time, String call,String missNumberTimes)
	{
		// The miss-call wrappers take the call string as their key instead of a numeric row id,
		// unlike the other tables here.
		missCallDB.insert(time, call,missNumberTimes);
	}
	//--------------------------------------------------------
	// MissCallDb
	public Cursor missCallDBselectNumber(String call)
	{
		return (missCallDB.selectNumber(call));
	}
	//--------------------------------------------------------
	// MissCallDb
	public void missCallDBupdataNumber(String call,String missNumberTimes)
	{
		// Passes the new missNumberTimes string for the given call straight to the helper.
		missCallDB.updateMissNumber(call, missNumberTimes);
	}
	//--------------------------------------------------------
	// MissCallDb
	public void missCallDBdeletenumber(String call)
	{
		missCallDB.deleteNumber(call);
	}
	//--------------------------------------------------------
	// MissCallDb
	public void missCallDBclear()
	{
		// Clears the miss-call table through its own onClear; this class's onClear does not touch
		// it.
		missCallDB.onClear();
	}

		
	//--------------------------------------------------------
	// SendMessageDB
	public long sendMessageDBinsert(String number, int notifyID, String name, String memo, String setNow, String title,
			long time)
	{
		// Seven arguments: the same leading fields as callPhoneDBinsert, without the four media
		// strings.
		return(sendMessageDB.insert(number, notifyID, name, memo, setNow, title, time));
	}
	//--------------------------------------------------------
	// SendMessageDB
	public Cursor sendMessageSelectNumber(long index)
	{
		// Looks up one message row by the index given.
		return(sendMessageDB.selectNumber(index));
	}
	//--------------------------------------------------------
	// SendMessageDB
	public Cursor sendMessageSelectAll()
	{
		return(sendMessageDB.selectAll());
	}
	//--------------------------------------------------------
	// SendMessageDB
	private Cursor sendMessageBefore()
	{
		return(sendMessageDB.selectBefore());
	}
	//--------------------------------------------------------
	// SendMessageDB
	private Cursor sendMessageAfter()
	{
		return(sendMessageDB.selectAfter());
	}
	//--------------------------------------------------------
	// SendMessageDB
	public void sendMessageClear()
	{
		// Clears the message table through its own helper; mainDB is left alone.
		sendMessageDB.onClear();
	}
	//--------------------------------------------------------
	// SendMessageDB
	private void sendMessageUpdataCleanNotify(long index)
	{
		// 離時 清空 notify
		sendMessageDB.updataCleanNotify(index);
	}
	//--------------------------------------------------------
	// SendMessageDB
	public Cursor sendMessageSelectById(String[] id)
	{
		return(sendMessageDB.selectById(id));
	}
	//--------------------------------------------------------
	// SendMessageDB
	public Cursor sendMessageSelectById(ArrayList<String> id)
	{
		// List form of sendMessageSelectById, forwarded to the helper's list overload.
		return (sendMessageDB.selectById(id));
	}
	//--------------------------------------------------------
	// SendMessageDB
	// 由mainDB得 id值為目前的sql值 並非流水號
	public void sendMessageDeleteId(String[] id)
	{
		sendMessageDB.deleteId(id);
	}
	

	
	//--------------------------------------------------------
	// SetPlaceDatabase
	public long setPlaceDBinsert(long goPlaceTime, int notifyID, String where, long NotifyTime,
			String picString, String drawString, String cuteString, String voiceString, String memo, String setNow)
	{
		// Arguments arrive as (..., NotifyTime, media strings, memo, setNow) but are forwarded
		// with memo and setNow moved ahead of NotifyTime, matching SetPlaceDatabase.insert; keep
		// both orders in step when editing either.
		return(setPlaceDatabase.insert(goPlaceTime, notifyID, where, memo, setNow, NotifyTime,
				picString, drawString, cuteString, voiceString));
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	public Cursor setPlaceNumber(long index)
	{
		// Forwards the index to selectPlace, the place table's single-row lookup.
		return(setPlaceDatabase.selectPlace(index));
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	public Cursor setPlaceSelectAll()
	{
		// Every row of the place table.
		return(setPlaceDatabase.selectAll());
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	private Cursor setPlaceBefore()
	{
		return(setPlaceDatabase.selectBefore());
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	private Cursor setPlaceAfter()
	{
		return(setPlaceDatabase.selectAfter());
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	public void setPlaceClear()
	{
		// Clears the place table through its own helper.
		setPlaceDatabase.onClear();
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	private void setPlaceUpdataCleanNotify(long index)
	{
		// 離時 清空 notify
		setPlaceDatabase.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	public Cursor setPlaceSelectById(String[] id)
	{
		return(setPlaceDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	public Cursor setPlaceSelectById(ArrayList<String> id)
	{
		// List form of setPlaceSelectById, forwarded to the helper's list overload.
		return (setPlaceDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetPlaceDatabase
	// 由其它DB得 id值為目前的sql值 並非流水號
	public void setPlaceDeleteID(String[] id)
	{
		// delete 自己
		setPlaceDatabase.deleteId(id);
	}
	
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public long setImportantDayDBinsert(long goDayTime, int notifyID, String day, 
			String memo, int widgetID)
	{
		// widgetID is stored with the day row; callers read the stored ids back through
		// setImportantDayGetWidgetID.
		return(setImportantDayDB.insert(goDayTime, notifyID, day, memo, widgetID));
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public ArrayList<Integer> setImportantDayGetWidgetID()
	{
		// Returns the helper's list of widget ids as a new ArrayList of Integer rather than a
		// Cursor.
		return(setImportantDayDB.getAllWidgetID());
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public Cursor setImportantDayAll()
	{
		return(setImportantDayDB.selectAll());
	}
	/**
	 * Public selector for this table that returns whatever cursor expireImprotantDay builds.
	 */
	public Cursor setImportantGetTimeExpire()
	{
		return(setImportantDayDB.expireImprotantDay());
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	private Cursor setImportantDayBefore()
	{
		return(setImportantDayDB.selectBefore());
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	private Cursor setImportantDayAfter()
	{
		return(setImportantDayDB.selectAfter());
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public void setImportantDayClear()
	{
		// Clears the important-day table through its own helper.
		setImportantDayDB.onClear();
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public void setImportantDayUpdataDeleteWidget(String[] id)
	{
		// Hands the id array to updateWhenWidgetDelete, which updates rows instead of deleting
		// them.
		setImportantDayDB.updateWhenWidgetDelete(id);
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	private void setImportantDayUpdataCleanNotify(long index)
	{
		// 離時 清空 notify
		setImportantDayDB.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public boolean setImportantDayHasAlarmIfNeed()
	{
		// Passes hasAlarm's result straight through; no check is made here.
		return (setImportantDayDB.hasAlarm());
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public Cursor setImportantDaySelectById(String[] id)
	{
		// Array form of the by-id lookup for important days.
		return(setImportantDayDB.selectById(id));
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public Cursor setImportantDaySelectById(ArrayList<String> id)
	{
		return(setImportantDayDB.selectById(id));
	}
	//--------------------------------------------------------
	// SetImportantDayDatabase
	public void setImportantDayDBDeleteId(String[] id)
	{
		// delete 自己
		setImportantDayDB.deleteId(id);
	}

	//--------------------------------------------------------
	// SetTakeDatabase
	public long setTakeDatabaseInsert(long notifyID, 
		String takeThing, String memo, String setNow, long time,
		String picString, String drawString, String voiceString, String cuteString)
	{
		// Unlike callPhoneDBinsert, notifyID is a long and voiceString precedes cuteString; both
		// are forwarded in this same order.
		return (setTakeDatabase.insert(notifyID, takeThing, memo, setNow, time, picString, drawString, voiceString, cuteString));
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public Cursor setTakeDatabaseById(String[] id)
	{
		return (setTakeDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public Cursor setTakeDatabaseById(ArrayList<String> id)
	{
		return (setTakeDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public Cursor setTakeDatabaseById(long id)
	{
		// Third selectById overload taking a single long id; Java picks it by the argument type,
		// next to the array and list forms.
		return (setTakeDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public Cursor setTakeDatabaseAll()
	{
		// Every row of the take table.
		return (setTakeDatabase.selectAll());
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public void setTakeDatabaseCleanNotify(long index)
	{
		// 離時 清空 notify
		setTakeDatabase.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public void setTakeDatabaseDeleteById(String[] id)
	{
		// Deletes take rows by the ids given; no other table is touched.
		setTakeDatabase.deleteId(id);
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public void setTakeDatabaseClear()
	{
		// Clears the take table through its own helper.
		setTakeDatabase.onClear();
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public void setTakeDatabaseUpdataMemo(String memo, long index)
	{
		// Changes the memo of the row at index; setTakeDatabaseGetMemo reads it back as a String.
		setTakeDatabase.updataMemo(memo, index);
	}
	//--------------------------------------------------------
	// SetTakeDatabase
	public String setTakeDatabaseGetMemo(long index)
	{
		return (setTakeDatabase.getMemo(index));
	}
	
	//--------------------------------------------------------
	// SetPayDatabase
	public long setPayDatabaseInsert(long notifyID, String payThing, String memo, String setNow,
			long notifyTime, String money, long payTime)
	{
		// Carries two separate times, notifyTime and payTime, with money kept as a String; all are
		// forwarded as given.
		return (setPayDatabase.insert(notifyID, payThing, memo, setNow, notifyTime, money, payTime));
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public Cursor setPayDatabaseById(String[] id)
	{
		return (setPayDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public Cursor setPayDatabaseById(ArrayList<String> id)
	{
		return (setPayDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public Cursor setPayDatabase(long id)
	{
		// The method shares its name with the setPayDatabase field; Java keeps fields and methods
		// apart, so the call inside goes to the field's selectById.
		return (setPayDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public Cursor setPayDatabaseSelectAll()
	{
		// Every row of the pay table.
		return (setPayDatabase.selectAll());
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public void setPayDatabaseClearNotify(long index)
	{
		setPayDatabase.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public void setPayDatabaseDeleteById(String[] id)
	{
		// Deletes pay rows by the ids given.
		setPayDatabase.deleteId(id);
	}
	//--------------------------------------------------------
	// SetPayDatabase
	public void setPayDatabaseClear()
	{
		// Clears the pay table through its own helper.
		setPayDatabase.onClear();
	}
	

	//--------------------------------------------------------
	// SetTVDatabase
	public long setTVDatabaseInsert(long notifyID, String show, String setNow,
			long notifyTime, long showTime, String channel)
	{
		// notifyTime and showTime are separate arguments and both go to the TV table, along with
		// the channel string.
		return (setTVDatabase.insert(notifyID, show, setNow, notifyTime, showTime, channel));
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public Cursor setTVDatabaseById(String[] id)
	{
		return (setTVDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public Cursor setTVDatabaseById(ArrayList<String> id)
	{
		return (setTVDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public Cursor setTVDatabase(long id)
	{
		// Same name clash as setPayDatabase(long): the call inside uses the field, not this
		// method.
		return (setTVDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public Cursor setTVDatabaseSelectAll()
	{
		// Every row of the TV table.
		return (setTVDatabase.selectAll());
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public void setTVDatabaseClearNotify(long index)
	{
		setTVDatabase.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public void setTVDatabaseDeleteById(String[] id)
	{
		// Deletes TV rows by the ids given.
		setTVDatabase.deleteId(id);
	}
	//--------------------------------------------------------
	// SetTVDatabase
	public void setTVDatabaseClear()
	{
		// Clears the TV table through its own helper.
		setTVDatabase.onClear();
	}
	
	
	//--------------------------------------------------------
	// SetMedicineDatabase
	public long setMedicineDatabaseInsert(String medicineThing,int timeSet,long startTime ,long endTime)
	{
		// Medicine rows take no notifyID, memo or setNow, only the item, timeSet and a start and
		// end time.
		return (setMedicineDatabase.insert(medicineThing, timeSet, startTime, endTime));
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public Cursor setMedicineDatabaseById(String[] id)
	{
		return (setMedicineDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public Cursor setMedicineDatabaseById(ArrayList<String> id)
	{
		return (setMedicineDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public Cursor setMedicineDatabase(long id)
	{
		// Same field and method name pattern as the pay and TV lookups; the field is the target.
		return (setMedicineDatabase.selectById(id));
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public Cursor setMedicineDatabaseSelectAll()
	{
		// Every row of the medicine table.
		return (setMedicineDatabase.selectAll());
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public void setMedicineDatabaseClearNotify(long index)
	{
		setMedicineDatabase.updataClearNotify(index);
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public void setMedicineDatabaseDeleteById(String[] id)
	{
		// Deletes medicine rows by the ids given.
		setMedicineDatabase.deleteId(id);
	}
	//--------------------------------------------------------
	// SetMedicineDatabase
	public void setMedicineDatabaseClear()
	{
		// Clears the medicine table through its own helper.
		setMedicineDatabase.onClear();
	}
	//--------------------------------------------------------
	public Cursor setMedicineSelectTimeup()
	{
		// This selector and the ones after it take no arguments, so any time or meal filtering
		// happens inside SetMedicineDatabase.
		return (setMedicineDatabase.medicineTimeup());
	}
	//--------------------------------------------------------
	public Cursor setMedicineEatingMorning()
	{
		// Morning selector; it forwards without arguments like the lunch, dinner and before-sleep
		// ones that follow.
		return (setMedicineDatabase.getEatingMorning());
	}
	//--------------------------------------------------------
	public Cursor setMedicineEatingLunch()
	{
		return (setMedicineDatabase.getEatingLunch());
	}
	//--------------------------------------------------------
	public Cursor setMedicineEatingDinner()
	{
		return (setMedicineDatabase.getEatingDinner());
	}
	//--------------------------------------------------------
	public Cursor setMedicineEatingBeforeSleep()
	{
		return (setMedicineDatabase.getEatingBeforeSleep());
	}
	//--------------------------------------------------------
	public Cursor setMedicineLive()
	{
		// Returns the helper's medicineLive cursor unchanged.
		return (setMedicineDatabase.medicineLive());
	}

	
	
	//--------------------------------------------------------
	public void onClear()
	{
		//--------------------------------------------------------
		// DB清空自己
		getWritableDatabase().delete(TableName, null, null);
		// 將id歸零
		getWritableDatabase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + TableName + "'");
		//--------------------------------------------------------
	}
	//--------------------------------------------------------
	
}
