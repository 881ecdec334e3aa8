/*
 * Lets the user create or edit an "important day" entry made of a title, a memo, a chosen calendar
 * day and a notification timing. The launch extras pick the mode: no extras means a new entry,
 * fromEdit set means editing the row named by mainId, and any other extras bundle counts as a
 * widget launch. onStart opens the database and, when editing, fills the screen from the stored
 * rows; onStop closes it again. The toolbar's add item checks the title, validates the timing held
 * by GeneralSetTime, and then inserts or updates through ImportantDayIntentInfo before finishing.
 */
package jalvoRix.reminder.ImportantDay;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Attachment.SetTimeWithNewPicker;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetImportantDay extends AppCompatActivity {
    private GeneralSetTime generalSetTime;
    private Toolbar toolbar;
    private EditText editTextDay, editTextMemo;
    private NotifyMethod notifyMethod;
    private RelativeLayout relativeDay;
    private TextView textDay;
    /**
     * The chosen day. The picker listener sets it to midnight, and edit mode loads it from the
     * stored go-day time. In new mode it keeps the creation instant, time of day included, until a
     * day is picked, and its millis are what gets saved.
     */
    private Calendar calendarSetTime = Calendar.getInstance();
    private SharedPreferences sharePreference;
    private LogSystem log = new LogSystem();
    /**
     * The two flags are never both true, and both stay false for a plain launch.
     */
    private boolean fromEdit, fromWidget;
    /**
     * Created in onStart and closed in onStop, so it is only usable while the activity is started.
     */
    private MainDatabase2 mainDB2;
    /**
     * Kept from onCreate so that later steps can read mainId and the widget id.
     */
    private Bundle extras;
    private long mainDBid;
    private int displayWidth;
    /**
     * isKeyboardShow is kept current by keyboardListener and guards every call to dismissKeyboard.
     */
    public boolean isFromWidget, isKeyboardShow;
    private SetTimeWithNewPicker setTimeWithNewPicker;
    private ReminderApplication reminderApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_important_day);
        reminderApplication = (ReminderApplication)getApplication() ;

        // For example, extras holding only a widget id and no fromEdit key fall to the last branch
        // and count as a widget launch.
        extras = getIntent().getExtras();
        if (extras == null) {
            fromEdit = false;
            fromWidget = false;
        } else if (extras.getBoolean("fromEdit", false))
        {
            fromEdit = true;
            fromWidget = false;
        } else {
            fromEdit = false;
            fromWidget = true;
        }

        toolbar = (Toolbar) findViewById(R.id.setImportantDayToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);

        toolbar.setTitle(getResources().getString(R.string.ImportantDay));

        // setShowAsAction is only called from Honeycomb onward, and older versions add the item
        // without it; in both cases a click runs setAddImportantListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setAddImportantListener)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setAddImportantListener);

        // A widget launch shows the app logo instead of the back arrow, but clicking it still runs
        // clickBack and finishes.
        if (fromWidget) {
            isFromWidget = true;
            toolbar.setNavigationIcon(R.drawable.logo);
        }
        else {
            isFromWidget = false;
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        findView();
    }

    private void findView() {
        // The screen width is measured here only to hand it to GeneralSetTime.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;

        sharePreference = getSharedPreferences(getResources().getString(R.string.StorageName), MODE_PRIVATE);
        notifyMethod = new NotifyMethod(this);
        // The picker reports its choice through setTimeFinishListener, which updates
        // calendarSetTime and textDay.
        setTimeWithNewPicker = new SetTimeWithNewPicker(this, false);
        setTimeWithNewPicker.setSelectFinishListener(setTimeFinishListener);

        editTextDay = (EditText) findViewById(R.id.setImportantDayEditTextDay);
        editTextMemo = (EditText) findViewById(R.id.setImportantDayEditTextMemo);
        textDay = (TextView) findViewById(R.id.setImportantDayTextViewClockTime);
        relativeDay = (RelativeLayout) findViewById(R.id.setImportantDayLinearClock);
        relativeDay.setOnClickListener(choiceDay);

        // GeneralSetTime takes over the timing rows, spinner and time text and starts with
        // REPEAT_NONE; at save, its choice type, times and repeat type decide what is stored.
        generalSetTime = new GeneralSetTime(this, (RelativeLayout) findViewById(R.id.SetTimeRelativeLater),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeSetTime),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeAlwaysAtNotify),
                (Spinner) findViewById(R.id.SetTimeSpinner), (TextView) findViewById(R.id.SetTimeTextViewSetTime),
                GeneralSetTime.REPEAT_NONE, findViewById(R.id.activitySetImportantDay), displayWidth);

        keyboardListener();

    }
    private void keyboardListener()
    {
        ResizeRelativeLayout relativeMain=(ResizeRelativeLayout)findViewById(R.id.activitySetImportantDay);
        // Only states -3 and -2 change the flag, and any other value leaves it as it was.
        relativeMain.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3: // keyboard shown
                        isKeyboardShow = true;
                        break;
                    case -2: // keyboard hidden
                        isKeyboardShow = false;
                        break;
                }
            }
        });
    }

    private void dismissKeyboard()
    {
        if(isKeyboardShow)  //判斷keyboard是否有打開
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(SetImportantDay.this.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's visibility, so it must only run while the
            // keyboard is shown; called while hidden, it would open it instead.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private View.OnClickListener clickBack = new View.OnClickListener() {
        public void onClick(View v) {
            if(isKeyboardShow)
                dismissKeyboard();
            // An analytics event is sent before the screen closes without saving.
            Tracker t = reminderApplication.getTracker( ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ImportantDay")
                    .setAction("action_back")
                    .setLabel("action_back_important")
                    .build());
            finish();
        }
    };

    private View.OnClickListener choiceDay = new View.OnClickListener() {
        public void onClick(View v) {
            if(isKeyboardShow)
                dismissKeyboard();
            setTimeWithNewPicker.showPicker();
        }
    };

    private SetTimeWithNewPicker.onSelectFinishListener setTimeFinishListener = new SetTimeWithNewPicker.onSelectFinishListener() {
        @Override
        public void onSelectFinishState(Calendar cal) {
            // The picked millis are copied and the time of day is then zeroed, so a pick at
            // 14:25:09 on some day is stored as 00:00:00.000 of that day.
            calendarSetTime.setTimeInMillis(cal.getTimeInMillis());
            calendarSetTime.set(Calendar.HOUR_OF_DAY, 0);
            calendarSetTime.set(Calendar.MINUTE, 0);
            calendarSetTime.set(Calendar.SECOND, 0);
            calendarSetTime.set(Calendar.MILLISECOND, 0);
            // MONTH is zero-based, hence the +1. The parts are not zero-padded, so month index 2
            // and day 7 show as "3/7", while edit mode's yyyy/MM/dd shows the same day as "03/07".
            String day = calendarSetTime.get(Calendar.YEAR) + "/" + (calendarSetTime.get(Calendar.MONTH) + 1) + "/" + calendarSetTime.get(Calendar.DAY_OF_MONTH);
            textDay.setText(day);
            textDay.setTextColor(getResources().getColor(R.color.TextDeepBrown));
        }
    };

    private MenuItem.OnMenuItemClickListener setAddImportantListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            // Only an exactly empty title is refused; the toast leaves the screen open. A title of
            // spaces passes on to the save.
            if (editTextDay.getText().toString().equals(""))
                Toast.makeText(SetImportantDay.this, getResources().getString(R.string.PleaseInKeyForWhat), Toast.LENGTH_SHORT).show();
            else
                setImportantDayAndCancelActivity();
            return false;
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the database opened by the matching onStart, and the next onStart opens a new
        // one.
        mainDB2.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getIntent().getExtras();
        mainDB2 = new MainDatabase2(this);

        // Edit mode reads the main row by mainId, then its row in the important-day table through
        // the sub id. It fills the title, memo and day, so saving without a new pick keeps the
        // stored day.
        if (fromEdit) {
            mainDBid = extras.getLong("mainId");
            Cursor cursor = mainDB2.mainDBselect(mainDBid);
            cursor.moveToFirst();
            Cursor cursorImportant = mainDB2.importantDB2.select(mainDB2.getSubDBId(cursor));
            cursorImportant.moveToFirst();
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            editTextDay.setText(mainDB2.importantDB2.getDay(cursorImportant));
            editTextMemo.setText(mainDB2.importantDB2.getMemo(cursorImportant));
            calendarSetTime.setTimeInMillis(mainDB2.importantDB2.getGoDayTime(cursorImportant));
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd");
            textDay.setText(sdFormat.format(calendarSetTime.getTime()));

            // stored set-time type 2: always shown at the notification
            if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW)
                generalSetTime.clickAlwaysViewChange();
            else {
                // For the later and set-time types, the stored notify time, the view state and the
                // repeat type are handed back to GeneralSetTime in this order.
                generalSetTime.setCalendarSetTime(mainDB2.getNotifyTime(cursor));
                generalSetTime.setViewFromEditTimeOrLater(mainDB2.getSetTimeType(cursor));
                generalSetTime.setRepeatType(mainDB2.getRepeatType(cursor),mainDB2.getSetTimeType(cursor));
            }
            // Both cursors are closed here, before onStop closes the database.
            cursor.close();
            cursorImportant.close();
        }

        // A screen view hit is sent on every start, including a return from the background.
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Set ImportantDay");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void setImportantDayAndCancelActivity() {
        if (isKeyboardShow)
            dismissKeyboard();
        // The picker's choice numbers (1 later, 2 set time, 3 always) map to stored set-time types
        // 0, 1 and 2. The timed choices pass needShow 2 and always-at-notify passes 1. A time
        // that is not in the future only shows a toast and returns, so the screen stays open for
        // it to be corrected.
        switch (generalSetTime.getChoiceSetTimeType()) {
            // The check is strictly greater than now, so a time equal to the current instant is
            // also refused.
            case 1:
                if (generalSetTime.getTimeAtChoiceLater().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    if (fromEdit)
                        updateAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                    else
                        insertAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 2:
                if (generalSetTime.getCalendarSetTime().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    if (fromEdit)
                        updateAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(),DatabaseStatic.NEED_SHOW_NOT);
                    else
                        insertAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(),DatabaseStatic.NEED_SHOW_NOT);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // Always-at-notify has no time to check and passes a null calendar.
            case 3:
                if (fromEdit)
                    updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null,DatabaseStatic.NEED_SHOW);
                else
                    insertAlarm(DatabaseStatic.TIME_TYPE_NOW, null,DatabaseStatic.NEED_SHOW);
                break;
        }
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ImportantDay")
                .setAction("action_set")
                .setLabel("action_set_important")
                .build());
        // Reached after the switch; the early returns for a past time skip both the event and
        // finish.
        finish();
    }

    /**
     * appWidgetId stays -1 unless the launch came from a widget. In that case it comes from the
     * extras, falling back to INVALID_APPWIDGET_ID. The repeat type comes from GeneralSetTime, and
     * the repeat count is always REPEAR_TIME_FOREVER.
     */
    private void insertAlarm(int setTimeType, Calendar calendar,int needShow) {
        int appWidgetId = -1;
        if (fromWidget)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        new ImportantDayIntentInfo().setNewAlarm(this, notifyMethod, mainDB2, editTextDay.getText().toString(), calendarSetTime.getTimeInMillis(), appWidgetId,
                editTextMemo.getText().toString(), calendar, setTimeType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER,needShow);
    }

    /**
     * Same arguments as insertAlarm plus mainDBid to target the existing row. It only runs in edit
     * mode, where fromWidget is false, so the widget id passed is always -1.
     */
    private void updateAlarm(int setTimeType, Calendar calendar,int needShow)
    {
        int appWidgetId = -1;
        if (fromWidget)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        new ImportantDayIntentInfo().setUpdate(this, notifyMethod, mainDB2, editTextDay.getText().toString(), calendarSetTime.getTimeInMillis(), appWidgetId,
                editTextMemo.getText().toString(), calendar, setTimeType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid,needShow);
    }
}
