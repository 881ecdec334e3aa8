/*
 * Robolectric tests that drive the reminder alarm path end to end: saving, the AlarmManager alarm,
 * the AlarmBoardMain broadcast, the notification with id 200 and the popup its tap opens. They
 * also cover the repeat rules of RepeatTimeMethod, the ring and vibration settings, and the boot,
 * clock-change and upgrade handling. Helpers build rows through the app's own database classes
 * (saveCall, col). fireAlarmAfter waits on the real clock and fires the single scheduled alarm.
 * tapIntent unwraps the notification's PendingIntent. Assertions read database columns, shadow
 * alarms, shadow notifications and shared preferences back after each step.
 */
package jalvoRix.reminder.AlarmBoard;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Calendar;
import java.util.List;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Database.MainDatabase;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayActivity;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.NotifyList.NotifyList;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SMS.SendSMSActivity;
import jalvoRix.reminder.SetMedicine.MedicineActivity;
import jalvoRix.reminder.SetPay.PayThingActivity;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneActivity;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetPlace.TakeToPlaceActivity;
import jalvoRix.reminder.SetTV.SetTVActivity;
import jalvoRix.reminder.SetTake.TakeThingActivity;
import jalvoRix.reminder.Widget.CountTimeWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm machinery: schedule, fire, dismiss, repeat rules, boot/clock change and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Kept as long so products such as 365 * DAY (31,536,000,000) do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final long HOUR = 3600L * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow records alarms instead of scheduling them, so tests can inspect and fire them.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences prefs() {
        // Same preferences file the app uses, opened with mode 0 (MODE_PRIVATE).
        return app.getSharedPreferences(app.getString(R.string.StorageName), 0);
    }

    /** Saves a call reminder through the app's save path (time 0 = "show now"); returns its main id. */
    private long saveCall(String name, long time, int repeat, long repeatEnd) {
        MainDatabase2 db = new MainDatabase2(app);
        Calendar c = null;
        // With time 0 no Calendar is passed, and the two trailing mode arguments become 2 and 1
        // instead of 1 and 2.
        if (time != 0) {
            c = Calendar.getInstance();
            c.setTimeInMillis(time);
        }
        new CallPhoneIntentInfo().setNewAlarm(app, new NotifyMethod(app), db, name, "", "", "", "",
                "0912345678", "memo", null, c, time == 0 ? 2 : 1, repeat, repeatEnd, time == 0 ? 1 : 2);
        // The new row is taken to be the largest id among rows not in history, so this relies on
        // ids growing with each insert.
        Cursor cur = db.selectMainNotAtHistory();
        long id = 0;
        while (cur.moveToNext()) id = Math.max(id, cur.getLong(0));
        cur.close();
        db.close();
        return id;
    }

    /** One column of a mainDBTwo row: 3 atHistory, 4 notify time, 8 needShow. */
    private long col(long id, int column) {
        MainDatabase2 db = new MainDatabase2(app);
        Cursor cur = db.mainDBselect(id);
        // Assumes the row exists; a missing id would fail in getLong.
        cur.moveToFirst();
        long v = cur.getLong(column);
        cur.close();
        db.close();
        return v;
    }

    /** Waits for the real clock to pass the time, then lets the one alarm the app set go off. */
    private void fireAlarmAfter(long time) throws InterruptedException {
        while (System.currentTimeMillis() <= time) Thread.sleep(50);
        // Exactly one alarm is expected, since the app arms only its nearest reminder.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        // fireAlarm sends the alarm's PendingIntent; idling the main looper then runs the
        // receiver's queued work before assertions.
        alarms().fireAlarm(set.get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tapIntent() {
        Notification n = shadowOf(nm()).getNotification(200);
        assertNotNull(n);
        // The Intent wrapped in the notification's content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Midnight today plus an offset in ms, e.g. offset 8 * HOUR gives 08:00 today; the meal-time
     * preferences are used as such offsets.
     */
    private static long todayAt(long offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + offset;
    }

    private Calendar next(int repeat, long end, long stored) {
        // A null result means the repeat has no further showing.
        return new RepeatTimeMethod(app).getNextNotifyTime(repeat, end, stored);
    }

    @Test
    public void savingAReminderSetsOneWakeupAlarmToAlarmBoardMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainRelativeLayoutCallPhone).performClick();
        SetCallPhone set = Robolectric.buildActivity(SetCallPhone.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        LinearLayout box = (LinearLayout) set.findViewById(R.id.SetCallPhoneLinearLayoutContact);
        ((EditText) box.getChildAt(0)).setText("0912345678");
        Toolbar bar = (Toolbar) set.findViewById(R.id.setCallPhoneToolbar);
        // The first toolbar menu item is the save action.
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);

        MainDatabase2 db = new MainDatabase2(app);
        Cursor cur = db.getMostNearNew();
        assertTrue(cur.moveToFirst());
        long time = db.getNotifyTime(cur);
        cur.close();
        db.close();
        // A reminder saved without picking a time gets a notify time more than four minutes ahead.
        assertTrue(time > System.currentTimeMillis() + 4 * 60000);
        List<ShadowAlarmManager.ScheduledAlarm> set1 = alarms().getScheduledAlarms();
        assertEquals(1, set1.size());
        // The alarm must wake the device, fire at exactly the stored time and target
        // AlarmBoardMain.
        assertEquals(AlarmManager.RTC_WAKEUP, set1.get(0).getType());
        assertEquals(time, set1.get(0).getTriggerAtMs());
        assertEquals(AlarmBoardMain.class.getName(),
                shadowOf(set1.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firedAlarmPostsTheDueReminderWhoseTapOpensItsPopupAndRearms() throws Exception {
        long now = System.currentTimeMillis();
        // Due 1.2 s ahead so the test waits only briefly on the real clock; -2L is the end value
        // every non-ending repeat here uses.
        long due = saveCall("Amy", now + 1200, 0, -2L);
        long later = now + HOUR;
        saveCall("Ben", later, 0, -2L);
        fireAlarmAfter(now + 1200);

        // Column 8 (needShow) of the fired row reads 1 after the alarm.
        assertEquals(1, col(due, 8));
        Intent tap = tapIntent();
        assertEquals(CallPhoneActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(due, tap.getLongExtra("mainDBid", -1));
        // After posting, the alarm is re-armed for the next pending reminder, one hour ahead.
        assertEquals(later, alarms().getNextScheduledAlarm().getTriggerAtMs());
        CallPhoneActivity popup = Robolectric.buildActivity(CallPhoneActivity.class, tap).setup().get();
        assertEquals("Amy", ((TextView) popup.findViewById(R.id.pressNotifyCallPhoneTextViewName)).getText().toString());
    }

    @Test
    public void twoDueRemindersPostOneSummaryThatOpensNotifyList() throws Exception {
        long now = System.currentTimeMillis();
        saveCall("Amy", now + 1000, 0, -2L);
        saveCall("Ben", now + 1100, 0, -2L);
        fireAlarmAfter(now + 1100);

        Notification n = shadowOf(nm()).getNotification(200);
        // Two due reminders collapse into one notification whose text is the count followed by the
        // NotifyShow string.
        assertEquals("2" + app.getString(R.string.NotifyShow), shadowOf(n).getContentText().toString());
        assertEquals(NotifyList.class.getName(), tapIntent().getComponent().getClassName());
    }

    @Test
    public void eachKindIsPostedByItsOwnBoardWhoseTapOpensItsPopupWithTheId() {
        Class<?>[] popups = {CallPhoneActivity.class, SendSMSActivity.class, TakeToPlaceActivity.class,
                ImportantDayActivity.class, TakeThingActivity.class, PayThingActivity.class,
                SetTVActivity.class, MedicineActivity.class};
        long now = System.currentTimeMillis();
        // Index kind lines up with both popups and sub, so each of the eight types is checked with
        // its own sub-table row.
        for (int kind = 0; kind < 8; kind++) {
            MainDatabase2 db = new MainDatabase2(app);
            long[] sub = {db.callDB2.insertNewCall("Amy", "0911", "m", "", "", "", ""),
                    db.messageDB2.insertNewMessage("Amy", "0911", "m"),
                    db.placeDB2.insertNewPlace("Park", now, "m", "", "", "", ""),
                    db.importantDB2.insertNewImportant("Day", "m", -1, now),
                    db.takeDB2.insertNewTake("a]b", "m", "", "", "", "", 0, "00"),
                    db.payDB2.insertNewPay("Rent", "m", "100", now),
                    db.tvDB2.insertNewTV("News", now, "CH1"),
                    db.medicineDB2.insertNewMedicine("Pill", now)};
            // Notify time already a second past, so the broadcast sent straight to AlarmBoardMain,
            // without any alarm, posts it.
            long id = db.insertNewMainDB(kind, sub[kind], 0, now - 1000, 1, 0, -2L, 2);
            app.sendBroadcast(new Intent(app, AlarmBoardMain.class));
            shadowOf(Looper.getMainLooper()).idle();
            Intent tap = tapIntent();
            assertEquals(popups[kind].getName(), tap.getComponent().getClassName());
            // The important-day popup (kind 3) takes its id under "mainId"; the others use
            // "mainDBid".
            assertEquals(id, tap.getLongExtra(kind == 3 ? "mainId" : "mainDBid", -1));
            // Clearing the row keeps only one reminder due; two would post the summary that opens
            // NotifyList instead.
            db.updataNeedShowNotAndHistoryOrRepeat(id);
            db.close();
        }
    }

    @Test
    public void ringAndVibrationFollowTheSettingsAndTheRingIdsAreRawSounds() {
        // A show-now reminder, so setAlarmShowAlready reposts notification 200 on each pass.
        saveCall("Amy", 0, 0, -2L);
        String key = app.getString(R.string.ShareRingTime);
        for (int ring = 0; ring < 4; ring++) {
            prefs().edit().putInt(key, ring).commit();
            new ReBootFunction(app).setAlarmShowAlready();
            Notification n = shadowOf(nm()).getNotification(200);
            // Expected id is the base plus min(ring, 2), so settings 2 and 3 expect the same
            // sound; only setting 3 adds FLAG_INSISTENT, which repeats the sound until the
            // notification is handled.
            int id = 2131099648 + Math.min(ring, 2);
            assertEquals("android.resource://jalvoRix.reminder/" + id, String.valueOf(n.sound));
            assertEquals("raw", app.getResources().getResourceTypeName(id));
            assertNotNull(n.vibrate);
            assertEquals(ring == 3, (n.flags & Notification.FLAG_INSISTENT) != 0);
        }
        // Ring off removes the sound and the insistent flag but keeps vibration.
        prefs().edit().putBoolean(app.getString(R.string.ShareRing), false).commit();
        new ReBootFunction(app).setAlarmShowAlready();
        Notification n = shadowOf(nm()).getNotification(200);
        assertNull(n.sound);
        assertNotNull(n.vibrate);
        assertEquals(0, n.flags & Notification.FLAG_INSISTENT);
        // Ring back on with vibration off: sound returns and vibrate is null.
        prefs().edit().putBoolean(app.getString(R.string.ShareRing), true)
                .putBoolean(app.getString(R.string.ShareVibration), false).commit();
        new ReBootFunction(app).setAlarmShowAlready();
        n = shadowOf(nm()).getNotification(200);
        assertNotNull(n.sound);
        assertNull(n.vibrate);
    }

    @Test
    public void cancelOnThePopupSendsAPlainReminderToHistoryAndMovesARepeatOn() throws Exception {
        long now = System.currentTimeMillis();
        long plain = saveCall("Amy", now + 1000, 0, -2L);
        fireAlarmAfter(now + 1000);
        CallPhoneActivity popup = Robolectric.buildActivity(CallPhoneActivity.class, tapIntent()).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCancel).performClick();
        // Cancel on a non-repeating reminder sets column 3 (atHistory) to 1 and removes
        // notification 200.
        assertEquals(1, col(plain, 3));
        assertNull(shadowOf(nm()).getNotification(200));

        now = System.currentTimeMillis();
        // Repeat code 1 is the daily repeat checked below.
        long daily = saveCall("Ben", now + 1000, 1, -2L);
        fireAlarmAfter(now + 1000);
        popup = Robolectric.buildActivity(CallPhoneActivity.class, tapIntent()).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCancel).performClick();
        // A repeating reminder stays out of history with column 8 set to 2, and its time moves
        // exactly one day from the stored time, not from the moment of cancelling.
        assertEquals(0, col(daily, 3));
        assertEquals(2, col(daily, 8));
        assertEquals(now + 1000 + DAY, col(daily, 4));
        assertEquals(now + 1000 + DAY, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertNull(shadowOf(nm()).getNotification(200));
    }

    @Test
    public void weeklyRepeatCrossesTheWeekEnd() {
        // 21000000: Sunday only (digit k is Calendar.DAY_OF_WEEK k).
        long stored = System.currentTimeMillis() - 60000;
        // From a stored time one minute ago the next Sunday is 7 days away on a Sunday, otherwise
        // 8 - today, e.g. Wednesday (4) gives 4 days.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int days = today == Calendar.SUNDAY ? 7 : 8 - today;
        assertEquals(stored + days * DAY, next(21000000, -2L, stored).getTimeInMillis());
    }

    @Test
    public void monthlyRepeatStepsFromTheStoredTime() {
        Calendar stored = Calendar.getInstance();
        // Stored three days ago at 09:00; the next showing is one calendar month after that, as
        // Calendar.add computes it, regardless of the current time.
        stored.add(Calendar.DAY_OF_MONTH, -3);
        stored.set(Calendar.HOUR_OF_DAY, 9);
        stored.set(Calendar.MINUTE, 0);
        Calendar expected = (Calendar) stored.clone();
        expected.add(Calendar.MONTH, 1);
        assertEquals(expected.getTimeInMillis(), next(3, -2L, stored.getTimeInMillis()).getTimeInMillis());
    }

    @Test
    public void yearlyRepeatAddsAYear() {
        long stored = System.currentTimeMillis() - 60000;
        // Repeat code 11 is expected to add exactly 365 days to the stored time.
        assertEquals(stored + 365 * DAY, next(11, -2L, stored).getTimeInMillis());
    }

    @Test
    public void repeatStopsAtItsEndTime() {
        long stored = System.currentTimeMillis() - 60000;
        // A daily step lands 24 h after stored, so an end 12 h after stored gives null. An end
        // exactly one day after stored still allows it, so the end is inclusive.
        assertNull(next(1, stored + 12 * HOUR, stored));
        assertEquals(stored + DAY, next(1, stored + DAY, stored).getTimeInMillis());
        MainDatabase2 db = new MainDatabase2(app);
        // A daily row whose end comes before its next showing goes to history once updated.
        long id = db.insertNewMainDB(0, db.callDB2.insertNewCall("Amy", "0911", "m", "", "", "", ""),
                0, stored, 1, 1, stored + 12 * HOUR, 1);
        db.updataNeedShowNotAndHistoryOrRepeat(id);
        db.close();
        assertEquals(1, col(id, 3));
    }

    @Test
    public void changingTheMorningTimeMovesOnlyTheRowsOnTheOldMorningSlot() {
        // The four meal-time slots from preferences, used as offsets from midnight.
        long morning = prefs().getLong(app.getString(R.string.ShareMorning), 0);
        long lunch = prefs().getLong(app.getString(R.string.ShareLunch), 0);
        long dinner = prefs().getLong(app.getString(R.string.ShareDinner), 0);
        long sleep = prefs().getLong(app.getString(R.string.ShareBeforeSleep), 0);
        MainDatabase2 db = new MainDatabase2(app);
        // Medicine rows sit on today's morning and dinner slots, with repeat codes 4 and 8.
        long atMorning = db.insertNewMainDB(7, db.medicineDB2.insertNewMedicine("Pill", 0), 0, todayAt(morning), 1, 4, -2L, 2);
        long atDinner = db.insertNewMainDB(7, db.medicineDB2.insertNewMedicine("Pill", 0), 0, todayAt(dinner), 1, 8, -2L, 2);
        db.close();
        // Moving only the morning slot an hour earlier must move the morning row and leave the
        // dinner row alone.
        new ReBootFunction(app).setTimeFromSetting(morning - HOUR, lunch, dinner, sleep);
        assertEquals(todayAt(morning - HOUR), col(atMorning, 4));
        assertEquals(todayAt(dinner), col(atDinner, 4));
    }

    @Test
    public void bootAndClockChangeMovePastRemindersToHistoryRepostAndRearm() {
        long now = System.currentTimeMillis();
        long past = saveCall("Old", now - HOUR, 0, -2L);
        long shown = saveCall("Now", 0, 0, -2L);
        long future = now + HOUR;
        saveCall("Later", future, 0, -2L);
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int widget = shadowOf(awm).createWidget(CountTimeWidget.class, R.layout.count_time_widget);
        prefs().edit().putInt(app.getString(R.string.ShareWidget), widget).commit();
        // Alarms and notifications are wiped to mimic the state after a reboot.
        new NotifyMethod(app).removeAlarmNormal();
        nm().cancelAll();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Boot sends the past reminder to history and reposts the show-now one. It re-arms for the
        // future reminder, and the widget counts the two rows still active.
        assertEquals(1, col(past, 3));
        assertEquals(shown, tapIntent().getLongExtra("mainDBid", -1));
        assertEquals(future, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("2", ((TextView) shadowOf(awm).getViewFor(widget)
                .findViewById(R.id.countTimeWTextViewNumber)).getText().toString());

        // Both a clock change and a time-zone change must do the same sweep: a reminder already an
        // hour past goes to history and the alarm returns to the future row.
        for (String action : new String[]{Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            long gone = saveCall("Gone", System.currentTimeMillis() - HOUR, 0, -2L);
            new NotifyMethod(app).removeAlarmNormal();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, col(gone, 3));
            assertEquals(future, alarms().getNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void upgradeCopiesOldRowsKeepingCallVoiceAndStickerThenClearsThem() {
        long future = System.currentTimeMillis() + HOUR;
        MainDatabase old = new MainDatabase(app);
        // Old-schema call rows: one due an hour ahead, one closed by updataColseThing so it
        // belongs in history.
        long live = old.callPhoneDBinsert("0911", 1, "Amy", "memoA", "false", "", future, "picA", "drawA", "cuteA", "voiceA");
        old.mainDBFunction.mainDBinsert(0, live, future, 1);
        long done = old.callPhoneDBinsert("0922", 2, "Ben", "memoB", "false", "", 1000, "picB", "drawB", "cuteB", "voiceB");
        old.mainDBFunction.mainDBinsert(0, done, 1000, 1);
        old.mainDBFunction.updataColseThing(done, 2000, 0);
        old.close();
        // Storing an older version string makes onCreate run the upgrade.
        prefs().edit().putString(app.getString(R.string.ShareVersion), "1.2.0").commit();

        ((ReminderApplication) app).onCreate();

        // After upgrade each of the two rows sits on its own side of history as type 0. Each keeps
        // its name, voice string and cute string.
        MainDatabase2 db = new MainDatabase2(app);
        String[][] expect = {{"Amy", "voiceA", "cuteA"}, {"Ben", "voiceB", "cuteB"}};
        Cursor[] rows = {db.selectMainNotAtHistory(), db.selectMainAtHistory()};
        for (int i = 0; i < 2; i++) {
            assertEquals(1, rows[i].getCount());
            rows[i].moveToFirst();
            assertEquals(0, db.getType(rows[i]));
            Cursor call = db.callDB2.select(db.getSubDBId(rows[i]));
            call.moveToFirst();
            assertEquals(expect[i][0], db.callDB2.getName(call));
            assertEquals(expect[i][1], db.callDB2.getVoiceString(call));
            assertEquals(expect[i][2], db.callDB2.getCuteString(call));
            call.close();
            rows[i].close();
        }
        db.close();
        old = new MainDatabase(app);
        // The old call table is emptied, the stored version is raised, and the alarm is re-armed
        // for the live row.
        assertEquals(0, old.callPhoneDBSelectAll().getCount());
        old.close();
        assertEquals("1.5.3", prefs().getString(app.getString(R.string.ShareVersion), ""));
        assertEquals(future, alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void readingAnOldTakeMemoLeavesNoCursorOpen() {
        MainDatabase old = new MainDatabase(app);
        long take = old.setTakeDatabaseInsert(1, "milk", "memoT", "false", 0, "", "", "", "");
        // ShadowCloseGuard counts resources left unclosed; an unchanged count means the memo read
        // closed its cursor.
        int open = ShadowCloseGuard.getErrors().size();
        assertEquals("memoT", old.setTakeDatabaseGetMemo(take));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
        old.close();
    }
}
