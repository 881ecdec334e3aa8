/*
 * Runs a reminder-time panel with three exclusive modes: a relative choice from a spinner (Later),
 * an absolute date and time picked through a date dialog chained into a time dialog (Set time),
 * and a third mode set by the Always panel. Click handlers write the shared mode field
 * choiceSetTimeType, highlight the chosen panel and show or hide the spinner, set-time text,
 * optional switch and repeat controls. Callers then read the mode, turn the spinner index or
 * calendarSetTime into a Calendar through one of the getters, and read a packed repeat code. The
 * spinner's option list depends on the constructor, so each constructor must be paired with its
 * matching getter.
 */
package jalvoRix.reminder.Attachment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import jalvoRix.reminder.Common.GetTimeString;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;

public class GeneralSetTime {

    /**
     * Values returned by getChoiceSetTimeType. setRepeatType and setViewFromEditTimeOrLater take
     * the stored type instead, as in DatabaseStatic.
     */
    private static final int TIME_TYPE_LATER = 1;
    private static final int TIME_TYPE_SET = 2;
    private static final int TIME_TYPE_NOW = 3;

    /**
     * Optional switch supplied by setSwitchCompat; every use is null-checked, it is shown in Later
     * mode and hidden in Always mode.
     */
    private SwitchCompat switchCompat = null;
    /**
     * The order of these labels is the contract for choiceLaterTime: each getter's switch cases
     * are indexed by position in the list built by the matching constructor.
     */
    private ArrayList<String> arrayLaterString;
    private ArrayAdapter<String> adapter;
    private AppCompatActivity context;
    private View viewActivity;

    // 時間設定組件
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    // 裝置螢幕寬度
    private int displayWidth;

    // 選擇設定時間或10分鐘後介面的元件
    private Spinner spinnerChoiceLater;
    private RelativeLayout relativeLater;
    private RelativeLayout relativeSetTime;
    private RelativeLayout relativeAlways;
    private TextView textSetTime;
    private Spinner spinnerRepeat;
    private LinearLayout linearRepeat;
    private LinearLayout linearRepeatCircle;

    // 鍵盤是否出現
    private boolean isKeyboardShow;

    // 設定時間類型
    private int choiceLaterTime;
    /**
     * Holds one of the TIME_TYPE_* values; initialSetTimeView sets it to Later and the three
     * view-change methods switch it, and getSetTimeRepeatType reads it to decide whether repeat
     * controls count.
     */
    private int choiceSetTimeType;
    /**
     * Shared between the picker listeners, changeViewAtSetTime, setCalendarSetTime and
     * getCalendarSetTime; the getter hands out this same instance, so a caller that changes it
     * changes the panel's state.
     */
    private Calendar calendarSetTime = Calendar.getInstance();

    // 重複的類型
    public static final int REPEAT_NONE = 0;

    private SharedPreferences share;
    /**
     * Selects the option list in the second constructor: FROM_SET_PAY pairs with
     * getTimeAtChoiceBeforeAtSetPay and FROM_SET_PLACE with getTimeChoiceBeforeFromPlace.
     */
    private final int FROM_SET_PAY = 0;
    private final int FROM_SET_PLACE = 1;

    /**
     * Only the date fields are written here; the time dialog is opened straight away, so the mode
     * switch in changeViewAtSetTime happens only after both dialogs complete.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            calendarSetTime.set(Calendar.YEAR, year);
            calendarSetTime.set(Calendar.MONTH, month);
            calendarSetTime.set(Calendar.DAY_OF_MONTH, day);
            timePickerDialog.show(context.getSupportFragmentManager(), TIMEPICKER_TAG);
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            calendarSetTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendarSetTime.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are zeroed so the stored time is a whole minute before the
            // past-time check in changeViewAtSetTime.
            calendarSetTime.set(Calendar.MILLISECOND, 0);
            calendarSetTime.set(Calendar.SECOND, 0);
            changeViewAtSetTime();
        }
    };

    private View.OnClickListener clickToSetTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The touch listener resets the background to unselected on ACTION_UP, which is
            // delivered before the click; re-applying the chosen background here keeps the panel
            // highlighted when Set time is already the active mode.
            if (choiceSetTimeType == TIME_TYPE_SET) {
                v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            }
            dismissKeyboard();
            datePickerDialog.show(context.getSupportFragmentManager(), DATEPICKER_TAG);
        }
    };

    private View.OnClickListener clickToChangeRepeat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is a Boolean that setRepeatCircleView puts on every circle, so these circles
            // must go through that method before they can be clicked; the tag is later read by
            // getSetTimeRepeatType.
            boolean isChoice = (Boolean) v.getTag();

            if (isChoice) {
                v.setTag(false);
                v.setBackgroundResource(R.drawable.circle_not_choice);
                ((TextView) v.findViewById(R.id.setTimeCircleText)).setTextColor(Color.LTGRAY);
            } else {
                v.setTag(true);
                v.setBackgroundResource(R.drawable.circle_choice);
                ((TextView) v.findViewById(R.id.setTimeCircleText)).setTextColor(Color.WHITE);
            }
        }
    };

    private AdapterView.OnItemSelectedListener repeatSpinnerSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 2 is the weekly entry in the repeat list built by initRepeatView, the only
            // one that needs the day circles.
            if (position == 2) {
                linearRepeatCircle.setVisibility(View.VISIBLE);
            } else {
                linearRepeatCircle.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener spinnerSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Stores the raw position; its meaning depends on which option list the constructor
            // loaded.
            choiceLaterTime = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private View.OnClickListener clickToLater = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissKeyboard();
            clickLaterViewChange();
        }
    };

    private View.OnClickListener clickToAlways = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissKeyboard();
            clickAlwaysViewChange();
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the view still handle the event, so the click listeners fire
            // after this press feedback.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                // Setting a background resource can apply the drawable's own padding, so padding
                // is forced back to zero after every background change in this class.
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundResource(R.drawable.rectangle_bg_round);
                v.setPadding(0, 0, 0, 0);
            }
            return false;
        }
    };

    /**
     * Loads the eight Later options that getTimeAtChoiceLater's cases 0 to 7 expect; repearNumber
     * is a packed repeat code used to preselect the weekly day circles.
     */
    public GeneralSetTime(AppCompatActivity context, RelativeLayout relativeLater, RelativeLayout relativeSetTime,
                          RelativeLayout relativeAlways, Spinner spinnerChoiceLater, TextView textSetTime,
                          int repearNumber, View viewActivity, int displayWidth) {
        arrayLaterString = new ArrayList<String>();
        arrayLaterString.add(context.getResources().getString(R.string.FiveMin));
        arrayLaterString.add(context.getResources().getString(R.string.TenMin));
        arrayLaterString.add(context.getResources().getString(R.string.FivteenMin));
        arrayLaterString.add(context.getResources().getString(R.string.HalfHour));
        arrayLaterString.add(context.getResources().getString(R.string.OneHour));
        arrayLaterString.add(context.getResources().getString(R.string.TwoHour));
        arrayLaterString.add(context.getResources().getString(R.string.ThreeHour));
        arrayLaterString.add(context.getResources().getString(R.string.TomorrowMorning));

        // The same adapter instance is attached to spinnerChoiceLater in setInitial.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arrayLaterString);

        setInitial(context, relativeLater, viewActivity, relativeSetTime, relativeAlways, spinnerChoiceLater, textSetTime, displayWidth, repearNumber);
    }

    /**
     * Loads the backward-looking option list chosen by fromWhere and starts with no repeat days
     * selected.
     */
    public GeneralSetTime(AppCompatActivity context, RelativeLayout relativeLater, RelativeLayout relativeSetTime,
                          RelativeLayout relativeAlways, Spinner spinnerChoiceLater, TextView textSetTime,
                          View viewActivity, int displayWidth, int fromWhere) {
        arrayLaterString = new ArrayList<String>();
        // Any fromWhere other than the two constants leaves the list empty, so the spinner has no
        // items.
        if (fromWhere == FROM_SET_PAY) {
            arrayLaterString.add(context.getResources().getString(R.string.TodayNight));
            arrayLaterString.add(context.getResources().getString(R.string.TodayMorning));
            arrayLaterString.add(context.getResources().getString(R.string.YesterdayAgo));
            arrayLaterString.add(context.getResources().getString(R.string.TheDayBeforeYesterday));
            arrayLaterString.add(context.getResources().getString(R.string.ThreeDayBefore));
            arrayLaterString.add(context.getResources().getString(R.string.FiveDayBefore));
        } else if (fromWhere == FROM_SET_PLACE) {
            arrayLaterString.add(context.getResources().getString(R.string.FiveMin));
            arrayLaterString.add(context.getResources().getString(R.string.FivteenMin));
            arrayLaterString.add(context.getResources().getString(R.string.HalfHourAgo));
            arrayLaterString.add(context.getResources().getString(R.string.OneHourAgo));
            arrayLaterString.add(context.getResources().getString(R.string.TwoHourAgo));
            arrayLaterString.add(context.getResources().getString(R.string.ThreeHourAgo));
            arrayLaterString.add(context.getResources().getString(R.string.TodayMorning));
            arrayLaterString.add(context.getResources().getString(R.string.YesterdayAgo));
            arrayLaterString.add(context.getResources().getString(R.string.TheDayBeforeYesterday));
        }

        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arrayLaterString);

        // REPEAT_NONE is 0, which makes setRepeatCircleView mark all seven circles unselected.
        setInitial(context, relativeLater, viewActivity, relativeSetTime, relativeAlways, spinnerChoiceLater, textSetTime, displayWidth, REPEAT_NONE);
    }

    public void setSwitchCompat(SwitchCompat switchCompat) {
        this.switchCompat = switchCompat;
    }

    private void setInitial(AppCompatActivity context, RelativeLayout relativeLater,
                            View viewActivity, RelativeLayout relativeSetTime,
                            RelativeLayout relativeAlways, Spinner spinnerChoiceLater,
                            TextView textSetTime, int displayWidth, int repeatNumber) {
        // Fields are assigned before initRepeatView because it and setRepeatCircleView read
        // context, viewActivity and displayWidth from the fields, not from the parameters.
        this.context = context;
        this.relativeLater = relativeLater;
        this.viewActivity = viewActivity;
        this.relativeSetTime = relativeSetTime;
        this.relativeAlways = relativeAlways;
        this.spinnerChoiceLater = spinnerChoiceLater;
        this.textSetTime = textSetTime;
        this.displayWidth = displayWidth;
        // Repeat controls are only set up when a Set time panel is given; methods that touch them
        // without a null check (setRepeatType, changeViewAtSetTime, getSetTimeRepeatType in Set
        // mode) need this panel present.
        if (relativeSetTime != null) {
            initRepeatView(displayWidth, repeatNumber);
        }

        // These preferences hold millisecond offsets after midnight under the ShareMorning and
        // ShareDinner keys, read by the getters with a default of 0.
        share = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), AppCompatActivity.MODE_PRIVATE);

        Calendar calendar = Calendar.getInstance();
        // The dialogs are created once, preset to the date and time at construction, and reused
        // for every later opening.
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        timePickerDialog = TimePickerDialog.newInstance(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);
        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(2014, 2037);
        datePickerDialog.setCloseOnSingleTapDay(false);
        timePickerDialog.setVibrate(false);
        timePickerDialog.setCloseOnSingleTapMinute(false);

        relativeLater.setOnClickListener(clickToLater);
        relativeLater.setOnTouchListener(touchListener);
        if (relativeSetTime != null) {
            relativeSetTime.setOnClickListener(clickToSetTime);
            relativeSetTime.setOnTouchListener(touchListener);
        }
        relativeAlways.setOnClickListener(clickToAlways);
        relativeAlways.setOnTouchListener(touchListener);

        spinnerChoiceLater.setAdapter(adapter);
        spinnerChoiceLater.setOnItemSelectedListener(spinnerSelect);

        this.spinnerChoiceLater.setAdapter(adapter);
        this.spinnerChoiceLater.setOnItemSelectedListener(spinnerSelect);

        // Puts the panel into Later mode with the first option, the same state
        // clickLaterViewChange leaves apart from repeat and switch visibility.
        initialSetTimeView();
    }

    private void initRepeatView(int displayWidth, int repeatNumber) {
        ArrayList<String> arrayRepeatString = new ArrayList<String>();
        arrayRepeatString.add(context.getResources().getString(R.string.ReminderOnceTime));
        arrayRepeatString.add(context.getResources().getString(R.string.ReminderEveryDay));
        arrayRepeatString.add(context.getResources().getString(R.string.ReminderWeek));
        arrayRepeatString.add(context.getResources().getString(R.string.ReminderMonth));
        arrayRepeatString.add(context.getResources().getString(R.string.ReminderYear));
        ArrayAdapter<String> adapterRepeat = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arrayRepeatString);

        // These ids are looked up in viewActivity, so the layout must contain them whenever a Set
        // time panel is passed.
        linearRepeat = (LinearLayout) viewActivity.findViewById(R.id.SetTimeLinearRepeat);
        linearRepeatCircle = (LinearLayout) viewActivity.findViewById(R.id.SetTimeLinearRepeatWeekChoice);
        spinnerRepeat = (Spinner) viewActivity.findViewById(R.id.setTimeSpinnerRepeat);
        spinnerRepeat.setAdapter(adapterRepeat);
        spinnerRepeat.setOnItemSelectedListener(repeatSpinnerSelect);
        // Position 0 is the one-time entry; both repeat rows stay hidden until Set time mode is
        // entered.
        spinnerRepeat.setSelection(0);
        linearRepeat.setVisibility(View.GONE);
        linearRepeatCircle.setVisibility(View.GONE);

        setRepeatCircleView(repeatNumber);
    }

    private void setRepeatCircleView(int repeatNumber) {
        // Seven circles share the width left after 56 dp; for example 1080 px at density 3 gives
        // (1080 - 168) / 7 = 130 px each, rounded down by integer division.
        int circleSize = (displayWidth - dpTopx(context, 56)) / 7;
        char[] numberId = null;
        // A code of 0 means no days, leaving numberId null so every circle starts unselected.
        if (repeatNumber != 0) {
            numberId = Integer.toString(repeatNumber).toCharArray();
        }

        // Child order is taken as Sunday to Saturday, matching both the labels below and the digit
        // positions used to encode and decode weekly codes.
        for (int i = 0; i < linearRepeatCircle.getChildCount(); i++) {
            View viewCircleItem = linearRepeatCircle.getChildAt(i);
            viewCircleItem.setOnClickListener(clickToChangeRepeat);

            // 設定大小
            ViewGroup.LayoutParams lp = viewCircleItem.getLayoutParams();
            lp.width = circleSize;
            lp.height = circleSize;
            viewCircleItem.setLayoutParams(lp);

            TextView textView = (TextView) viewCircleItem.findViewById(R.id.setTimeCircleText);
            switch (i) {
                case 0:
                    textView.setText(R.string.Sunday);
                    break;
                case 1:
                    textView.setText(R.string.Monday);
                    break;
                case 2:
                    textView.setText(R.string.Tuesday);
                    break;
                case 3:
                    textView.setText(R.string.Wednesday);
                    break;
                case 4:
                    textView.setText(R.string.Thusday);
                    break;
                case 5:
                    textView.setText(R.string.Friday);
                    break;
                case 6:
                    textView.setText(R.string.Saturday);
                    break;
            }

            if (numberId == null) {
                viewCircleItem.setTag(false);
                viewCircleItem.setBackgroundResource(R.drawable.circle_not_choice);
                textView.setTextColor(Color.LTGRAY);
            } else {
                // A weekly code's decimal string is a leading 2 followed by one digit per day, so
                // child i reads character i + 1; for 20100010 the Monday and Friday circles are
                // selected.
                if (numberId[i + 1] == '1') {
                    viewCircleItem.setTag(true);
                    viewCircleItem.setBackgroundResource(R.drawable.circle_choice);
                    textView.setTextColor(Color.WHITE);
                } else {
                    viewCircleItem.setTag(false);
                    viewCircleItem.setBackgroundResource(R.drawable.circle_not_choice);
                    textView.setTextColor(Color.LTGRAY);
                }
            }
        }
    }

    private void disableRepeat() {
        if (linearRepeat != null)
            linearRepeat.setVisibility(View.GONE);
        if (linearRepeatCircle != null)
            linearRepeatCircle.setVisibility(View.GONE);
    }

    private void initialSetTimeView() {
        if (textSetTime != null)
            textSetTime.setVisibility(View.GONE);
        spinnerChoiceLater.setVisibility(View.VISIBLE);

        relativeLater.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        relativeLater.setPadding(0, 0, 0, 0);
        if (relativeSetTime != null) {
            relativeSetTime.setBackgroundResource(R.drawable.rectangle_bg_round);
            relativeSetTime.setPadding(0, 0, 0, 0);
        }
        relativeAlways.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeAlways.setPadding(0, 0, 0, 0);

        // Resets the index to 0 so the getters use the first option if the spinner never reports a
        // selection.
        choiceSetTimeType = TIME_TYPE_LATER;
        choiceLaterTime = 0;
    }

    /**
     * Restores an edited reminder's repeat controls: codes 0, 1, 3 and 11 select spinner positions
     * 0, 1, 3 and 4, and codes above 20000000 mean weekly.
     */
    public void setRepeatType(int repeatNumber, int timeType) {
        if (timeType == DatabaseStatic.TIME_TYPE_SETTIME) {
            linearRepeat.setVisibility(View.VISIBLE);
            switch (repeatNumber) {
                case 0:
                    spinnerRepeat.setSelection(0);
                    break;
                case 1:
                    spinnerRepeat.setSelection(1);
                    break;
                case 3:
                    spinnerRepeat.setSelection(3);
                    break;
                case 11:
                    spinnerRepeat.setSelection(4);
                    break;
                default:
                    break;
            }
            // 20000000 itself is never produced as weekly, because getSetTimeRepeatType turns an
            // empty weekly choice into 0, so the check is strict.
            if (repeatNumber > 20000000) {
                spinnerRepeat.setSelection(2);
                linearRepeatCircle.setVisibility(View.VISIBLE);
                setRepeatCircleView(repeatNumber);
            } else {
                linearRepeatCircle.setVisibility(View.GONE);
            }
        } else {
            linearRepeat.setVisibility(View.GONE);
        }
    }

    /**
     * Public so callers can force Later mode; the spinner keeps its current selection, so
     * choiceLaterTime is not reset here.
     */
    public void clickLaterViewChange() {
        disableRepeat();
        laterViewButtonChange();
        spinnerChoiceLater.setVisibility(View.VISIBLE);
        if (textSetTime != null)
            textSetTime.setVisibility(View.GONE);
        if (switchCompat != null)
            switchCompat.setVisibility(View.VISIBLE);
        choiceSetTimeType = TIME_TYPE_LATER;
    }

    /**
     * Changes only backgrounds and leaves choiceSetTimeType untouched, which
     * setViewFromEditTimeOrLater relies on.
     */
    private void laterViewButtonChange() {
        relativeLater.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        relativeLater.setPadding(0, 0, 0, 0);
        if (relativeSetTime != null) {
            relativeSetTime.setBackgroundResource(R.drawable.rectangle_bg_round);
            relativeSetTime.setPadding(0, 0, 0, 0);
        }
        relativeAlways.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeAlways.setPadding(0, 0, 0, 0);
    }

    /**
     * In Always mode the spinner, set-time text, switch and repeat rows are all hidden and the
     * getters' spinner index is ignored by getSetTimeRepeatType.
     */
    public void clickAlwaysViewChange() {
        disableRepeat();
        relativeLater.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeLater.setPadding(0, 0, 0, 0);
        if (relativeSetTime != null) {
            relativeSetTime.setBackgroundResource(R.drawable.rectangle_bg_round);
            relativeSetTime.setPadding(0, 0, 0, 0);
        }
        relativeAlways.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        relativeAlways.setPadding(0, 0, 0, 0);
        spinnerChoiceLater.setVisibility(View.GONE);
        if (textSetTime != null)
            textSetTime.setVisibility(View.GONE);
        if (switchCompat != null)
            switchCompat.setVisibility(View.GONE);
        choiceSetTimeType = TIME_TYPE_NOW;
    }

    /**
     * A chosen time more than two minutes in the past is rejected with a toast and the previous
     * mode stays; with now at 10:00:00, 09:58:30 is accepted (09:58:00 is earlier) but 09:57:00 is
     * refused.
     */
    public void changeViewAtSetTime() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTimeInMillis() - 120000 > calendarSetTime.getTimeInMillis()) {
            Toast.makeText(context, context.getResources().getString(R.string.ErrorSetTime), Toast.LENGTH_SHORT).show();
        } else {
            relativeLater.setBackgroundResource(R.drawable.rectangle_bg_round);
            relativeLater.setPadding(0, 0, 0, 0);
            relativeSetTime.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            relativeSetTime.setPadding(0, 0, 0, 0);
            relativeAlways.setBackgroundResource(R.drawable.rectangle_bg_round);
            relativeAlways.setPadding(0, 0, 0, 0);
            spinnerChoiceLater.setVisibility(View.GONE);
            // textSetTime and linearRepeat are used without null checks, so this path needs the
            // full Set time panel.
            textSetTime.setVisibility(View.VISIBLE);

            String string = context.getResources().getString(R.string.Will)
                    + " " + new GetTimeString(context).getCalendarTimeForTabOrange(calendarSetTime.getTimeInMillis()) + " "
                    + context.getResources().getString(R.string.ReminderYou);
            textSetTime.setText(string);

            choiceSetTimeType = TIME_TYPE_SET;

            // Entering Set time mode always resets repeat to one time, so setRepeatType must run
            // after this when restoring a saved reminder.
            linearRepeat.setVisibility(View.VISIBLE);
            spinnerRepeat.setSelection(0);
        }
    }

    /**
     * Counts from the current minute with seconds cleared; the index comes from the first
     * constructor's list.
     */
    public Calendar getTimeAtChoiceLater() {
        Calendar calendarLater = Calendar.getInstance();
        calendarLater.set(Calendar.SECOND, 0);
        calendarLater.set(Calendar.MILLISECOND, 0);

        switch (choiceLaterTime) {
            case 0:
                // Offsets are in milliseconds: 300000 is 5 minutes, up to 10800000 for 3 hours in
                // case 6.
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 300000);
                break;
            case 1:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 600000);
                break;
            case 2:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 900000);
                break;
            case 3:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 1800000);
                break;
            case 4:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 3600000);
                break;
            case 5:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 7200000);
                break;
            case 6:
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 10800000);
                break;
            case 7:
                // Setting 23:59:59 and adding 1000 ms lands on midnight of the next day, then the
                // stored morning offset is added; with an offset of 28800000 the result is 08:00
                // tomorrow.
                calendarLater.set(Calendar.HOUR_OF_DAY, 23);
                calendarLater.set(Calendar.MINUTE, 59);
                calendarLater.set(Calendar.SECOND, 59);
                calendarLater.setTimeInMillis(calendarLater.getTimeInMillis() + 1000 + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
        }

        return calendarLater;
    }

    /**
     * Works backwards from the given time using the FROM_SET_PLACE list; cases 0 to 5 subtract 5,
     * 15, 30, 60, 120 and 180 minutes.
     */
    public Calendar getTimeChoiceBeforeFromPlace(Calendar setTime) {
        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.setTimeInMillis(setTime.getTimeInMillis());
        calendarBefore.set(Calendar.SECOND, 0);
        calendarBefore.set(Calendar.MILLISECOND, 0);

        switch (choiceLaterTime) {
            case 0:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 300000);
                break;
            case 1:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 900000);
                break;
            case 2:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 1800000);
                break;
            case 3:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 3600000);
                break;
            case 4:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 7200000);
                break;
            case 5:
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - 10800000);
                break;
            case 6:
                // Cases 6 to 8 take midnight of setTime's day, step back 0, 1 or 2 days of
                // 86400000 ms, then add the morning offset.
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 7: // 昨天
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                // The day products stay within int range (at most 432000000 for five days) before
                // being added to the long time.
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 8: // 前天
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24 * 2) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
        }
        return calendarBefore;
    }

    /**
     * Uses the FROM_SET_PAY list: case 0 uses the dinner offset on setTime's own day, cases 1 to 5
     * use the morning offset 0, 1, 2, 3 or 5 days back.
     */
    public Calendar getTimeAtChoiceBeforeAtSetPay(Calendar setTime) {
        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.setTimeInMillis(setTime.getTimeInMillis());
        calendarBefore.set(Calendar.SECOND, 0);
        calendarBefore.set(Calendar.MILLISECOND, 0);

        switch (choiceLaterTime) {
            case 0: // 今日晚上
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                // With no stored value the offset is 0, so the result is midnight of that day.
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() + share.getLong(context.getResources().getString(R.string.ShareDinner), 0));
                break;
            case 1: // 今日早上
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 2: // 昨天
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 3: // 前天
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24 * 2) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 4: // 三天前
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24 * 3) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
            case 5: // 五天前
                calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
                calendarBefore.set(Calendar.MINUTE, 0);
                calendarBefore.set(Calendar.SECOND, 0);
                calendarBefore.setTimeInMillis(calendarBefore.getTimeInMillis() - (1000 * 60 * 60 * 24 * 5) + share.getLong(context.getResources().getString(R.string.ShareMorning), 0));
                break;
        }
        return calendarBefore;
    }

    public int getChoiceSetTimeType() {
        return choiceSetTimeType;
    }

    public Calendar getCalendarSetTime() {
        return calendarSetTime;
    }

    /**
     * Callers editing a saved reminder must set this before setViewFromEditTimeOrLater, which
     * decides the view from this time.
     */
    public void setCalendarSetTime(long time) {
        calendarSetTime.setTimeInMillis(time);
    }

    public int getChoiceLaterTime() {
        return choiceLaterTime;
    }

    /**
     * Only this flag decides whether dismissKeyboard acts, so the caller must keep it in step with
     * the keyboard.
     */
    public void setBooleanIsKeyboardShow(boolean show) {
        isKeyboardShow = show;
    }

    /**
     * Selecting an item also updates choiceLaterTime through spinnerSelect when the spinner
     * reports the change.
     */
    public void setSpinnerSelection(int i) {
        spinnerChoiceLater.setSelection(i);
    }

    /**
     * Packs the repeat choice into one int: 0 once, 1 daily, 3 monthly, 11 yearly, and for weekly
     * 20000000 plus one decimal digit per selected day.
     */
    public int getSetTimeRepeatType() {
        int repeatNumber;

        if (choiceSetTimeType == TIME_TYPE_LATER || choiceSetTimeType == TIME_TYPE_NOW) {
            repeatNumber = REPEAT_NONE;
        } else {
            switch (spinnerRepeat.getSelectedItemPosition()) {
                case 0:
                    repeatNumber = 0;
                    break;
                case 1:
                    repeatNumber = 1;
                    break;
                case 3:
                    repeatNumber = 3;
                    break;
                case 4:
                    repeatNumber = 11;
                    break;
                default:
                    // The default branch handles the weekly position; Sunday adds 1000000 and
                    // Saturday adds 1, so Monday plus Friday gives 20000000 + 100000 + 10 =
                    // 20100010.
                    repeatNumber = 20000000;
                    for (int i = 0; i < linearRepeatCircle.getChildCount(); i++) {
                        boolean repeat = (Boolean) linearRepeatCircle.getChildAt(i).getTag();
                        // At i = 6 the exponent would be 0, so Saturday adds 1 directly instead of
                        // calling Math.pow.
                        if (6 - i > 0) {
                            if (repeat) {
                                repeatNumber += (int) Math.pow(10, 6 - i);
                            }
                        } else {
                            if (repeat) {
                                repeatNumber += 1;
                            }
                        }
                    }

                    // A weekly choice with no day selected is stored as 0, the same as one time.
                    if (repeatNumber == 20000000) {
                        repeatNumber = 0;
                    }
                    break;
            }
        }
        return repeatNumber;
    }

    /**
     * With any stored type other than set time, a future stored time shows the set-time text but
     * leaves the Later button highlighted. A time not in the future falls back to the Later view.
     */
    public void setViewFromEditTimeOrLater(int set_time_type) {
        if (set_time_type == DatabaseStatic.TIME_TYPE_SETTIME) {
            changeViewAtSetTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            if (calendarSetTime.getTimeInMillis() > calendar.getTimeInMillis()) {
                changeViewAtSetTime();
                // After changeViewAtSetTime the mode is Set time; this call only moves the
                // highlight back to Later and does not change choiceSetTimeType.
                laterViewButtonChange();
            } else {
                clickLaterViewChange();
            }
        }
    }

    private void dismissKeyboard() {
        // toggleSoftInput switches the keyboard's state rather than only hiding it, which is why
        // it is guarded by the caller-maintained flag.
        if (isKeyboardShow) {
            ((InputMethodManager) context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Converts with the device display metrics and truncates toward zero.
     */
    private int dpTopx(Activity context, int dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }
}
