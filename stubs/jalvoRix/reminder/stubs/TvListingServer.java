package jalvoRix.reminder.stubs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Calendar;

import jalvoRix.reminder.R;

/**
 * A stand-in for the TV listing server, which can't be had here (the app names only a placeholder
 * address). It writes the listing file the app downloads to Reminder/DB/watchtv.db and reads with
 * SetTVSQLite: a day table (month, year, _id, day) with one row per day, in date order, and a list
 * table (_id, year, month, day, channel, time, show), under the table and column names of the
 * R.string values. Every channel of the arrays movieChannel, sportChannel and CartoonChannel gets
 * the shows of {@link #SLOTS} on each day. Dates are unpadded numbers; times read "H:mm~H:mm", and
 * the last show of a day runs past midnight.
 */
public final class TvListingServer {

    /** Each day's shows: start~end, then the name that follows the channel name. */
    public static final String[][] SLOTS = {
            {"6:00~9:30", "Morning News"}, {"9:30~13:00", "Midday Feature"},
            {"13:00~20:00", "Afternoon Special"}, {"20:00~23:00", "Prime Time"},
            {"23:00~1:00", "Late Show"}};

    private TvListingServer() {
    }

    /** Writes today's listing and that of the days after it, {@code days} days in all. */
    public static void writeListing(Context context, File file, int days) {
        writeListing(context, file, 0, days);
    }

    /** Writes {@code days} days of listing starting {@code firstDay} days from today. */
    public static void writeListing(Context context, File file, int firstDay, int days) {
        file.getParentFile().mkdirs();
        file.delete();
        String year = s(context, R.string.DBDayYear), month = s(context, R.string.DBDayMonth),
                day = s(context, R.string.DBDayDay);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + s(context, R.string.TableDay) + " (" + month + " INTEGER, " + year
                + " INTEGER, " + s(context, R.string.TableDayId) + " INTEGER PRIMARY KEY, " + day + " INTEGER)");
        db.execSQL("CREATE TABLE " + s(context, R.string.TableList) + " (" + s(context, R.string.DBFildid)
                + " INTEGER PRIMARY KEY, " + year + " INTEGER, " + month + " INTEGER, " + day + " INTEGER, "
                + s(context, R.string.DBChannel) + " TEXT, " + s(context, R.string.DBTime) + " TEXT, "
                + s(context, R.string.DBShow) + " TEXT)");
        String insertDay = "INSERT INTO " + s(context, R.string.TableDay) + " (" + year + ", " + month + ", "
                + day + ") VALUES (?, ?, ?)";
        String insertShow = "INSERT INTO " + s(context, R.string.TableList) + " (" + year + ", " + month + ", "
                + day + ", " + s(context, R.string.DBChannel) + ", " + s(context, R.string.DBTime) + ", "
                + s(context, R.string.DBShow) + ") VALUES (?, ?, ?, ?, ?, ?)";
        int[] arrays = {R.array.movieChannel, R.array.sportChannel, R.array.CartoonChannel};
        db.beginTransaction();
        for (int d = firstDay; d < firstDay + days; d++) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, d);
            Object[] ymd = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)};
            db.execSQL(insertDay, ymd);
            for (int array : arrays) {
                for (String channel : context.getResources().getStringArray(array)) {
                    for (String[] slot : SLOTS) {
                        db.execSQL(insertShow, new Object[]{ymd[0], ymd[1], ymd[2], channel, slot[0],
                                channel + " " + slot[1]});
                    }
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    private static String s(Context context, int id) {
        return context.getString(id);
    }
}
