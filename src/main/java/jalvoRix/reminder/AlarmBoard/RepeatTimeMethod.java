/*
 * Computes the next time a repeating reminder should fire, or null when it should stop.
 * getNextNotifyTime keeps a stored time that is still in the future; otherwise it branches on the
 * repeat type. The medicine types pick the next of four daily slots read from shared preferences.
 * Day, month, year and weekly types step forward from the stored time. Every candidate is checked
 * against the repeat end time, and REPEAR_TIME_FOREVER disables that check.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.Context;
import android.content.SharedPreferences;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class RepeatTimeMethod {
    private Context context;
    private SharedPreferences sharePreference;
    private SharedPreferences.Editor editor;

    private LogSystem log = new LogSystem();

    /*
     *
     * context是拿來抓設定的時間
     *
     * */
    public RepeatTimeMethod(Context context){
        this.context = context;
        // The preferences file named by R.string.StorageName is opened once here and read on every
        // medicine calculation.
        sharePreference = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        editor=sharePreference.edit();
    }

    /*
     *
     *去算出下一次要設定的時間
     *
     * */
    public Calendar getNextNotifyTime(int repeatType,long repeatEndTime,long notifyTimeForMath){

        // Starts at now. The first branch overwrites it with the stored time, and later branches
        // replace or null it.
        Calendar calendar = Calendar.getInstance();
        //如果算出來的下次提醒時間發現已經過現在的時間就不用算了
        if(calendar.getTimeInMillis()<notifyTimeForMath){
            calendar.setTimeInMillis(notifyTimeForMath);
        }else if(repeatType==DatabaseStatic.REPEAT_MORNONG||repeatType==DatabaseStatic.REPEAT_AFTERNOON||repeatType==DatabaseStatic.REPEAT_DINNER||repeatType==DatabaseStatic.REPEAT_SLEEP|| repeatType == DatabaseStatic.REPEAT_M_D||repeatType == DatabaseStatic.REPEAT_M_A_D_S||repeatType == DatabaseStatic.REPEAT_M_A_D){
            //如果是吃藥就丟到該執行的function裡面去處理
            calendar = getNextNotifyTimeMedicine(repeatType,repeatEndTime);
        }else if(repeatType==DatabaseStatic.REPEAT_DAY){
            //如果是這一天到了下一天
            //如果就過了repeat的最後限制時間，就不要重複辣
            if(isOverEndTime(notifyTimeForMath+24* 60* 60 * 1000,repeatEndTime)){
                calendar = null;
            }else{
                calendar.setTimeInMillis(notifyTimeForMath + 24 * 60 * 60 * 1000);
                calendar = notifyTimeAfterNow(calendar,repeatType,repeatEndTime);
            }
        }else if(repeatType==DatabaseStatic.REPEAT_MONTH){
            //如果是重複每個月
            Calendar calendarNotify = Calendar.getInstance();
            calendarNotify.setTimeInMillis(notifyTimeForMath);
            // Calendar.add moves one calendar month and clamps the day when the next month is
            // shorter, so January 31 becomes the last day of February.
            calendarNotify.add(Calendar.MONTH,1);
            if(isOverEndTime(calendarNotify.getTimeInMillis(),repeatEndTime)){
                calendar = null;
            }else{
                calendar = notifyTimeAfterNow(calendarNotify,repeatType,repeatEndTime);
            }
        }else if(repeatType==DatabaseStatic.REPEAT_YEAR){
            // A year is a fixed 365 days. The 365L keeps the product in long, since 31,536,000,000
            // ms is beyond the int range.
            if(isOverEndTime(notifyTimeForMath+(365L*24*3600*1000),repeatEndTime)){
                calendar = null;
            }else{
                calendar.setTimeInMillis(notifyTimeForMath + (365L * 24 * 3600 * 1000));
                calendar = notifyTimeAfterNow(calendar,repeatType,repeatEndTime);
            }
        }else if(repeatType>20000000){
            //如果是重複一周的
            calendar = setRepeatWeek(repeatType,repeatEndTime,notifyTimeForMath);
        }else{
            // Any other type does not repeat.
            calendar = null;
        }
        return calendar;
    }
    /*
     *
     *重複一週的顯示法(checkbox的顯示)
     *
     * */
    private Calendar setRepeatWeek(int repeatType,long repeatEndTime,long notifyTimeForMath) {
        // Stays 0 when no weekday flag is found, which leaves the stored time unchanged before the
        // end check.
        int nextDayAfterNow = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and indexes the digit string
        // directly.
        int nowWeedDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Types above 20000000 have at least eight digits, so indices 0 to 7 all exist. Positions
        // 1 to 7 are read as day flags, with '1' marking a repeat day.
        char[] numberId = Integer.toString(repeatType).toCharArray();

        //抽出下一個要重複的時間
        for (int i = 1; i < 9; i++) {

            // Looks forward from tomorrow. Past Saturday, the index wraps through position 0 to 1,
            // and the day count becomes i - 1 so that position 1 still counts as Sunday. Example:
            // on a Wednesday (4) with only the Sunday flag set, i = 5 reaches position 1 and gives
            // 4 days ahead.
            if (nowWeedDay + i <= 7) {
                if (numberId[nowWeedDay + i] == '1') {
                    nextDayAfterNow = i;
                    break;
                }
            } else {
                if (numberId[nowWeedDay + i - 8] == '1') {
                    nextDayAfterNow = i - 1;
                    break;
                }
            }
        }
        //算出的下次提醒時間過有沒有超過結束日了
        if(isOverEndTime(notifyTimeForMath+(nextDayAfterNow * 24 * 3600 * 1000),repeatEndTime)){
            calendar = null;
        }else{
            calendar.setTimeInMillis(notifyTimeForMath + (nextDayAfterNow * 24 * 3600 * 1000));
            calendar = notifyTimeAfterNow(calendar,repeatType,repeatEndTime);
        }
        return calendar;
    }

    /*
     *
     *information:吃藥的repeat設定
     *
     * */
    private Calendar getNextNotifyTimeMedicine(int repeatType,long repeatEndTime){
        //下面為決定吃藥是幾點
        boolean mor = false;
        boolean aft = false;
        boolean din = false;
        boolean sle = false;
        // Each flag marks a daily slot this type uses. The final else covers REPEAT_M_A_D_S and
        // turns on all four.
        if(repeatType ==  DatabaseStatic.REPEAT_MORNONG){
            mor =true;
            aft = false;
            din = false;
            sle = false;
        }else if (repeatType ==  DatabaseStatic.REPEAT_AFTERNOON){
            mor =false;
            aft = true;
            din = false;
            sle = false;
        }else if(repeatType ==  DatabaseStatic.REPEAT_DINNER){
            mor =false;
            aft = false;
            din = true;
            sle = false;
        }else if(repeatType ==  DatabaseStatic.REPEAT_SLEEP){
            mor =false;
            aft = false;
            din = false;
            sle = true;
        }else if(repeatType == DatabaseStatic.REPEAT_M_D){
            mor = true;
            aft = false;
            din = true;
            sle = false;
        }else if(repeatType == DatabaseStatic.REPEAT_M_A_D){
            mor = true;
            aft = true;
            din = true;
            sle = false;
        }else{
            mor = true;aft = true;din = true;sle = true;
        }
        // Each slot is today's local midnight plus its stored offset in milliseconds. An unset
        // offset reads as 0, placing that slot at midnight.
        Calendar calendarMorning = Calendar.getInstance();
        calendarMorning = changeCalendarToOnlyDay(calendarMorning);
        calendarMorning.setTimeInMillis(calendarMorning.getTimeInMillis() + sharePreference.getLong(context.getResources().getString(R.string.ShareMorning),0));
        Calendar calendarLunch = Calendar.getInstance();
        calendarLunch = changeCalendarToOnlyDay(calendarLunch);
        calendarLunch.setTimeInMillis(calendarLunch.getTimeInMillis() + sharePreference.getLong(context.getResources().getString(R.string.ShareLunch),0));
        Calendar calendarDinner = Calendar.getInstance();
        calendarDinner = changeCalendarToOnlyDay(calendarDinner);
        calendarDinner.setTimeInMillis(calendarDinner.getTimeInMillis() + sharePreference.getLong(context.getResources().getString(R.string.ShareDinner),0));
        Calendar calendarBeforeSleep = Calendar.getInstance();
        calendarBeforeSleep = changeCalendarToOnlyDay(calendarBeforeSleep);
        calendarBeforeSleep.setTimeInMillis(calendarBeforeSleep.getTimeInMillis() + sharePreference.getLong(context.getResources().getString(R.string.ShareBeforeSleep),0));

        //現在的時間
        Calendar calendarNow = Calendar.getInstance();
        //時間的前後區段
        if(calendarMorning.getTimeInMillis()>calendarNow.getTimeInMillis()){
            /*
             *
             *如果早上的時間大於現在的時間則進來這裡
             * */
            //下面的都是判斷每個time-reminder是否有吃藥的動作
            if(mor == true){
                // Before today's morning slot, every slot is still ahead, so the first enabled one
                // in slot order is returned for today. Each choice is checked against the end
                // time, and going past it returns null.
                if(isOverEndTime(calendarMorning.getTimeInMillis(),repeatEndTime)){
                    calendarMorning = null;
                }
                return calendarMorning;
            }else if(aft == true){
                //如果該天已過repeattime最後的提醒時間
                if(isOverEndTime(calendarLunch.getTimeInMillis(),repeatEndTime)){
                    return null;
                }else{
                    calendarMorning = calendarLunch;
                    return calendarMorning;
                }
            }else if(din == true){
                if(isOverEndTime(calendarDinner.getTimeInMillis(),repeatEndTime)){
                    return null;
                }else{
                    calendarMorning = calendarDinner;
                    return calendarMorning;
                }
            }else if(sle == true){
                if(isOverEndTime(calendarBeforeSleep.getTimeInMillis(),repeatEndTime)){
                    return null;
                }else{
                    calendarMorning = calendarBeforeSleep;
                    return calendarMorning;
                }
            }
        }else if(calendarMorning.getTimeInMillis()<=calendarNow.getTimeInMillis() && calendarLunch.getTimeInMillis()>calendarNow.getTimeInMillis()) {
            /*
             *
             *如果早上的時間已經過期
             * 者則進來這裡
             *
             * */
            if (aft == true) {
                //如果該天已過repeattime最後的提醒時間
                if (isOverEndTime(calendarLunch.getTimeInMillis(), repeatEndTime)) {
                    // Between morning and lunch: lunch, dinner or before sleep today, else morning
                    // moved one day ahead.
                    return null;
                } else {
                    calendarMorning = calendarLunch;
                    return calendarMorning;
                }
            } else if (din == true) {
                if (isOverEndTime(calendarDinner.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarDinner;
                    return calendarMorning;
                }
            } else if (sle == true) {
                if (isOverEndTime(calendarBeforeSleep.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarBeforeSleep;
                    return calendarMorning;
                }
            } else if (mor == true) {
                // Tomorrow is today's slot plus 86,400,000 ms.
                calendarMorning.setTimeInMillis(calendarMorning.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarMorning.getTimeInMillis(), repeatEndTime)) {
                    calendarMorning = null;
                }

                return calendarMorning;
            }
        }else if(calendarLunch.getTimeInMillis()<=calendarNow.getTimeInMillis() && calendarDinner.getTimeInMillis()>calendarNow.getTimeInMillis()) {
            /*
                *
                *如果lunch時間已經過期
                *則進來這裡
                *
                * */
            if (din == true) {
                // Between lunch and dinner: dinner or before sleep today, otherwise morning or
                // lunch tomorrow, morning first. Example: slots 08:00, 12:00, 18:00, 22:00,
                // REPEAT_M_D, now 13:00: this band applies and returns today 18:00.
                if (isOverEndTime(calendarDinner.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarDinner;
                    return calendarMorning;
                }
            } else if (sle == true) {
                if (isOverEndTime(calendarBeforeSleep.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarBeforeSleep;
                    return calendarMorning;
                }
            } else if (mor == true) {
                calendarMorning.setTimeInMillis(calendarMorning.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarMorning.getTimeInMillis(), repeatEndTime)) {
                    calendarMorning = null;
                }

                return calendarMorning;
            } else if (aft == true) {
                calendarLunch.setTimeInMillis(calendarLunch.getTimeInMillis() + (24 * 3600 * 1000));
                //如果該天已過repeattime最後的提醒時間
                if (isOverEndTime(calendarLunch.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarLunch;
                    return calendarMorning;
                }
            }
        }else if(calendarDinner.getTimeInMillis()<=calendarNow.getTimeInMillis() && calendarBeforeSleep.getTimeInMillis()>calendarNow.getTimeInMillis()){
            /*
             *
             *如果dinner的時間已過期
             * 則進來這裡
             *
             * */
            if (sle == true) {
                // Between dinner and the before-sleep slot: before sleep today, else the first of
                // morning, lunch or dinner tomorrow.
                if (isOverEndTime(calendarBeforeSleep.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarBeforeSleep;
                    return calendarMorning;
                }
            } else if (mor == true) {
                calendarMorning.setTimeInMillis(calendarMorning.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarMorning.getTimeInMillis(), repeatEndTime)) {
                    calendarMorning = null;
                }

                return calendarMorning;
            } else if (aft == true) {
                calendarLunch.setTimeInMillis(calendarLunch.getTimeInMillis() + (24 * 3600 * 1000));
                //如果該天已過repeattime最後的提醒時間
                if (isOverEndTime(calendarLunch.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarLunch;
                    return calendarMorning;
                }
            }else if(din == true){
                calendarDinner.setTimeInMillis(calendarDinner.getTimeInMillis()+(24*3600*1000));
                if(isOverEndTime(calendarDinner.getTimeInMillis(),repeatEndTime)){
                    return null;
                }else{
                    calendarMorning = calendarDinner;
                    return calendarMorning;
                }
            }
        }else {
            /*
            *
            *如果睡前的時間已過期
            *則進來這裡
            *
            * */
            if (mor == true) {
                // No band above matched, so the earliest enabled slot is moved one day ahead. With
                // the example slots and REPEAT_M_D at 23:00, this returns tomorrow 08:00.
                calendarMorning.setTimeInMillis(calendarMorning.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarMorning.getTimeInMillis(), repeatEndTime)) {
                    calendarMorning = null;
                }

                return calendarMorning;
            } else if (aft == true) {
                calendarLunch.setTimeInMillis(calendarLunch.getTimeInMillis() + (24 * 3600 * 1000));
                //如果該天已過repeattime最後的提醒時間
                if (isOverEndTime(calendarLunch.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarLunch;
                    return calendarMorning;
                }
            } else if (din == true) {
                calendarDinner.setTimeInMillis(calendarDinner.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarDinner.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarDinner;
                    return calendarMorning;
                }
            } else if (sle == true) {
                calendarBeforeSleep.setTimeInMillis(calendarBeforeSleep.getTimeInMillis() + (24 * 3600 * 1000));
                if (isOverEndTime(calendarBeforeSleep.getTimeInMillis(), repeatEndTime)) {
                    return null;
                } else {
                    calendarMorning = calendarBeforeSleep;
                    return calendarMorning;
                }
            }
        }
        return null;
    }

    private Calendar notifyTimeAfterNow(Calendar calendar,int repeatType,long repeatEndTime){
        Calendar.getInstance();
        // -2 表示永遠重複，沒有結束時間
        if(repeatEndTime!= DatabaseStatic.REPEAR_TIME_FOREVER && calendar.getTimeInMillis()>repeatEndTime){
            return null;
        }else{
            return calendar;
        }
    }

    private boolean isOverEndTime(long time,long endTime){
        // Strictly greater, so a time equal to the end time is still allowed.
        if((endTime!=DatabaseStatic.REPEAR_TIME_FOREVER)&&(time > endTime)){
            return true;
        }else{
            return false;
        }
    }

    public Calendar changeCalendarToOnlyDay(Calendar calendar){
        // Mutates and returns the same Calendar, set to local midnight of its date. Callers that
        // need the original must pass a copy.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

}
