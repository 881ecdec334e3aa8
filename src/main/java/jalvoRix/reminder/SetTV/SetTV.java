/*
 * Edits a TV-show reminder: it shows the chosen channel, show and start time, and lets the user
 * pick when to be notified through a shared time-selection helper. The show data comes either from
 * the launching intent's show, channel and start-time extras or, when the "fromEdit" extra is
 * true, from a stored row loaded by id in onStart. onStart opens a database handle each time and
 * onStop closes it, so every read and write here has to happen between the two. Confirming from
 * the toolbar checks the chosen notify time against the current time, inserts or updates the
 * alarm, and finishes. The back arrow returns to the channel chooser.
 */
package jalvoRix.reminder.SetTV;

import android.content.Context;
import android.content.Intent;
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
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class SetTV extends AppCompatActivity {

    /**
     * Request code for the channel chooser when it is started in edit mode; onActivityResult acts
     * only on results that carry it.
     */
    private static final int REQUEST_CODE=1;

    private ReminderApplication reminderApplication;
    private MainDatabase2 mainDB2;
    private NotifyMethod notifyMethod;
    private LogSystem log= new LogSystem();

    private Bundle bundle;
    private Toolbar toolbar;

    private EditText editShow;
    private TextView textShowTime;
    /**
     * The show and channel last passed to setData; insertAlarm and updateAlarm save these values.
     */
    private String show,channel;
    /**
     * Show start time set by setData. It is the base the helper uses for choice 1, and it is also
     * the show time that gets stored.
     */
    private Calendar calendarShowTime;
    /**
     * Screen width in pixels, read in onCreate before findView passes it to the time helper.
     */
    private int displayWidth;
    /**
     * Kept in step by the keyboard state listener; dismissKeyboard toggles the soft input only
     * while this is true.
     */
    private boolean isKeyboardShow;
    private GeneralSetTime generalSetTime;
    //ForEdit
    private boolean fromEdit;
    /**
     * Row id read from the extras in fromEdit; updateAlarm writes to this row.
     */
    private long mainDBid;



    /**
     * Builds the toolbar and views once. The intent extras are kept in bundle so that onStart can
     * read them on every start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_tv);

        // The width has to be read before findView, which hands displayWidth to GeneralSetTime.
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth=dm.widthPixels;

        //toolbar
        toolbar=(Toolbar)findViewById(R.id.setTVToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.WatchTV));
        // SHOW_AS_ACTION_ALWAYS is set only on API 11 and above; older versions add the same
        // confirm item without it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddTVListener)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else{
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddTVListener);
        }

        // The launching intent must carry extras, because onStart reads bundle without checking it
        // for null.
        bundle=getIntent().getExtras();
        reminderApplication=(ReminderApplication)getApplication();
        findView();
    }

    /**
     * Runs on every return to the screen, so the show text and time are reapplied from the intent
     * or the stored row each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A new handle on each start, paired with the close in onStop.
        mainDB2=new MainDatabase2(this);
        keyboardListener();
        // Re-read on each start. It also decides, in setTVAndCancelActivity and in the back
        // listener, between update and insert.
        fromEdit=bundle.getBoolean("fromEdit",false);
        if(fromEdit){
            fromEdit();
        }else {
            // If the "startTime" extra is absent it defaults to 0, which setData formats as the
            // epoch.
            setData(bundle.getString("show"), bundle.getString("channel"), bundle.getLong("startTime"));
        }
        //Analytics
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Set TV");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivered after onStart has reloaded the stored row, so the show picked in the chooser
        // replaces it and is what gets saved.
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            // A result without "startTime" falls back to 0.
            setData(data.getStringExtra("show"),data.getStringExtra("channel"),data.getLongExtra("startTime",0));
        }
    }

    /**
     * Creates the notifier and the time-selection helper. The helper receives the three option
     * rows, the repeat spinner, the set-time label, the root view and the screen width.
     */
    private void findView(){
        notifyMethod=new NotifyMethod(this);
        editShow=(EditText)findViewById(R.id.setTVEditTextShow);
        textShowTime=(TextView)findViewById(R.id.setTVTextViewClockTime);
        generalSetTime=new GeneralSetTime(this,
                (RelativeLayout) findViewById(R.id.SetTimeRelativeLater),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeSetTime),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeAlwaysAtNotify),
                (Spinner) findViewById(R.id.SetTimeSpinner),
                (TextView) findViewById(R.id.SetTimeTextViewSetTime),
                findViewById(R.id.activitySetTV),
                displayWidth,1);
    }

    /**
     * Builds the label from the channel wrapped in the left and right marks, then four spaces,
     * then the show. It also formats startTime as year/month/day, two spaces, then HH:mm.
     */
    private void setData(String show,String channel,long startTime){
        this.show=show;
        this.channel=channel;
        String showInitial=getResources().getString(R.string.LeftMark)+channel
                +getResources().getString(R.string.RightMark)+"    "+show;
        editShow.setText(showInitial);
        // A fresh Calendar on each call, so a later insert or update uses the most recent start
        // time.
        calendarShowTime=Calendar.getInstance();
        calendarShowTime.setTimeInMillis(startTime);
        String stringHour,stringMin;
        // Hours below 10 get a leading zero: 7 becomes "07", while 13 stays "13". Minutes are
        // padded the same way.
        if(calendarShowTime.get(Calendar.HOUR_OF_DAY)>=10){
            stringHour=String.valueOf(calendarShowTime.get(Calendar.HOUR_OF_DAY));
        }else {
            stringHour="0"+String.valueOf(calendarShowTime.get(Calendar.HOUR_OF_DAY));
        }
        if(calendarShowTime.get(Calendar.MINUTE)>=10){
            stringMin=String.valueOf(calendarShowTime.get(Calendar.MINUTE));
        }else{
            stringMin="0"+String.valueOf(calendarShowTime.get(Calendar.MINUTE));
        }


        // MONTH is 0-based, so 1 is added. Month and day are not padded: the 5th of the third
        // month at 8:05 gives year/3/5  08:05.
        String showTime=String.valueOf(calendarShowTime.get(Calendar.YEAR))+"/"
                +String.valueOf(calendarShowTime.get(Calendar.MONTH)+1)+"/"
                +String.valueOf(calendarShowTime.get(Calendar.DAY_OF_MONTH))+"  "
                +stringHour+":"+stringMin;
        textShowTime.setText(showTime);
    }

    /**
     * Loads the main row and its TV sub-row, and expects both cursors to have a first row. Notify
     * settings are restored only when "fromShow" is set. With "SetNow", or without it for a row of
     * set-time type 2, only the always-at-notify view is selected. Both cursors are closed after
     * every read.
     */
    private void fromEdit(){
        mainDBid=bundle.getLong("mainDBid");
        Cursor mainDBcursor=mainDB2.mainDBselect(mainDBid);
        mainDBcursor.moveToFirst();
        // The TV sub-row is found through the sub-row id stored in the main row.
        Cursor tvCursor=mainDB2.tvDB2.select(mainDB2.getSubDBId(mainDBcursor));
        tvCursor.moveToFirst();
        setData(mainDB2.tvDB2.getShow(tvCursor),mainDB2.tvDB2.getChannel(tvCursor),mainDB2.tvDB2.getShowTime(tvCursor));
        if(bundle.getBoolean("fromShow",false)) {
            // SetNow defaults to whether the stored set-time type equals TIME_TYPE_NOW, so the
            // extra, when present, overrides the stored type.
            if(bundle.getBoolean("SetNow",mainDB2.getSetTimeType(mainDBcursor)==DatabaseStatic.TIME_TYPE_NOW)){
                generalSetTime.clickAlwaysViewChange();
            }else {
                // The notify time, view mode and repeat type all come from the same main row.
                generalSetTime.setCalendarSetTime(mainDB2.getNotifyTime(mainDBcursor));
                generalSetTime.setViewFromEditTimeOrLater(mainDB2.getSetTimeType(mainDBcursor));
                generalSetTime.setRepeatType(mainDB2.getRepeatType(mainDBcursor), mainDB2.getSetTimeType(mainDBcursor));
            }
        }
        tvCursor.close();
        mainDBcursor.close();
    }

    //keyboard
    private void keyboardListener(){
        ResizeRelativeLayout resize=(ResizeRelativeLayout)findViewById(R.id.activitySetTV);
        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state){
                    // keyboard shown
                    case -3:
                        generalSetTime.setBooleanIsKeyboardShow(true);
                        isKeyboardShow=true;
                        break;
                    // keyboard hidden
                    case -2:
                        generalSetTime.setBooleanIsKeyboardShow(false);
                        isKeyboardShow=false;
                        break;
                }
            }
        });
    }
    /**
     * toggleSoftInput flips the keyboard state, so it is called only while the listener reports
     * the keyboard as shown; otherwise it could open the keyboard instead.
     */
    private void dismissKeyboard(){
        if(isKeyboardShow) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //SetTV
    private void setTVAndCancelActivity(){
        // Branches on the helper's choice. Choice 1 computes the notify time from the show start,
        // choice 2 uses the helper's set time, and any other value notifies at once with no time.
        // Choices 1 and 2 are saved only when the time is later than now; otherwise a toast
        // appears and the screen stays open.
        dismissKeyboard();
        if(generalSetTime.getChoiceSetTimeType()==1) {
            // The helper computes the time from calendarShowTime, and then computes it again for
            // the save below.
            if (generalSetTime.getTimeChoiceBeforeFromPlace(calendarShowTime).
                    getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                if(fromEdit){
                    updateAlarm(DatabaseStatic.TIME_TYPE_LATER,generalSetTime.getTimeChoiceBeforeFromPlace(calendarShowTime),DatabaseStatic.NEED_SHOW_NOT);
                }else {
                    insertAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.
                            getTimeChoiceBeforeFromPlace(calendarShowTime), DatabaseStatic.NEED_SHOW_NOT);
                }
                //Analytics
                Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("TV")
                        .setAction("action_set")
                        .setLabel("action_set_TV")
                        .build());
                finish();
            } else {
                Toast.makeText(this,getResources().getString(R.string.SetTimeBeforeNow),Toast.LENGTH_SHORT).show();
            }
        }else if(generalSetTime.getChoiceSetTimeType()==2){
            if(generalSetTime.getCalendarSetTime().getTimeInMillis()> Calendar.getInstance().getTimeInMillis()) {
                if(fromEdit){
                    updateAlarm(DatabaseStatic.TIME_TYPE_SETTIME,generalSetTime.getCalendarSetTime(),DatabaseStatic.NEED_SHOW_NOT);
                }else {
                    insertAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
                }
                //Analytics
                Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("TV")
                        .setAction("action_set")
                        .setLabel("action_set_TV")
                        .build());
                finish();
            }else{
                Toast.makeText(this,getResources().getString(R.string.SetTimeBeforeNow),Toast.LENGTH_SHORT).show();
            }
        }else{
            if(fromEdit){
                // The notify-now path passes a null Calendar together with NEED_SHOW, while the
                // timed paths pass NEED_SHOW_NOT.
                updateAlarm(DatabaseStatic.TIME_TYPE_NOW,null,DatabaseStatic.NEED_SHOW);
            }else{
                insertAlarm(DatabaseStatic.TIME_TYPE_NOW,null,DatabaseStatic.NEED_SHOW);
            }
            //Analytics
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TV")
                    .setAction("action_set")
                    .setLabel("action_set_TV")
                    .build());
            finish();
        }
    }
    /**
     * Saves a new alarm through SetTVIntentInfo with the show time, show, channel, the given
     * notify time and type, the helper's repeat type and REPEAR_TIME_FOREVER.
     */
    private void insertAlarm(int timeType,Calendar calendar,int needShow){
        new SetTVIntentInfo().setNewAlarm(this,notifyMethod,mainDB2,
                calendarShowTime.getTimeInMillis(),show,channel,
                calendar,timeType,generalSetTime.getSetTimeRepeatType(),DatabaseStatic.REPEAR_TIME_FOREVER, needShow);
    }
    /**
     * Saves the same fields as insertAlarm, but updates the row mainDBid that fromEdit loaded.
     */
    private void updateAlarm(int timeType,Calendar calendar,int needShow){
        new SetTVIntentInfo().setUpdate(this,notifyMethod,mainDB2,
                calendarShowTime.getTimeInMillis(),show,channel,
                calendar,timeType,generalSetTime.getSetTimeRepeatType(),
                DatabaseStatic.REPEAR_TIME_FOREVER,mainDBid, needShow);
    }

    //Listener
    private View.OnClickListener clickBack=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isKeyboardShow){
                dismissKeyboard();
            }
            //Analytics
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TV")
                    .setAction("action_back")
                    .setLabel("action_back_to_channel")
                    .build());
            Intent i=new Intent();
            i.setClass(SetTV.this,SetTVChooseChannelV2.class);
            // A new reminder finishes this screen and restarts the chooser. When editing, this
            // screen stays open and waits for the chooser's result, so mainDBid and the loaded
            // settings are kept.
            if(!fromEdit) {
                i.putExtra("fromEdit", false);
                startActivity(i);
                finish();
            }else{
                i.putExtra("fromEdit", true);
                startActivityForResult(i,REQUEST_CODE);
            }


        }
    };
    private MenuItem.OnMenuItemClickListener setAddTVListener=new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning false leaves the click unconsumed after the save attempt.
            setTVAndCancelActivity();
            return false;
        }
    };

}
