/*
 * Shows the details of one stored TV reminder, identified by the "mainDBid" extra, and offers
 * close, cancel and edit actions. onStart opens the database, logs a screen view and fills the
 * views from the main row and its TV sub-row; onStop closes the database. Cancel marks the row as
 * no longer shown and then reschedules alarms. Edit does the same, then opens the editing screen
 * for that row and finishes.
 */
package jalvoRix.reminder.SetTV;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class SetTVActivity extends Activity implements View.OnTouchListener {
    private ReminderApplication app;
    private MainDatabase2 mainDB2;
    private NotifyMethod notifyMethod;

    private Bundle bundle;

    private ImageButton imageButtonClose;
    private Button buttonCancel,buttonEdit;
    private TextView textShow,textTime,textRepeat;

    /**
     * Read from the extras in inputInfo; cancelNotify and the edit action both act on this row.
     */
    private long mainDBid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.press_notify_tv);
        app=(ReminderApplication)getApplication();
        bundle=getIntent().getExtras();

        findView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened on each start and closed in onStop. inputInfo runs after this, so it always reads
        // through an open handle.
        mainDB2=new MainDatabase2(this);
        //Analytics
        Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Reminder TV");
        t.send(new HitBuilders.AppViewBuilder().build());

        inputInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void inputInfo(){
        // Both cursors are expected to have a first row; neither moveToFirst result is checked.
        mainDBid=bundle.getLong("mainDBid");

        Cursor cursor=mainDB2.mainDBselect(mainDBid);
        cursor.moveToFirst();
        Cursor subCursor=mainDB2.tvDB2.select(mainDB2.getSubDBId(cursor));
        subCursor.moveToFirst();

        //Repeat
        if(mainDB2.getRepeatType(cursor)!=DatabaseStatic.REPEAT_NONE){
            Calendar cal=Calendar.getInstance();
            cal.setTimeInMillis(mainDB2.getNotifyTime(cursor));
            // 12-hour pattern with the day name and the AM/PM marker, formatted in the default
            // locale.
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd(EEE) hh:mm a");
            textRepeat.setText(getResources().getString(R.string.NextNotifyTime)+":"+sdf.format(cal.getTime()));
        }
        //Show
        String showItem=getResources().getString(R.string.LeftMark)+mainDB2.tvDB2.getChannel(subCursor)
                +getResources().getString(R.string.RightMark)+"    "+mainDB2.tvDB2.getShow(subCursor);
        textShow.setText(showItem);
        //Time
        Calendar calendarShowTime=Calendar.getInstance();
        calendarShowTime.setTimeInMillis(mainDB2.tvDB2.getShowTime(subCursor));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd hh:mm a");
        textTime.setText(sdf.format(calendarShowTime.getTime()));

        // Edit is hidden for notify-now reminders.
        if(mainDB2.getSetTimeType(cursor)==DatabaseStatic.TIME_TYPE_NOW){
            buttonEdit.setVisibility(View.GONE);
        }
        // When "fromShow" is set, the whole bottom bar is hidden.
        if(bundle.getBoolean("fromShow",false)){
            RelativeLayout relativeBottom=(RelativeLayout)findViewById(R.id.pressNotifyTVRelativeBottom);
            relativeBottom.setVisibility(View.GONE);
        }

        subCursor.close();
        cursor.close();
    }
    private void findView(){
        notifyMethod=new NotifyMethod(this);
        imageButtonClose=(ImageButton)findViewById(R.id.pressNotifyTVImageButtonClose);
        imageButtonClose.setOnClickListener(clickToClose);
        buttonCancel=(Button)findViewById(R.id.pressNotifyTVButtonCancel);
        buttonCancel.setOnClickListener(clickToCancel);
        buttonEdit=(Button)findViewById(R.id.pressNotifyTVButtonEdit);
        buttonEdit.setOnClickListener(clickToEdit);
        textShow=(TextView)findViewById(R.id.pressNotifyTVTextViewShow);
        textTime=(TextView)findViewById(R.id.pressNotifyTVTextViewTime);
        textRepeat=(TextView)findViewById(R.id.pressNotifyTVTextRepeat);
    }

    /**
     * Updates the row first, and only then reschedules alarms through ReBootFunction.
     */
    private void cancelNotify(){
        mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
        new ReBootFunction(this).setAlarmShowMath();
    }

    //Listener
    private View.OnClickListener clickToClose=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TV")
                    .setAction("action_close")
                    .setLabel("action_close_TV")
                    .build());
            finish();
        }
    };
    private View.OnClickListener clickToCancel=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TV")
                    .setAction("action_cancel")
                    .setLabel("action_cancel_TV")
                    .build());
            cancelNotify();
            finish();
        }
    };
    private View.OnClickListener clickToEdit=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TV")
                    .setAction("action_edit")
                    .setLabel("action_edit_TV")
                    .build());
            // The row is marked before the editor is started, so SetTV loads it already updated.
            cancelNotify();
            setEdit();
            finish();
        }
        private void setEdit(){
            // The intent is built by SetTVIntentInfo for the same row id.
            Intent i=new SetTVIntentInfo().editFromActivity(SetTVActivity.this,mainDBid);
            SetTVActivity.this.startActivity(i);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so touches continue to normal handling.
        return  false;
    }
}
