/*
 * Lets the user edit four daily reminder times and the alert options, and saves them when the
 * screen stops. setData loads millisecond offsets from midnight out of SharedPreferences, shows
 * each as HH:MM and stores today's matching Calendar as that view's tag. Those tags are the
 * working copy: the time popup edits them and setNotfifySetting turns them back into offsets.
 * Tapping a time row records it in textChoice and primes the popup from the clock. The confirm
 * button accepts a new time only if morning, lunch, dinner and before-sleep stay in strictly
 * rising order. onStop writes everything back, hands the four offsets to ReBootFunction, closes
 * the popup and finishes the activity.
 */
package jalvoRix.reminder.Setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

import java.util.Calendar;

/**
 * Acts as its own touch listener so the time rows and the two bottom buttons get a pressed look.
 */
public class Setting extends AppCompatActivity implements View.OnTouchListener{

    private LogSystem                        log                 = new LogSystem();             //log物件

    /**
     * Created in setData from sharePreference and used by setNotfifySetting, so all saved values
     * go through this one editor and are committed together.
     */
    private SharedPreferences.Editor         editor;
    private SharedPreferences                sharePreference;
    private ReminderApplication              reminderApplication;

    private View                             viewPopupSetTime;                       //popup window的view
    private PopupWindow                      popupPopupSetTime;                      //設定早,中,晚...的時間的popup視窗

    private Toolbar                          toolbar;

    private RelativeLayout                   relativeMorning;
    private RelativeLayout                   relativeLunch;
    private RelativeLayout                   relativeDinner;
    private RelativeLayout                   relativeBeforeSleep;

    private TextView                         textTimeMorning;
    private TextView                         textTimeLunch;
    private TextView                         textTimeDinner;
    private TextView                         textTimeBeforeSleep;
    private TextView                         textHour;
    private TextView                         textMin;
    private TextView                         textVersion;

    private RadioButton                      radioOnce;
    private RadioButton                      radioTwice;
    private RadioButton                      radioFourth;
    private RadioButton                      radioKeep;

    private CheckBox                         checkboxRing;
    private CheckBox                         checkboxVibration;
    private CheckBox                         checkboxMissCall;

    private Button                           buttonSetNotifySure;
    private Button                           buttonSetNotifyCancel;
    private Button                           buttonFeedback;
    private Button                           buttonGivePoint;

    /**
     * The popup's working hour (0 to 23) and minute (a multiple of 5, 0 to 55); the plus and minus
     * listeners wrap them, and clickSure reads the displayed text rather than these fields.
     */
    private int                              hour;                                     //set time時要用到的
    private int                              min;

    /**
     * Clock reading taken by setTime each time the popup opens; setMin derives the starting minute
     * from it.
     */
    private Calendar                         calendarNow;
    /**
     * The time text view being edited: set by clickShowSetTime before the popup shows, and read by
     * clickSure to know which slot to check and update.
     */
    private TextView                         textChoice;

    private ImageButton                      imageButtonPlusHour;
    private ImageButton                      imageButtonPlusMin;
    private ImageButton                      imageButtonMinusHour;
    private ImageButton                      imageButtonMinusMin;

    /**
     * These values are saved under ShareRingTime and read back by setData.
     */
    public static final int RING_ONCE=0;
    public static final int RING_TWICE=1;
    public static final int RING_FOURTH=2;
    public static final int RING_ALWAYS=3;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        toolbar = (Toolbar)findViewById(R.id.setSettingToolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.Setting));               //設定title

        reminderApplication = (ReminderApplication)getApplication();

        // findView must run before setData, which fills the views it looks up. setData also sets
        // the Calendar tags that clickSure and setNotfifySetting cast and read, so both calls must
        // finish before the activity can stop.
        findView();
        setData();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports a screen view on every start, so returning to this activity counts again.
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);

        t.setScreenName("Setting");

        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saving on stop covers every way out: the toolbar arrow finishes the activity, and
        // finishing or leaving it passes through onStop.
        setNotfifySetting();

        // The activity closes whenever it stops, so it is never left in the background holding
        // unsaved edits. An open time popup is closed with it.
        popupPopupSetTime.dismiss();
        finish();

    }

    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Logs the back-arrow tap as an analytics event before closing; the settings are saved
            // afterwards by onStop, not here.
            Tracker t=reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Setting")
                    .setAction("action_back")
                    .setLabel("action_back_setting")
                    .build());

            finish();

        }
    };

    /**
     * Looks up the activity's views and wires their listeners, then inflates the time popup once;
     * that popup and its buttons are reused for all four time slots.
     */
    private void findView(){

        relativeMorning = (RelativeLayout)findViewById(R.id.SettingRelativeLayoutMorning);
        relativeMorning.setOnClickListener(clickShowSetTime);
        relativeMorning.setOnTouchListener(this);

        relativeLunch = (RelativeLayout)findViewById(R.id.SettingRelativLayoutLunch);
        relativeLunch.setOnClickListener(clickShowSetTime);
        relativeLunch.setOnTouchListener(this);

        relativeDinner = (RelativeLayout)findViewById(R.id.SettingRelativeLayoutDinner);
        relativeDinner.setOnClickListener(clickShowSetTime);
        relativeDinner.setOnTouchListener(this);

        relativeBeforeSleep = (RelativeLayout)findViewById(R.id.SettingRelativeLayoutBeforeSleep);
        relativeBeforeSleep.setOnClickListener(clickShowSetTime);
        relativeBeforeSleep.setOnTouchListener(this);

        textTimeMorning = (TextView)findViewById(R.id.SettingTextViewMorningTime);
        textTimeLunch = (TextView)findViewById(R.id.SettingTextViewLunchTime);
        textTimeDinner = (TextView)findViewById(R.id.SettingTextViewDinnerTime);
        textTimeBeforeSleep = (TextView)findViewById(R.id.SettingTextViewBeforeSleepTime);

        textVersion = (TextView)findViewById(R.id.SettingTextViewVersion);

        checkboxRing = (CheckBox)findViewById(R.id.SettingCheckboxRing);
        checkboxVibration = (CheckBox)findViewById(R.id.SettingCheckboxVibration);
        checkboxMissCall = (CheckBox)findViewById(R.id.SettingCheckboxMissCall);

        buttonFeedback = (Button)findViewById(R.id.SettingButtonFeedBack);
        buttonFeedback.setOnClickListener(clickToFeedback);
        buttonFeedback.setOnTouchListener(this);

        buttonGivePoint = (Button)findViewById(R.id.SettingButtonGivePoint);
        buttonGivePoint.setOnClickListener(clickGivePoint);
        buttonGivePoint.setOnTouchListener(this);

        // Inflated with no parent because it becomes the popup's content rather than part of the
        // activity's layout.
        viewPopupSetTime = getLayoutInflater().inflate(R.layout.popup_set_notify_time, null);

        // The popup content must be focusable in touch mode, and the popup itself focusable, for
        // key events to reach cancelPopup.
        viewPopupSetTime.setFocusableInTouchMode(true);
        viewPopupSetTime.setOnKeyListener(cancelPopup);
        popupPopupSetTime = new PopupWindow(viewPopupSetTime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
        .LayoutParams.MATCH_PARENT);
        popupPopupSetTime.setFocusable(true);
        popupPopupSetTime.setOnDismissListener(popupDismiss);
        buttonSetNotifySure = (Button)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeButtonSet);
        buttonSetNotifySure.setOnClickListener(clickSure);
        buttonSetNotifyCancel = (Button)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeButtonCancel);
        buttonSetNotifyCancel.setOnClickListener(clickCancel);
        imageButtonPlusHour = (ImageButton)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeImageButtonPlusHour);
        imageButtonPlusHour.setOnClickListener(clickPlusHour);
        imageButtonPlusMin = (ImageButton)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeImageButtonPlusMin);
        imageButtonPlusMin.setOnClickListener(clickPlusMin);
        imageButtonMinusHour = (ImageButton)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeImageButtonMinusHour);
        imageButtonMinusHour.setOnClickListener(clickMinusHour);
        imageButtonMinusMin = (ImageButton)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeImageButtonMinusMin);
        imageButtonMinusMin.setOnClickListener(clickMinusMin);
        textHour = (TextView)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeTextHour);
        textMin = (TextView)viewPopupSetTime.findViewById(R.id.PopupSetNotifyTimeTextMin);

        // Unlike the controls just above, the radio buttons live in the activity layout, not the
        // popup.
        radioOnce = (RadioButton)findViewById(R.id.SettingRadioOnce);
        radioTwice = (RadioButton)findViewById(R.id.SettingRadioTwice);
        radioFourth = (RadioButton)findViewById(R.id.SettingRadioFourth);
        radioKeep = (RadioButton)findViewById(R.id.SettingRadioKeep);

    }

    private PopupWindow.OnDismissListener popupDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {


        }
    };

    /**
     * Consumes every back-key event, both press and release, while the popup content has focus, so
     * the key closes only the popup.
     */
    private View.OnKeyListener cancelPopup = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // The release event that follows the press finds the popup already closed and is
                // still consumed.
                if (popupPopupSetTime.isShowing()) { //popup為開啟狀態下按下

                    popupPopupSetTime.dismiss(); //消除視窗
                }
                consumed = true;
            }

            return consumed; //按下返回鍵時回傳true表示已處理
        }
    };

    private void setData(){

        // Opens the private preferences file named by the StorageName string; setNotfifySetting
        // writes back to the same file.
        sharePreference = getSharedPreferences(getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        editor=sharePreference.edit();

        // Shows the installed versionName; if the package lookup fails, the stack trace is printed
        // and the version view keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            textVersion.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each time is stored as milliseconds after midnight; a missing key reads as 0 and shows
        // as 00:00.
        setTextViewTime(textTimeMorning, sharePreference.getLong(getResources().getString(R.string.ShareMorning), 0));
        setTextViewTime(textTimeLunch, sharePreference.getLong(getResources().getString(R.string.ShareLunch), 0));
        setTextViewTime(textTimeDinner, sharePreference.getLong(getResources().getString(R.string.ShareDinner), 0));
        setTextViewTime(textTimeBeforeSleep, sharePreference.getLong(getResources().getString(R.string.ShareBeforeSleep), 0));

        // Ring, vibration and missed-call alerts all default to on when they were never saved.
        if(sharePreference.getBoolean(getResources().getString(R.string.ShareRing), true)){

            checkboxRing.setChecked(true);

        }
        else{

            checkboxRing.setChecked(false);

        }

        if(sharePreference.getBoolean(getResources().getString(R.string.ShareVibration), true)){

            checkboxVibration.setChecked(true);

        }
        else{

            checkboxVibration.setChecked(false);

        }

        if(sharePreference.getBoolean(getResources().getString(R.string.ShareMissCall), true)){

            checkboxMissCall.setChecked(true);

        }
        else{

            checkboxMissCall.setChecked(false);

        }

        // A missing ring-time key reads as 0, giving "once". Any value other than 0, 1 or 2
        // selects "keep".
        if(sharePreference.getInt(getResources().getString(R.string.ShareRingTime), 0)==RING_ONCE){

            radioOnce.setChecked(true);

        }else if(sharePreference.getInt(getResources().getString(R.string.ShareRingTime), 0)==RING_TWICE){

            radioTwice.setChecked(true);

        }else if(sharePreference.getInt(getResources().getString(R.string.ShareRingTime), 0)==RING_FOURTH){

            radioFourth.setChecked(true);

        }else{

            radioKeep.setChecked(true);
        }

    }

    private View.OnClickListener clickToFeedback=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The message/rfc822 type limits the chooser to apps that handle mail, and the chooser
            // shows every time instead of using a remembered default.
            Intent intent=new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });  //設定收件人
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "The Feedback");  //設定信件標題
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Content.");  //設定信件內容
            startActivity(Intent.createChooser(intent, "Send Email"));

        }
    };

    private View.OnClickListener clickGivePoint = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The market scheme asks a store app to open the page for the given package id.
            Uri uri = Uri.parse("market://details?id=com.example.reminder");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                // No app on the device opens store links, so the tap does nothing.
            }

        }
    };

    /**
     * Converts each slot's Calendar tag back to an offset from midnight, saves it with the alert
     * options, and notifies ReBootFunction before and after the commit.
     */
    private void setNotfifySetting() {

        // Only the hour and minute count, so the tag's date drops out. 08:30 gives 8*3600000 =
        // 28,800,000 plus 30*60000 = 1,800,000, which is 30,600,000 ms. The largest hour, 23,
        // gives 82,800,000, which still fits the int.
        int MornHour=((Calendar)textTimeMorning.getTag()).get(Calendar.HOUR_OF_DAY)*60*60*1000;
        long MornTime = MornHour+((Calendar)textTimeMorning.getTag()).get(Calendar.MINUTE) * 60 * 1000;

        int LunchHour=((Calendar)textTimeLunch.getTag()).get(Calendar.HOUR_OF_DAY)*60*60*1000;
        long LunchTime = LunchHour+((Calendar)textTimeLunch.getTag()).get(Calendar.MINUTE) * 60 * 1000;

        int DinnerHour=((Calendar)textTimeDinner.getTag()).get(Calendar.HOUR_OF_DAY)*60*60*1000;
        long DinnerTime = DinnerHour+((Calendar)textTimeDinner.getTag()).get(Calendar.MINUTE) * 60 * 1000;

        int BeforeHour=((Calendar)textTimeBeforeSleep.getTag()).get(Calendar.HOUR_OF_DAY)*60*60*1000;
        long BeforeSleepTime = BeforeHour+((Calendar)textTimeBeforeSleep.getTag()).get(Calendar.MINUTE) * 60 * 1000;

        // The new offsets go to ReBootFunction before they are stored; setTimeFromSetting2 below
        // runs only after commit has written them.
        ReBootFunction reBootFunction = new ReBootFunction(this);

        reBootFunction.setTimeFromSetting(MornTime, LunchTime, DinnerTime, BeforeSleepTime);

        editor.putLong(getResources().getString(R.string.ShareMorning), MornTime);
        editor.putLong(getResources().getString(R.string.ShareLunch), LunchTime);
        editor.putLong(getResources().getString(R.string.ShareDinner), DinnerTime);
        editor.putLong(getResources().getString(R.string.ShareBeforeSleep), BeforeSleepTime);

        if(checkboxRing.isChecked()){

            editor.putBoolean(getResources().getString(R.string.ShareRing),true);

        }
        else{

            editor.putBoolean(getResources().getString(R.string.ShareRing), false);

        }

        if(checkboxVibration.isChecked()){

            editor.putBoolean(getResources().getString(R.string.ShareVibration),true);

        }
        else{

            editor.putBoolean(getResources().getString(R.string.ShareVibration), false);

        }

        if(checkboxMissCall.isChecked()){

            editor.putBoolean(getResources().getString(R.string.ShareMissCall),true);

        }
        else{

            editor.putBoolean(getResources().getString(R.string.ShareMissCall), false);

        }

        // If no radio button is checked, no ring-time value is written and the stored one stays.
        if(radioOnce.isChecked()){

            editor.putInt(getResources().getString(R.string.ShareRingTime),RING_ONCE);

        }else if(radioTwice.isChecked()){

            editor.putInt(getResources().getString(R.string.ShareRingTime),RING_TWICE);

        }else if(radioFourth.isChecked()){

            editor.putInt(getResources().getString(R.string.ShareRingTime),RING_FOURTH);

        }else if(radioKeep.isChecked()){

            editor.putInt(getResources().getString(R.string.ShareRingTime),RING_ALWAYS);

        }

        // commit writes synchronously, so the preferences already hold the new values when
        // setTimeFromSetting2 runs.
        editor.commit();

        reBootFunction.setTimeFromSetting2();

    }

    /**
     * Shows an offset from midnight as HH:MM and stores today's Calendar for it as the view's tag,
     * which the validation and save code read back. For example, 45,000,000 ms is 12.5 hours, so
     * midnight plus that offset reads 12:30 and the text becomes "12:30".
     */
    private void setTextViewTime(TextView textTimeSet, long time){

        String stringHour;
        String stringMin;

        Calendar calendarForTextView = Calendar.getInstance();

        calendarForTextView = changeCalendarToOnlyDay(calendarForTextView);

        calendarForTextView.setTimeInMillis(time + calendarForTextView.getTimeInMillis());

        int hour = calendarForTextView.get(Calendar.HOUR_OF_DAY);

        // Pads single digits, so 7 becomes "07".
        if(hour>= 10){

            stringHour = String.valueOf(hour);

        }else{

            stringHour = "0" + String.valueOf(hour);

        }
        int min = calendarForTextView.get(Calendar.MINUTE);

        if(min>= 10){

            stringMin = String.valueOf(min);

        }else{

            stringMin = "0" + String.valueOf(min);

        }

        textTimeSet.setText(stringHour + ":" + stringMin);
        textTimeSet.setTag(calendarForTextView);

    }

    /**
     * Clears the time fields of the given Calendar in place and returns that same object, now set
     * to midnight of its current day.
     */
    public Calendar changeCalendarToOnlyDay(Calendar calendar){

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);

        return calendar;

    }

    /**
     * All four time rows share this listener; the row tapped decides which text view the popup
     * will edit.
     */
    private View.OnClickListener clickShowSetTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RelativeLayout relative=(RelativeLayout)v;

            if(relative .equals(relativeMorning)){

                textChoice=textTimeMorning;

            }
            else if(relative.equals(relativeLunch)){

                textChoice=textTimeLunch;

            }
            else if(relative.equals(relativeDinner)){

                textChoice=textTimeDinner;

            }
            else if(relative.equals(relativeBeforeSleep)){

                textChoice=textTimeBeforeSleep;

            }

            // The popup starts from the current clock time, not the slot's saved time. It shows
            // full-screen at the top of the activity's root view.
            setTime();

            popupPopupSetTime.showAtLocation(findViewById(R.id.activitySetting), Gravity.TOP, 0, 0);

        }
    };

    /**
     * Wraps the hour from 23 to 0 without touching the minute.
     */
    private View.OnClickListener clickPlusHour=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hour++;

            if (hour >= 24) {

                hour = 0;

            }

            setTextHour();

        }
    };

    /**
     * Wraps the hour from 0 back to 23.
     */
    private View.OnClickListener clickMinusHour=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hour--;

            if(hour<0){

                hour=23;

            }

            setTextHour();

        }
    };

    /**
     * Minutes move in 5-minute steps and wrap from 55 to 0 without carrying into the hour; setMin
     * starts them on a multiple of 5, so they stay on one.
     */
    private View.OnClickListener clickPlusMin=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            min+=5;

            if(min>=60){

                min=00;

            }

            setTextMin();

        }
    };

    /**
     * Wraps the minute from 0 to 55 without borrowing from the hour.
     */
    private View.OnClickListener clickMinusMin=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            min-=5;

            if(min<0){

                min=55;

            }

            setTextMin();

        }
    };

    /**
     * Closes the popup without changing the slot's text or tag.
     */
    private View.OnClickListener clickCancel=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            popupPopupSetTime.dismiss();

        }
    };

    /**
     * Builds today's Calendar from the displayed hour and minute and accepts it only if it stays
     * strictly between its neighbours' tags. Morning must be below lunch, lunch and dinner between
     * their neighbours, and before-sleep above dinner. Equal times are rejected: with lunch at
     * 12:00 and dinner at 18:00, a dinner of 12:05 passes but 12:00 fails.
     */
    private View.OnClickListener clickSure=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reads the shown text rather than the hour and min fields; that text carries the same
            // values, padded, so "07" parses to 7.
            int hour=Integer.valueOf(textHour.getText().toString());
            int min=Integer.valueOf(textMin.getText().toString());

            Calendar calendar=Calendar.getInstance();

            calendar=changeCalendarToOnlyDay(calendar);
            calendar.set(Calendar.HOUR_OF_DAY,hour);
            calendar.set(Calendar.MINUTE,min);

            boolean checkTimeIsValid=false;

            // Morning has no lower bound and before-sleep no upper bound, because each sits at one
            // end of the day.
            if(textChoice.equals(textTimeMorning)){

                if(calendar.getTimeInMillis()<((Calendar)textTimeLunch.getTag()).getTimeInMillis()) {

                    checkTimeIsValid=true;

                }

            }else if(textChoice.equals(textTimeLunch)){

                if( calendar.getTimeInMillis()< ((Calendar)textTimeDinner.getTag()).getTimeInMillis() && calendar
                        .getTimeInMillis() > ((Calendar)textTimeMorning.getTag()).getTimeInMillis() ) {

                    checkTimeIsValid=true;

                }

            }else if(textChoice.equals(textTimeDinner)){

                if( calendar.getTimeInMillis()< ((Calendar)textTimeBeforeSleep.getTag()).getTimeInMillis() &&
                calendar.getTimeInMillis()> ((Calendar)textTimeLunch.getTag()).getTimeInMillis()){

                    checkTimeIsValid=true;

                }

            }else if(textChoice.equals(textTimeBeforeSleep)){

                if(calendar.getTimeInMillis() > ((Calendar)textTimeDinner.getTag()).getTimeInMillis()) {

                    checkTimeIsValid=true;

                }

            }

            // On success the view's text and tag change together, so what is shown matches what
            // onStop will save. On failure both stay and a toast explains. The popup closes either
            // way.
            if(checkTimeIsValid){

                textChoice.setText(textHour.getText().toString() + ":" + textMin.getText().toString());
                textChoice.setTag(calendar);

            }else{

                Toast.makeText(Setting.this, getResources().getString(R.string.PleaseTimeValidTime), Toast.LENGTH_SHORT).show();

            }

            popupPopupSetTime.dismiss();

        }
    };

    /**
     * Primes the popup with the current hour and the next 5-minute mark after now; setMin may
     * advance the hour, so the hour is set and shown first.
     */
    private void setTime(){

        calendarNow=Calendar.getInstance();
        hour=calendarNow.get(Calendar.HOUR_OF_DAY);

        setTextHour();

        min=setMin();

        setTextMin();

    }

    private void setTextHour(){

        String stringHour;

        if(hour>= 10){

            stringHour = String.valueOf(hour);

        }else{

            stringHour = "0" + String.valueOf(hour);

        }

        textHour.setText(stringHour);

    }

    private void setTextMin(){

        String stringMin;

        if(min>= 10){

            stringMin = String.valueOf(min);

        }else{

            stringMin = "0" + String.valueOf(min);

        }

        textMin.setText(stringMin);

    }

    /**
     * Rounds the current minute down to a multiple of 5 and adds 5, so the result is later than
     * now: 37 gives 35 + 5 = 40, and 40 gives 45. Minutes 55 to 59 give 60, which becomes 0 and
     * carries into the hour, wrapping 23 to 0, so 23:58 starts the popup at 00:00.
     */
    private int setMin(){

        int nextMin=calendarNow.get(Calendar.MINUTE);

        nextMin=(nextMin/5*5)+5;

        if(nextMin>=60){

            nextMin=0;

            hour++;

            if(hour>=24){

                hour=0;

            }

            setTextHour();

        }

        return nextMin;

    }

    /**
     * Only changes the background for a pressed look and returns false, so the click listeners
     * still receive the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Time rows switch between two rounded drawables; the feedback and rate buttons get a
        // green fill while pressed and no background once released.
        if(v.equals(relativeMorning)||v.equals(relativeLunch)||v.equals(relativeDinner)||v.equals(relativeBeforeSleep)){

            if(event.getAction()==MotionEvent.ACTION_DOWN){

                v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                // Padding is reset to zero after each background change, because a new background
                // can bring its own padding.
                v.setPadding(0, 0, 0, 0);

            }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){

                v.setBackgroundResource(R.drawable.rectangle_bg_round);
                v.setPadding(0, 0, 0, 0);

            }

        }else{

            if(event.getAction()==MotionEvent.ACTION_DOWN){

                v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
                v.setPadding(0, 0, 0, 0);

            }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){

                v.setBackgroundDrawable(null);
                v.setPadding(0, 0, 0, 0);

            }

        }

        return false;
    }
}
