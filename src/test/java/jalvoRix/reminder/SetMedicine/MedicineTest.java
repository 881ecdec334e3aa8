/*
 * Drives the medicine reminder flow through real activities under Robolectric. Each test creates a
 * reminder from MainActivity's medicine tile by filling SetMedicine's dialogs and saving from its
 * toolbar, then reads the stored values back through MainDatabase2 with row(). popupWhenDue waits
 * in real time for the saved notify time, replays the scheduled alarm's broadcast and opens
 * MedicineActivity from the posted notification. fromList reaches the same reminder through a
 * MainActivity list tab and a toolbar action. Every test works on a database that row() asserts
 * holds exactly one medicine row, current or in history.
 */
package jalvoRix.reminder.SetMedicine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine reminders: new, popup from the notification, edit from the mission list, history. */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {
    /**
     * One day in milliseconds (24 * 3600 * 1000), used to check the course end and the move of the
     * notify time to the next day.
     */
    private static final long DAY = 86400000L;
    private Context app;

    @Before
    public void mount() {
        // Runs before every activity is built, so any code that checks the storage state sees it
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so broadcasts and posted work have finished
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's medicine tile; row 0 filled with the dialogs' items, row 1 left incomplete. */
    private SetMedicine newMedicine(String name, int slotItem, int courseItem, int slotsInSeconds) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainRelativeLayoutReminderEatMedicine).performClick();
        // Under Robolectric the tile click only records the started intent, so SetMedicine is
        // built from that intent by hand.
        SetMedicine set = Robolectric.buildActivity(SetMedicine.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LinearLayout rows = (LinearLayout) set.findViewById(R.id.setMedicineLinearLayout);
        // SetMedicine must open with two rows. The second gets only a name, and row() later
        // asserts a single stored row, so an incomplete row must not be saved.
        assertEquals(2, rows.getChildCount());
        fillRow(rows.getChildAt(0), name, slotItem, courseItem);
        ((EditText) rows.getChildAt(1).findViewById(R.id.setMedicineItemEdit)).setText("no slot");
        // With zero seconds the meal times keep their defaults. Otherwise they are written before
        // saving, so the notify time computed on save lands a few seconds ahead.
        if (slotsInSeconds > 0) allSlotsInSeconds(slotsInSeconds);
        save(set);
        return set;
    }

    /**
     * Each button opens an AlertDialog. The latest dialog is the one just opened, so the slot item
     * is picked before the course dialog is opened.
     */
    private static void fillRow(View row, String name, int slotItem, int courseItem) {
        ((EditText) row.findViewById(R.id.setMedicineItemEdit)).setText(name);
        row.findViewById(R.id.setMedicineItemButtonSetTimeZone).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(slotItem);
        row.findViewById(R.id.setMedicineItemButtonSetDay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(courseItem);
    }

    private static void save(SetMedicine set) {
        Toolbar toolbar = (Toolbar) set.findViewById(R.id.setMedicineToolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(0), 0);
        // A finishing activity shows the save passed and the screen closed.
        assertTrue(set.isFinishing());
    }

    /** Reads the only medicine row: {id, notify, repeatType, repeatEnd, atHistory}. */
    private long[] row() {
        MainDatabase2 db = new MainDatabase2(app);
        Cursor c = db.getMedicineNotHistory();
        Cursor h = db.getMedicineHistory();
        // One row across both cursors. A cancelled one-day course is in history, so the row can be
        // in either cursor.
        assertEquals(1, c.getCount() + h.getCount());
        Cursor r = c.getCount() == 1 ? c : h;
        r.moveToFirst();
        // Index layout used by the tests: [0] main id, [1] notify time, [2] repeat type (slot
        // code), [3] repeat end, [4] history flag.
        long[] v = {r.getLong(0), db.getNotifyTime(r), db.getRepeatType(r), db.getRepeatEndTime(r), db.getAtHistory(r)};
        // Values are copied out first, so the cursors and the database can be closed before
        // returning, and each call opens a fresh connection.
        c.close();
        h.close();
        db.close();
        return v;
    }

    /** The user's four meal times, all set to a few seconds from now. */
    private void allSlotsInSeconds(int seconds) {
        Calendar now = Calendar.getInstance();
        // Milliseconds after midnight. At 10:15:30 with seconds 4, the value is (36000 + 900 + 30
        // + 4) * 1000 = 36,934,000.
        long ofDay = (now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND) + seconds) * 1000;
        // All four meal times get the same value, so whichever slots a row uses fall due at once.
        // commit() writes synchronously before save reads them.
        app.getSharedPreferences(app.getString(R.string.StorageName), 0).edit()
                .putLong(app.getString(R.string.ShareMorning), ofDay).putLong(app.getString(R.string.ShareLunch), ofDay)
                .putLong(app.getString(R.string.ShareDinner), ofDay).putLong(app.getString(R.string.ShareBeforeSleep), ofDay).commit();
    }

    /** Waits for the saved time, fires the alarm the app set and opens the posted notification. */
    private MedicineActivity popupWhenDue() throws InterruptedException {
        long notify = row()[1];
        // Precondition: the notify time is under eight seconds away, which holds only when
        // allSlotsInSeconds was used.
        assertTrue(notify - System.currentTimeMillis() < 8000);
        while (System.currentTimeMillis() <= notify) Thread.sleep(100);
        // The shadow alarm manager only records alarms, so the test checks the next one matches
        // the stored time and fires it itself.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(notify, alarm.triggerAtTime);
        // Sends the PendingIntent's saved intent as a broadcast, as the system would when the
        // alarm is due.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // Lets the receiver run and post its notification before the notifications are scanned.
        idle();
        Intent open = null;
        // Keeps the last posted notification whose content intent targets MedicineActivity. If
        // none does, open stays null.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MedicineActivity.class.getName())) open = i;
        }
        return Robolectric.buildActivity(MedicineActivity.class, open).setup().get();
    }

    /** Opens a list tab of MainActivity, selects the medicine item and runs a toolbar action. */
    private Intent fromList(int tab, int action) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.mainInitialLinearTab)).getChildAt(tab).performClick();
        // Lets the tab switch refill the expandable list before it is read.
        idle();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.mainExpandList);
        // The medicine entry is expected as the only child of group 4 in the list adapter.
        assertEquals(1, main.tabAtList.tabItamAdapter.getChildrenCount(4));
        // performItemClick needs a flat position, so the group 4, child 0 pair is packed and
        // converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0)), 0);
        ((MenuBuilder) main.toolbarEdit.getMenu()).performItemAction(main.toolbarEdit.getMenu().getItem(action), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private SetMedicine editFromMissionList() {
        // Tab 2 with edit toolbar item 1 reopens the reminder in SetMedicine.
        return Robolectric.buildActivity(SetMedicine.class, fromList(2, 1)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newMedicineOnMorningAndDinnerIsSavedAtTheNextOfThoseSlots() {
        // Zero seconds leaves the default meal times, which the expected notify time below relies
        // on.
        newMedicine("Aspirin", 4, 2, 0);   // slot item 4 is code 8, course item 2 is 3 days

        long[] r = row();
        // The repeat type stores the slot code chosen in the dialog.
        assertEquals(8, r[2]);
        // Today's midnight is taken from the app's own helper, so it matches what the app computed
        // on save.
        long midnight = new jalvoRix.reminder.AlarmBoard.RepeatTimeMethod(app).changeCalendarToOnlyDay(Calendar.getInstance()).getTimeInMillis();
        long now = System.currentTimeMillis();
        // The notify time is the next slot still ahead. At 12:00 it is 19:00 today; at 20:00 it is
        // 8:00 tomorrow.
        long expected = midnight + 8 * 3600000L;            // default morning 8:00, dinner 19:00
        if (expected <= now) expected = midnight + 19 * 3600000L;
        if (expected <= now) expected = midnight + DAY + 8 * 3600000L;
        assertEquals(expected, r[1]);
        // The course end is about three days from now. A minute of slack covers the time between
        // save and this check.
        assertTrue(Math.abs(r[3] - (now + 3 * DAY)) < 60000);
        assertEquals(r[1], shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
        MainDatabase2 db = new MainDatabase2(app);
        // The main row id maps to the medicine table row that holds the name.
        Cursor m = db.medicineDB2.select(db.getSubDBId(r[0]));
        m.moveToFirst();
        assertEquals("Aspirin", db.medicineDB2.getMedicineThing(m));
        m.close();
        db.close();
    }

    @Test
    public void popupFromTheNotificationShowsTheMedicineAndCancelMovesItToTheNextDay() throws Exception {
        // Four seconds ahead, so popupWhenDue waits only briefly.
        newMedicine("Vitamin", 0, 2, 4);   // morning, 3 days
        long notify = row()[1];
        MedicineActivity popup = popupWhenDue();
        assertEquals(app.getString(R.string.ReminderTakeMedicine), text(popup.getWindow().getDecorView(), R.id.pressNotifyTakeMedicineTextViewTitle));
        LinearLayout take = (LinearLayout) popup.findViewById(R.id.pressNotifyTakeMedicineLinearLayoutTake);
        // The medicine name is the last child of the take layout.
        assertEquals("Vitamin", ((TextView) take.getChildAt(take.getChildCount() - 1)).getText().toString());
        // Cancel on a three-day course keeps the reminder active and moves it one day on.
        popup.findViewById(R.id.pressNotifyTakeMedicineButtonCancel).performClick();
        assertTrue(popup.isFinishing());
        long[] r = row();
        // Not in history, because days remain in the course.
        assertEquals(0, r[4]);
        assertEquals(notify + DAY, r[1]);
    }

    @Test
    public void editFromTheMissionListReopensAThreeDayCourseAsThreeDaysAndSaves() {
        newMedicine("Syrup", 1, 2, 0);     // lunch, 3 days
        // The end is captured before editing, to check the edit does not restart the course.
        long end = row()[3];
        SetMedicine edit = editFromMissionList();
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.setMedicineLinearLayout);
        View row0 = rows.getChildAt(0);
        assertEquals("Syrup", text(row0, R.id.setMedicineItemEdit));
        // The slot button shows the TimeZone entry at the index picked when creating.
        assertEquals(edit.getResources().getStringArray(R.array.TimeZone)[1], text(row0, R.id.setMedicineItemButtonSetTimeZone));
        Button course = (Button) row0.findViewById(R.id.setMedicineItemButtonSetDay);
        // The course button's tag holds the course item index, so a reopened course maps back to
        // the same dialog entry.
        assertEquals(2, course.getTag());
        assertEquals(edit.getResources().getStringArray(R.array.DuringDay)[2], course.getText().toString());
        ((EditText) row0.findViewById(R.id.setMedicineItemEdit)).setText("Syrup 5ml");
        save(edit);

        long[] r = row();
        // Saving the edit keeps the end within a minute of the original.
        assertTrue(Math.abs(r[3] - end) < 60000);      // the course is not lengthened
        MainDatabase2 db = new MainDatabase2(app);
        Cursor m = db.medicineDB2.select(db.getSubDBId(r[0]));
        m.moveToFirst();
        assertEquals("Syrup 5ml", db.medicineDB2.getMedicineThing(m));
        m.close();
        db.close();
    }

    @Test
    public void anEveryDayCourseReopensAsEveryDayAndStaysForever() {
        // Course item 14 is every day.
        newMedicine("Insulin", 2, 14, 0);  // dinner, every day
        // An every-day course stores -2 as its end rather than a time.
        assertEquals(-2L, row()[3]);
        SetMedicine edit = editFromMissionList();
        View row0 = ((LinearLayout) edit.findViewById(R.id.setMedicineLinearLayout)).getChildAt(0);
        assertEquals(14, row0.findViewById(R.id.setMedicineItemButtonSetDay).getTag());
        // The time text ends with the EveryDay string instead of an end date.
        assertTrue(text(row0, R.id.setMedicineItemTextViewTime).endsWith(edit.getString(R.string.EveryDay)));
        save(edit);
        // Saving again keeps the -2 end.
        assertEquals(-2L, row()[3]);
    }

    @Test
    public void aFinishedCourseOnAllFourSlotsOpensFromTheHistoryList() throws Exception {
        newMedicine("Drops", 6, 0, 4);     // slot code 10, 1 day
        // Cancelling the due popup of a one-day course ends it, so the row moves to history.
        popupWhenDue().findViewById(R.id.pressNotifyTakeMedicineButtonCancel).performClick();
        long[] r = row();
        assertEquals(1, r[4]);
        assertEquals(10, r[2]);

        // Tab 0 with edit toolbar item 0 opens MedicineHistoryActivity for the finished entry.
        MedicineHistoryActivity history = Robolectric.buildActivity(MedicineHistoryActivity.class, fromList(0, 0)).setup().get();
        assertEquals("Drops", text(history.getWindow().getDecorView(), R.id.pressNotifyTakeMedicineHistoryTextViewMedicine));
        // The period shows the TimeZone entry for the slot item chosen when creating.
        assertEquals(history.getResources().getStringArray(R.array.TimeZone)[6], text(history.getWindow().getDecorView(), R.id.pressNotifyTakeMedicineHistoryTextViewPeriod));
        // The range runs from today to the stored end as year/month/day. One is added to the month
        // because Calendar months start at 0.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(r[3]);
        assertEquals(start.get(Calendar.YEAR) + "/" + (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH) + "-"
                + end.get(Calendar.YEAR) + "/" + (end.get(Calendar.MONTH) + 1) + "/" + end.get(Calendar.DAY_OF_MONTH),
                text(history.getWindow().getDecorView(), R.id.pressNotifyTakeMedicineHistoryTextViewTime));
    }
}
