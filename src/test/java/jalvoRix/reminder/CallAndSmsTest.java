/*
 * Drives the call and SMS reminder screens end to end under Robolectric. Each test opens an editor
 * through MainActivity's tile and fills it, then presses the toolbar's first menu item. It then
 * checks the rows written to MainDatabase2, the alarm queued in the shadow AlarmManager, the
 * notifications posted and the intents the popups start. Contacts and calls are added to the
 * provider installed in setUp before the screen that reads them opens. Popups are reached through
 * alarmComesDue, which moves the saved time into the past and fires the queued alarm; missed calls
 * are reached through ring, which sends two phone-state broadcasts.
 */
package jalvoRix.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import jalvoRix.reminder.AlarmBoard.AlarmBoardMain;
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.SMS.SendSMSActivity;
import jalvoRix.reminder.SMS.SetSMS;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneActivity;
import jalvoRix.reminder.SetPhoneMethod.FindCallRecord;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.stubs.ContactsAndCallLogProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call reminders, the call popup, missed calls, SMS reminders and the SMS popup, each started as the
 * app starts it, with the contacts and call log served by {@link ContactsAndCallLogProvider}.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndSmsTest {
    /** A 2x3 PNG used as a contact photo. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==");

    /**
     * The Robolectric application, used for system services, strings, shared preferences and
     * broadcasts.
     */
    private Application app;
    /**
     * Fake contacts and call log; tests add entries here before opening the screen that reads
     * them.
     */
    private ContactsAndCallLogProvider phone;

    @Before
    public void setUp() {
        // Storage is marked mounted before any activity is built in the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Installed before each test, since @Before runs ahead of every test method.
        phone = ContactsAndCallLogProvider.install();
    }

    // ---- Call reminders ----

    @Test
    public void callReminderWithTypedNumberSavesRowsAndSetsAlarm() {
        // The typed-number path: clicking the input tile puts an EditText as the first child of
        // the contact list, which is then filled.
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        ((EditText) contactList(editor).getChildAt(0)).setText("0911000111");
        save(editor, R.id.setCallPhoneToolbar);

        assertTrue(editor.isFinishing());
        // rows turns the null name into an empty first column, so "[|0911000111|0|0|2]" is one
        // reminder with no name, the typed number, atHistory 0, setTimeType 0 and needShow 2,
        // joined on atDBtypeID with dbType 0 for calls.
        assertEquals("[|0911000111|0|0|2]", rows("SELECT c.name, c.number, m.atHistory, m.setTimeType, m.needShow"
                + " FROM mainDBTwo m JOIN callPhone2 c ON c._id = m.atDBtypeID WHERE m.dbType = 0").toString());
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // The alarm's PendingIntent must target AlarmBoardMain, and its trigger time must equal
        // the saved setNotifyTime string.
        assertEquals(AlarmBoardMain.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(rows("SELECT setNotifyTime FROM mainDBTwo").get(0), String.valueOf(alarm.triggerAtTime));
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // Accepts a trigger more than 3 and at most 5 minutes ahead that is also a whole multiple
        // of 60000 ms; for example, 4 min 20 s ahead on a minute boundary passes, while 5 min 1 s
        // or an odd-second trigger fails.
        assertTrue("five minutes later, on the minute, was " + wait, wait > 3 * 60000 && wait <= 5 * 60000
                && alarm.triggerAtTime % 60000 == 0);
    }

    @Test
    public void callReminderFromPickedContactSavesTheTappedNumber() {
        // Two numbers give two rows in the editor, so the test can check that the second one
        // tapped is the one saved.
        long amy = phone.addContact("Amy", PHOTO, "0922000111", "0922000222");
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceContact).performClick();
        // Picking a contact must go to the system contacts picker with ACTION_PICK on
        // Contacts.CONTENT_URI.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The contacts app answers request 2 with the picked contact.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, amy)));

        LinearLayout list = contactList(editor);
        // One row per number of the picked contact; the first row shows the decoded contact photo.
        assertEquals(2, list.getChildCount());
        assertTrue(hasPhoto(list.getChildAt(0)));
        list.getChildAt(1).performClick();
        save(editor, R.id.setCallPhoneToolbar);

        assertEquals("[Amy|0922000222]", rows("SELECT name, number FROM callPhone2").toString());
    }

    @Test
    public void callReminderFromCallLogMergesRepeatsAndFindsTheContact() {
        // A contact with the caller's number, so the returned record can be matched back to a name
        // and photo.
        phone.addContact("Ben", PHOTO, "0933000111");
        long now = System.currentTimeMillis();
        // Newest first, by time: two 0933 calls together, then the 0944 call, then an older 0933
        // call.
        phone.addCall("0933000111", "Ben", CallLog.Calls.MISSED_TYPE, now - 1000);
        phone.addCall("0933000111", "Ben", CallLog.Calls.INCOMING_TYPE, now - 2000);
        phone.addCall("0944000111", null, CallLog.Calls.OUTGOING_TYPE, now - 3000);
        phone.addCall("0933000111", "Ben", CallLog.Calls.OUTGOING_TYPE, now - 4000);
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeRecord).performClick();
        Intent toLog = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(FindCallRecord.class.getName(), toLog.getComponent().getClassName());

        FindCallRecord log = Robolectric.buildActivity(FindCallRecord.class, toLog).setup().get();
        ListView calls = (ListView) log.findViewById(R.id.FindCallRecordListView);
        // Three rows are expected from four calls: the two newest 0933 calls fold into one row
        // with a repeat count of 2, while the 0944 call keeps the oldest 0933 call apart, giving
        // it its own row.
        assertEquals(3, calls.getAdapter().getCount());
        View first = calls.getAdapter().getView(0, null, calls);
        assertEquals("0933000111", text(first, R.id.CallRecordInfoTextViewNumber));
        assertEquals("2", text(first, R.id.CallRecordInfoTextViewRepeatCount));
        // Tapping the merged row must finish the log screen with RESULT_OK; its result intent is
        // then passed to the editor as the log's answer.
        calls.performItemClick(first, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());
        shadowOf(editor).receiveResult(toLog, Activity.RESULT_OK, shadowOf(log).getResultIntent());

        View row = contactList(editor).getChildAt(0);
        assertEquals("Ben", text(row, R.id.ContactInfoTextViewName));
        assertTrue("the contact's photo, looked up by its contact id", hasPhoto(row));
        save(editor, R.id.setCallPhoneToolbar);
        assertEquals("[Ben|0933000111]", rows("SELECT name, number FROM callPhone2").toString());
    }

    @Test
    public void callReminderTypedAfterPickingAContactSavesNoName() {
        // Picked first, so the test shows that switching to a typed number drops the picked
        // contact's name.
        long amy = phone.addContact("Amy", null, "0922000111");
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceContact).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, amy)));
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        ((EditText) contactList(editor).getChildAt(0)).setText("0911000222");
        save(editor, R.id.setCallPhoneToolbar);

        // An empty name column with the typed number: nothing from the picked contact is kept.
        assertEquals("[|0911000222]", rows("SELECT name, number FROM callPhone2").toString());
    }

    @Test
    public void pickingAContactWithoutANumberLeavesNothingToSave() {
        // A contact with no numbers at all.
        long fay = phone.addContact("Fay", null);
        // The same flow is run against both editors, since each has its own picker tile and
        // toolbar.
        Activity[] editors = {openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class),
                openFromTile(R.id.mainRelativeLayoutSendSMS, SetSMS.class)};
        for (Activity editor : editors) {
            // Only the call editor's layout is expected to have this id, so a null view selects
            // the SMS editor's tile and toolbar.
            View tile = editor.findViewById(R.id.SetCallPhoneRelativeChoiceContact);
            (tile != null ? tile : editor.findViewById(R.id.SetSMSRelativeChoiceContact)).performClick();
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fay)));
            save(editor, tile != null ? R.id.setCallPhoneToolbar : R.id.setSMSToolbar);

            assertEquals(app.getString(R.string.PleaseChoiceContactOrInput), ShadowToast.getTextOfLatestToast());
            assertTrue(!editor.isFinishing());
        }
        // Checked after both editors, so neither of them may have written a reminder.
        assertTrue(rows("SELECT _id FROM mainDBTwo").isEmpty());
    }

    @Test
    public void editorRefusesToSaveWithoutANumber() {
        // Saved straight away, with no contact picked and no number typed.
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        save(editor, R.id.setCallPhoneToolbar);

        assertEquals(app.getString(R.string.PleaseChoiceContactOrInput), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        assertTrue(rows("SELECT _id FROM callPhone2").isEmpty());
        assertTrue(rows("SELECT _id FROM mainDBTwo").isEmpty());
    }

    // ---- Call popup ----

    @Test
    public void callPopupCallsCancelsAndOpensTheFilledEditor() {
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        ((EditText) contactList(editor).getChildAt(0)).setText("0955000111");
        save(editor, R.id.setCallPhoneToolbar);
        // The reminder notification's content intent must open CallPhoneActivity.
        Intent open = alarmComesDue();
        assertEquals(CallPhoneActivity.class.getName(), open.getComponent().getClassName());

        CallPhoneActivity popup = Robolectric.buildActivity(CallPhoneActivity.class, open).setup().get();
        assertEquals("0955000111", text(popup.getWindow().getDecorView(), R.id.pressNotifyCallPhoneTextViewNumber));
        // Cancel finishes without starting anything, removes notification 200 and moves the row to
        // atHistory 1, needShow 2.
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCancel).performClick();
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertNull("the reminder is dismissed", notifications().getNotification(200));
        assertEquals("[1|2]", rows("SELECT atHistory, needShow FROM mainDBTwo").toString());

        // A fresh popup from the same intent is needed each time, as each button press finishes
        // the one before.
        popup = Robolectric.buildActivity(CallPhoneActivity.class, open).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCall).performClick();
        Intent dial = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Calls directly with ACTION_CALL and a tel: URI built from the saved number.
        assertEquals(Uri.parse("tel:0955000111"), dial.getData());
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(CallPhoneActivity.class, open).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonEdit).performClick();
        Intent edit = shadowOf(popup).getNextStartedActivity();
        editor = Robolectric.buildActivity(SetCallPhone.class, edit).setup().get();
        // The edit path opens the editor in edit mode, hides the choice between picker and typed
        // number, and keeps the saved number in the row.
        assertTrue("opened for editing", editor.isFromEdit);
        assertEquals(View.GONE, editor.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).getVisibility());
        assertEquals("0955000111", ((EditText) contactList(editor).getChildAt(0)).getText().toString());
        save(editor, R.id.setCallPhoneToolbar);
        // A single row back at atHistory 0 shows that saving updated the existing reminder rather
        // than adding a second one.
        assertEquals("the same reminder, rescheduled", "[0|2]", rows("SELECT atHistory, needShow FROM mainDBTwo").toString());
    }

    // ---- Missed calls ----

    @Test
    public void missedCallIsRecordedNotifiedAndOpensTheFilledEditor() {
        phone.addContact("Cleo", PHOTO, "0966000111");
        ring("0966000111");

        // ring leaves one missCall row with the number, keyword 201, which is also the
        // notification id read below, and missNumber 1.
        assertEquals("[0966000111|201|1]", rows("SELECT number, keyword, missNumber FROM missCall").toString());
        Notification missed = notifications().getNotification(201);
        assertTrue(missed.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Cleo"));
        // The title carries the contact's name and the large icon its photo, both found from the
        // caller's number.
        assertNotNull("the contact's photo, looked up by its contact id", missed.getLargeIcon());

        // Dismissing the notification deletes the record.
        app.sendBroadcast(shadowOf(missed.deleteIntent).getSavedIntent());
        // Idling the main looper delivers the broadcast before the table is read.
        shadowOf(app.getMainLooper()).idle();
        assertTrue(rows("SELECT _id FROM missCall").isEmpty());

        // Tapping it opens the editor with the caller filled in.
        ring("0966000111");
        Intent open = shadowOf(notifications().getNotification(201).contentIntent).getSavedIntent();
        SetCallPhone editor = Robolectric.buildActivity(SetCallPhone.class, open).setup().get();
        View row = contactList(editor).getChildAt(0);
        assertEquals("Cleo", text(row, R.id.ContactInfoTextViewName));
        assertEquals("0966000111", text(row, R.id.ContactInfoTextViewNumber));
        // Opening the editor from the notification consumes the missCall row.
        assertTrue(rows("SELECT _id FROM missCall").isEmpty());
    }

    @Test
    public void phoneStateBroadcastsLeaveOneListener() throws Exception {
        // Two rings send four broadcasts, so a listener added on each broadcast would show up here
        // as more than one.
        ring("0966000111");
        ring("0966000111");
        // The shadow's listener list is reached by reflection to count listeners for
        // LISTEN_CALL_STATE.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        int count = 0;
        for (Object listener : (Iterable<?>) listeners.invoke(shadowOf((TelephonyManager)
                app.getSystemService(Context.TELEPHONY_SERVICE)), PhoneStateListener.LISTEN_CALL_STATE)) {
            count++;
        }
        assertEquals(1, count);
    }

    @Test
    public void missedCallWithTheSettingOffRecordsNothing() {
        // commit writes synchronously, so the setting is off before the broadcasts are sent.
        app.getSharedPreferences(app.getString(R.string.StorageName), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.ShareMissCall), false).commit();
        ring("0977000111");

        assertTrue(rows("SELECT _id FROM missCall").isEmpty());
        // With the setting off, no row is written and no notification 201 is posted.
        assertNull(notifications().getNotification(201));
    }

    // ---- SMS reminders and popup ----

    @Test
    public void smsReminderFromPickedContactSavesRowsAndSetsAlarm() {
        long dan = phone.addContact("Dan", null, "0988000111");
        SetSMS editor = openFromTile(R.id.mainRelativeLayoutSendSMS, SetSMS.class);
        editor.findViewById(R.id.SetSMSRelativeChoiceContact).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, dan)));
        ((EditText) editor.findViewById(R.id.SetSMSEditTextContent)).setText("Happy birthday");
        save(editor, R.id.setSMSToolbar);

        assertTrue(editor.isFinishing());
        // An SMS reminder is a mainDBTwo row with dbType 1 joined to sendMessage2, which holds the
        // name, number and message text.
        assertEquals("[Dan|0988000111|Happy birthday|0|0|2]", rows("SELECT s.name, s.number, s.memo, m.atHistory,"
                + " m.setTimeType, m.needShow FROM mainDBTwo m JOIN sendMessage2 s ON s._id = m.atDBtypeID"
                + " WHERE m.dbType = 1").toString());
        // The queued alarm fires at exactly the stored setNotifyTime.
        assertEquals(rows("SELECT setNotifyTime FROM mainDBTwo").get(0), String.valueOf(nextAlarm().triggerAtTime));
    }

    @Test
    public void smsReminderAtAPastTimeStaysOpenToCorrect() throws Exception {
        SetSMS editor = openFromTile(R.id.mainRelativeLayoutSendSMS, SetSMS.class);
        editor.findViewById(R.id.SetSMSRelativeChoiceInputNumber).performClick();
        ((EditText) contactList(editor).getChildAt(0)).setText("0999000111");
        ((EditText) editor.findViewById(R.id.SetSMSEditTextContent)).setText("On my way");
        // The editor's time holder is read by reflection so the time can be set without the picker
        // dialog.
        Field time = SetSMS.class.getDeclaredField("generalSetTime");
        time.setAccessible(true);
        GeneralSetTime setTime = (GeneralSetTime) time.get(editor);
        setTime.setCalendarSetTime(System.currentTimeMillis() - 60000);   // a minute ago, which the picker accepts
        // Refreshes the editor's shown time from the value just set.
        setTime.changeViewAtSetTime();
        save(editor, R.id.setSMSToolbar);

        // The toast tells the user the time is already past; the editor stays open and no
        // sendMessage2 row is written.
        assertEquals(app.getString(R.string.SetTimeBeforeNow), ShadowToast.getTextOfLatestToast());
        assertTrue("the typed message stays to be corrected", !editor.isFinishing());
        assertTrue(rows("SELECT _id FROM sendMessage2").isEmpty());
    }

    @Test
    public void smsPopupSendsThroughTheSmsAppAndEditsFilledIn() {
        // The typed number matches this contact, so the popup and editor can find its name and
        // photo.
        phone.addContact("Eve", PHOTO, "0999000111");
        SetSMS editor = openFromTile(R.id.mainRelativeLayoutSendSMS, SetSMS.class);
        editor.findViewById(R.id.SetSMSRelativeChoiceInputNumber).performClick();
        ((EditText) contactList(editor).getChildAt(0)).setText("0999000111");
        ((EditText) editor.findViewById(R.id.SetSMSEditTextContent)).setText("On my way");
        save(editor, R.id.setSMSToolbar);
        Intent open = alarmComesDue();

        SendSMSActivity popup = Robolectric.buildActivity(SendSMSActivity.class, open).setup().get();
        // The popup finds the contact's photo from the saved number alone.
        assertNotNull("the contact's photo of the message's number",
                ((ImageView) popup.findViewById(R.id.pressNotifyCallPhoneImageViewIcon)).getDrawable());
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCall).performClick();
        Intent sms = shadowOf(popup).getNextStartedActivity();
        // Sending goes through the SMS app: ACTION_VIEW on an sms: URI, with the text in the
        // sms_body extra.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:0999000111"), sms.getData());
        assertEquals("On my way", sms.getStringExtra("sms_body"));
        assertNull("the reminder is dismissed", notifications().getNotification(200));

        popup = Robolectric.buildActivity(SendSMSActivity.class, open).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonCancel).performClick();
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(SendSMSActivity.class, open).setup().get();
        popup.findViewById(R.id.pressNotifyCallPhoneButtonEdit).performClick();
        // The editor opened by Edit gets the name, photo and message back from the saved reminder.
        editor = Robolectric.buildActivity(SetSMS.class, shadowOf(popup).getNextStartedActivity()).setup().get();
        View row = contactList(editor).getChildAt(0);
        assertEquals("Eve", text(row, R.id.ContactInfoTextViewName));
        assertTrue("the contact's photo, looked up by its contact id", hasPhoto(row));
        assertEquals("On my way", ((EditText) editor.findViewById(R.id.SetSMSEditTextContent)).getText().toString());
    }

    // ---- helpers ----

    /** Starts an editor as MainActivity's tile does. */
    private <T extends Activity> T openFromTile(int tile, Class<T> cls) {
        // A real MainActivity is used so the editor receives exactly the intent and extras the
        // tile sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the tile opens a different screen than the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Presses the save action, taken to be the toolbar menu's first item.
     */
    private static void save(Activity editor, int toolbar) {
        Menu menu = ((Toolbar) editor.findViewById(toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
    }

    private static LinearLayout contactList(Activity editor) {
        // The call and SMS editors have their own contact list ids; whichever one exists in the
        // layout is returned.
        View list = editor.findViewById(R.id.SetCallPhoneLinearLayoutContact);
        return (LinearLayout) (list != null ? list : editor.findViewById(R.id.SetSMSLinearLayoutContact));
    }

    /** A contact row shows the 2x3 contact photo rather than default_pic. */
    private static boolean hasPhoto(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.ContactInfoImageViewIcon);
        // A width of 2 tells the decoded PHOTO apart from any other bitmap the row might show.
        return icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 2;
    }

    private static String text(View parent, int id) {
        // Throws if the view has no such id or if it is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A call rings and goes idle unanswered, the PHONE_STATE broadcast reaching CallReceiver. */
    private void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // RINGING then IDLE, each followed by its own broadcast and idle, so the receiver sees the
        // ring before the call ends unanswered.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(app.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(app.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Peeks without removing, so the alarm is still queued for alarmComesDue to fire.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        // Notification ids used here: 200 for a due reminder, 201 for a missed call.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The saved reminder's time arrives (its row is moved to now, as the clock is real), the alarm the
     * app set fires, and the intent of the posted notification is returned.
     */
    private Intent alarmComesDue() {
        // Read before the update; the update touches only the table, not the alarm already queued.
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        SQLiteDatabase db = new MainDatabase2(app).getWritableDatabase();
        // Updates every row, as each test that calls this has saved just one reminder.
        db.execSQL("UPDATE mainDBTwo SET setNotifyTime = ?", new Object[]{System.currentTimeMillis() - 1000});
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Idling runs the alarm's receiver and the notification it posts before id 200 is read.
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(notifications().getNotification(200).contentIntent).getSavedIntent();
    }

    /** Rows of the app's database, each as its columns joined by "|". */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        Cursor c = new MainDatabase2(app).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A null column becomes an empty string, so a null first column shows as a leading
                // "|".
                row.append(i == 0 ? "" : "|").append(c.isNull(i) ? "" : c.getString(i));
            }
            rows.add(row.toString());
        }
        // Closed before returning, as all rows are already copied into strings.
        c.close();
        return rows;
    }
}
