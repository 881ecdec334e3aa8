/*
 * Robolectric tests that open reminder screens from the main tiles, pick dates and times through
 * the real datetimepicker dialog fragments, save through the toolbar, and check the single saved
 * row. pickDate and pickTime must run after the matching screen element is clicked, since they
 * look up the dialog fragments by tag in the activity's FragmentManager. Each helper flushes
 * fragment transactions and the main looper so the dialog views exist before they are used and
 * their callbacks have run before the next step.
 */
package jalvoRix.reminder.Attachment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.DayPickerView;
import com.fourmob.datetimepicker.date.SimpleMonthAdapter;
import com.fourmob.datetimepicker.date.SimpleMonthView;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import jalvoRix.reminder.AlarmBoard.RepeatTimeMethod;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.SetImportantDay;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPlace.SetPlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a time through the real datetimepicker dialogs in GeneralSetTime and SetTimeWithNewPicker. */
@RunWith(RobolectricTestRunner.class)
public class SetTimePickerTest {

    @Before
    public void mount() {
        // Each test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T extends AppCompatActivity> T openFromTile(int tile, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the tile launched the expected activity, then builds that activity from the
        // same Intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Seconds and milliseconds are zeroed so the value can be compared exactly with what the
     * dialogs produce.
     */
    private static Calendar daysFromNow(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps the day in the date dialog's month list (as SimpleMonthView does) and presses Done. */
    private static void pickDate(AppCompatActivity activity, Calendar day) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Runs the pending show transaction and queued messages so the dialog fragment and its
        // views exist.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) fm.findFragmentByTag("datepicker");
        View root = dialog.getView();
        // The month list is the first child of the dialog's animator view.
        DayPickerView months = (DayPickerView) ((android.view.ViewGroup) root.findViewById(com.fourmob.datetimepicker.R.id.animator)).getChildAt(0);
        SimpleMonthAdapter adapter = (SimpleMonthAdapter) months.getAdapter();
        // One list entry per month from the dialog's minimum year, with months 0-based: March of
        // the year after the minimum is 12 + 2 = 14.
        int position = (day.get(Calendar.YEAR) - dialog.getMinYear()) * 12 + day.get(Calendar.MONTH);
        assertTrue("the month list does not reach " + day.getTime(), position < adapter.getCount());
        SimpleMonthView month = (SimpleMonthView) adapter.getView(position, null, months);
        // Calls the adapter the way SimpleMonthView does on a tap.
        adapter.onDayClick(month, new SimpleMonthAdapter.CalendarDay(day));
        root.findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(AppCompatActivity activity, int hour, int minute) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        TimePickerDialog dialog = (TimePickerDialog) fm.findFragmentByTag("timepicker");
        View root = dialog.getView();
        ((RadialPickerLayout) root.findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(hour, minute);
        root.findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void save(AppCompatActivity activity, int toolbarId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        ((android.support.v7.view.menu.MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(0), 0);
    }

    private static Cursor onlyRow(MainDatabase2 db) {
        Cursor c = db.selectMainNotAtHistory();
        // Fails unless exactly one row is outside history.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    @Test
    public void importantDayAndSetTimeAfterTodayArePickedAndSaved() {
        SetImportantDay activity = openFromTile(R.id.mainRelativeLayoutReminderSetImportantDay, SetImportantDay.class);
        ((EditText) activity.findViewById(R.id.setImportantDayEditTextDay)).setText("Trip");
        // The event day is 5 days ahead at midnight; the notify time, 3 days ahead at 09:30, is
        // picked separately.
        Calendar day = daysFromNow(5, 0, 0);
        activity.findViewById(R.id.setImportantDayLinearClock).performClick();
        pickDate(activity, day);
        Calendar notify = daysFromNow(3, 9, 30);
        activity.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(activity, notify);
        pickTime(activity, 9, 30);
        // The chosen time label becomes visible once the time is accepted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SetTimeTextViewSetTime).getVisibility());
        save(activity, R.id.setImportantDayToolbar);

        assertTrue(activity.isFinishing());
        MainDatabase2 db = new MainDatabase2(activity);
        Cursor row = onlyRow(db);
        // The saved row has type 3, set-time type 1, repeat 0 and the picked time, and an alarm is
        // armed for that exact moment.
        assertEquals(3, db.getType(row));
        assertEquals(1, db.getSetTimeType(row));
        assertEquals(0, db.getRepeatType(row));
        assertEquals(notify.getTimeInMillis(), db.getNotifyTime(row));
        Cursor sub = db.importantDB2.select(db.getSubDBId(row));
        sub.moveToFirst();
        assertEquals(day.getTimeInMillis(), db.importantDB2.getGoDayTime(sub));
        db.close();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(notify.getTimeInMillis(), alarm.triggerAtTime);
    }

    @Test
    public void twoWeekdaysGiveTheWeeklyCodeAndRepeatOnThoseDays() {
        SetImportantDay activity = openFromTile(R.id.mainRelativeLayoutReminderSetImportantDay, SetImportantDay.class);
        ((EditText) activity.findViewById(R.id.setImportantDayEditTextDay)).setText("Class");
        activity.findViewById(R.id.setImportantDayLinearClock).performClick();
        pickDate(activity, daysFromNow(7, 0, 0));
        Calendar notify = daysFromNow(2, 8, 0);
        activity.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(activity, notify);
        pickTime(activity, 8, 0);
        ((Spinner) activity.findViewById(R.id.setTimeSpinnerRepeat)).setSelection(2);
        ShadowLooper.idleMainLooper();
        LinearLayout circles = (LinearLayout) activity.findViewById(R.id.SetTimeLinearRepeatWeekChoice);
        assertEquals(View.VISIBLE, circles.getVisibility());
        // Circle index is DAY_OF_WEEK - 1, so today's circle and the one two days later are
        // tapped.
        int first = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;      // circle 0 is Sunday
        int second = notify.get(Calendar.DAY_OF_WEEK) - 1;                      // two days on
        circles.getChildAt(first).performClick();
        circles.getChildAt(second).performClick();
        save(activity, R.id.setImportantDayToolbar);

        // The code is 2 followed by one digit per weekday from Sunday: Monday and Wednesday give
        // 20101000.
        char[] expected = "20000000".toCharArray();
        expected[first + 1] = '1';
        expected[second + 1] = '1';
        MainDatabase2 db = new MainDatabase2(activity);
        Cursor row = onlyRow(db);
        int code = db.getRepeatType(row);
        assertEquals(new String(expected), String.valueOf(code));
        assertEquals(notify.getTimeInMillis(), db.getNotifyTime(row));
        db.close();
        // With this code, a showing on the first chosen day (today) is followed by the second one.
        long shown = System.currentTimeMillis() - 60000;
        assertEquals(shown + 2 * 86400000L, new RepeatTimeMethod(activity).getNextNotifyTime(code, -2L, shown).getTimeInMillis());
    }

    @Test
    public void aSetTimeBeforeNowIsRefusedWithTheToast() {
        SetImportantDay activity = openFromTile(R.id.mainRelativeLayoutReminderSetImportantDay, SetImportantDay.class);
        activity.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        // Yesterday at 09:00 is refused with the ErrorSetTime toast, and the time label is not
        // shown.
        Calendar past = daysFromNow(-1, 9, 0);
        pickDate(activity, past);
        pickTime(activity, 9, 0);
        assertEquals(activity.getString(R.string.ErrorSetTime), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.SetTimeTextViewSetTime).getVisibility());
    }

    @Test
    public void aPlaceTimeIsKeptOnTheWholeMinuteSoTheLaterOffsetIsExact() {
        SetPlace activity = openFromTile(R.id.mainRelativeLayoutPlace, SetPlace.class);
        ((EditText) activity.findViewById(R.id.setPlcaeEditTextWhere)).setText("Station");
        // Go time two days ahead at 10:00 on the whole minute.
        Calendar go = daysFromNow(2, 10, 0);
        activity.findViewById(R.id.setPlaceLinearClock).performClick();
        pickDate(activity, go);
        pickTime(activity, 10, 0);
        assertTrue(((TextView) activity.findViewById(R.id.setPlaceTextViewClockTime)).getText().length() > 0);
        ((Spinner) activity.findViewById(R.id.SetPlaceSpinner)).setSelection(1);   // 15 minutes before
        ShadowLooper.idleMainLooper();
        save(activity, R.id.setPlaceToolbar);

        MainDatabase2 db = new MainDatabase2(activity);
        Cursor row = onlyRow(db);
        Cursor place = db.placeDB2.select(db.getSubDBId(row));
        place.moveToFirst();
        // The stored go time equals the picked minute exactly, and the notify time lies 900,000 ms
        // earlier.
        assertEquals(go.getTimeInMillis(), (long) db.placeDB2.getGoTime(place));
        assertEquals(15 * 60000L, go.getTimeInMillis() - db.getNotifyTime(row));
        db.close();
    }
}
