/*
 * Rebuilds reminder state from the database after a restart, a clock change, or an edit to the
 * daily medicine times. Each public entry opens its own MainDatabase2 and closes it before
 * returning. The show methods refresh repeating rows against now plus one second and read the rows
 * flagged for showing. They then post either a summary or one type-specific notification, and end
 * with setNotifyTime, which schedules the alarm for the nearest upcoming row. setTimeFromSetting
 * shifts stored notify times when the morning, lunch, dinner or before-sleep offsets change.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ShowCalendar;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class ReBootFunction {
    private Context context;
    /**
     * Shared by every method here, both to cancel the normal notification and to schedule the next
     * alarm.
     */
    private NotifyMethod notifyMethod;

    private LogSystem log = new LogSystem();

    public ReBootFunction(Context context){
        this.context = context;
        this.notifyMethod = new NotifyMethod(this.context);
    }

    /*
     *
     * 把太久遠的Notify搬到History
     *
     * */
    public void setToHistory(){
        // Opens a fresh database helper and closes it right after, so no connection is kept
        // between calls.
        MainDatabase2 mainDB2 = new MainDatabase2(context);
        mainDB2.setBeforeNotifyToHistory();
        mainDB2.close();
    }
    /*
     *
     *在開機的時候，也要選出要show的東西出來
     *欸幹，一樣是set before大於now的
     * 這邊需要有顯示notify的動作
     * */
    public void setAlarmShowMath(){

        Calendar calendarNow = Calendar.getInstance();
        // The reference time handed to the repeat update is the current clock plus 1,000 ms.
        calendarNow.setTimeInMillis(calendarNow.getTimeInMillis()+1000);

        MainDatabase2 mainDB2 = new MainDatabase2(context);
        //重設repeat的東西
        mainDB2.updateDataToShowAndRepeat(calendarNow.getTimeInMillis());
        // Rows still flagged for showing after the repeat update. Their count alone decides
        // between clearing, a summary, or a single notification.
        Cursor cursor = mainDB2.getNeedShow();

        // With nothing to show, any normal notification still posted is cancelled.
        if(cursor.getCount() == 0){
            notifyMethod.cancelNormal();
        }else{

            // timeIsVaild returns true, so this branch runs whenever the cursor has rows.
            if(timeIsVaild()){
                notifyMethod.cancelNormal();
                // Two or more rows go to the summary handler with the cursor unmoved. Exactly one
                // row needs moveToFirst before its type and column 0 can be read.
                if(cursor.getCount()>1){
                    //這邊要告知開機的時候他進來的是幾個
                    showMoreNotifyBar(cursor);
                }else if(cursor.getCount()==1){
                    cursor.moveToFirst();
                    //顯示到Parting
                    showNormalNotifyAtBar(cursor,mainDB2);
                }
            }
        }
        // The cursor and database are closed once the show calls return. setNotifyTime then opens
        // its own connection to schedule the next alarm.
        cursor.close();
        mainDB2.close();
        setNotifyTime();
    }
    /*
     *
     * 開機進來的設定時間
     *把一開始存在Database裡面的Shopping拿出來並且顯示到notifybar
     * 和資料庫搜尋到需要的東西並且顯示到Notify
     *
     * */
    public void setAlarmShowAlready(){

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(calendarNow.getTimeInMillis()+1000);

        MainDatabase2 mainDB2 = new MainDatabase2(context);
        //重設repeat的東西
        mainDB2.updateDataToShowAndRepeat(calendarNow.getTimeInMillis());
        Cursor cursor = mainDB2.getNeedShow();

        // Cancels before choosing what to show, so an empty result also leaves no normal
        // notification posted. With timeIsVaild returning true, this ends the same as
        // setAlarmShowMath.
        notifyMethod.cancelNormal();

        if(cursor.getCount()>1){
            //這邊要告知開機的時候他進來的是幾個
            showMoreNotifyBar(cursor);
        }else if(cursor.getCount()==1){
            cursor.moveToFirst();
            //顯示到Parting
            showNormalNotifyAtBar(cursor,mainDB2);
        }
        cursor.close();
        mainDB2.close();
        setNotifyTime();
    }

    /*
     *
     * 名字沒取好，這邊其實是要設定重開機的alarm
     * 而不是以後的alarm
     *
     * */
    private boolean timeIsVaild(){
        return true;
    }

    public void setNotifyTime(){
        MainDatabase2 mainDB2 = new MainDatabase2(context);
        ShowCalendar showCalendar = new ShowCalendar();
        Calendar calendar = Calendar.getInstance();

        // The first row of getMostNearNew is taken as the nearest upcoming reminder. With no row,
        // the calendar becomes null, and null is what setTimeAlarm receives.
        Cursor cursor = mainDB2.getMostNearNew();
        if(cursor.moveToFirst()){
            calendar.setTimeInMillis(mainDB2.getNotifyTime(cursor));
        }else{
            calendar = null;
        }
        cursor.close();
        mainDB2.close();
        notifyMethod.setTimeAlarm(calendar);
    }

    /*
     *
     * 如果使用者從設定更改時間
     * 要把他設定到DB(用在重開機也是這個method
     * 重設以後的
     *
     * 不行，要改type=4的
     * */
    public void setTimeFromSetting(long timeMorning,long timeAfternoon,long timeDinner,long timeBeforeSleep){

        // Preferences hold each daily slot as milliseconds after midnight, defaulting to 0. They
        // must still contain the previous slots when this runs, because they are read as the old
        // values to compare with the new arguments.
        SharedPreferences sharePreference = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        //存取各個時間
        long oldMorning = sharePreference.getLong(context.getResources().getString(R.string.ShareMorning),0);
        long oldLunch = sharePreference.getLong(context.getResources().getString(R.string.ShareLunch),0);
        long oldDinner = sharePreference.getLong(context.getResources().getString(R.string.ShareDinner),0);
        long oldBeforeSleep = sharePreference.getLong(context.getResources().getString(R.string.ShareBeforeSleep),0);

        //資料庫操作
        MainDatabase2 mainDB2 = new MainDatabase2(context);

        //針對Important
        if(oldMorning!=timeMorning){

            // Important rows follow only the morning slot and are touched only when it changed.
            // Each keeps its own date but takes the new morning time, or now if that moment has
            // passed. Example: a row dated today, new morning 09:00 (32,400,000 ms), now 10:00:
            // today 09:00 is already past, so the row gets now.
            Cursor cursor = mainDB2.getImportantNotHistory();

            for(int i = 0 ; i < cursor.getCount();i++){
                cursor.moveToPosition(i);
                long time = mainDB2.getNotifyTime(cursor);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                calendar = changeCalendarToOnlyDay(calendar);
                calendar.setTimeInMillis(calendar.getTimeInMillis()+timeMorning);
                if(calendar.getTimeInMillis()<Calendar.getInstance().getTimeInMillis()){
                    // Column 0 of the row is passed to updateNotifyTime as the row key.
                    mainDB2.updateNotifyTime(cursor.getLong(0), Calendar.getInstance());
                }else{
                    mainDB2.updateNotifyTime(cursor.getLong(0),calendar);
                }
            }
            cursor.close();
        }

        //針對medicine
        Cursor cursorMedicine = mainDB2.getMedicineNotHistory();

        // Medicine rows are scanned on every call, whether or not a slot changed. A row moves only
        // if its hour and minute equal an old slot and its repeat type includes that slot. Slots
        // are tried morning, lunch, dinner, then before sleep, and the first match wins. A moved
        // row gets today's midnight plus the new slot, not its own date.
        for(int i = 0; i < cursorMedicine.getCount();i++){
            cursorMedicine.moveToPosition(i);

            long time = mainDB2.getNotifyTime(cursorMedicine);
            Calendar calendarNotify = Calendar.getInstance();
            calendarNotify.setTimeInMillis(time);

            // Example: old morning 07:30 (27,000,000 ms), a REPEAT_M_D row at 07:30 on any date,
            // new morning 08:00: the row becomes today 08:00. A row at 07:31 matches no slot and
            // keeps its time.
            if(isSameOldTime(calendarNotify,oldMorning) && (mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_MORNONG || mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_M_D||mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_M_A_D||mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_M_A_D_S)){
                Calendar calendarSet = Calendar.getInstance();
                calendarSet = changeCalendarToOnlyDay(calendarSet);
                calendarSet.setTimeInMillis(calendarSet.getTimeInMillis()+timeMorning);
                mainDB2.updateNotifyTime(cursorMedicine.getLong(0),calendarSet);
            }else if(isSameOldTime(calendarNotify,oldLunch) && (mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_AFTERNOON||mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_M_A_D|| mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_M_A_D_S)){
                Calendar calendarSet = Calendar.getInstance();
                calendarSet = changeCalendarToOnlyDay(calendarSet);
                calendarSet.setTimeInMillis(calendarSet.getTimeInMillis()+timeAfternoon);
                mainDB2.updateNotifyTime(cursorMedicine.getLong(0),calendarSet);
            }else if(isSameOldTime(calendarNotify,oldDinner)&&(mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_DINNER||mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_M_D||mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_M_A_D||mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_M_A_D_S)){
                Calendar calendarSet = Calendar.getInstance();
                calendarSet = changeCalendarToOnlyDay(calendarSet);
                calendarSet.setTimeInMillis(calendarSet.getTimeInMillis()+timeDinner);
                mainDB2.updateNotifyTime(cursorMedicine.getLong(0),calendarSet);
            }else if(isSameOldTime(calendarNotify,oldBeforeSleep)&& (mainDB2.getRepeatType(cursorMedicine)==DatabaseStatic.REPEAT_SLEEP||mainDB2.getRepeatType(cursorMedicine) == DatabaseStatic.REPEAT_M_A_D_S)){
                Calendar calendarSet = Calendar.getInstance();
                calendarSet = changeCalendarToOnlyDay(calendarSet);
                calendarSet.setTimeInMillis(calendarSet.getTimeInMillis()+timeBeforeSleep);
                mainDB2.updateNotifyTime(cursorMedicine.getLong(0),calendarSet);
            }
        }
        cursorMedicine.close();
        mainDB2.close();
    }

    public void setTimeFromSetting2(){
        // Calls updataNeedShowNotAndHistoryOrRepeat with column 0 of each non-history medicine
        // row. It then rebuilds the notifications and the next alarm through setAlarmShowMath.
        MainDatabase2 mainDB2 = new MainDatabase2(context);
        Cursor cursor = mainDB2.getMedicineNotHistory();
        for (int i = 0 ; i < cursor.getCount();i++){
            cursor.moveToPosition(i);
            mainDB2.updataNeedShowNotAndHistoryOrRepeat(cursor.getLong(0));
        }
        cursor.close();
        mainDB2.close();
        setAlarmShowMath();
    }

    /*
     *
     * 第一次notify彈出來顯示的設定tab
     * 通常會有好幾個，所以不會直接顯示該notify
     *
     * */
    private void showMoreNotifyBar(Cursor cursor){
        // The summary object is not kept. Its constructor receives the unmoved cursor, which the
        // caller closes after this returns.
        AlarmMore alarmMore = new AlarmMore(this.context,cursor);
    }

    /*
     *
     * 只有剩下一個去呼叫activity
     * 然後在notifyBar顯示activity
     *
     * */
    private void showNormalNotifyAtBar(Cursor cursor,MainDatabase2 mainDB2){
        // Dispatches on the row's type. Each handler gets the context and column 0 and is not
        // kept, so its work happens in its constructor. A type with no case posts nothing.
        switch (mainDB2.getType(cursor)){
            case DatabaseStatic.DB_TYPE_PHONE:
                AlarmBoardCallPhone alarmOneCallPhone = new AlarmBoardCallPhone(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_MESSAGE:
                AlarmBoardSendSMS alarmOneSMS = new AlarmBoardSendSMS(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_PLACE:
                AlarmSetPlace alarmPlace = new AlarmSetPlace(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_IMPORTANT:
                AlarmImportantDay alarmImportantDay = new AlarmImportantDay(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_TAKE:
                AlarmBoardSetTake alarmOneSetTake = new AlarmBoardSetTake(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_PAY:
                AlarmBoardPayThing alarmOnePayThing = new AlarmBoardPayThing(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_TV:
                AlarmBoardSetTV alarmOneSetTV = new AlarmBoardSetTV(this.context,cursor.getLong(0));
                break;
            case DatabaseStatic.DB_TYPE_MEDICINE:
                AlarmBoardSetMedicine alarmOneSetMedicine = new AlarmBoardSetMedicine(this.context, cursor.getLong(0));
                break;
        }
    }

    private Calendar changeCalendarToOnlyDay(Calendar calendar){
        // Mutates and returns the same instance, set to local midnight of its current date.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private boolean isSameOldTime(Calendar calendar,long oldTime){
        // Hour and minute as milliseconds after midnight, ignoring seconds, compared exactly with
        // a stored slot. Example: 07:30:45 gives 7·3,600,000 + 30·60,000 = 27,000,000, equal to a
        // 07:30 slot.
        long time = (calendar.get(Calendar.HOUR_OF_DAY)*60*60*1000)+(calendar.get(Calendar.MINUTE)*60*1000);
        if(time == oldTime)
            return true;
        else
            return false;
    }
}
