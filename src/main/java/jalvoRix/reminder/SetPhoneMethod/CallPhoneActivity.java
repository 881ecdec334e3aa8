/*
 * Shows a due phone-call reminder loaded by the "mainDBid" extra and lets the user dial it, edit
 * it, cancel it or just close the screen. onStart opens the database and two cursors, the main row
 * and its call row, then findView wires the views and inputInfo fills them. onStop closes all
 * three and finishes, so each start reloads from scratch. Cancel, Edit and, unless fromShow is
 * set, Call update the stored row through cancelNotify, which then has ReBootFunction reschedule.
 * The "fromShow" extra also hides the bottom bar.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Attachment.InputAttachment;
import jalvoRix.reminder.Common.GetBitmapFromContact;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CallPhoneActivity extends Activity implements View.OnTouchListener {

    private LogSystem log = new LogSystem();
    private Cursor cursor;
    private Cursor cursorPhone;
    private TextView textName;
    private TextView textNumber;
    private TextView textRepeat;
    private ImageButton imageButtonClose;
    private Button buttonCancel;
    private Button buttonEdit;
    private Button buttonCall;
    private ImageView imagePic;
    private LinearLayout linearAttachment;
    /**
     * Open only between onStart and onStop; the cursors and cancelNotify depend on it.
     */
    private MainDatabase2 mainDB2;
    private NotifyMethod notifyMethod;

    /**
     * Key of the reminder in the main table, used both to load the cursors and to update or edit
     * that same row.
     */
    private long mainDBid;
    private boolean fromShow;
    private RelativeLayout relativeCall;
    private String number;

    private ReminderApplication reminderApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.press_notify_call_phone);
        //啟用GoogleAnalytics功能
        reminderApplication = (ReminderApplication) getApplication();
    }

    /**
     * Loads on every start, not only on creation, because onStop closes the database and cursors.
     * findView must run before inputInfo, which writes into the views it finds.
     */
    protected void onStart() {
        super.onStart();

        // ---SQL Database---
        mainDB2 = new MainDatabase2(this);

        // --- Get Information from Intent ---
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; a missing "mainDBid" key yields 0.
        mainDBid = bundle.getLong("mainDBid");

        cursor = mainDB2.mainDBselect(mainDBid);
        // Cursors start before the first row, and the getters in inputInfo read the current row,
        // so both cursors must be moved first.
        cursor.moveToFirst();

        cursorPhone = mainDB2.callDB2.select(mainDB2.getSubDBId(mainDBid));
        cursorPhone.moveToFirst();
        //傳送給GA，增加活動數
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Reminder Call Phone");
        t.send(new HitBuilders.AppViewBuilder().build());

        findView();
        inputInfo();
    }

    /**
     * Closes what onStart opened and finishes, so leaving the screen for any reason, including the
     * dialer the Call button opens, ends this activity.
     */
    protected void onStop() {
        super.onStop();
        cursorPhone.close();
        cursor.close();
        mainDB2.close();
        finish();
    }

    /**
     * Edit and Cancel also get onTouch for press colouring; Close and Call only get click
     * listeners.
     */
    private void findView() {
        // ---New Classes---
        notifyMethod = new NotifyMethod(this);

        // --- Find Views
        imageButtonClose = (ImageButton) findViewById(R.id.pressNotifyCallPhoneImageButtonClose);
        imageButtonClose.setOnClickListener(clickToClose);

        textName = (TextView) findViewById(R.id.pressNotifyCallPhoneTextViewName);
        textNumber = (TextView) findViewById(R.id.pressNotifyCallPhoneTextViewNumber);
        textRepeat = (TextView) findViewById(R.id.pressNotifyCallPhoneTextRepeat);

        buttonEdit = (Button) findViewById(R.id.pressNotifyCallPhoneButtonEdit);
        buttonEdit.setOnClickListener(clickToEdit);
        buttonEdit.setOnTouchListener(this);

        buttonCancel = (Button) findViewById(R.id.pressNotifyCallPhoneButtonCancel);
        buttonCancel.setOnClickListener(clickToCancel);
        buttonCancel.setOnTouchListener(this);

        buttonCall = (Button) findViewById(R.id.pressNotifyCallPhoneButtonCall);
        buttonCall.setOnClickListener(callPhone);

        imagePic = (ImageView) findViewById(R.id.pressNotifyCallPhoneImageViewIcon);

        relativeCall = (RelativeLayout) findViewById(R.id.pressNotifyCallPhoneRelativeLayoutCall);

        linearAttachment = (LinearLayout) findViewById(R.id.pressNotifyCallPhoneLinearAttachment);
        // --- Find Views End
    }

    /**
     * Needs findView done and both cursors on a valid row.
     */
    private void inputInfo() {
        number = mainDB2.callDB2.getNumber(cursorPhone);

        textName.setText(mainDB2.callDB2.getName(cursorPhone));
        textNumber.setText(number);

        if (mainDB2.getRepeatType(cursor) != DatabaseStatic.REPEAT_NONE) {
            // 如果有值的話就顯示設定重複提醒的提醒時間
            Calendar calendar = Calendar.getInstance();// 取得時間
            calendar.setTimeInMillis(mainDB2.getNotifyTime(cursor));
            // Gives a 12-hour time with an AM/PM marker and a day of the week, both in the default
            // locale; 14:05 prints as 02:05 PM in English.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E) hh:mm a");
            textRepeat.setText(getResources().getString(R.string.NextNotifyTime) + ":" + sdf.format(calendar.getTime()));
        }

        // GONE, not INVISIBLE, so the hidden Edit button also gives up its space.
        if (mainDB2.getSetTimeType(cursor) == DatabaseStatic.TIME_TYPE_NOW)
            buttonEdit.setVisibility(View.GONE);

        //--獲得電話住電的聯絡人照片
        Bitmap b = new GetBitmapFromContact().getBitmap(this, mainDB2.callDB2.getNumber(cursorPhone));
        //顯示照片
        if (b != null) {
            // The photo goes into the image content, while the fallback is set as the background
            // instead.
            imagePic.setImageBitmap(b);
        } else {
            //如果是預設照片就顯示成預設大頭貼照
            imagePic.setBackgroundResource(R.drawable.default_pic);
        }

        new InputAttachment(this, linearAttachment, mainDB2.callDB2.getCuteString(cursorPhone),
                mainDB2.callDB2.getPicString(cursorPhone),
                mainDB2.callDB2.getDrawString(cursorPhone),
                mainDB2.callDB2.getVoiceString(cursorPhone),
                mainDB2.callDB2.getMemo(cursorPhone));

        // Defaults to false, so intents built by getAlarmIntent, which omit this extra, keep the
        // bottom bar and cancel the reminder on Call.
        fromShow = this.getIntent().getExtras().getBoolean("fromShow", false);

        if (fromShow) {
            setViewAtFromShow();
        }
    }

    private void setViewAtFromShow() {
        RelativeLayout relativeBottom = (RelativeLayout)
                findViewById(R.id.pressNotifyCallPhoneRelativeBottom);
        relativeBottom.setVisibility(View.GONE);
    }

    /**
     * Close leaves the stored row untouched, unlike Cancel and Edit.
     */
    private View.OnClickListener clickToClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Phone")
                    .setAction("action_close")
                    .setLabel("action_close_phone")
                    .build());
            finish();
        }
    };

    private View.OnClickListener clickToCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelNotify();
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Phone")
                    .setAction("action_cancel")
                    .setLabel("action_cancel_phone")
                    .build());
            finish();
        }
    };

    /**
     * When opened from the show list, dialling leaves the reminder as it is; otherwise the
     * reminder is cancelled first. ACTION_CALL places the call without the dialer's confirmation
     * and needs the CALL_PHONE permission.
     */
    private View.OnClickListener callPhone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!fromShow)
                cancelNotify();

            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            startActivity(i);
            finish();
        }
    };

    /**
     * Starts SetCallPhone for this row via editFromActivity, then cancels the reminder before
     * logging and finishing.
     */
    private View.OnClickListener clickToEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new CallPhoneIntentInfo().editFromActivity(CallPhoneActivity.this, mainDBid));
            cancelNotify();
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Phone")
                    .setAction("action_edit")
                    .setLabel("action_edit_phone")
                    .build());
            finish();
        }
    };

    /**
     * Updates the row's state in the database by mainDBid, and only then has ReBootFunction
     * recompute the alarms.
     */
    private void cancelNotify() {
        mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);

        new ReBootFunction(CallPhoneActivity.this).setAlarmShowMath();
    }


    /**
     * Gives press feedback: PressGreen on ACTION_DOWN, cleared on UP or CANCEL. Padding is zeroed
     * each time because setting a background can change it. Edit and Cancel return to Transparent,
     * while relativeCall loses its background entirely. Returning false leaves the event
     * unconsumed, so the click listeners still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(buttonEdit) || v.equals(buttonCancel)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(getResources().getColor(R.color.Transparent));
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(getResources().getColor(R.color.Transparent));
                v.setPadding(0, 0, 0, 0);
            }
        } else if (v.equals(relativeCall)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundDrawable(null);
                v.setPadding(0, 0, 0, 0);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundDrawable(null);
                v.setPadding(0, 0, 0, 0);
            }
        }
        return false;
    }
}
