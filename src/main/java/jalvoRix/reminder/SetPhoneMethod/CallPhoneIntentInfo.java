/*
 * Builds the intents that open the phone-call reminder screens, and writes call reminders to the
 * database. getAlarmIntent and getShowIntent both open CallPhoneActivity in a new task with the
 * reminder's mainDBid; the second also sets fromShow. The editFrom methods open SetCallPhone with
 * extras that tell it where the edit started. setNewAlarm inserts a call row and then a main row
 * that refers to it, setUpdate rewrites both rows of an existing reminder, and both end in
 * setAlarmMethod, which schedules through ReBootFunction.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class CallPhoneIntentInfo {

    public Intent getAlarmIntent(Context context, long mainDBid) {
        Intent intent = new Intent();
        setInfo(context, mainDBid, intent);

        return intent;
    }

    /**
     * The only difference from getAlarmIntent is fromShow set to true, which makes
     * CallPhoneActivity hide its bottom bar and keep the reminder when dialling.
     */
    public Intent getShowIntent(Context context, long mainDBid) {
        Intent intent = new Intent();
        setInfo(context, mainDBid, intent);
        intent.putExtra("fromShow", true);

        return intent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a plain Context, which Android
     * requires for non-Activity callers. setFlags replaces any flags already on the intent.
     */
    private void setInfo(Context context, long mainDBid, Intent intent) {
        intent.setClass(context, CallPhoneActivity.class);
        // 設置新的Activity，所以要加一個Flag
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mainDBid", mainDBid);
    }

    /**
     * The call row is inserted first because the id it returns is stored in the main row. The new
     * main row starts as AT_HISTORY_NOT, and a null calendarNotify stores a notifyTime of 0.
     */
    public void setNewAlarm(
            Context context,
            NotifyMethod notifyMethod,
            MainDatabase2 mainDB2,
            String name,
            String picString,
            String drawString,
            String cuteString,
            String voiceString,
            String number,
            String memo,
            Bitmap b,
            Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, int needShow) {
        // --- 如果有設定鬧鐘提醒時間的話，提醒時間就不為零，有則代入鬧鐘時間，沒有則只剩預設值0 ---
        long notifyTime = 0;
        if (calendarNotify != null) {
            notifyTime = calendarNotify.getTimeInMillis();
        }

        // --- insert sql data getBaseDBid ---
        long phoneDBId = mainDB2.callDB2.insertNewCall(name, number, memo, picString, drawString, voiceString, cuteString);
        // --- insert sql data getBaseDBid ---
        long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PHONE, phoneDBId, DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, needShow);

        setAlarmMethod(context, notifyMethod, name, picString, drawString, cuteString, voiceString, number, memo, b, timeType, mainDBid);
    }

    /**
     * Keeps the existing ids: the call row id is looked up from mainDBid, then both rows are
     * overwritten in full, so every field must be passed, not only the changed ones. Like a new
     * insert, the main row is set to AT_HISTORY_NOT.
     */
    public void setUpdate(
            Context context,
            NotifyMethod notifyMethod,
            MainDatabase2 mainDB2,
            String name,
            String picString,
            String drawString,
            String cuteString,
            String voiceString,
            String number,
            String memo,
            Bitmap b,
            Calendar calendarNotify, int timeType, int repeatType, long repeatEndTime, long mainDBid, int needShow) {
        // --- 如果有設定鬧鐘提醒時間的話，提醒時間就不為零，有則代入鬧鐘時間，沒有則只剩預設值0 ---
        long notifyTime = 0;
        if (calendarNotify != null) {
            notifyTime = calendarNotify.getTimeInMillis();
        }

        // --- getBaseDBid ---
        long phoneDBId = mainDB2.getSubDBId(mainDBid);
        mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, notifyTime, timeType, repeatType, repeatEndTime, mainDBid, needShow);
        mainDB2.callDB2.updateAll(name, number, memo, picString, drawString, voiceString, cuteString, phoneDBId);

        // --- 設置下一個提醒 ---
        setAlarmMethod(context, notifyMethod, name, picString, drawString, cuteString, voiceString, number, memo, b, timeType, mainDBid);
    }

    /**
     * For TIME_TYPE_NOW it calls setAlarmShowAlready before setNotifyTime; for any other type it
     * calls setNotifyTime.
     */
    private void setAlarmMethod(Context context, NotifyMethod notifyMethod, String name, String picString, String
            drawString, String cuteString, String voiceString, String number, String memo, Bitmap b, int timeType, long mainDBid) {
        // --- start alarm ---
        ReBootFunction reboot = new ReBootFunction(context);
        // 勾選直接顯示，就直接顯示
        if (timeType == DatabaseStatic.TIME_TYPE_NOW) {
            reboot.setAlarmShowAlready();
            //不是勾選直接顯示的話,一律使用通知
        } else {
            reboot.setNotifyTime();
        }
        //設置下一個提醒時間
        reboot.setNotifyTime();
        // --- end ---
    }


    //---編輯用Activity
    public Intent editFromActivity(Context context, long mainDBid) {
        // Carries only mainDBid and fromEdit, with no fromHistory, fromShow or fromMissCall extra.
        Intent intent = new Intent();
        intent.setClass(context, SetCallPhone.class);
        // --- 設置內容 ---
        intent.putExtra("mainDBid", mainDBid);
        intent.putExtra("fromEdit", true);

        return intent;
    }

    //---編輯用顯示History頁面
    public Intent editFromHistory(Context context, long mainDBid) {
        // Same as editFromActivity, plus fromHistory true and fromMissCall false.
        Intent intent = new Intent();
        intent.setClass(context, SetCallPhone.class);
        // --- 設置內容 ---
        intent.putExtra("mainDBid", mainDBid);
        intent.putExtra("fromHistory", true);
        intent.putExtra("fromMissCall", false);
        intent.putExtra("fromEdit", true);

        return intent;
    }

    //---編輯用顯示Show頁面
    public Intent editFromShow(Context context, long mainDBid, long time) {
        // Adds fromShow and the caller's time under "time", with fromMissCall false.
        Intent intent = new Intent();
        intent.setClass(context, SetCallPhone.class);
        // --- 設置內容 ---
        intent.putExtra("mainDBid", mainDBid);
        intent.putExtra("fromShow", true);
        intent.putExtra("time", time);
        intent.putExtra("fromMissCall", false);
        intent.putExtra("fromEdit", true);

        return intent;
    }
}
