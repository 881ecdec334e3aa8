/*
 * Builds a month grid of TextViews and keeps it in step with one Calendar object.
 * generateContentView creates the title and the week container. It must run before setCalendar,
 * setToday, setTomorrow or setNextWeek, because each of those ends in drawMonth, which writes into
 * those views. Day taps and the shortcut buttons change only the year, month and day of the
 * Calendar and then redraw. selectButton records which shortcut, if any, produced the date.
 */
package jalvoRix.reminder.Calendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month grid for PopupSetTime. It shows the month of the chosen day and writes the year, month
 * and day of a tapped day (or of the today / tomorrow / next week buttons) into the Calendar
 * given by setCalendar, leaving its time alone.
 */
public class ViewCalendar {
    private Activity activity;
    /**
     * Cells are square and seven fit the given width, e.g. 700 px gives 100 px cells; integer
     * division drops up to 6 px.
     */
    private int cellWidth;

    private Button buttonToday;
    private Button buttonTomorrow;
    private Button buttonNextWeek;

    private Calendar calendarChoice;

    private TextView textMonth;
    private LinearLayout linearWeeks;

    private View.OnClickListener clickDay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the day number that drawMonth stored; blank leading cells have no
            // listener, so they never reach this.
            calendarChoice.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
            // A tapped day did not come from a shortcut, so all three shortcut highlights are
            // cleared.
            selectButton(null);
            drawMonth();
        }
    };

    public ViewCalendar(Activity activity, int widthPx, Button buttonToday, Button buttonTomorrow, Button buttonNextWeek) {
        this.activity = activity;
        this.cellWidth = widthPx / 7;
        this.buttonToday = buttonToday;
        this.buttonTomorrow = buttonTomorrow;
        this.buttonNextWeek = buttonNextWeek;
        // Placeholder until setCalendar supplies the caller's Calendar.
        this.calendarChoice = Calendar.getInstance();
    }

    public View generateContentView() {
        LinearLayout linear = new LinearLayout(activity);
        linear.setOrientation(LinearLayout.VERTICAL);

        textMonth = new TextView(activity);
        textMonth.setGravity(Gravity.CENTER);
        linear.addView(textMonth);

        linearWeeks = new LinearLayout(activity);
        linearWeeks.setOrientation(LinearLayout.VERTICAL);
        linear.addView(linearWeeks);

        drawMonth();
        return linear;
    }

    // The Calendar is used in place, so the caller sees the chosen date in it.
    public void setCalendar(Calendar calendar) {
        this.calendarChoice = calendar;
        drawMonth();
    }

    public void setToday() {
        setDayFromNow(0);
        selectButton(buttonToday);
    }

    public void setTomorrow() {
        setDayFromNow(1);
        selectButton(buttonTomorrow);
    }

    public void setNextWeek() {
        setDayFromNow(7);
        selectButton(buttonNextWeek);
    }

    private void setDayFromNow(int days) {
        // Counting from a fresh "now" lets Calendar roll months and years, e.g. the last day of a
        // month plus 1 becomes the 1st of the next.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Setting only year, month and day keeps the hour and minute already in calendarChoice.
        calendarChoice.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        drawMonth();
    }

    private void selectButton(Button button) {
        // Reference comparison, so passing null unselects all three.
        buttonToday.setSelected(button == buttonToday);
        buttonTomorrow.setSelected(button == buttonTomorrow);
        buttonNextWeek.setSelected(button == buttonNextWeek);
    }

    // Redraws the title and the day cells of the chosen month, marking the chosen day.
    private void drawMonth() {
        textMonth.setText(calendarChoice.get(Calendar.YEAR) + "/" + (calendarChoice.get(Calendar.MONTH) + 1));
        // Old rows are removed so redraws don't stack weeks.
        linearWeeks.removeAllViews();

        // A clone, so moving it to day 1 leaves the chosen date untouched.
        Calendar first = (Calendar) calendarChoice.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Empty cells before day 1, with weeks starting on Sunday.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Length of the shown month, 28 to 31.
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int chosenDay = calendarChoice.get(Calendar.DAY_OF_MONTH);

        LinearLayout week = null;
        // One cell per leading blank plus one per day: a 31-day month starting on Wednesday has
        // offset 3, so 34 cells in five rows, the last holding six.
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(activity);
                linearWeeks.addView(week);
            }
            TextView textDay = new TextView(activity);
            textDay.setGravity(Gravity.CENTER);
            // With offset 3, cells 0 to 2 give day values -2 to 0 and stay blank and untagged.
            int day = cell - offset + 1;
            if (day >= 1) {
                textDay.setText(String.valueOf(day));
                textDay.setTag(day);
                textDay.setOnClickListener(clickDay);
                if (day == chosenDay) {
                    textDay.setBackgroundColor(Color.GRAY);
                    textDay.setTextColor(Color.WHITE);
                }
            }
            // week is never null here because cell 0 always starts a row.
            week.addView(textDay, new LinearLayout.LayoutParams(cellWidth, cellWidth));
        }
    }
}
