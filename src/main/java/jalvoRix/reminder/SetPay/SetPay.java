/*
 * Runs the screen for creating or editing a payment reminder: the item, amount, memo, due date and
 * when to be reminded. onCreate builds the views and wires the listeners, then fills them from the
 * database when the extra "fromEdit" is true. The confirm menu item checks the input, then passes
 * everything to SetPayIntent, which stores the record and schedules the alarm before the activity
 * finishes. The flags isChoicePayThing and isKeyboardShow and the Calendar calendarSetTime are
 * shared state that the listeners update and the save path reads.
 */
package jalvoRix.reminder.SetPay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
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
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Attachment.SetTimeWithNewPicker;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

/**
 * 設定要繳費的項目資訊及鬧鐘時間
 */
public class SetPay extends AppCompatActivity implements View.OnTouchListener{

    //!!獲得Variable!!
    private ReminderApplication reminderApplication;
    private Toolbar toolbar;
    private EditText editPayThing, editMoney, editAttachment;//繳費項目名稱、金額、備註
    private LinearLayout linearPayTime;
    private TextView textPay,textTime;
    private AlertDialog dialogPay;
    private SwitchCompat switchCompat;//若是選"現在提醒"且"重複",則這個switch以開啟
    private RelativeLayout relativePayThing,relativePayThingBackground;
    private LogSystem log;
    private NotifyMethod notifyMethod;
    /**
     * fromEdit selects update over insert on save; isChoicePayThing gates the save until an item
     * is chosen or loaded; isKeyboardShow follows the keyboard-state callback.
     */
    private boolean fromEdit, isChoicePayThing, isKeyboardShow;
    /**
     * Due date of the payment, stored as its millisecond time; the picker callback overwrites it
     * and fromEdit replaces it with the loaded time.
     */
    private Calendar calendarSetTime;
    private Bundle bundle;
    private MainDatabase2 mainDB2;
    private long mainDBid;//有來編輯的話才有這個value
    private SetTimeWithNewPicker setTimeWithNewPicker;
    private SharedPreferences sharePreference;
    private GeneralSetTime generalSetTime;
    private int displayWidth;

    /**
     * Starts calendarSetTime at the current moment, so it is never null before a date is picked or
     * loaded.
     */
    public SetPay(){
        log = new LogSystem();
        calendarSetTime = Calendar.getInstance();
    }

    //!!生命週期!!
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pay);

        //!!獲得螢幕資訊!!
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width in pixels is handed to GeneralSetTime in findView, so it must be read
        // before findView runs.
        displayWidth =  metrics.widthPixels;//螢幕比例

        //!!Toolbar設定!!
        toolbar = (Toolbar)findViewById(R.id.setPayToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.PayMoney));
        //如果版本支援H,就比較簡單設定Tip
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddPayListener).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else{
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddPayListener);
        }

        reminderApplication = (ReminderApplication)getApplication();

        findView();
        keyboardListener();

        //!!從其他Activity來的Intent資訊!!
        bundle = getIntent().getExtras();
        // A missing key counts as a new entry; the extras come from the SetPayIntent edit
        // builders.
        fromEdit = bundle.getBoolean("fromEdit", false);
        if(fromEdit == true){
            fromEdit();
        }
    }


    //設定GoogleAnalytic
    @Override
    protected void onStart() {
        super.onStart();
        // The database is opened here and closed in onStop, so the save path in
        // setPayAndCancelActivity relies on the activity being started.
        mainDB2 = new MainDatabase2(this);

        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Set Pay");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }

    /**
     * Builds the item picker once in findView; clickPayThing shows it again on each tap.
     */
    private AlertDialog onCreateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 設置對話框标题
        final String[] arrayString = getResources().getStringArray(R.array.payArray);
        builder.setTitle(getResources().getString(R.string.PaySelect)).setItems(getResources().getStringArray(R.array.payArray),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entries 0 to 5 show the chosen array text in place of the free-text field, and
                // entry 6 swaps in editPayThing for typed input. Any other index changes no view
                // but still sets the text colour and closes the dialog.
                switch(which){
                    case 0:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[0]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    case 1:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[1]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    case 2:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[2]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    case 3:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[3]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    case 4:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[4]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    case 5:
                        isChoicePayThing = true;
                        textPay.setText(arrayString[5]);
                        textPay.setVisibility(View.VISIBLE);
                        editPayThing.setVisibility(View.GONE);
                        relativePayThingBackground.setBackgroundResource(R.drawable.choose_list);
                        break;
                    // Leaves textPay's old text in place, which is harmless because insertAlarm
                    // reads editPayThing whenever it is visible.
                    case 6:
                        isChoicePayThing = true;
                        textPay.setVisibility(View.GONE);
                        editPayThing.setVisibility(View.VISIBLE);
                        relativePayThingBackground.setBackgroundDrawable(null);
                        break;
                }
                // Applied after every choice so the label no longer looks like an unfilled hint.
                textPay.setTextColor(getResources().getColor(R.color.TextDeepBrown));
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    //!!一般設定!!
    private void findView(){

        // Reset here so the save check fails until the dialog is used or fromEdit loads a stored
        // item.
        isChoicePayThing = false;

        //設定時間用的dialog
        setTimeWithNewPicker = new SetTimeWithNewPicker(this, false);
        setTimeWithNewPicker.setSelectFinishListener(setTimePickerFinishListener);

        notifyMethod = new NotifyMethod(this);

        relativePayThing = (RelativeLayout)findViewById(R.id.setPayLinearPayThing);
        linearPayTime = (LinearLayout)findViewById(R.id.setPayLinearPayTime);
            // This row takes both a click listener and this activity as touch listener; onTouch
            // returns false, so the click still goes through after the pressed background is
            // drawn.
            linearPayTime.setOnClickListener(clickChoiceTime);
            linearPayTime.setOnTouchListener(this);

        //金額、備註
        editMoney = (EditText)findViewById(R.id.setPayEditTextMoney);
        editAttachment = (EditText)findViewById(R.id.setPayEditTextAttachment);

        // GeneralSetTime owns the "remind later / remind now" choice and its spinner, and its
        // state decides which save branch setPayAndCancelActivity takes.
        generalSetTime = new GeneralSetTime(this,(RelativeLayout) findViewById(R.id.SetPayRelativeLater),
                null,(RelativeLayout) findViewById(R.id.SetPayRelativeAlwaysAtNotify),(Spinner)findViewById(R.id.SetPayeSpinner),
                null,findViewById(R.id.activitySetPay),displayWidth,0);

        //名稱簡介 textview editText
            textPay = (TextView)findViewById(R.id.setPayTextViewPayThing);
            textTime = (TextView)findViewById(R.id.setPayTextViewPayTime);
            //若TextVievPay沒選那edittextview出來填資料
            editPayThing = (EditText)findViewById(R.id.setPayEditTextPayThing);
            //改變Relative的背景
            relativePayThingBackground = (RelativeLayout)findViewById(R.id.setPayRelativeBackgroundChoiceThing);
            relativePayThingBackground.setOnTouchListener(this);
        //selectDialog
        dialogPay = onCreateDialog();

        //控制Label的OnClick事件,分別選"繳費項目"跟"繳費日期"
        relativePayThing.setOnClickListener(clickPayThing);

        //重複提醒的switch
        switchCompat = (SwitchCompat)this.findViewById(R.id.SetPaySwitchRepeat);
        // GeneralSetTime gets the repeat switch so it can control it when the remind-now or later
        // choice changes.
        generalSetTime.setSwitchCompat(switchCompat);
    }


    //從那些動作進來編輯
    private void fromEdit(){
        //獲得mainDBid之後再去DB去搜尋然後放資料上去
        mainDBid = bundle.getLong("mainDBid");

        // Opens its own connection because onStart has not yet run when onCreate calls this; it is
        // closed at the end of this method.
        mainDB2 = new MainDatabase2(this);
        Cursor cursor = mainDB2.mainDBselect(mainDBid);
        cursor.moveToFirst();

        // The main row only points at the pay row, so the pay details come from a second query
        // keyed by the sub-id in the main row.
        Cursor cursorPay = mainDB2.payDB2.select(mainDB2.getSubDBId(cursor));
        cursorPay.moveToFirst();

        // A loaded record already has an item, so the save check passes without reopening the
        // dialog.
        isChoicePayThing = true;
        sharePreference = getSharedPreferences(this.getResources().getString(R.string.StorageName),MODE_PRIVATE);

        String payThing = mainDB2.payDB2.getPayThing(cursorPay);
        String money = mainDB2.payDB2.getMoney(cursorPay);
        long timePay = mainDB2.payDB2.getPayTime(cursorPay);
        String memo = mainDB2.payDB2.getMemo(cursorPay);

        //這個是從Show來的,他會有一些和鬧鐘的關係
        if(bundle.getBoolean("fromShow",false) == true){
            // A remind-now record switches the timing views to that mode and hides the repeat
            // switch, so insertAlarm and updateAlarm read it as no repeat.
            if(mainDB2.getSetTimeType(cursor) == DatabaseStatic.TIME_TYPE_NOW){
                generalSetTime.clickAlwaysViewChange();
                switchCompat.setVisibility(View.GONE);
            }else{
                //顯示鬧鐘
                long timeNotify = mainDB2.getNotifyTime(cursor);

                //顯示spinner
                Calendar calendar = Calendar.getInstance();
                // Rebuilds each spinner option's notify time from the due date and compares it
                // with the stored time. Option 0 is the due day at 19:00.
                calendar.setTimeInMillis(timePay);
                calendar.set(Calendar.HOUR_OF_DAY,19);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                if(calendar.getTimeInMillis() == timeNotify){
                    generalSetTime.setSpinnerSelection(0);
                }

                // Option 1 is midnight of the due day plus the stored morning offset, read from
                // preferences with a default of 0.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.setTimeInMillis(calendar.getTimeInMillis() + sharePreference.getLong(this.getResources().getString(R.string.ShareMorning), 0));
                if(calendar.getTimeInMillis() == timeNotify){
                    generalSetTime.setSpinnerSelection(1);
                }

                // Resets to midnight of the due day for options 2 to 5, which are 1, 2, 3 and 5
                // days earlier plus the morning offset. For example, a 9-hour offset and a due day
                // D makes option 2 match a notify time of D−1 at 09:00.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // Each check is a separate if, so a later match overrides an earlier one and no
                // match leaves the spinner as it was.
                if(calendar.getTimeInMillis() - (1 * 24 * 60 * 60 * 1000) + sharePreference.getLong(this.getResources().getString(R.string.ShareMorning), 0) == timeNotify){
                    generalSetTime.setSpinnerSelection(2);
                }

                if(calendar.getTimeInMillis() - (2 * 24 * 60 * 60 * 1000) + sharePreference.getLong(this.getResources().getString(R.string.ShareMorning), 0) == timeNotify){
                    generalSetTime.setSpinnerSelection(3);
                }

                if(calendar.getTimeInMillis() - (3 * 24 * 60 * 60 * 1000) + sharePreference.getLong(this.getResources().getString(R.string.ShareMorning), 0) == timeNotify){
                    generalSetTime.setSpinnerSelection(4);
                }

                if(calendar.getTimeInMillis() - (5 * 24 * 60 * 60 * 1000) + sharePreference.getLong(this.getResources().getString(R.string.ShareMorning), 0) == timeNotify){
                    generalSetTime.setSpinnerSelection(5);
                }
                // A later-type record shows the repeat switch, so its checked state counts on
                // save.
                switchCompat.setVisibility(View.VISIBLE);

                //Update Switch 狀態
                if(mainDB2.getRepeatType(cursor) == DatabaseStatic.REPEAT_MONTH){
                    switchCompat.setChecked(true);
                }else{
                    switchCompat.setChecked(false);
                }
            }
        }else{
            // Without "fromShow" the navigation icon becomes the logo, and the next check can
            // switch it back.
            toolbar.setNavigationIcon(R.drawable.logo);
        }

        if(bundle.getBoolean("fromHistroy", false)){
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        //開始把值放到View上去
        textPay.setText(payThing);
        editMoney.setText(money);
        editAttachment.setText(memo);

        Calendar calendar =  Calendar.getInstance();
        calendar.setTimeInMillis(timePay);
        // Calendar.MONTH is zero-based, so one is added to show the usual month number.
        textTime.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
        calendarSetTime = calendar;

        //關DB
        cursor.close();
        // Both cursors and this method's connection are released before returning.
        cursorPay.close();
        mainDB2.close();
    }

    //設定Activity結束前做的動作
    private void setPayAndCancelActivity(){
        // Hides the keyboard before the activity can finish.
        if(isKeyboardShow){
            dismissKeyboard();
        }

        // Choice 1 is the later reminder, and it is saved only if its computed notify time is
        // still ahead of now. Otherwise a toast is shown and the screen stays open for correction.
        if(generalSetTime.getChoiceSetTimeType() == 1){
            // The notify time comes from the due date plus the spinner option, computed by
            // GeneralSetTime.
            if(generalSetTime.getTimeAtChoiceBeforeAtSetPay(calendarSetTime).getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
                if(fromEdit == true){
                    updateAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceBeforeAtSetPay(calendarSetTime), DatabaseStatic.NEED_SHOW_NOT);
                }else{
                    insertAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceBeforeAtSetPay(calendarSetTime), DatabaseStatic.NEED_SHOW_NOT);
                }
                //送GoogleAnalytic
                Tracker t = reminderApplication.getTracker(
                        ReminderApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Pay").setAction("action_set").setLabel("action_set_pay").build());

                // Reached only after a successful save and the analytics event.
                finish();
            }else{
                Toast.makeText(this, this.getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
            }
        }else{
            // The remind-now path passes no notify calendar, so SetPayIntent stores a notify time
            // of 0 and marks the entry for showing.
            if(fromEdit == true){
                updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
            }else{
                insertAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
            }

            //送GoogleAnalytic
            Tracker t = reminderApplication.getTracker(
                    ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder().setCategory("Pay").setAction("action_set").setLabel("action_set_pay").build());
            finish();
        }
    }


    //從SetPay來的話正常新建一個有關繳費的鬧鐘
    private void insertAlarm(int timeType, Calendar calendarNotify, int needShow){
        String payThing;

        // A hidden free-text field means the item came from the preset list, so the label text is
        // stored.
        if(editPayThing.getVisibility() == View.GONE){
            payThing = textPay.getText().toString();
        }else{
            payThing = editPayThing.getText().toString();
        }

        // Repeat is monthly only when the switch is both shown and checked, so a hidden but
        // checked switch stores no repeat.
        int repeatType;
        //switch的boolean轉成int
        if(switchCompat.getVisibility() == View.VISIBLE && switchCompat.isChecked()){
            repeatType = DatabaseStatic.REPEAT_MONTH;
        }else{
            repeatType = DatabaseStatic.REPEAT_NONE;
        }

        // The due date goes in as milliseconds and the repeat end is fixed at the forever
        // constant.
        new SetPayIntent().setNewAlarm(this, notifyMethod, mainDB2, payThing, calendarSetTime.getTimeInMillis(), editAttachment.getText().toString(), editMoney.getText().toString(),
                calendarNotify, timeType, repeatType, DatabaseStatic.REPEAR_TIME_FOREVER,  needShow);
    }


    //從Edit過來更新一個鬧鐘的資料
    private void updateAlarm(int timeType, Calendar calendarNotify, int needShow){
        String payThing;

        // Chooses the item text the same way insertAlarm does.
        if(editPayThing.getVisibility() == View.GONE){
            payThing = textPay.getText().toString();
        }else{
            payThing = editPayThing.getText().toString();
        }

        int repeatType;
        //switch的boolean轉成int
        if(switchCompat.getVisibility() == View.VISIBLE && switchCompat.isChecked()){
            repeatType = DatabaseStatic.REPEAT_MONTH;
        }else{
            repeatType = DatabaseStatic.REPEAT_NONE;
        }

        // Differs from insertAlarm only in passing mainDBid, so the existing main and pay rows are
        // overwritten rather than new ones added.
        new SetPayIntent().setUpdate(this, notifyMethod, mainDB2, payThing, calendarSetTime.getTimeInMillis(), editAttachment.getText().toString(), editMoney.getText().toString(),
                calendarNotify, timeType, repeatType, DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid, needShow);
    }

    //!!鍵盤監聽!!
    private void keyboardListener(){
        // The root layout reports keyboard changes, which are mirrored into both this activity and
        // GeneralSetTime.
        ResizeRelativeLayout resize = (ResizeRelativeLayout)this.findViewById(R.id.activitySetPay);
        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // -3 means the keyboard opened and -2 that it closed; other values change nothing.
                switch (state) {
                    case -3://鍵盤開啟
                        generalSetTime.setBooleanIsKeyboardShow(true);
                        isKeyboardShow = true;
                        break;
                    case -2://鍵盤關閉
                        generalSetTime.setBooleanIsKeyboardShow(false);
                        isKeyboardShow = false;
                        break;
                }
            }
        });
    }

    private void dismissKeyboard(){
        // toggleSoftInput flips the keyboard state, so it is called only while the flag says the
        // keyboard is shown, otherwise it would open it instead.
        if(isKeyboardShow == true){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the pressed background on touch down and restores the normal one on release or
        // cancel.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundResource(R.drawable.choose_list_click);
            // Padding is zeroed after each background change so the drawable's padding does not
            // shift the row content.
            v.setPadding(0, 0, 0, 0);
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundResource(R.drawable.choose_list);
            v.setPadding(0, 0, 0, 0);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }


    //!!按鍵事件!!
    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard before leaving without saving.
            if(isKeyboardShow){
                dismissKeyboard();
            }

            //送GoogleAnalytic
            Tracker t = reminderApplication.getTracker(
                    ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder().setCategory("Pay").setAction("action_back").setLabel("action_back_pay").build());
            finish();
        }
    };

    private MenuItem.OnMenuItemClickListener setAddPayListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // && binds tighter than ||, so this fails when no item has been chosen, or when the
            // free-text field is shown but empty.
            if(editPayThing.getText().length() == 0 && editPayThing.getVisibility() == View.VISIBLE ||isChoicePayThing == false){
                Toast.makeText(SetPay.this, getResources().getString(R.string.PleaseChoicePay), Toast.LENGTH_SHORT).show();
            }else if(textTime.getText().length() == 0 || textTime.getText().toString().equals(getResources().getString(R.string.PayDueTime))) {
                Toast.makeText(SetPay.this, getResources().getString(R.string.PleaseChoiceDay), Toast.LENGTH_SHORT).show();
            }else{
                setPayAndCancelActivity();
            }
            // The date fails while textTime is empty or still shows the placeholder text. Only
            // when both checks pass does the save run.
            return false;
        }
    };

    //改變繳費項目
    private View.OnClickListener clickPayThing = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same dialog instance is reused, so its item list is the one read in findView.
            dialogPay.show();
        }
    };


    //選擇繳費日期
    private View.OnClickListener clickChoiceTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isKeyboardShow){
                dismissKeyboard();
            }
            // Hides the keyboard first so the picker is not covered.
            setTimeWithNewPicker.showPicker();
        }
    };

    //改變繳費日期後的動作
    private SetTimeWithNewPicker.onSelectFinishListener setTimePickerFinishListener = new SetTimeWithNewPicker.onSelectFinishListener() {
        @Override
        public void onSelectFinishState(Calendar calendar) {
            // Copies the time into the existing calendarSetTime instead of replacing it, so every
            // reader keeps one shared Calendar.
            calendarSetTime.setTimeInMillis(calendar.getTimeInMillis());

            // The colour change marks the date as chosen, and the label shows year/month/day with
            // the month made one-based.
            textTime.setTextColor(getResources().getColor(R.color.TextDeepBrown));
            //改VIEW
            textTime.setText(calendarSetTime.get(Calendar.YEAR) + "/" + (calendarSetTime.get(Calendar.MONTH) + 1) + "/" + calendarSetTime.get(Calendar.DAY_OF_MONTH));
        }
    };
}
