/*
 * Shows the details of one pay reminder, picked by the row id passed in the launching intent's
 * extras, and lets the user close, edit or cancel it. onCreate binds the views and click
 * listeners, onStart opens the database, sends a screen-view hit and fills the views through
 * inputInfo, and onStop closes the database again. inputInfo depends on findView having already
 * run, because it hides views found there. The edit and cancel listeners both call cancelNotify,
 * which uses the database and the row id set in onStart.
 */
package jalvoRix.reminder.SetPay;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PayThingActivity extends Activity implements View.OnTouchListener {

    /**
     * Launch extras; inputInfo reads the row id and the optional "fromShow" flag from here.
     */
    private Bundle bundle;

    private ImageButton imageButtonClose;
    private Button buttonEdit;
    private Button buttonCancel;

    private TextView textPayThing;
    private TextView textTime;
    private TextView textMoney;
    private TextView textMemo;
    private TextView textRepeat;

    private View viewHorizontal;

    /**
     * Created in each onStart and closed in each onStop, so it can be used only while the activity
     * is started.
     */
    private MainDatabase2 mainDB2;
    /**
     * Set by inputInfo on every onStart; used later by the edit listener and by cancelNotify.
     */
    private long mainDBid;
    private ReminderApplication reminderApplication;
    private NotifyMethod notifyMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.press_notify_pay_thing);
        reminderApplication = (ReminderApplication) getApplication();
        bundle = getIntent().getExtras();
        findView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new helper is needed on each start because onStop closes the previous one.
        mainDB2 = new MainDatabase2(this);
        Tracker t = reminderApplication.getTracker(
                ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Reminder Pay");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Runs on every start, so the views are re-read from the database when the user comes back
        // to this screen.
        inputInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // Returning false leaves the touch event to normal view handling.
        return false;
    }


    private View.OnClickListener clickToClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Pay")
                    .setAction("action_close")
                    .setLabel("action_close_pay")
                    .build());

            finish();
        }
    };

    private View.OnClickListener clickToEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This runs before the edit screen starts, so the row is already updated and the
            // alarms reset when that screen opens.
            cancelNotify();

            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Pay")
                    .setAction("action_edit")
                    .setLabel("action_edit_pay")
                    .build());

            startActivity(new SetPayIntent().editFromActivity(PayThingActivity.this, mainDBid));
            finish();
        }
    };

    private View.OnClickListener clickToCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            cancelNotify();

            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Pay")
                    .setAction("action_cancel")
                    .setLabel("action_cancel_pay")
                    .build());
            finish();
        }
    };

    private void inputInfo() {

        // Bundle.getLong returns 0 when the key is absent.
        mainDBid = bundle.getLong("mainDBid");
        Cursor cursor = mainDB2.mainDBselect(mainDBid);
        // Moves to the first row so the getters below read from a valid position.
        cursor.moveToFirst();
        // The sub-table id stored in the main row selects the matching pay row.
        Cursor cursorPay = mainDB2.payDB2.select(mainDB2.getSubDBId(cursor));
        cursorPay.moveToFirst();
        // Scale factor used for the margins below. At 1.5, the margins become 15 px left, 22 px
        // top (22.5 truncated by the int cast) and 30 px bottom.
        float density = getResources().getDisplayMetrics().scaledDensity;

        // Reminders of the "now" time type lose the edit button and its divider line.
        if (mainDB2.getSetTimeType(cursor) == DatabaseStatic.TIME_TYPE_NOW){
            //移除button
            viewHorizontal.setVisibility(View.GONE);
            buttonEdit.setVisibility(View.GONE);
        }

        // repeating reminder: show the next notify time
        if (mainDB2.getRepeatType(cursor)!= DatabaseStatic.REPEAT_NONE) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mainDB2.getNotifyTime(cursor));
            // The pattern gives year/month/day, the short weekday in parentheses, then 12-hour
            // time with an AM/PM marker, all in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(EEE) hh:mm a");
            textRepeat.setText(getResources().getString(R.string.NextNotifyTime) + ":" + sdf.format(calendar.getTime()));
        }

        textPayThing.setText(mainDB2.payDB2.getPayThing(cursorPay));
        textMemo.setText(mainDB2.payDB2.getMemo(cursorPay));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textMemo.getLayoutParams();
        lp.setMargins((int)(10*density), (int)(15*density), 0, (int)(20*density));
        textMoney.setText(mainDB2.payDB2.getMoney(cursorPay));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( mainDB2.payDB2.getPayTime(cursorPay) );
        // Calendar.MONTH is zero-based, hence the +1. Nothing is zero-padded, so the seventh day
        // of the third month prints its month and day as "/3/7".
        String timeString = calendar.get(Calendar.YEAR) +
                "/" + (calendar.get(Calendar.MONTH) + 1) +
                "/" + calendar.get(Calendar.DATE) ;

        textTime.setText( timeString);

        // When the flag is true, the bottom layout is hidden. A missing flag counts as false.
        if (bundle.getBoolean("fromShow",false)){
            RelativeLayout relativeBottom = (RelativeLayout)findViewById(R.id.pressNotifyPayThingRelativeBottom);
            relativeBottom.setVisibility(View.GONE);
        }


        // Both cursors are closed only after every value has been copied into the views.
        cursor.close();
        cursorPay.close();
    }

    private void findView(){
        notifyMethod = new NotifyMethod(this);
        imageButtonClose = (ImageButton) findViewById(R.id.pressNotifyPayThingImageButtonClose);
        imageButtonClose.setOnClickListener(clickToClose);

        buttonEdit = (Button)findViewById(R.id.pressNotifyPayThingButtonEdit);
        buttonEdit.setOnClickListener(clickToEdit);

        buttonCancel = (Button)findViewById(R.id.pressNotifyPayThingButtonCancel);
        buttonCancel.setOnClickListener(clickToCancel);

        textPayThing = (TextView)findViewById(R.id.pressNotifyPayThingTextViewPay);
        textMoney = (TextView)findViewById(R.id.pressNotifyPayThingTextViewMoney);
        textTime = (TextView)findViewById(R.id.pressNotifyPayThingTextViewTime);
        textMemo = (TextView)findViewById(R.id.pressNotifyPayThingTextViewMemo);
        textRepeat = (TextView)findViewById(R.id.pressNotifyPayThingTextRepeat);

        viewHorizontal = findViewById(R.id.pressNotifyPayThingViewHorizontal);
    }

    private void cancelNotify(){
        // The row update runs first, so setAlarmShowMath on the new ReBootFunction works from the
        // updated data.
        mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
        new ReBootFunction(this).setAlarmShowMath();
    }
}
