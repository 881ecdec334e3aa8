/*
 * Drives a caller-supplied popup layout for choosing a reminder date and time. Today, Tomorrow and
 * Next Week buttons are handed to a ViewCalendar embedded in the layout. The plus and minus
 * buttons step hour and minute, and Set validates calendarChoice against the clock. The expected
 * order is the constructor, then SetType1 or SetType2 to bind the caller's Calendar, then show.
 * Set writes straight into that bound Calendar object, and setSuccess records whether Set accepted
 * it before closing the popup.
 */
package jalvoRix.reminder.Calendar;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jalvoRix.reminder.R;

import java.util.Calendar;

public class PopupSetTime {
    /**
     * 1 means date plus the chosen hour and minute, and 2 means date only. Any other value makes
     * Set skip writing time fields.
     */
    public int type;

    /**
     * show resets this to false, and only an accepted Set makes it true.
     */
    public boolean setSuccess;

    private Activity activity;

    private TextView textSet;

    private Button buttonToday;
    private Button buttonTomorrow;
    private Button buttonNextWeek;
    private RelativeLayout relativeSetCalendar;
    private Button buttonCancel;
    private Button buttonSet;
    private ImageButton imageButtonHourPlus;
    private ImageButton imageButtonHourMinus;
    private ImageButton imageButtonMinPlus;
    private ImageButton imageButtonMinMinus;
    private TextView textHour;
    private TextView textMin;

    private ViewCalendar viewCalendar;
    private int hour;
    private int min;

    private Calendar calendarChoice;
    /**
     * Refreshed by setTime on each show. clickSet uses its own local clock reading rather than
     * this field.
     */
    private Calendar calendarNow;

    private PopupWindow popupPopupSetTime;
    private View viewPopupSetTime;

    private View.OnClickListener selectToday = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewCalendar.setToday();
        }
    };

    private View.OnClickListener selectTomorrow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewCalendar.setTomorrow();
        }
    };

    private View.OnClickListener selectNextWeek = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewCalendar.setNextWeek();
        }
    };

    private View.OnClickListener clickPlusHour = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hour wraps 23 to 0 without moving the date.
            hour++;
            if (hour >= 24)
                hour = 0;
            setTextHour();
        }
    };

    private View.OnClickListener clickMinusHour = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hour--;
            if (hour < 0)
                hour = 23;
            setTextHour();
        }
    };

    private View.OnClickListener clickPlusMin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setMin always yields a multiple of five, so min stays on the 0–55 grid. Stepping up
            // from 55 gives 60 and wraps to 0, and the hour is not carried.
            min = min + 5;
            if (min >= 60)
                min = 0;
            setTextMin();
        }
    };

    private View.OnClickListener clickMinusMin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stepping down from 0 gives -5 and wraps to 55, with no change to the hour.
            min = min - 5;
            if (min < 0)
                min = 55;
            setTextMin();
        }
    };

    private View.OnClickListener clickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupPopupSetTime.dismiss();
        }
    };

    private View.OnClickListener clickSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The time fields are written before the clock check, so a rejected choice still
            // leaves them changed in the caller's Calendar.
            switch (type) {
                case 1:
                    calendarChoice.set(Calendar.HOUR_OF_DAY, hour);
                    calendarChoice.set(Calendar.MINUTE, min);
                    calendarChoice.set(Calendar.SECOND, 0);
                    calendarChoice.set(Calendar.MILLISECOND, 0);
                    break;
                case 2:
                    calendarChoice.set(Calendar.HOUR_OF_DAY, 0);
                    calendarChoice.set(Calendar.MINUTE, 0);
                    calendarChoice.set(Calendar.SECOND, 0);
                    calendarChoice.set(Calendar.MILLISECOND, 0);
                    break;
            }
            // A fresh reading is taken at the moment Set is pressed. The choice must be strictly
            // later than it: an equal instant is rejected and the popup stays open.
            Calendar calendarNow = Calendar.getInstance();
            if (calendarNow.getTimeInMillis() < calendarChoice.getTimeInMillis()) {
                setSuccess = true;
                popupPopupSetTime.dismiss();
            }else{
                Toast.makeText(activity, activity.getResources().getString(R.string.ErrorSetTime), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * calendarChoice holds the current time until SetType1 or SetType2 replaces it with the
     * caller's Calendar. findView needs every Popup id to exist in viewPopupSetTime.
     */
    public PopupSetTime(Activity activity, View viewPopupSetTime, PopupWindow popupSetTime) {
        this.calendarChoice = Calendar.getInstance();
        this.calendarNow = Calendar.getInstance();

        this.activity = activity;
        this.viewPopupSetTime = viewPopupSetTime;
        this.popupPopupSetTime = popupSetTime;

        findView();
    }

    /**
     * Each show hands calendarChoice to the calendar view, clears setSuccess and resets hour and
     * minute from the clock. Any earlier plus or minus adjustments are discarded.
     */
    public void show(View view) {
        popupPopupSetTime.showAtLocation(view, Gravity.TOP, 0, 0);
        viewCalendar.setCalendar(calendarChoice);
        setSuccess = false;
        setTime();
    }

    public void SetType1(TextView text, Calendar calendar) {
        type = 1;
        // The caller's Calendar itself is kept, not a copy, so Set changes the caller's object
        // directly.
        this.calendarChoice = calendar;
        this.textSet = text;
    }

    public void SetType2(TextView text, Calendar calendar) {
        type = 2;
        this.calendarChoice = calendar;
        textSet = text;

        ((RelativeLayout) viewPopupSetTime.findViewById(R.id.PopupSetTimeRelativeTime)).setVisibility(View.GONE);

    }

    private void findView() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Three quick-pick buttons share the screen width less 15 pixels. On a 1080-pixel-wide
        // display each becomes (1080 - 15) / 3 = 355 pixels.
        int displayWidth = (metrics.widthPixels - 15) / 3;
        textSet = null;

        buttonToday = (Button) viewPopupSetTime.findViewById(R.id.PopupSetTimeButtonToday);
        buttonToday.setOnClickListener(selectToday);
        ViewGroup.LayoutParams lpToday = buttonToday.getLayoutParams();
        lpToday.width = displayWidth;
        buttonToday.setLayoutParams(lpToday);

        buttonTomorrow = (Button) viewPopupSetTime.findViewById(R.id.PopupSetTimeButtonTomorrow);
        buttonTomorrow.setOnClickListener(selectTomorrow);
        ViewGroup.LayoutParams lpTomorrow = buttonTomorrow.getLayoutParams();
        lpTomorrow.width = displayWidth;
        buttonTomorrow.setLayoutParams(lpTomorrow);

        buttonNextWeek = (Button) viewPopupSetTime.findViewById(R.id.PopupSetTimeButtonNextWeek);
        buttonNextWeek.setOnClickListener(selectNextWeek);
        ViewGroup.LayoutParams lpNextWeek = buttonNextWeek.getLayoutParams();
        lpNextWeek.width = displayWidth;
        buttonNextWeek.setLayoutParams(lpNextWeek);

        // ViewCalendar gets the full width and the three quick-pick buttons. Its generated view is
        // inserted into the layout at the end of findView.
        viewCalendar = new ViewCalendar(activity, metrics.widthPixels, buttonToday, buttonTomorrow, buttonNextWeek);

        buttonCancel = (Button) viewPopupSetTime.findViewById(R.id.PopupSetTimeButtonCancel);
        buttonCancel.setOnClickListener(clickCancel);

        buttonSet = (Button) viewPopupSetTime.findViewById(R.id.PopupSetTimeButtonSet);
        buttonSet.setOnClickListener(clickSet);

        imageButtonHourPlus = (ImageButton) viewPopupSetTime.findViewById(R.id.PopupSetTimeImageButtonPlusHour);
        imageButtonHourPlus.setOnClickListener(clickPlusHour);
        imageButtonHourMinus = (ImageButton) viewPopupSetTime.findViewById(R.id.PopupSetTimeImageButtonMinusHour);
        imageButtonHourMinus.setOnClickListener(clickMinusHour);
        imageButtonMinPlus = (ImageButton) viewPopupSetTime.findViewById(R.id.PopupSetTimeImageButtonPlusMin);
        imageButtonMinPlus.setOnClickListener(clickPlusMin);
        imageButtonMinMinus = (ImageButton) viewPopupSetTime.findViewById(R.id.PopupSetTimeImageButtonMinusMin);
        imageButtonMinMinus.setOnClickListener(clickMinusMin);

        textHour = (TextView) viewPopupSetTime.findViewById(R.id.PopupSetTimeTextHour);
        textMin = (TextView) viewPopupSetTime.findViewById(R.id.PopupSetTimeTextMin);

        relativeSetCalendar = (RelativeLayout) viewPopupSetTime.findViewById(R.id.PopupSetTimeViewCalendar);
        relativeSetCalendar.addView(viewCalendar.generateContentView());
    }

    private void setTime() {
        calendarNow = Calendar.getInstance();

        // hour must be assigned before setMin runs, because setMin may increment it when the
        // minute rounds past 55.
        hour = calendarNow.get(Calendar.HOUR_OF_DAY);
        setTextHour();
        min = setMin();
        setTextMin();
    }

    // Rounds the current minute up to the next multiple of five, carrying into the hour.
    private int setMin() {
        // At 14 minutes past, 14 / 5 = 2 and 2 * 5 + 5 gives 15. An exact 15 also moves up, to 20.
        // At 57, the result 60 becomes 0 and hour goes up by one.
        int minute = calendarNow.get(Calendar.MINUTE);
        minute = minute / 5;
        minute = minute * 5 + 5;
        if (minute >= 60) {
            minute = 0;
            hour++;
            setTextHour();
        }
        return minute;
    }

    private void setTextHour() {
        String stringHour;
        // Pads to two digits, so 7 shows as "07" and 13 as "13".
        if (hour >= 10)
            stringHour = String.valueOf(hour);
        else
            stringHour = "0" + String.valueOf(hour);
        textHour.setText(stringHour);
    }

    private void setTextMin() {
        String stringMin;
        // Same two-digit padding for minutes, so 5 shows as "05".
        if (min >= 10)
            stringMin = String.valueOf(min);
        else
            stringMin = "0" + String.valueOf(min);
        textMin.setText(stringMin);
    }
}
