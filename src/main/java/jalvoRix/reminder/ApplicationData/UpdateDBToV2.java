/*
 * Migrates reminders from the old database (MainDatabase) into the new one (MainDatabase2) and
 * then clears the old tables. update() first may reset four time preferences, then copies the rows
 * flagged as at-history, then the rest, and only after both passes wipes every old table and
 * closes both databases. Each pass walks the old main table and maps its time type to the new
 * constants. It looks up the detail row in the per-type old table by the stored id, inserts that
 * row into the matching new table, and adds a new main row that points at the returned id. Two
 * helpers turn the old take rows' '%'- and ']'-packed strings into a list type and a string of
 * finish flags.
 */
package jalvoRix.reminder.ApplicationData;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database.MainDatabase;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTake.SetTakeActivity;

import java.util.Calendar;

/**
 * Holds the context, the shared preferences, its editor and the version string the caller passes
 * in; nothing happens until update() is called.
 */
public class UpdateDBToV2 {
	private SharedPreferences sharePreference;
	private SharedPreferences.Editor editor;
	private Context context;
	private String version;
	private LogSystem log = new LogSystem();
	
	public UpdateDBToV2(Context context, SharedPreferences sharePreference, SharedPreferences.Editor editor, String version)
	{
		this.context = context;
		this.sharePreference = sharePreference;
		this.editor = editor;
		this.version = version;
	}
	
	public void update()
	{
		NotifyMethod notify = new NotifyMethod(context);
		notify.cancelNotifyAll();
		// version is whatever string the caller passed. Only an exact "1.3.0" rewrites the four
		// time values, and that block commits on its own.
		if(version.equals("1.3.0"))
		{
			log.log("test", "updateOK1");
			editor.putLong(context.getResources().getString(R.string.ShareMorning), 28800000);
			editor.putLong(context.getResources().getString(R.string.ShareLunch), 45000000);
			editor.putLong(context.getResources().getString(R.string.ShareDinner), 68400000);
			editor.putLong(context.getResources().getString(R.string.ShareBeforeSleep), 84600000);
			editor.commit();
		}
		log.log("test", "updateOK2");
		MainDatabase2 mainDB2 = new MainDatabase2(context);
		MainDatabase mainDB = new MainDatabase(context);
		log.log("test", "updateOK3");
		// The history pass runs before the non-history pass, so new main rows are inserted in that
		// order. The two passes differ only in the history flag they write, plus a time log for
		// pay rows in the non-history pass.
		setTimeAtHistory(mainDB, mainDB2);
		setTimeNotHistory(mainDB, mainDB2);
		log.log("test", "updateOK4");
		
		// Clearing comes after both copies, so if a copy throws, the old data is still in place;
		// the detail tables are cleared before the old main table.
		deleteOldDB(mainDB);
		log.log("test", "updateOK5");
		mainDB.close();
		mainDB2.close();
	}
	
	private void deleteOldDB(MainDatabase mainDB) {
		mainDB.callPhoneDB.onClear();
		mainDB.sendMessageDB.onClear();
		mainDB.setPlaceDatabase.onClear();
		mainDB.setImportantDayDB.onClear();
		mainDB.setTakeDatabase.onClear();
		mainDB.setPayDatabase.onClear();
		mainDB.setTVDatabase.onClear();
		mainDB.setMedicineDatabase.onClear();
		mainDB.onClear();
		
	}

	/**
	 * Copies each old main row returned by mainDBselectAllWithoutAtHistory. Column 1 selects the
	 * old detail table (0 to 6), column 2 holds the detail-row id, column 4 holds the time, which
	 * is copied unchanged, and column 6 holds the old time type.
	 */
	private void setTimeNotHistory(MainDatabase mainDB, MainDatabase2 mainDB2) {
		Cursor cursor = mainDB.mainDBFunction.mainDBselectAllWithoutAtHistory();
		for(int i = 0;i < cursor.getCount();i ++)
		{
			cursor.moveToPosition(i);
			Cursor cursorSub = null;
			int setTimeType;
			int setTimeTypeNew;
			String[] f = {String.valueOf(cursor.getLong(2))};
			// Old time types map as 0 to LATER, 1 to SETTIME, and any other value to NOW; for
			// example, an old 5 becomes TIME_TYPE_NOW.
			setTimeType = cursor.getInt(6);
			if(setTimeType == 0)
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_LATER;
			}else if(setTimeType == 1)
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_SETTIME;
			}else
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_NOW;
			}
			long id;
			// A type outside 0 to 6 matches no case, leaves cursorSub null and skips the row. A
			// detail id with no matching row makes moveToFirst return false and also skips it.
			// Every new main row gets REPEAT_NONE, 0 and NEED_SHOW_NOT, whatever the old row held.
			switch (cursor.getInt(1)) {
			case 0:
				cursorSub = mainDB.callPhoneDBSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.callDB2.insertNewCall(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(4), cursorSub.getString(8), cursorSub.getString(9), cursorSub.getString(11), cursorSub.getString(10));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PHONE, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 1:
				cursorSub = mainDB.sendMessageSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.messageDB2.insertNewMessage(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(4));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_MESSAGE, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 2:
				cursorSub = mainDB.setPlaceSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.placeDB2.insertNewPlace(cursorSub.getString(2), cursorSub.getLong(3), cursorSub.getString(4), cursorSub.getString(7), cursorSub.getString(8), cursorSub.getString(9), cursorSub.getString(10));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PLACE, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 3:
				cursorSub = mainDB.setImportantDaySelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.importantDB2.insertNewImportant(cursorSub.getString(2), cursorSub.getString(4), -1, cursorSub.getLong(3));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_IMPORTANT, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 4:
				cursorSub = mainDB.setTakeDatabaseById(f);
				if(cursorSub.moveToFirst())
				{
					// For take rows, the list type and the finish flags are derived from the old
					// packed strings before the insert.
					int takeType = getTakeType(cursorSub);
					
					String checkFinish = getCheckFinish(cursorSub);
					id = mainDB2.takeDB2.insertNewTake(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(6), cursorSub.getString(7), cursorSub.getString(8), cursorSub.getString(9), takeType, checkFinish);
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TAKE, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 5:
				cursorSub = mainDB.setPayDatabaseById(f);
				if(cursorSub.moveToFirst()) 
				{
					id = mainDB2.payDB2.insertNewPay(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(6), cursorSub.getLong(7));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PAY, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
					// Only logs the migrated time of the pay row; it changes no data.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cursor.getLong(4));
					log.log("timexxx", c);
				}
				break;
			case 6:
				cursorSub = mainDB.setTVDatabaseById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.tvDB2.insertNewTV(cursorSub.getString(2), cursorSub.getLong(5), cursorSub.getString(6));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TV, id, DatabaseStatic.AT_HISTORY_NOT , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			}
			// The detail cursor is closed on every iteration, whichever case ran; the main cursor
			// is closed once after the loop.
			if(cursorSub != null)
			{
				cursorSub.close();
			}
		}
		cursor.close();
	}

	/**
	 * Does the same row for row as setTimeNotHistory, but reads mainDBselectAllWithAtHistory and
	 * writes AT_HISTORY. Any change to the column mapping in one pass has to be made in the other
	 * as well.
	 */
	private void setTimeAtHistory(MainDatabase mainDB,
			MainDatabase2 mainDB2) {
		Cursor cursor = mainDB.mainDBFunction.mainDBselectAllWithAtHistory();
		for(int i = 0;i < cursor.getCount();i ++)
		{
			cursor.moveToPosition(i);
			Cursor cursorSub = null;
			int setTimeType;
			int setTimeTypeNew;
			String[] f = {String.valueOf(cursor.getLong(2))};
			setTimeType = cursor.getInt(6);
			if(setTimeType == 0)
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_LATER;
			}else if(setTimeType == 1)
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_SETTIME;
			}else
			{
				setTimeTypeNew = DatabaseStatic.TIME_TYPE_NOW;
			}
			long id;
			switch (cursor.getInt(1)) {
			case 0:
				cursorSub = mainDB.callPhoneDBSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.callDB2.insertNewCall(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(4), cursorSub.getString(8), cursorSub.getString(9), cursorSub.getString(11), cursorSub.getString(10));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PHONE, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 1:
				cursorSub = mainDB.sendMessageSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.messageDB2.insertNewMessage(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(4));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_MESSAGE, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 2:
				cursorSub = mainDB.setPlaceSelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.placeDB2.insertNewPlace(cursorSub.getString(2), cursorSub.getLong(3), cursorSub.getString(4), cursorSub.getString(7), cursorSub.getString(8), cursorSub.getString(9), cursorSub.getString(10));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PLACE, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 3:
				cursorSub = mainDB.setImportantDaySelectById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.importantDB2.insertNewImportant(cursorSub.getString(2), cursorSub.getString(4), -1, cursorSub.getLong(3));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_IMPORTANT, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 4:
				cursorSub = mainDB.setTakeDatabaseById(f);
				if(cursorSub.moveToFirst())
				{
					int takeType = getTakeType(cursorSub);
					
					String checkFinish = getCheckFinish(cursorSub);
					id = mainDB2.takeDB2.insertNewTake(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(6), cursorSub.getString(7), cursorSub.getString(8), cursorSub.getString(9), takeType, checkFinish);
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TAKE, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 5:
				cursorSub = mainDB.setPayDatabaseById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.payDB2.insertNewPay(cursorSub.getString(2), cursorSub.getString(3), cursorSub.getString(6), cursorSub.getLong(7));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PAY, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			case 6:
				cursorSub = mainDB.setTVDatabaseById(f);
				if(cursorSub.moveToFirst())
				{
					id = mainDB2.tvDB2.insertNewTV(cursorSub.getString(2), cursorSub.getLong(5), cursorSub.getString(6));
					mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_TV, id, DatabaseStatic.AT_HISTORY , cursor.getLong(4), setTimeTypeNew, DatabaseStatic.REPEAT_NONE, 0 , DatabaseStatic.NEED_SHOW_NOT);
				}
				break;
			}
			if(cursorSub != null)
			{
				cursorSub.close();
			}
		}
		cursor.close();
	}

	/**
	 * Reads column 4 of the take row and parses the text after the first '%' as the old type. For
	 * example, "x%1" splits to ["x","1"], giving 1. "x" has no '%', and "x%" splits to a single
	 * piece because split drops the trailing empty string, so both fall back to 2. A non-numeric
	 * piece makes Integer.valueOf throw NumberFormatException, and nothing here catches it.
	 */
	private int getTakeType(Cursor cursorSub) {
		int takeType;
		boolean hasChar = false;
		char[] charString = cursorSub.getString(4).toCharArray();
		for(int j = 0;j < charString.length;j++)
		{
			if(charString[j] == '%')
			{
				hasChar = true;
				break;
			}
		}
		int takeTypeOld;
		if(!hasChar)
		{
			takeTypeOld = 2;
		}
		else
		{
			String[] takeTimeAddressSplit = cursorSub.getString(4).split("%");
			if(takeTimeAddressSplit.length > 1)
			{
				takeTypeOld = Integer.valueOf(takeTimeAddressSplit[1]);
			}else
			{
				takeTypeOld = 2;
			}
		}
		// 0 maps to BUY_LIST, 1 to TO_DO_LIST, and anything else to TAKE_LIST, so "x%1" yields
		// TO_DO_LIST.
		if(takeTypeOld == 0)
		{
			takeType = SetTakeActivity.BUY_LIST;
		}
		else if(takeTypeOld == 1)
		{
			takeType = SetTakeActivity.TO_DO_LIST;
		}
		else
		{
			takeType = SetTakeActivity.TAKE_LIST;
		}
		return takeType;
	}

	/**
	 * Builds one flag per item. The item count is the number of ']'-separated pieces in column 2,
	 * and piece j of column 3, split on '%', supplies flag j. Example: column 2 "a]b]c" gives 3
	 * items and column 3 "1%0" gives ["1","0"], so the result is "1"+"0"+"0" = "100". An empty
	 * column 2 still splits into one piece, so it yields one flag.
	 */
	private String getCheckFinish(Cursor cursorSub)
	{
		String checkFinish = "";
		
		int takeNumber = cursorSub.getString(2).split("]").length;
		for(int j = 0;j < takeNumber;j++)
		{
			boolean hasCharCheck = false;
			char[] charStringCheck = cursorSub.getString(3).toCharArray();
			for(int k = 0;k < charStringCheck.length;k++)
			{
				if(charStringCheck[k] == '%')
				{
					hasCharCheck = true;
					break;
				}
			}
			// When column 3 contains no '%', every item gets "0", even if column 3 itself holds
			// "1".
			if(!hasCharCheck)
			{
				checkFinish = checkFinish + "0";
			}
			else
			{
				String[] takeTimeAddressSplit = cursorSub.getString(3).split("%");
				// Items beyond the number of '%' pieces are padded with "0". Pieces are appended
				// as they are, so a multi-character piece adds several characters.
				if(takeTimeAddressSplit.length > j)
				{
					checkFinish = checkFinish + takeTimeAddressSplit[j];
				}else 
				{
					checkFinish = checkFinish + "0";
				}
			}
		}
		return checkFinish;
	}
}
