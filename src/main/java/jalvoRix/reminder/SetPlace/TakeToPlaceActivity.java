/*
 * Shows the screen opened when a place reminder fires, or in viewing mode when the fromShow extra
 * is set. onCreate reads the extras written by SetPlaceIntentInfo.getIntentInfo and fills in the
 * address, formatted go time and attachments. onStart opens the database that cancelNotify needs;
 * onStop closes it and finishes, so the screen never outlives leaving the foreground. The buttons
 * open a map app, cancel the reminder, hand off to SetPlace for editing, or just close. Cancel,
 * close and edit each send an analytics event.
 */
package jalvoRix.reminder.SetPlace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import jalvoRix.reminder.Attachment.InputAttachment;
import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class TakeToPlaceActivity extends Activity implements View.OnTouchListener{

    private MainDatabase2 mainDB2;
    private ReminderApplication app;
    public Tracker tracker;

    private ImageButton buttonClose;
    private Button buttonGoWhere, buttonCancel, buttonDelay;
    private TextView textWhere, textTime;
    private LinearLayout linearAttachment;

    private Bundle bundle;
    private NotifyMethod notifyMethod;

    /**
     * These hold copies of the extras, so the edit and map handlers can forward them long after
     * onCreate.
     */
    private String where, cuteString, memo;
    private String picString, voiceString, drawString;
    private long notifyTime, goPlaceTime;
    private boolean setNow;
    private long mainDBid;
    private boolean fromShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.press_notify_go_where);

        app = (ReminderApplication) getApplication();
        bundle = getIntent().getExtras();

        findView();
        inputInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened here and closed in onStop, so mainDB2 is usable only while the activity is
        // started, which is when the click handlers run.
        mainDB2 = new MainDatabase2(this);

        Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName( "Reminder Place" );

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
        // Because the activity finishes on stop, a prompt that goes to the background is dismissed
        // without cancelNotify running, and the reminder row is left unchanged.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void findView(){

        notifyMethod = new NotifyMethod(this);
        //去此地點的地圖
        buttonGoWhere = (Button) findViewById(R.id.pressNotifyGoWhereButtonWhere);
        buttonGoWhere.setOnClickListener(goMap);
        buttonGoWhere.setOnTouchListener(this);
        //編輯原提醒訊息
        buttonDelay = (Button) findViewById(R.id.pressNotifyGoWhereButtonDelay);
        buttonDelay.setOnClickListener(editDelay);
        buttonDelay.setOnTouchListener(this);

        buttonCancel = (Button) findViewById(R.id.pressNotifyGoWhereButtonCancel);
        buttonCancel.setOnClickListener(cancelNotify);
        buttonCancel.setOnTouchListener(this);
        //關閉此畫面
        buttonClose = (ImageButton) findViewById(R.id.pressNotifyGoWhereImageButtonClose);
        buttonClose.setOnClickListener(closeNotify);

        textWhere = (TextView) findViewById(R.id.pressNotifyGoWhereTextViewWhere);
        textTime = (TextView) findViewById(R.id.pressNotifyGoWhereTextViewTime);
        linearAttachment = (LinearLayout) findViewById(R.id.pressNotifyGoWhereLinearAttachment);
    }

    private void inputInfo(){

        // The key names match those written by SetPlaceIntentInfo.getIntentInfo; a key that is
        // missing from the extras gives null for strings and 0 for longs.
        mainDBid = bundle.getLong("mainDBid");

        //from subDB placeDB
        //附件
        picString= bundle.getString("picString");
        drawString = bundle.getString("drawString");
        cuteString = bundle.getString("cuteString");
        voiceString = bundle.getString("voiceString");
        memo = bundle.getString("memo");
        //地點名稱
        where = bundle.getString("where");
        textWhere.setText(where);

        //地點提醒要去的時間
        goPlaceTime = bundle.getLong("goPlaceTime");
        Calendar calendarGoPlaceTime = Calendar.getInstance();
        calendarGoPlaceTime.setTimeInMillis(goPlaceTime);
        // goPlaceTime is epoch milliseconds, turned into a local Calendar so ShowCalendar can
        // format year, month, day, hour and minute.
        textTime.setText( ShowCalendar.showYearMonthDayHM(calendarGoPlaceTime) );

        //from the alarming pass things which the notification need
        notifyTime = bundle.getLong("notifyTime");
        setNow = bundle.getBoolean("SetNow");
        // When the reminder was set to fire now, the edit button is hidden, so only map, cancel
        // and close remain.
        if (bundle.getBoolean("SetNow")){
            buttonDelay.setVisibility(View.GONE);
        }

        new InputAttachment(TakeToPlaceActivity.this,linearAttachment,cuteString,picString,drawString,voiceString,memo);

        // Defaults to false when the key is absent, which is the case for Intents built by
        // getAlarmIntent.
        fromShow = bundle.getBoolean("fromShow",false);

        if ( fromShow ){
            setFromShow();
        }
    }

    /**
     * Viewing mode gives a translucent background and hides the bottom layout.
     */
    private void setFromShow(){

        RelativeLayout relativeActivity = ( RelativeLayout ) findViewById(R.id.activityPressNotifyGoWhere);
        relativeActivity.setBackgroundColor(getResources().getColor(R.color.SeventyTransparentBG));

        RelativeLayout relativeFood = ( RelativeLayout ) findViewById(R.id.pressNotifyGoWhereRelativeBottom);
        relativeFood.setVisibility(View.GONE);
    }

    //取消此通知
    private View.OnClickListener cancelNotify = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            cancelNotify();

            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Place")
                    .setAction("action_cancel")
                    .setLabel("action_cancel_place")
                    .build());

            finish();
        }
    };
    //關閉此畫面
    private View.OnClickListener closeNotify = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Place")
                    .setAction("action_close")
                    .setLabel("action_close_place")
                    .build());
            finish();
        }
    };
    //編輯提醒
    private View.OnClickListener editDelay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Tracker t = app.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Place")
                    .setAction("action_edit")
                    .setLabel("action_edit_place")
                    .build());

            // The edit Intent is built from the fields before cancelNotify runs, so SetPlace
            // receives the reminder as it was. cancelNotify then updates the row, and this prompt
            // closes.
            startActivity( new SetPlaceIntentInfo().editFromActivity(
                    TakeToPlaceActivity.this, where, goPlaceTime, picString, drawString, cuteString, voiceString, memo, mainDBid, setNow, notifyTime) );
            cancelNotify();
            finish();
        }
    };

    /**
     * Calls updataNeedShowNotAndHistoryOrRepeat for this mainDBid, then setAlarmShowMath on a new
     * ReBootFunction. It needs mainDB2 open, which holds between onStart and onStop.
     */
    private void cancelNotify(){
        mainDB2.updataNeedShowNotAndHistoryOrRepeat( mainDBid );

        ReBootFunction reboot = new ReBootFunction(this);
        reboot.setAlarmShowMath();
    }

    //跳至地圖程式
    private View.OnClickListener goMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In viewing mode the reminder is left as it is. From a fired alarm, opening the map
            // cancels the reminder first.
            if ( fromShow ){

            }else{
                cancelNotify();
            }

            where = Uri.encode(where).replace("%20", "+");//for url, encoded, with + for spaces
            Uri uri = Uri.parse("geo:0,0?q="+where);

            Intent it = new Intent(Intent.ACTION_VIEW, uri);//Intent.ACTION_VIEW表示打開地圖程式
            startActivity(it);
            finish();
        }
    };

    /**
     * Only the edit and cancel buttons get pressed colouring: green on ACTION_DOWN, transparent on
     * ACTION_UP or ACTION_CANCEL. The map button also reaches here but is not changed. Returning
     * false leaves the event unconsumed, so the click listeners still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if ( v.equals(buttonDelay) || v.equals(buttonCancel) ){
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor( getResources().getColor(R.color.PressGreen));
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                v.setBackgroundColor( getResources().getColor(R.color.Transparent));
                v.setPadding(0,0,0,0);
            }else if(event.getAction()  == MotionEvent.ACTION_CANCEL){
                v.setBackgroundColor( getResources().getColor(R.color.Transparent));
                v.setPadding(0,0,0,0);
            }
        }
        return false;
    }
}
