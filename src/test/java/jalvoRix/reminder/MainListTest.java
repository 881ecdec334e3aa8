/*
 * Seeds the app's database through the reminder classes' own setNewAlarm methods and the reboot
 * sweep, then drives MainActivity under Robolectric. The tests cover the badge, tile intents, the
 * one-time update dialog, show, edit and delete on mission rows, row view recycling, the history
 * tab and its animated clear, launching from a notification, and NotifyList dismissal. Rows are
 * reached by packing a group and child into the expandable list's flat position, tapping the row
 * to raise the edit toolbar, then invoking a toolbar menu item. The main looper is idled after
 * clicks because the UI posts its work. Steps that complete off the main thread are polled with
 * short sleeps and idling until the expected state appears.
 */
package jalvoRix.reminder;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.AlarmBoard.RepeatTimeMethod;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.SetImportantDay;
import jalvoRix.reminder.List.TabAdapterMethod;
import jalvoRix.reminder.List.TabAtListItemAdapter;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.NotifyList.NotifyList;
import jalvoRix.reminder.SMS.SetSMS;
import jalvoRix.reminder.SetMedicine.MedicineActivity;
import jalvoRix.reminder.SetMedicine.MedicineHistoryActivity;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetMedicine.SetMedicine;
import jalvoRix.reminder.SetPay.SetPay;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetPlace.SetPlace;
import jalvoRix.reminder.SetTV.SetTVChooseChannelV2;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;
import jalvoRix.reminder.SetTake.SetTakeActivity;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;
import jalvoRix.reminder.SetTake.TakeThingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its lists, driven from MainActivity: tiles, badge, update dialog, mission
 * list show / edit / delete, history and its clear, the notification intent and NotifyList.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    /**
     * One day in milliseconds, used to place the seed reminders relative to now.
     */
    private static final long DAY = 86400000L;
    private Application app;
    /**
     * Opened on the same application context the activities use, so rows written here are the rows
     * MainActivity lists.
     */
    private MainDatabase2 db;
    /** A to-do list (memo and voice note) in three days, a medicine for every morning, a past medicine in history. */
    private long takeId, medicineId, historyId;

    /**
     * Seeds three reminders: a take list due in three days, a daily medicine whose next time comes
     * from RepeatTimeMethod, and a medicine whose time was yesterday. The ids are read back by
     * cursor order: the first active row is taken as the medicine and the second as the take list.
     * The count asserts make a changed seed fail here rather than inside a test.
     */
    @Before
    public void makeReminders() {
        app = RuntimeEnvironment.getApplication();
        // The voice note stands for a recording on a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's MediaPlayer shadow needs media info for each source it prepares; every
        // source gets a 3000 ms duration and no preparation delay, so the voice note loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        db = new MainDatabase2(app);
        NotifyMethod notify = new NotifyMethod(app);
        long now = System.currentTimeMillis();
        Calendar inThreeDays = Calendar.getInstance();
        inThreeDays.setTimeInMillis(now + 3 * DAY);
        // Items are joined with ']': the edit test later finds "milk" alone in the editor's first
        // item field.
        new SetTakeIntentInfo().setNewAlarm(app, notify, db, "milk]eggs", "", "", "voice1", "", "buy early",
                inThreeDays, 1, 1, 0, -2L, "00", 2);
        // The first notify time is computed by RepeatTimeMethod from the same repeat arguments (4,
        // -2L) that are stored with the reminder.
        new MedicineMethod().setNewAlarm(app, notify, db, now, "Vitamin",
                new RepeatTimeMethod(app).getNextNotifyTime(4, -2L, now), 1, 4, -2L, 2);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now - DAY);
        // This medicine's time is yesterday, so it is already past when the sweep below runs.
        new MedicineMethod().setNewAlarm(app, notify, db, now - 2 * DAY, "Aspirin", yesterday, 1, 4, now - DAY + 60000, 2);
        // Runs the sweep the app runs on reboot, moving past reminders to history; the counts
        // below confirm that two stay active and one moves.
        new ReBootFunction(app).setToHistory();
        Cursor c = db.selectMainNotAtHistory();
        c.moveToFirst();
        medicineId = c.getLong(0);
        c.moveToNext();
        takeId = c.getLong(0);
        assertEquals(2, c.getCount());
        c.close();
        c = db.selectMainAtHistory();
        c.moveToFirst();
        historyId = c.getLong(0);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(7, db.getType(select(historyId)));
    }

    /**
     * Moves to the first row before returning, so the database getters that take a cursor read
     * that row; for an unknown id the result is empty.
     */
    private Cursor select(long id) {
        Cursor c = db.mainDBselect(id);
        c.moveToFirst();
        return c;
    }

    /**
     * Queries afresh and closes the cursor each call, so polling loops see each new state of the
     * history table.
     */
    private int historyCount() {
        Cursor c = db.selectMainAtHistory();
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Marks the one-time update alert as already shown in the app's preferences, so MainActivity
     * starts without it covering the screen.
     */
    private void setUpdateShown() {
        app.getSharedPreferences(app.getString(R.string.StorageName), 0).edit()
                .putBoolean(app.getString(R.string.ShardShowAlert153), false).commit();
    }

    /**
     * Runs every task queued on the main looper, which Robolectric otherwise holds until asked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        setUpdateShown();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The third tab's number view holds the count of active reminders: 2 after seeding, 1 after
     * one delete.
     */
    private static String badge(MainActivity a) {
        View tab3 = ((LinearLayout) a.findViewById(R.id.mainInitialLinearTab)).getChildAt(2);
        return ((TextView) tab3.findViewById(R.id.tabItemTextViewNumber)).getText().toString();
    }

    /**
     * Index 0 opens the history list and 2 the mission list, as the tests below use them.
     */
    private static void tab(MainActivity a, int index) {
        ((LinearLayout) a.findViewById(R.id.mainInitialLinearTab)).getChildAt(index).performClick();
        idle();
    }

    /** The child row of the expandable list as it is laid out on the screen. */
    private static View row(MainActivity a, int group, int child) {
        // Packs group and child, converts that to the flat list position, then subtracts the first
        // visible position to index the list's laid-out children. A row scrolled out of view gives
        // null.
        int flat = a.list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return a.list.getChildAt(flat - a.list.getFirstVisiblePosition());
    }

    /** Taps a child row of the expandable list, as a finger would. */
    private static void tapRow(MainActivity a, int group, int child) {
        ExpandableListView list = a.list;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Passes the row view, flat position and id the way the list's own click does; the edit
        // toolbar appearing is what the menu helpers need afterwards.
        list.performItemClick(row(a, group, child), flat, list.getItemIdAtPosition(flat));
        assertEquals(View.VISIBLE, a.toolbarEdit.getVisibility());
    }

    /** 0 Show, 1 Edit, 2 Delete on the edit toolbar. */
    private static void clickEditMenu(MainActivity a, int index) {
        // Calls the menu item through MenuBuilder as a tap would, then idles so posted work such
        // as starting an activity or refreshing the list runs.
        Toolbar bar = a.toolbarEdit;
        ((MenuBuilder) bar.getMenu()).performItemAction(bar.getMenu().getItem(index), 0);
        idle();
    }

    /**
     * Consumes one started intent per call and fails if the activity started nothing.
     */
    private static Intent nextStarted(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Walks the eight tiles in order. Each tile must start its editor class, and every extra key
     * the editor reads must be present and false. The editor is then built from that intent to
     * check that it does not finish at once. The unchecked cast fits buildActivity's Class
     * parameter.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void startShowsBadgeAndTilesOpenTheirEditorsWithTheExtrasTheyRead() {
        MainActivity a = start();
        // The seed leaves two active reminders.
        assertEquals("2", badge(a));
        int[] tiles = {R.id.mainRelativeLayoutCallPhone, R.id.mainRelativeLayoutSendSMS,
                R.id.mainRelativeLayoutPlace, R.id.mainRelativeLayoutReminderSetImportantDay,
                R.id.mainRelativeLayoutReminderSetTake, R.id.mainRelativeLayoutReminderPay,
                R.id.mainRelativeLayoutReminderSetTV, R.id.mainRelativeLayoutReminderEatMedicine};
        Class<?>[] editors = {SetCallPhone.class, SetSMS.class, SetPlace.class, SetImportantDay.class,
                SetTakeActivity.class, SetPay.class, SetTVChooseChannelV2.class, SetMedicine.class};
        // Extra keys that each editor reads, listed in tile order.
        String[][] keys = {{"fromMissCall", "fromEdit"}, {"fromEdit"}, {"fromEditPlace"}, {},
                {"fromEdit"}, {"fromEdit"}, {"fromEdit"}, {"hasEdit"}};
        for (int t = 0; t < tiles.length; t++) {
            assertTrue(a.findViewById(tiles[t]).performClick());
            Intent i = nextStarted(a);
            assertEquals(editors[t].getName(), i.getComponent().getClassName());
            // SetImportantDay takes no extras at all as "new"; any bundle would mean "from widget".
            if (keys[t].length == 0) assertNull(i.getExtras());
            for (String key : keys[t]) {
                assertTrue(key, i.getExtras().containsKey(key));
                // The default of true makes an absent key fail, so only an explicit false passes.
                assertFalse(key, i.getBooleanExtra(key, true));
            }
            // An editor that rejects its extras in onCreate would already be finishing here.
            assertFalse(Robolectric.buildActivity((Class<? extends android.app.Activity>) editors[t], i)
                    .setup().get().isFinishing());
        }
    }

    /**
     * Without setUpdateShown, MainActivity shows the update alert, but not during setup itself.
     * The loop sleeps and idles up to 200 times, about two seconds, until an alert appears.
     */
    @Test
    public void updateDialogShowsOnceAndNeverAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = null;
        for (int n = 0; n < 200 && dialog == null; n++) {
            Thread.sleep(10);
            idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.Update150), shadowOf(dialog).getMessage().toString());
        // Showing the alert stores false under the flag, and that is what the next start checks.
        assertFalse(app.getSharedPreferences(app.getString(R.string.StorageName), 0)
                .getBoolean(app.getString(R.string.ShardShowAlert153), true));

        // Clears the recorded dialog so the second launch is judged on its own; the 300 ms wait
        // gives a late alert time to appear.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missionRowShowAndEditOpenTheTakeScreensFilledIn() {
        // Group 2 holds the only take reminder, so its child 0 is takeId.
        MainActivity a = start();
        tab(a, 2);
        tapRow(a, 2, 0);
        clickEditMenu(a, 0);
        Intent show = nextStarted(a);
        assertEquals(TakeThingActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(takeId, show.getLongExtra("mainDBid", -1));
        assertTrue(show.getBooleanExtra("fromShow", false));
        assertFalse(Robolectric.buildActivity(TakeThingActivity.class, show).setup().get().isFinishing());
        // After the Show action, the normal toolbar is back in place of the edit toolbar.
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());

        // The row is tapped again because the first action dismissed the edit toolbar. Edit opens
        // SetTakeActivity with the same id, and the editor loads the first item.
        tapRow(a, 2, 0);
        clickEditMenu(a, 1);
        Intent edit = nextStarted(a);
        assertEquals(SetTakeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(takeId, edit.getLongExtra("mainDBid", -1));
        SetTakeActivity editor = Robolectric.buildActivity(SetTakeActivity.class, edit).setup().get();
        assertEquals("milk", ((EditText) editor.findViewById(R.id.setTakeEditTextTake)).getText().toString());
    }

    /**
     * Group 4 holds the medicine row. Deleting it removes the main row and its medicine sub-row,
     * lowers the badge, empties group 4 and leaves group 2's single child. The alarm is then
     * rescheduled to the remaining reminder.
     */
    @Test
    public void deletingTheMedicineFromTheMissionListLowersTheBadgeAndRearmsTheAlarm() {
        // Read before the delete, because the sub-row id is looked up through the main row.
        long medicineRow = db.getSubDBId(medicineId);
        MainActivity a = start();
        tab(a, 2);
        assertEquals("2", badge(a));
        tapRow(a, 4, 0);
        clickEditMenu(a, 2);
        assertEquals("1", badge(a));
        assertEquals(0, db.mainDBselect(medicineId).getCount());
        assertEquals(0, db.medicineDB2.select(medicineRow).getCount());
        assertEquals(0, a.tabAtList.tabItamAdapter.getChildrenCount(4));
        assertEquals(1, a.tabAtList.tabItamAdapter.getChildrenCount(2));
        // The next alarm now is the take list's.
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Robolectric's next scheduled alarm must be the take list's notify time, the only active
        // reminder left.
        assertEquals(db.getNotifyTime(select(takeId)),
                shadowOf(am).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aReusedRowShowsTheMedicineSlotAndNoStaleIcons() {
        // Adds a TV reminder five days out, which fills group 3 for the last rebinds.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 5);
        new SetTVIntentInfo().setNewAlarm(app, new NotifyMethod(app), db, later.getTimeInMillis(), "News", "CH1",
                later, 1, 0, -2L, 2);
        MainActivity a = start();
        tab(a, 2);
        TabAtListItemAdapter adapter = a.tabAtList.tabItamAdapter;
        ViewGroup parent = a.list;
        // A fresh view for the take row shows its two attachment icons and hides the medicine time
        // slot.
        View row = adapter.getChildView(2, 0, true, null, parent);
        LinearLayout icons = (LinearLayout) row.findViewById(R.id.mainListItemLinearLayout);
        TextView slot = (TextView) row.findViewById(R.id.mainListItemTextOrangeTime);
        assertEquals(2, icons.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());

        // Rebinding the same view to the medicine row must reuse it, remove the icons and show the
        // slot with the first TimeZone entry.
        assertTrue(row == adapter.getChildView(4, 0, true, row, parent));
        assertEquals(0, icons.getChildCount());
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(app.getResources().getStringArray(R.array.TimeZone)[0], slot.getText().toString());

        // Binding the take row and then the TV row must leave no icons, so each bind rebuilds the
        // icon strip from its own row.
        adapter.getChildView(2, 0, true, row, parent);
        adapter.getChildView(3, 0, true, row, parent);
        assertEquals(0, icons.getChildCount());
    }

    /**
     * Sets a target 2 h 30 min 30 s ahead and passes its time of day in milliseconds as the
     * offset. The text must read 2, the Hour word, 30, the Minute word, a newline, the target's
     * hour and zero-padded minute, then ReminderYou. For example, at 09:00:00 the target is
     * 11:30:30, so the text shows 2 h 30 min and 11:30.
     */
    @Test
    public void medicineTimeShowsTheHoursAndMinutesLeftAndTheClockTime() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, 150 * 60 + 30);
        long offset = at.get(Calendar.HOUR_OF_DAY) * 3600000L + at.get(Calendar.MINUTE) * 60000L + at.get(Calendar.SECOND) * 1000L;
        TextView time = new TextView(app);
        new TabAdapterMethod().setMedicineTime(app, time, offset);
        assertEquals("2" + app.getString(R.string.Hour) + "30" + app.getString(R.string.Minute) + "\n" + at.get(Calendar.HOUR_OF_DAY)
                + ":" + String.format("%02d", at.get(Calendar.MINUTE)) + app.getString(R.string.ReminderYou), time.getText().toString());
    }

    /**
     * The seeded take row has a memo and a voice note, so it shows list_text then list_record. The
     * update below clears both and stores a sticker value instead, and rebinding shows only
     * list_other.
     */
    @Test
    public void aVoiceNoteShowsTheRecordIconAndAStickerTheOtherIcon() {
        MainActivity a = start();
        tab(a, 2);
        View row = a.tabAtList.tabItamAdapter.getChildView(2, 0, true, null, a.list);
        LinearLayout icons = (LinearLayout) row.findViewById(R.id.mainListItemLinearLayout);
        // getCreatedFromResId tells which drawable resource each icon's background was made from.
        assertEquals(R.drawable.list_text, shadowOf(icons.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.list_record, shadowOf(icons.getChildAt(1).getBackground()).getCreatedFromResId());

        Cursor main = select(takeId);
        db.takeDB2.updateAll("milk", "", "", "", "", "3", 1, "0", db.getSubDBId(main));
        a.tabAtList.tabItamAdapter.getChildView(2, 0, true, row, a.list);
        assertEquals(1, icons.getChildCount());
        assertEquals(R.drawable.list_other, shadowOf(icons.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    /** Drawn as on a phone (native graphics): the row shows every attachment icon and its whole clock time. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRowWithAllFiveAttachmentsShowsEveryIconWholeAndItsWholeClockTime() {
        // Fills memo, photo, drawing, voice and sticker before the start, so the row inflates five
        // icons.
        db.takeDB2.updateAll("milk", "buy early", "beach.jpg", "draw.png", "voice1", "3", 1, "0", db.getSubDBId(select(takeId)));
        MainActivity a = start();
        tab(a, 2);
        // Uses the row the list laid out, not a fresh getChildView, so widths come from real
        // measurement on the 360dp-wide screen.
        View row = row(a, 2, 0);
        LinearLayout icons = (LinearLayout) row.findViewById(R.id.mainListItemLinearLayout);
        assertEquals(5, icons.getChildCount());
        // Equal first and last icon widths mean no icon was squeezed; no ellipsis on the clock's
        // first text line means the time fits.
        assertEquals(icons.getChildAt(0).getWidth(), icons.getChildAt(4).getWidth());
        TextView clock = (TextView) row.findViewById(R.id.mainListItemTextClock);
        assertEquals(0, clock.getLayout().getEllipsisCount(0));
    }

    @Test
    public void historyShowsPastMedicineAndShowOpensMedicineHistory() {
        MainActivity a = start();
        tab(a, 0);
        assertEquals("1", ((TextView) a.findViewById(R.id.mainListTextViewHistoryNumber)).getText().toString());
        tapRow(a, 4, 0);
        clickEditMenu(a, 0);
        Intent show = nextStarted(a);
        assertEquals(MedicineHistoryActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(historyId, show.getLongExtra("mainDBid", -1));
        assertFalse(Robolectric.buildActivity(MedicineHistoryActivity.class, show).setup().get().isFinishing());
    }

    /**
     * When the clear finishes, the two active rows must survive and the history counter must read
     * 0.
     */
    @Test
    public void clearHistoryRunsItsAnimationThenLeavesNoHistoryRow() throws Exception {
        MainActivity a = start();
        tab(a, 0);
        a.findViewById(R.id.mainListButtonClear).performClick();
        // Robolectric draws no frames itself: each frame draws the pie view once it is invalidated.
        View pie = a.findViewById(R.id.mainListSurfaceView);
        // An offscreen bitmap the size of the laid-out pie view, used as the drawing target for
        // each frame.
        Canvas screen = new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888));
        pie.draw(screen);
        // Stops once history is empty; 300 rounds of 10 ms sleep plus 50 ms looper time bound the
        // wait.
        for (int n = 0; n < 300 && historyCount() > 0; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (pie.isDirty()) pie.draw(screen);
        }
        assertEquals(0, historyCount());
        Cursor left = db.selectMainNotAtHistory();
        assertEquals(2, left.getCount());
        left.close();
        assertEquals("0", ((TextView) a.findViewById(R.id.mainListTextViewHistoryNumber)).getText().toString());
    }

    /**
     * Swaps AsyncTask's executor for a list, so queued steps are captured and never run. Two taps,
     * each followed by a draw, must queue exactly one step.
     */
    @Test
    public void aSecondClearTapDuringTheRunSchedulesNoSecondStep() {
        MainActivity a = start();
        tab(a, 0);
        List<Runnable> steps = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(steps::add);
        View pie = a.findViewById(R.id.mainListSurfaceView);
        Canvas screen = new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888));
        for (int tap = 0; tap < 2; tap++) {
            a.findViewById(R.id.mainListButtonClear).performClick();
            pie.draw(screen);
        }
        assertEquals(1, steps.size());
    }

    /**
     * A launch with ShowInfo and position 1 opens the show screen of the second active row, the
     * take list, with fromShow set. Restarting the same activity must start nothing more.
     */
    @Test
    public void aNotificationIntentOpensThatRowsShowScreenOnce() {
        setUpdateShown();
        Intent fromWidget = new Intent(app, MainActivity.class).putExtra("ShowInfo", true).putExtra("position", 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, fromWidget).setup();
        Intent show = nextStarted(c.get());
        assertEquals(TakeThingActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(takeId, show.getLongExtra("mainDBid", -1));
        assertTrue(show.getBooleanExtra("fromShow", false));

        c.pause().stop().restart().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // A fresh activity with position 0 opens MedicineActivity for the first active row, the
        // medicine.
        fromWidget.putExtra("position", 0);
        show = nextStarted(Robolectric.buildActivity(MainActivity.class, fromWidget).setup().get());
        assertEquals(MedicineActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(medicineId, show.getLongExtra("mainDBid", -1));
    }

    /**
     * Position 2 is past the two active rows, so the launch starts nothing and the activity still
     * builds.
     */
    @Test
    public void aNotificationForARowNoLongerListedOpensNothing() {
        setUpdateShown();
        Intent stale = new Intent(app, MainActivity.class).putExtra("ShowInfo", true).putExtra("position", 2);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, stale).setup().get()).getNextStartedActivity());
    }

    /**
     * Adds two take reminders, and the summary notification posted under id 200 opens NotifyList.
     * Its dismiss button's tag holds the row id. Dismissing moves that row to history, leaves one
     * due row and one list row, and keeps the list open. Tapping the remaining row then opens its
     * TakeThingActivity popup and finishes NotifyList.
     */
    @Test
    public void notifyListDismissLeavesTheRowOutOfTheDueListAndARowOpensItsPopup() {
        NotifyMethod notify = new NotifyMethod(app);
        new SetTakeIntentInfo().setNewAlarm(app, notify, db, "bread", "", "", "", "", "", null, 2, 0, 0, -2L, "0", 1);
        new SetTakeIntentInfo().setNewAlarm(app, notify, db, "keys", "", "", "", "", "", null, 2, 2, 0, -2L, "0", 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(nm).getNotification(200);
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(NotifyList.class.getName(), open.getComponent().getClassName());

        NotifyList list = Robolectric.buildActivity(NotifyList.class, open).setup().get();
        idle();
        ListView rows = (ListView) list.findViewById(R.id.notifyListListView);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        long dismissed = (Long) first.findViewById(R.id.notifyListItemButton).getTag();
        first.findViewById(R.id.notifyListItemButton).performClick();
        idle();
        Cursor due = db.getNeedShow();
        assertEquals(1, due.getCount());
        due.moveToFirst();
        long left = due.getLong(0);
        assertTrue(left != dismissed);
        // An at-history value of 1 is how the dismissed row is kept out of getNeedShow.
        assertEquals(1, db.getAtHistory(select(dismissed)));
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(list.isFinishing());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent popup = shadowOf(list).getNextStartedActivity();
        assertEquals(TakeThingActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(left, popup.getLongExtra("mainDBid", -1));
        assertTrue(list.isFinishing());
    }
}
