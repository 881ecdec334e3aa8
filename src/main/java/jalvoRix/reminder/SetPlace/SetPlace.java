/*
 * Screen for creating or editing a place reminder: the user enters a place, picks a go time with a
 * date-time picker, chooses when to be notified and adds attachments. onCreate builds the views in
 * findView and then fills them from intent extras in setData, so the views exist before any data
 * is applied. The database is opened in onStart and closed in onStop. The toolbar's add item
 * validates input and calls setPlaceAndCancelActivity, which picks setNewAlarm or updateAlarm by
 * isFromEdit and hands everything to SetPlaceIntentInfo.
 */
package jalvoRix.reminder.SetPlace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Attachment.AttachmentLayout;
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Attachment.SetTimeWithNewPicker;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class SetPlace extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Go time of the reminder, set by the picker or from the edited reminder's extras and passed
     * to the save calls in milliseconds.
     */
    private Calendar calendarSetTime = Calendar.getInstance();
    private EditText editTextPlace;
    private TextView textTime;
    private NotifyMethod notifyMethod;
    private Toolbar toolbar;
    private LogSystem log = new LogSystem();
    private SetTimeWithNewPicker setTimeWithNewPicker;
    private RelativeLayout linearChoiceTime;
    /**
     * Row id of the reminder being edited, read from extras and used only by updateAlarm.
     */
    private long mainDBid;
    private GeneralSetTime generalSetTime;
    /**
     * Mirrors the soft keyboard state reported by ResizeRelativeLayout, so dismissKeyboard toggles
     * the input only when it is open.
     */
    public boolean isKeyboardShow;
    /**
     * True when opened to edit an existing reminder; on save it selects update instead of insert.
     */
    public boolean isFromEdit;

    private int displayWidth;
    private MainDatabase2 mainDB2;
    private LinearLayout linearAttachment;
    private AttachmentLayout attachmentLayout;

    public Tracker tracker;
    private ReminderApplication reminderApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_place);
        reminderApplication = (ReminderApplication) getApplication();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width in pixels, handed to GeneralSetTime in findView, so it has to be measured
        // before findView runs.
        displayWidth = metrics.widthPixels;

        findView();
        setData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the new MainDatabase2 in onStart. Saves only happen from the toolbar item
        // while the activity is started, so mainDB2 is open at that point.
        mainDB2.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pickers started by AttachmentLayout are passed back to it here.
        attachmentLayout.formResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainDB2 = new MainDatabase2(this);

        Tracker tracker = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Set Place");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void findView() {
        toolbar = (Toolbar) findViewById(R.id.setPlaceToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.GoPlace));

        //for SDK < honeycomb
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the add item is always shown as an action; the other branch adds
            // the same item and listener without that flag.
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setAddPlaceListener)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setAddPlaceListener);
        }

        notifyMethod = new NotifyMethod(this);
        setTimeWithNewPicker = new SetTimeWithNewPicker(this, true);
        setTimeWithNewPicker.setSelectFinishListener(setTimePickerFinish);

        editTextPlace = (EditText) findViewById(R.id.setPlcaeEditTextWhere);

        linearChoiceTime = (RelativeLayout) findViewById(R.id.setPlaceLinearClock);
        linearChoiceTime.setOnClickListener(clickChoiceTime);
        linearChoiceTime.setOnTouchListener(this);


        RelativeLayout later = (RelativeLayout) findViewById(R.id.SetPlaceRelativeLater);
        RelativeLayout alwaysLater = (RelativeLayout) findViewById(R.id.SetPlaceRelativeAlwaysAtNotify);
        Spinner spinner = (Spinner) findViewById(R.id.SetPlaceSpinner);
        // Builds the notify-time chooser from the later row, the always-at-notify row and the
        // offset spinner; two slots are passed as null here.
        generalSetTime = new GeneralSetTime(this, later,
                null, alwaysLater, spinner, null, findViewById(R.id.activitySetPlace), displayWidth, 1);

        textTime = (TextView) findViewById(R.id.setPlaceTextViewClockTime);

        linearAttachment = (LinearLayout) findViewById(R.id.SetPlaceLinearAttachment);
        attachmentLayout = new AttachmentLayout(this, linearAttachment, findViewById(R.id.activitySetPlace));

        // Registered after the views exist, because it looks up the resizing root layout.
        keyboardListener();
    }

    //set imformation from bundle
    private void setData() {
        // Expects the launching intent to carry extras. A missing fromEditPlace reads as false and
        // takes the new-reminder branch, which only sets the back arrow.
        Bundle bundle = this.getIntent().getExtras();
        isFromEdit = bundle.getBoolean("fromEditPlace");

        if (isFromEdit) {
            SharedPreferences sharePreference = getSharedPreferences(getResources().getString(R.string.StorageName), MODE_PRIVATE);

            //if alert from notify bar and user want set now, set this click to highlight
            boolean setNow = bundle.getBoolean("setNow");

            //use the data to show view
            editTextPlace.setText(bundle.getString("place"));
            long time = bundle.getLong("time");
            calendarSetTime.setTimeInMillis(time);

            // Shown as the picker path shows it, with a zero-padded minute.
            textTime.setText(ShowCalendar.showYearMonthDayHM(calendarSetTime));


            // Each attachment kind is restored from its own string extra (draw, memo, pic, voice,
            // cute), so the edited reminder reopens with its attachments.
            attachmentLayout.setDrawFromOutSide(bundle.getString("drawString"));
            attachmentLayout.setEditTextString(bundle.getString("memo"));
            attachmentLayout.setPicFromOutside(bundle.getString("picString"));
            attachmentLayout.setVoiceFromOutSide(bundle.getString("voiceString"));
            attachmentLayout.setCuteFromOutSide(bundle.getString("cuteString"));

            mainDBid = bundle.getLong("mainDBid");

            // fromShow rebuilds the notify choice from the stored times, so saving again without
            // changes keeps the same option.
            if (bundle.getBoolean("fromShow", false)) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

                // setNow selects the always-at-notify row; otherwise the later row is selected and
                // a spinner index is derived from the stored notify time.
                if (setNow) {
                    generalSetTime.clickAlwaysViewChange();
                } else {
                    generalSetTime.clickLaterViewChange();

                    long notifyTime = bundle.getLong("notifyTime");
                    // Example: a go time of 14:00 and a notify time of 13:30 give a gap of
                    // 1,800,000 ms, which matches 30 minutes and selects index 2. A gap outside
                    // the six listed offsets leaves the spinner unchanged.
                    long notifyTimeGap = time - notifyTime;

                    Calendar calendarGoTime = Calendar.getInstance();
                    calendarGoTime.setTimeInMillis(time);

                    Calendar calendarNotifyTime = Calendar.getInstance();
                    calendarNotifyTime.setTimeInMillis(notifyTime);

                    if (notifyTimeGap == 5 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(0);
                    } else if (notifyTimeGap == 15 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(1);
                    } else if (notifyTimeGap == 30 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(2);
                    } else if (notifyTimeGap == 60 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(3);
                    } else if (notifyTimeGap == 120 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(4);
                    } else if (notifyTimeGap == 180 * 60 * 1000) {
                        generalSetTime.setSpinnerSelection(5);
                    }

                    // Go time truncated to midnight, so the morning options can be tested as
                    // midnight plus the stored ShareMorning offset: same day (6), one day before
                    // (7) or two days before (8). These checks run after the gap checks and
                    // override them. With a 09:00 go time, an 08:00 morning offset and an 08:00
                    // notify time, the gap first selects 3 (60 minutes) and the same-day match
                    // then sets 6.
                    calendarGoTime.set(Calendar.HOUR_OF_DAY, 0);
                    calendarGoTime.set(Calendar.MINUTE, 0);
                    calendarGoTime.set(Calendar.SECOND, 0);
                    if (calendarNotifyTime.getTimeInMillis() == (calendarGoTime.getTimeInMillis() + sharePreference.getLong(getResources().getString(R.string.ShareMorning), 0))) {
                        generalSetTime.setSpinnerSelection(6);
                    } else if (calendarNotifyTime.getTimeInMillis() == (calendarGoTime.getTimeInMillis() - 86400000L + sharePreference.getLong(getResources().getString(R.string.ShareMorning), 0))) {
                        generalSetTime.setSpinnerSelection(7);
                    } else if (calendarNotifyTime.getTimeInMillis() == (calendarGoTime.getTimeInMillis() - 2 * 86400000L + sharePreference.getLong(getResources().getString(R.string.ShareMorning), 0))) {
                        generalSetTime.setSpinnerSelection(8);
                    }
                }
            } else {
                // Edit opened from elsewhere shows the app logo as navigation icon, unless
                // fromHistory below puts the back arrow back; the click still finishes the
                // activity either way.
                toolbar.setNavigationIcon(R.drawable.logo);
            }
            if (bundle.getBoolean("fromHistory", false)) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            }

        } else {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
    }

    private void setPlaceAndCancelActivity() {

        // The keyboard is closed first, whichever branch follows.
        dismissKeyboard();

        // Type 1 is the later option. The notify time is derived from the go time and must still
        // be in the future; otherwise a toast is shown and the activity stays open for another
        // choice.
        if (generalSetTime.getChoiceSetTimeType() == 1) {
            if (generalSetTime.getTimeChoiceBeforeFromPlace(calendarSetTime).getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                Tracker tracker = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Place").setAction("action_set").setLabel("action_set_place").build());

                // Later reminders are saved with TIME_TYPE_LATER, the derived notify calendar and
                // NEED_SHOW_NOT, then the screen closes.
                if (isFromEdit) updateAlarm(DatabaseStatic.TIME_TYPE_LATER,
                        generalSetTime.getTimeChoiceBeforeFromPlace(calendarSetTime),
                        DatabaseStatic.NEED_SHOW_NOT);
                else setNewAlarm(DatabaseStatic.TIME_TYPE_LATER,
                        generalSetTime.getTimeChoiceBeforeFromPlace(calendarSetTime),
                        DatabaseStatic.NEED_SHOW_NOT);

                this.finish();
            } else {
                Toast.makeText(SetPlace.this,
                        getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other type is the always-at-notify option: no future check, a null notify
            // calendar, TIME_TYPE_NOW and NEED_SHOW.
            Tracker tracker = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder().setCategory("Place").setAction("action_set").setLabel("action_set_place").build());

            if (isFromEdit) updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
            else setNewAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);

            this.finish();
        }
    }


    //set a new place when click
    private void setNewAlarm(int timeType, Calendar calendar, int needShow) {
        // Inserts a new reminder through SetPlaceIntentInfo. It passes the place text, the go time
        // in milliseconds, each attachment string, no repeat (REPEAT_NONE with 0L) and the given
        // notify settings.
        new SetPlaceIntentInfo().setNewAlarm(this, notifyMethod, mainDB2,
                editTextPlace.getText().toString(),
                calendarSetTime.getTimeInMillis(),
                attachmentLayout.getPicString(),
                attachmentLayout.getDrawString(),
                attachmentLayout.getCuteString(),
                attachmentLayout.getVoiceString(),
                attachmentLayout.getEditTextString(),
                calendar, timeType, DatabaseStatic.REPEAT_NONE, 0L, needShow);
    }

    private void updateAlarm(int timeType, Calendar calendar, int needShow) {
        // Passes the same data as setNewAlarm plus mainDBid, so the stored reminder with that id
        // is updated rather than a new one created.
        new SetPlaceIntentInfo().setUpdate(this, notifyMethod, mainDB2,
                editTextPlace.getText().toString(),
                calendarSetTime.getTimeInMillis(),
                attachmentLayout.getPicString(),
                attachmentLayout.getDrawString(),
                attachmentLayout.getCuteString(),
                attachmentLayout.getVoiceString(),
                attachmentLayout.getEditTextString(),
                calendar, timeType, DatabaseStatic.REPEAT_NONE, 0L, mainDBid, needShow
        );
    }

    private void keyboardListener() {
        ResizeRelativeLayout resize = (ResizeRelativeLayout) findViewById(R.id.activitySetPlace);

        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // Only states -3 and -2 change the flag, to shown and hidden respectively; any
                // other value leaves it as it was.
                switch (state) {
                    case -3:
                        isKeyboardShow = true;
                        break;
                    case -2:
                        isKeyboardShow = false;
                        break;
                }
            }
        });
    }

    private void dismissKeyboard() {
        // toggleSoftInput flips the keyboard, so calling it while the keyboard is hidden would
        // open it; the flag check keeps it to the open case.
        if (isKeyboardShow) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back leaves without saving anything; only an analytics back event is sent.
            if (isKeyboardShow) dismissKeyboard();
            Tracker tracker = reminderApplication
                    .getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder().setCategory("Place").setAction("action_back").setLabel("action_back_place").build());
            finish();
        }
    };


    private MenuItem.OnMenuItemClickListener setAddPlaceListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The place text must be non-empty, and so must the time text, which is filled only by
            // the picker or by the edit extras.
            if (editTextPlace.getText().length() == 0) {
                Toast.makeText(SetPlace.this, getResources().getString(R.string.PleaseChoicePlace), Toast.LENGTH_SHORT).show();
            } else if (textTime.getText().length() == 0) {
                Toast.makeText(SetPlace.this,
                        getResources().getString(R.string.PleaseChoiceDay), Toast.LENGTH_SHORT).show();
            } else setPlaceAndCancelActivity();
            return false;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows a pressed background on touch down and restores the normal one on up or cancel.
        // Padding is reset after each swap because setBackgroundResource can apply the drawable's
        // own padding.
        if (v.equals(linearChoiceTime)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.choose_list_click);
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundResource(R.drawable.choose_list);
                v.setPadding(0, 0, 0, 0);
            }
        }
        // Returning false lets the click listener still receive the touch and open the picker.
        return false;
    }

    private View.OnClickListener clickChoiceTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dismissKeyboard();
            setTimeWithNewPicker.showPicker();

        }
    };


    private SetTimeWithNewPicker.onSelectFinishListener setTimePickerFinish = new SetTimeWithNewPicker.onSelectFinishListener() {
        @Override
        public void onSelectFinishState(Calendar calendar) {
            // The chosen time becomes the go time and fills the time text, which then also passes
            // the empty-time check of the add item.
            calendarSetTime.setTimeInMillis(calendar.getTimeInMillis());

            textTime.setText(ShowCalendar.showYearMonthDayHM(calendarSetTime));
        }
    };
}
