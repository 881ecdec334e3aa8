/*
 * Sets up a date dialog and a time dialog from the datetimepicker library, both starting at the
 * current date and time. showPicker opens the date dialog. Its listener writes the picked date
 * into calendarSetTime. It then either opens the time dialog or clears the time fields. Whichever
 * step comes last hands calendarSetTime to the registered onSelectFinishListener.
 * isSetTimeAfterNow is a separate check the caller can run on the result.
 */
package jalvoRix.reminder.Attachment;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import jalvoRix.reminder.R;

import java.util.Calendar;

public class SetTimeWithNewPicker {
    public static final String DATEPICKER_TAG ="datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private AppCompatActivity activity;
    /**
     * Created once per instance and changed in place by both listeners. The listener receives this
     * same object every time, so later picks change a Calendar it already holds.
     */
    private Calendar calendarSetTime = Calendar.getInstance();
    private boolean needSetTime;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    public SetTimeWithNewPicker(AppCompatActivity activity, boolean needSetTime) {
        this.activity = activity;
        this.needSetTime = needSetTime;
        initial();
    }

    private void initial() {
        Calendar calendar = Calendar.getInstance();
        // The listener fields are initialised before the constructor body calls initial(), so both
        // dialogs get non-null listeners here.
        datePickerDialog = DatePickerDialog.newInstance(
                dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false
        );

        timePickerDialog = TimePickerDialog.newInstance(
                timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false,
                false
        );

        datePickerDialog.setVibrate(false);
        // Limits the year list to 2014 through 2037.
        datePickerDialog.setYearRange(2014, 2037);
        datePickerDialog.setCloseOnSingleTapDay(false);
        timePickerDialog.setVibrate(false);
        timePickerDialog.setCloseOnSingleTapMinute(false);
    }

    public void showPicker(){
        datePickerDialog.show(activity.getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * month is stored exactly as the dialog delivers it, the same Calendar.MONTH scale the dialog
     * was seeded with.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            calendarSetTime.set(Calendar.YEAR,year);
            calendarSetTime.set(Calendar.MONTH,month);
            calendarSetTime.set(Calendar.DAY_OF_MONTH,day);
            // With needSetTime the date fields wait in calendarSetTime and the listener is
            // notified only from timeSetListener. Without it, the result is reported here with
            // hour, minute and millisecond cleared.
            if (needSetTime){
                timePickerDialog.show(activity.getSupportFragmentManager(),TIMEPICKER_TAG);
            }else{
                calendarSetTime.set(Calendar.HOUR_OF_DAY,0);
                calendarSetTime.set(Calendar.MINUTE,0);
                calendarSetTime.set(Calendar.MILLISECOND,0);

                if (mListener != null){
                    mListener.onSelectFinishState(calendarSetTime);
                }
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            calendarSetTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendarSetTime.set(Calendar.MINUTE, minute);
            // Clearing seconds and milliseconds makes the result land exactly on the picked
            // minute.
            calendarSetTime.set(Calendar.SECOND, 0);
            calendarSetTime.set(Calendar.MILLISECOND, 0);

            if (mListener != null) {
                mListener.onSelectFinishState(calendarSetTime);
            }
        }
    };

    // The chosen time must lie at least two minutes in the future.
    public boolean isSetTimeAfterNow(Calendar calendarSetTime) {
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        // With now at 10:00:00, a choice of 10:02:00 passes because the sum equals it. A choice of
        // 10:01:59 fails and shows the ErrorSetTime toast.
        if (calendar.getTimeInMillis() + 120000 <= calendarSetTime.getTimeInMillis()) {
            result = true;
        }else {
            Toast.makeText(activity, activity.getResources().getString(R.string.ErrorSetTime), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * A null listener is allowed, because both callbacks check mListener before using it.
     */
    public void setSelectFinishListener(onSelectFinishListener listener) {
        mListener = listener;
    }

    public interface onSelectFinishListener {
        void onSelectFinishState(Calendar calendar);
    }

    private onSelectFinishListener mListener;
}
