/*
 * Robolectric tests for the Setting screen and the count widget. Each one starts from a freshly
 * set-up MainActivity. Setting tests open the screen through MainActivity's toolbar, change it
 * through its views and popups, and leave by the back arrow so its stop callbacks run. They then
 * check preferences, database rows, the next alarm and posted notifications. Widget tests do the
 * host's part: they read the provider's manifest metadata, create the widget from its initial
 * layout, run the configure activity, and inspect the drawn views, the list factory and the merged
 * row click. ctx, prefs and main are set in launchApp and shared by every helper.
 */
package jalvoRix.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

import jalvoRix.reminder.AlarmBoard.RepeatTimeMethod;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetPhoneMethod.CallReceiver;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetTake.TakeThingActivity;
import jalvoRix.reminder.Setting.Setting;
import jalvoRix.reminder.Widget.CountTimeWidget;
import jalvoRix.reminder.Widget.SetConfigWidget;
import jalvoRix.reminder.Widget.WidgetMethodService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (from MainActivity's toolbar) and the home-screen widget, driven as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndWidgetTest {

    /**
     * XML namespace of android: attributes, used by placeWidget to read the provider file's
     * configure and initialLayout attributes.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Context ctx;
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void launchApp() {
        ctx = RuntimeEnvironment.getApplication();
        // The file named by the StorageName string, opened with mode 0 (private); every saved
        // choice the tests assert is read back from it.
        prefs = ctx.getSharedPreferences(s(R.string.StorageName), 0);
        // setup runs create, start and resume, so the toolbar and tiles exist before any test
        // clicks them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    /** Toolbar Setting item → the started intent → Setting. */
    private ActivityController<Setting> openSetting() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.mainInitialToolbar);
        // Relies on Setting being the toolbar menu's first item; the activity it starts is only
        // recorded, not launched.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());
        // Builds Setting with the very intent MainActivity sent, running it through create, start
        // and resume.
        return Robolectric.buildActivity(Setting.class, started).setup();
    }

    /** Leaves by the toolbar's back arrow; the stop that follows saves. */
    private void leave(ActivityController<Setting> c) {
        Toolbar toolbar = (Toolbar) c.get().findViewById(R.id.setSettingToolbar);
        // The navigation arrow has no id to look up, so each ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(c.get().isFinishing());
        // isFinishing only marks the activity; pause and stop must still be driven by hand,
        // because the screen saves on stop. Idling the main looper then runs work posted by that
        // save before the caller asserts.
        c.pause().stop();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a take row and a main row of kind 4 pointing at it, with notify time one minute ago,
     * so the reminder is already due; returns the main row id.
     */
    private long dueTake(String thing) {
        MainDatabase2 db = new MainDatabase2(ctx);
        long sub = db.takeDB2.insertNewTake(thing, "memo", "", "", "", "", 1, "");
        long id = db.insertNewMainDB(4, sub, 0, System.currentTimeMillis() - 60000, 0, 0, 0, 1);
        db.close();
        return id;
    }

    private NotificationManager nm() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Local minutes since midnight, for example 07:05 gives 7 * 60 + 5 = 425.
     */
    private static int minutesOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static void clickUntil(View button, TextView text, int value) {
        // Clicks until the text shows the value, at most 24 times, so a button that never reaches
        // it ends the loop instead of hanging.
        for (int i = 0; i < 24 && Integer.valueOf(text.getText().toString()) != value; i++) button.performClick();
    }

    @Test
    public void mealTimeChangedInPopupMovesMedicineAndImportantDayAndRearmsAlarm() {
        MainDatabase2 db = new MainDatabase2(ctx);
        // Ten days ahead: 10 * 24 * 3600 * 1000 = 864,000,000 ms, computed as a long.
        long end = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
        Calendar next = new RepeatTimeMethod(ctx).getNextNotifyTime(4, end, System.currentTimeMillis());
        new MedicineMethod().setNewAlarm(ctx, new NotifyMethod(ctx), db, System.currentTimeMillis(), "Pill", next, 1, 4, end, 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        // 08:00 is the morning time the Setting row shows by default, so this day is tied to the
        // time the test changes.
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        long important = db.insertNewMainDB(3, db.importantDB2.insertNewImportant("Birthday", "", 0, day.getTimeInMillis()),
                0, day.getTimeInMillis(), 0, 0, 0, 2);
        db.close();

        ActivityController<Setting> c = openSetting();
        Setting setting = c.get();
        TextView morning = (TextView) setting.findViewById(R.id.SettingTextViewMorningTime);
        setting.findViewById(R.id.SettingRelativeLayoutMorning).performClick();
        // The popup is taken from the application shadow; the test keeps using p after reopening,
        // so it expects the same content view to come back.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View p = popup.getContentView();
        TextView hour = (TextView) p.findViewById(R.id.PopupSetNotifyTimeTextHour);
        TextView min = (TextView) p.findViewById(R.id.PopupSetNotifyTimeTextMin);
        // Cancel leaves the row as it was.
        p.findViewById(R.id.PopupSetNotifyTimeImageButtonPlusHour).performClick();
        p.findViewById(R.id.PopupSetNotifyTimeButtonCancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals("08:00", morning.getText().toString());

        setting.findViewById(R.id.SettingRelativeLayoutMorning).performClick();
        // 08 steps down to 07. Minutes go up to 10, and one minus click then gives the asserted
        // 05, so a minute click moves by five.
        clickUntil(p.findViewById(R.id.PopupSetNotifyTimeImageButtonMinusHour), hour, 7);
        clickUntil(p.findViewById(R.id.PopupSetNotifyTimeImageButtonPlusMin), min, 10);
        p.findViewById(R.id.PopupSetNotifyTimeImageButtonMinusMin).performClick();
        p.findViewById(R.id.PopupSetNotifyTimeButtonSet).performClick();
        assertEquals("07:05", morning.getText().toString());
        leave(c);

        // Saved as milliseconds since midnight: 7 * 3,600,000 + 5 * 60,000 = 25,500,000.
        assertEquals(7 * 3600000L + 5 * 60000L, prefs.getLong(s(R.string.ShareMorning), 0));
        db = new MainDatabase2(ctx);
        Cursor med = db.getMedicineNotHistory();
        assertTrue(med.moveToFirst());
        long medTime = db.getNotifyTime(med);
        med.close();
        // The medicine's next notify time is now at 425 minutes, 07:05.
        assertEquals(7 * 60 + 5, minutesOfDay(medTime));
        Cursor imp = db.mainDBselect(important);
        assertTrue(imp.moveToFirst());
        long impTime = db.getNotifyTime(imp);
        imp.close();
        db.close();
        Calendar moved = Calendar.getInstance();
        moved.setTimeInMillis(impTime);
        // Only the clock time moved; the important day stays on its day of the year.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), moved.get(Calendar.DAY_OF_YEAR));
        assertEquals(7 * 60 + 5, minutesOfDay(impTime));
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm equals the medicine's new time, which shows the alarm was
        // rearmed to it.
        assertEquals(medTime, shadowOf(am).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void popupRefusesMorningNotBeforeLunch() {
        // Raising the morning hour to 13 must be refused: the row keeps 08:00 and a toast asks for
        // a valid time.
        Setting setting = openSetting().get();
        setting.findViewById(R.id.SettingRelativeLayoutMorning).performClick();
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickUntil(p.findViewById(R.id.PopupSetNotifyTimeImageButtonPlusHour),
                (TextView) p.findViewById(R.id.PopupSetNotifyTimeTextHour), 13);
        p.findViewById(R.id.PopupSetNotifyTimeButtonSet).performClick();
        assertEquals("08:00", ((TextView) setting.findViewById(R.id.SettingTextViewMorningTime)).getText().toString());
        assertEquals(s(R.string.PleaseTimeValidTime), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringOffVibrationOnGivesNotificationWithVibrationAndNoSound() {
        // Clicking the ring checkbox turns ringing off. The due reminder's notification, id 200,
        // then carries a vibrate pattern and no sound.
        dueTake("Milk");
        ActivityController<Setting> c = openSetting();
        c.get().findViewById(R.id.SettingCheckboxRing).performClick();
        leave(c);

        // The read default is true, so false here means the screen saved the value.
        assertFalse(prefs.getBoolean(s(R.string.ShareRing), true));
        Notification n = shadowOf(nm()).getNotification(200);
        assertNotNull(n);
        assertNotNull(n.vibrate);
        assertNull(n.sound);
    }

    @Test
    public void ringModeAndMissedCallAreSavedAndFollowed() {
        dueTake("Bread");
        ActivityController<Setting> c = openSetting();
        // The Keep radio saves RING_ALWAYS. The notification gets FLAG_INSISTENT, which repeats
        // its sound until the user acts on it.
        c.get().findViewById(R.id.SettingRadioKeep).performClick();
        c.get().findViewById(R.id.SettingCheckboxMissCall).performClick();
        leave(c);

        assertEquals(Setting.RING_ALWAYS, prefs.getInt(s(R.string.ShareRingTime), 0));
        Notification n = shadowOf(nm()).getNotification(200);
        // The sound URI's last segment is compared with a fixed resource number.
        assertTrue(n.sound.toString().endsWith("/2131099650"));
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        // The screen reads the choices back when opened again.
        Setting again = openSetting().get();
        assertTrue(((RadioButton) again.findViewById(R.id.SettingRadioKeep)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.SettingRadioOnce)).isChecked());
        // Reads unchecked after one click, so missed-call listening was on before and the click
        // turned it off.
        assertFalse(((CheckBox) again.findViewById(R.id.SettingCheckboxMissCall)).isChecked());

        // A missed call is not reported while listening is off.
        new CallReceiver().onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A call that rings and goes idle without being answered; with listening off, no
        // notification 201 may appear.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0912345678");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "0912345678");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm()).getNotification(201));
    }

    @Test
    public void feedbackSendsMailThroughChooserAndRatingOpensStorePage() {
        Setting setting = openSetting().get();
        setting.findViewById(R.id.SettingButtonFeedBack).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        setting.findViewById(R.id.SettingButtonGivePoint).performClick();
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
        assertEquals("details", rate.getData().getHost());
    }

    // ---------------------------------------------------------------- widget

    /** The host's part: places the provider declared in the manifest, with its initialLayout. */
    private int placeWidget() throws Exception {
        ComponentName provider = new ComponentName(ctx, CountTimeWidget.class);
        // The receiver's meta-data names the provider XML resource; its root tag holds the
        // configure and initialLayout attributes.
        int xml = ctx.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = ctx.getResources().getXml(xml);
        while (parser.getEventType() != XmlResourceParser.START_TAG) parser.next();
        assertEquals(SetConfigWidget.class.getName(), parser.getAttributeValue(ANDROID, "configure"));
        int layout = parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        // Creates a widget of that provider from the initial layout and returns the new widget id.
        return shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(CountTimeWidget.class, layout);
    }

    /** Android starts the configure activity with the widget id; the user puts Call in slot one and finishes. */
    private SetConfigWidget configure(int id) {
        // The configure activity is started the way Android starts it, with the widget id as an
        // extra.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(ctx, SetConfigWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SetConfigWidget activity = Robolectric.buildActivity(SetConfigWidget.class, configure).setup().get();
        activity.findViewById(R.id.widgetConfigRelativeFirst).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = (LinearLayout) popup.getContentView().findViewById(R.id.popupWidgetRelative);
        // The slot popup lists eight choices; picking row 0 closes it.
        assertEquals(8, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        // Finish sets the result and closes the activity; the test that calls configure checks
        // both.
        activity.findViewById(R.id.widgetConfigButtonFinish).performClick();
        return activity;
    }

    @Test
    public void configureStoresChoicesAndDrawsWidget() throws Exception {
        int id = placeWidget();
        SetConfigWidget activity = configure(id);

        // The host gets RESULT_OK with the same widget id, which keeps the placed widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        assertEquals(id, prefs.getInt(s(R.string.ShareWidget), 0));
        // Slot one is 1 from the first popup row; slots two and three are not touched, so 5 and 7
        // are the screen's own values.
        assertEquals(1, prefs.getInt(s(R.string.ShareWButtonOne), 0));
        assertEquals(5, prefs.getInt(s(R.string.ShareWButtonTwo), 0));
        assertEquals(7, prefs.getInt(s(R.string.ShareWButtonThree), 0));
        View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
        assertTrue(widget.findViewById(R.id.countTimeWImageFirst).hasOnClickListeners());
        // No reminder is due yet, so the count reads 0.
        assertEquals("0", ((TextView) widget.findViewById(R.id.countTimeWTextViewNumber)).getText().toString());
    }

    @Test
    public void widgetShortcutOpensEditorListShowsDueReminderAndRowOpensItsShowScreen() throws Exception {
        int id = placeWidget();
        configure(id);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));

        // The shortcut opens the call editor as MainActivity's tile does.
        host.getViewFor(id).findViewById(R.id.countTimeWImageFirst).performClick();
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetCallPhone.class.getName(), shortcut.getComponent().getClassName());
        assertFalse(shortcut.getBooleanExtra("fromMissCall", true));
        // getBooleanExtra defaults to true here, so both extras must be present and false.
        assertFalse(shortcut.getBooleanExtra("fromEdit", true));

        // A database write redraws the widget.
        long take = dueTake("Eggs");
        ShadowLooper.idleMainLooper();
        // No explicit widget update is sent, so the database write itself redraws the count.
        assertEquals("1", ((TextView) host.getViewFor(id).findViewById(R.id.countTimeWTextViewNumber)).getText().toString());

        Intent svc = new Intent(ctx, WidgetMethodService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The list factory for this widget id sees the one due reminder.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetMethodService.class).onGetViewFactory(svc);
        factory.onCreate();
        assertEquals(1, factory.getCount());
        RemoteViews rowViews = factory.getViewAt(0);
        // The host marks rows it applies for a list, so their fill-in click is kept.
        ReflectionHelpers.callInstanceMethod(rowViews, "addFlags", ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        View row = rowViews.apply(ctx, new LinearLayout(ctx));
        // The row text is the quoted thing name followed by two spaces.
        assertEquals("\"Eggs\"  ", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // Tapping the row: the host merges the row's fill-in into the list's template.
        View list = host.getViewFor(id).findViewById(R.id.countTimeWList);
        // The list's click template PendingIntent is stored as the list view's tag.
        PendingIntent template = (PendingIntent) list.getTag();
        // Each row's fill-in response sits under the framework's fillInIntent id tag and holds the
        // intent in mFillIntent.
        Object response = row.findViewById(R.id.relative).getTag(
                ctx.getResources().getIdentifier("fillInIntent", "id", "android"));
        Intent open = new Intent(shadowOf(template).getSavedIntent());
        // With flags 0, fillIn merges the row's extras and copies other fields only where the
        // template has none.
        open.fillIn((Intent) ReflectionHelpers.getField(response, "mFillIntent"), 0);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent show = shadowOf(opened).getNextStartedActivity();
        // MainActivity receives the merged intent and forwards it to TakeThingActivity, in show
        // mode, with the due row's main id.
        assertEquals(TakeThingActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getBooleanExtra("fromShow", false));
        assertEquals(take, show.getLongExtra("mainDBid", -1));
    }

    @Test
    public void aSecondWidgetListLeavesTheFirstListsRows() {
        dueTake("Eggs");
        WidgetMethodService service = Robolectric.setupService(WidgetMethodService.class);
        Intent svc = new Intent(ctx, WidgetMethodService.class);
        // putExtra returns the same Intent, so this object carries id 2 after the next call; the
        // first factory has already run onCreate by then.
        RemoteViewsService.RemoteViewsFactory first = service.onGetViewFactory(svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        first.onCreate();
        // The host asks for the second widget's factory while the first one's rows are shown.
        service.onGetViewFactory(svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2));
        assertEquals(1, first.getCount());
    }
}
