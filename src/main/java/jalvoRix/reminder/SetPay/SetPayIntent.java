/*
 * Builds the Intents that open a pay reminder, either in PayThingActivity or in SetPay for
 * editing, and stores reminders created or edited in SetPay. Saving writes the pay row and the
 * main row, inserting or updating them, then reschedules alarms through ReBootFunction. The extra
 * keys "mainDBid", "fromEdit", "fromShow" and "fromHistroy" must match the names SetPay reads.
 */
package jalvoRix.reminder.SetPay;

import android.content.Context;
import android.content.Intent;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class SetPayIntent{
    public SetPayIntent(){

    }

    //不用改變資料時想要啟動這個鬧鐘時
    public Intent setAlarmInfo(Context context, long mainDBid){
        Intent i = new Intent();
        setInfo(i, context, mainDBid);
        return i;
    }

    //顯示專用的
    public Intent getShowIntent(Context context, long id){
        Intent i = new Intent();
        setInfo(i, context, id);
        i.putExtra("fromShow", true);
        return i;
    }

    //共同基礎的Info內容
    private void setInfo(Intent i, Context context, long mainDBid){
        // Both PayThingActivity builders share this target and the "mainDBid" extra.
        i.setClass(context, PayThingActivity.class);
        i.putExtra("mainDBid", mainDBid);
    }

    //從setpay來新建一個鬧鐘
    public void setNewAlarm(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2,
                            String payThing, long payTime, String memo, String money, Calendar calendarNotifyTime, int setTimeType, int repeatType,long repeatEndTime, int needShowList){
        // A null calendar, as in the remind-now case, is stored as a notify time of 0.
        long notifyTime = 0;

        if(calendarNotifyTime != null){
            notifyTime = calendarNotifyTime.getTimeInMillis();
        }

        //First INSERT SUBDB
        long payDBid = mainDB2.payDB2.insertNewPay(payThing, memo, money, payTime);

        //Second INSERT NEW MAINDB
        long mainDBid = mainDB2.insertNewMainDB(DatabaseStatic.DB_TYPE_PAY, payDBid, DatabaseStatic.AT_HISTORY_NOT, notifyTime, setTimeType, repeatType, repeatEndTime, needShowList);

        // The pay row is inserted first because its id is stored in the new main row.
        setAlarmMethod(context, notifyMethod, payThing, payTime, memo, money, setTimeType, mainDBid);
    }

    //從Edit來更新一個Alarm的資訊
    public void setUpdate(Context context, NotifyMethod notifyMethod, MainDatabase2 mainDB2,
                          String payThing, long payTime, String memo, String money, Calendar calendarNotifyTime, int setTimeType, int repeatType,long repeatEndTime, long mainDBid, int needShowList){
        long notifyTime = 0;

        if(calendarNotifyTime != null){
            notifyTime = calendarNotifyTime.getTimeInMillis();
        }

        //取得SubDB的id
        long payDBid = mainDB2.getSubDBId(mainDBid);

        //更新MainDB及SubDB
        mainDB2.updateAll(DatabaseStatic.AT_HISTORY_NOT, notifyTime, setTimeType, repeatType, repeatEndTime, mainDBid, needShowList);
        mainDB2.payDB2.updateAll(payThing, memo, money, payTime, payDBid);

        // The sub-row id is looked up from the existing main row, so only the two rows are
        // rewritten and no new rows are inserted.
        setAlarmMethod(context, notifyMethod, payThing, payTime, memo, money, setTimeType, mainDBid);
    }

    /**
     * Chooses the rescheduling call by time type: remind-now entries go to setAlarmShowAlready,
     * and all others go to setNotifyTime.
     */
    private void setAlarmMethod(Context context, NotifyMethod notifyMethod, String payThing, long payTime, String memo, String money, int setTimeType, long mainDBid){
        ReBootFunction reboot = new ReBootFunction(context);
        if(setTimeType == DatabaseStatic.TIME_TYPE_NOW){//現在提醒
            reboot.setAlarmShowAlready();
        }else{
            reboot.setNotifyTime();
        }
    }

    //!!設定編輯的Intent!!
    public Intent editFromActivity(Context context, long mainDBid){
        Intent i = new Intent();
        i.setClass(context, SetPay.class);
        i.putExtra("mainDBid", mainDBid);
        i.putExtra("fromEdit", true);
        return i;
    }

    public Intent editFromHistory(Context context, long mainDBid){
        Intent i = new Intent();
        i.setClass(context, SetPay.class);
        i.putExtra("mainDBid", mainDBid);
        i.putExtra("fromEdit", true);
        // The history flag makes SetPay keep the back-arrow navigation icon instead of the logo.
        i.putExtra("fromHistroy", true);
        return i;
    }

    public Intent editFromShow(Context context, long mainDBid){
        Intent i = new Intent();
        // "fromShow" makes SetPay restore the stored reminder timing and repeat switch into its
        // views.
        i.putExtra("fromShow", true);
        i.setClass(context, SetPay.class);
        i.putExtra("mainDBid", mainDBid);
        i.putExtra("fromEdit", true);
        return i;
    }
}
