/*
 * Each test builds MainActivity, clicks a tile, builds the editor from the intent that click
 * started, fills its fields and pickers, and saves through the toolbar menu item with id 0. A save
 * is judged by the editor finishing, or by the toast it shows. Alarms go through
 * ShadowAlarmManager: the next alarm's trigger time is compared, the test sleeps until then,
 * builds the receiver named in the saved broadcast, and calls onReceive directly. The popup is
 * then built from the single posted notification's content intent. Pickers are dialog fragments
 * found by tag, and their private listener fields are called through reflection.
 */
package jalvoRix.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.ImportantDay.ImportantDayActivity;
import jalvoRix.reminder.ImportantDay.SetImportantDay;
import jalvoRix.reminder.SetPay.PayThingActivity;
import jalvoRix.reminder.SetPay.SetPay;
import jalvoRix.reminder.SetPlace.SetPlace;
import jalvoRix.reminder.SetPlace.TakeToPlaceActivity;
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
 * Place, take-something, pay and important-day reminders: each job runs from MainActivity's tile
 * through its editor's save, the alarm the app set and the popup opened from the notification.
 * The app reads the real clock (Calendar.getInstance), so a timed reminder is set for the next
 * whole minute and the test waits for it before firing the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceTakePayDayTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void placeReminderFiresAndMapOpensThePlace() throws Exception {
        // The picked time is the time of going; the alarm is expected at notify, five minutes
        // earlier.
        SetPlace editor = (SetPlace) openFromTile(R.id.mainRelativeLayoutPlace, SetPlace.class);
        Calendar notify = nextMinute();
        Calendar go = (Calendar) notify.clone();
        go.add(Calendar.MINUTE, 5);   // "Later" spinner entry 0: 5 minutes before going
        ((EditText) editor.findViewById(R.id.setPlcaeEditTextWhere)).setText("Central Park");
        // The clock row opens the date picker and then the time picker, in the order the helpers
        // below answer them.
        editor.findViewById(R.id.setPlaceLinearClock).performClick();
        pickDate(editor, go);
        pickTime(editor, go);
        save(editor, R.id.setPlaceToolbar);
        assertTrue(editor.isFinishing());

        Activity popup = fireAlarmAndOpenNotification(notify, TakeToPlaceActivity.class);
        assertEquals("Central Park", text(popup, R.id.pressNotifyGoWhereTextViewWhere));
        // The popup repeats the place and the go time, formatted by ShowCalendar.
        assertEquals(ShowCalendar.showYearMonthDayHM(go), text(popup, R.id.pressNotifyGoWhereTextViewTime));

        popup.findViewById(R.id.pressNotifyGoWhereButtonWhere).performClick();
        Intent map = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The place text is URL-encoded into a geo query, with spaces as '+'.
        assertEquals("geo:0,0?q=Central+Park", map.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void buyListFiresAndPopupListsItsItems() throws Exception {
        SetTakeActivity editor = (SetTakeActivity) openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        // Switches the editor to the buy list, so the popup title becomes RemeberBuy.
        editor.findViewById(R.id.SetTakeRelativeChoiceBuyList).performClick();
        fillItems(editor, "milk", "eggs", "bread");
        Calendar notify = nextMinute();
        editor.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(editor, notify);
        pickTime(editor, notify);
        save(editor, R.id.setTakeToolbar);
        assertTrue(editor.isFinishing());

        Activity popup = fireAlarmAndOpenNotification(notify, TakeThingActivity.class);
        assertEquals(app.getString(R.string.RemeberBuy), text(popup, R.id.pressNotifyTakeThingTextViewTitle));
        LinearLayout rows = (LinearLayout) popup.findViewById(R.id.pressNotifyTakeThingLinearLayoutTake);
        // The popup keeps the three items in the order they were entered.
        assertEquals(3, rows.getChildCount());
        String[] items = {"milk", "eggs", "bread"};
        for (int i = 0; i < 3; i++) {
            assertEquals(items[i], text(rows.getChildAt(i), R.id.pressNotifyTakeThingCheckTextView));
        }
    }

    @Test
    public void monthlyBillFiresAndPopupShowsBillAmountDateAndNextTime() throws Exception {
        // A pay reminder takes only a date; its time of day comes from the dinner preference.
        SetPay editor = (SetPay) openFromTile(R.id.mainRelativeLayoutReminderPay, SetPay.class);
        Calendar notify = nextMinute();
        Calendar midnight = (Calendar) notify.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // The user's dinner time (Settings) is when "pay-day evening" reminds.
        app.getSharedPreferences(app.getString(R.string.StorageName), Context.MODE_PRIVATE).edit()
                .putLong(app.getString(R.string.ShareDinner), notify.getTimeInMillis() - midnight.getTimeInMillis()).commit();
        editor.findViewById(R.id.setPayLinearPayThing).performClick();
        // Chooses the third bill type from the list dialog; the popup must show payArray[2].
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) editor.findViewById(R.id.setPayEditTextMoney)).setText("120");
        editor.findViewById(R.id.setPayLinearPayTime).performClick();
        pickDate(editor, notify);
        // Turning the repeat switch on makes the popup show the next notify time.
        editor.findViewById(R.id.SetPaySwitchRepeat).performClick();
        save(editor, R.id.setPayToolbar);
        assertTrue(editor.isFinishing());

        Activity popup = fireAlarmAndOpenNotification(notify, PayThingActivity.class);
        assertEquals(app.getResources().getStringArray(R.array.payArray)[2], text(popup, R.id.pressNotifyPayThingTextViewPay));
        assertEquals("120", text(popup, R.id.pressNotifyPayThingTextViewMoney));
        // The date shows as year/month/day with a 1-based month and no zero padding.
        assertEquals(notify.get(Calendar.YEAR) + "/" + (notify.get(Calendar.MONTH) + 1) + "/" + notify.get(Calendar.DAY_OF_MONTH),
                text(popup, R.id.pressNotifyPayThingTextViewTime));
        assertTrue(text(popup, R.id.pressNotifyPayThingTextRepeat).startsWith(app.getString(R.string.NextNotifyTime)));
    }

    @Test
    public void importantDayFiresAndPopupCountsTheDays() throws Exception {
        // The reminder fires three days before the important day, so the popup's title counts 3
        // days and ends with the name.
        SetImportantDay editor = (SetImportantDay) openFromTile(R.id.mainRelativeLayoutReminderSetImportantDay, SetImportantDay.class);
        Calendar notify = nextMinute();
        Calendar day = (Calendar) notify.clone();
        day.add(Calendar.DAY_OF_MONTH, 3);
        ((EditText) editor.findViewById(R.id.setImportantDayEditTextDay)).setText("Anniversary");
        ((EditText) editor.findViewById(R.id.setImportantDayEditTextMemo)).setText("book a table");
        // The clock row sets the day itself with a date only; the set-time row then sets when to
        // remind, with date and time.
        editor.findViewById(R.id.setImportantDayLinearClock).performClick();
        pickDate(editor, day);
        editor.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(editor, notify);
        pickTime(editor, notify);
        save(editor, R.id.setImportantDayToolbar);
        assertTrue(editor.isFinishing());

        Activity popup = fireAlarmAndOpenNotification(notify, ImportantDayActivity.class);
        String title = text(popup, R.id.pressNotifyImportantDayTextViewName);
        assertTrue(title, title.contains("  3" + app.getString(R.string.DayString)));
        assertTrue(title, title.endsWith("-Anniversary"));
        assertEquals("book a table", text(popup, R.id.pressNotifyImportantDayTextViewMemo));
    }

    /**
     * Saves each editor at every stage of missing input. Each refusal must show its own toast and
     * keep the editor open. At the end, no alarm is scheduled and no notification is posted.
     */
    @Test
    public void editorsRefuseIncompleteInput() throws Exception {
        SetPlace place = (SetPlace) openFromTile(R.id.mainRelativeLayoutPlace, SetPlace.class);
        save(place, R.id.setPlaceToolbar);
        assertRefused(place, R.string.PleaseChoicePlace);
        ((EditText) place.findViewById(R.id.setPlcaeEditTextWhere)).setText("Central Park");
        save(place, R.id.setPlaceToolbar);
        assertRefused(place, R.string.PleaseChoiceDay);

        SetTakeActivity take = (SetTakeActivity) openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        // Always-at-notify needs no time, so the only gap left is the empty item.
        take.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        save(take, R.id.setTakeToolbar);
        assertRefused(take, R.string.PleaseKeyInTakeThing);

        SetPay pay = (SetPay) openFromTile(R.id.mainRelativeLayoutReminderPay, SetPay.class);
        ((EditText) pay.findViewById(R.id.setPayEditTextMoney)).setText("120");
        save(pay, R.id.setPayToolbar);
        assertRefused(pay, R.string.PleaseChoicePay);
        pay.findViewById(R.id.setPayLinearPayThing).performClick();
        // Choosing the first bill type leaves only the date missing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        save(pay, R.id.setPayToolbar);
        assertRefused(pay, R.string.PleaseChoiceDay);

        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** A set time the picker takes but that is no longer ahead is refused, and the editor stays open. */
    @Test
    public void editorsKeepAPastSetTimeOpen() throws Exception {
        Calendar past = Calendar.getInstance();
        past.set(Calendar.SECOND, 0);   // the start of this minute: the picker takes it, save refuses it
        past.set(Calendar.MILLISECOND, 0);

        // Both editors get the same start-of-minute time; by save it is behind now, so each
        // refuses with SetTimeBeforeNow.
        SetTakeActivity take = (SetTakeActivity) openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        fillItems(take, "milk");
        take.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(take, past);
        pickTime(take, past);
        save(take, R.id.setTakeToolbar);
        assertRefused(take, R.string.SetTimeBeforeNow);

        SetImportantDay day = (SetImportantDay) openFromTile(R.id.mainRelativeLayoutReminderSetImportantDay, SetImportantDay.class);
        ((EditText) day.findViewById(R.id.setImportantDayEditTextDay)).setText("Anniversary");
        day.findViewById(R.id.SetTimeRelativeSetTime).performClick();
        pickDate(day, past);
        pickTime(day, past);
        save(day, R.id.setImportantDayToolbar);
        assertRefused(day, R.string.SetTimeBeforeNow);
    }

    /** The slip: sticker and voice were saved into each other's columns, so the popup crashed. */
    @Test
    public void takeListWithStickerAndVoiceOpensItsPopup() throws Exception {
        // The voice player in the popup needs media info from Robolectric's MediaPlayer shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SetTakeActivity editor = (SetTakeActivity) openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        editor.findViewById(R.id.SetTakeRelativeChoiceTakeList).performClick();
        fillItems(editor, "umbrella");

        editor.findViewById(R.id.attachmentImageButtonChoiceCutePic).performClick();
        // The sticker chooser is started for a result and answered with sticker 3.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("cutePic", 3));

        View record = editor.findViewById(R.id.attachmentRelativeRecord);
        // Pressing and releasing the record view makes a voice note. The loop waits up to about
        // 2.5 s for the attachment strip to hold two entries, the sticker and the voice.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        for (int i = 0; i < 50 && ((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Always-at-notify posts the notification at save, so there is no alarm to fire.
        editor.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        save(editor, R.id.setTakeToolbar);

        ActivityController<? extends Activity> popup = openNotification(TakeThingActivity.class);
        assertStickerAndVoiceShown(popup.get());

        // Edit it from the list's "edit" (editFromShow) and save again: the update path.
        long mainDBid = popup.get().getIntent().getLongExtra("mainDBid", -1);
        popup.pause().stop().destroy();
        SetTakeActivity edit = Robolectric.buildActivity(SetTakeActivity.class,
                new SetTakeIntentInfo().editFromShow(app, mainDBid)).setup().get();
        // Saving the unchanged edit must keep both attachments where the popup expects them.
        save(edit, R.id.setTakeToolbar);
        assertTrue(edit.isFinishing());
        assertStickerAndVoiceShown(openNotification(TakeThingActivity.class).get());
    }

    private void assertStickerAndVoiceShown(Activity popup) {
        assertEquals(app.getString(R.string.RemeberTake), text(popup, R.id.pressNotifyTakeThingTextViewTitle));
        LinearLayout shown = (LinearLayout) popup.findViewById(R.id.pressNotifyTakeThingLinearAttachment);
        // line, sticker, voice player, line, memo
        assertEquals(5, shown.getChildCount());
        // The third child is the voice player, found by its seek bar.
        assertNotNull(shown.getChildAt(2).findViewById(R.id.attachmentMediaSeekBar));
    }

    @Test
    public void ticksAreKeptAfterThePopupCloses() throws Exception {
        SetTakeActivity editor = (SetTakeActivity) openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        fillItems(editor, "call mum", "post letter", "water plants");
        editor.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        save(editor, R.id.setTakeToolbar);

        ActivityController<? extends Activity> first = openNotification(TakeThingActivity.class);
        LinearLayout rows = (LinearLayout) first.get().findViewById(R.id.pressNotifyTakeThingLinearLayoutTake);
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick();
        first.get().findViewById(R.id.pressNotifyTakeThingImageButtonClose).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        rows = (LinearLayout) openNotification(TakeThingActivity.class).get().findViewById(R.id.pressNotifyTakeThingLinearLayoutTake);
        int[] expected = {0, 1, 0};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((ImageView) rows.getChildAt(i).findViewById(R.id.pressNotifyTakeThingCheckImageView)).getTag());
        }
    }

    // ---------------------------------------------------------------------------------------

    /** The next whole minute, at least 10 s away so the editor is saved before it. */
    private static Calendar nextMinute() {
        // At 10:15:52 this gives 10:16:02, then 10:17:02, and 10:17:00 once zeroed; the nearest
        // case is just under 10:15:50, which gives 10:16:00, a little over 10 s away.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, 10);
        c.add(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Builds a fresh MainActivity on each call, so a test can open several editors in turn.
     */
    private Activity openFromTile(int tile, Class<? extends Activity> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The first row's field is setTakeEditTextTake and added rows use setTakeMoreEditTextTake. A
     * new row is added by clicking the previous row's more image when the list is too short.
     */
    private static void fillItems(SetTakeActivity editor, String... items) {
        LinearLayout rows = (LinearLayout) editor.findViewById(R.id.setTakeLinearLayoutTake);
        ((EditText) rows.getChildAt(0).findViewById(R.id.setTakeEditTextTake)).setText(items[0]);
        for (int i = 1; i < items.length; i++) {
            if (i >= rows.getChildCount()) {
                rows.getChildAt(i - 1).findViewById(R.id.setTakeMoreImageViewTake).performClick();
            }
            ((EditText) rows.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake)).setText(items[i]);
        }
    }

    /**
     * The save action is the toolbar menu item with id 0, invoked directly.
     */
    private static void save(AppCompatActivity editor, int toolbar) {
        ((Toolbar) editor.findViewById(toolbar)).getMenu().performIdentifierAction(0, 0);
    }

    /**
     * A refusal is the latest toast matching the given text while the editor stays open.
     */
    private void assertRefused(Activity editor, int toast) {
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** Picks a date the way the date dialog's Done button does: its listener, then dismiss. */
    private static void pickDate(AppCompatActivity activity, Calendar c) throws Exception {
        // mCallBack is the picker's private listener, read by reflection so the date is delivered
        // without driving the dialog's views.
        DatePickerDialog dialog = (DatePickerDialog) shownDialog(activity, "datepicker");
        ((DatePickerDialog.OnDateSetListener) field(dialog, "mCallBack"))
                .onDateSet(dialog, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The time picker's listener field is spelled mCallback, unlike the date picker's mCallBack,
     * and onTimeSet is called with no view.
     */
    private static void pickTime(AppCompatActivity activity, Calendar c) throws Exception {
        TimePickerDialog dialog = (TimePickerDialog) shownDialog(activity, "timepicker");
        ((TimePickerDialog.OnTimeSetListener) field(dialog, "mCallback"))
                .onTimeSet(null, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment shownDialog(AppCompatActivity activity, String tag) {
        // Idles first, so the committed fragment transaction that shows the dialog is applied
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits for the alarm's time, delivers it to its receiver and opens the notification. */
    private Activity fireAlarmAndOpenNotification(Calendar when, Class<? extends Activity> popup) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must be due exactly at when, and nothing may be posted before it fires.
        assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Sleeps past the trigger with a 50 ms margin, so the real clock has passed it when the
        // receiver runs.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait + 50);
        }
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Robolectric does not fire alarms on time, so the receiver named in the saved intent is
        // built with its no-argument constructor and called directly.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance();
        receiver.onReceive(app, fired);
        return openNotification(popup).get();
    }

    private ActivityController<? extends Activity> openNotification(Class<? extends Activity> popup) {
        // Exactly one notification must be posted, so a stray one fails here; the popup is built
        // from its content intent.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(popup.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(popup, intent).setup();
    }

    /**
     * Reads the text of a TextView found in the activity by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup inside a single row view, for rows that repeat the same ids.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
