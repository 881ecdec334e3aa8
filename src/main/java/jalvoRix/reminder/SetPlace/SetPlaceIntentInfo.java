/*
 * Builds the Intents that carry a place reminder between screens, and saves place reminders to the
 * database before rescheduling alarms. On the notification side, it reads a main-table row and its
 * linked place row by id, copies the place fields, set-now flag and notify time into extras, and
 * targets TakeToPlaceActivity. On the edit side, it copies caller-supplied values into an Intent
 * for SetPlace. setNewAlarm and setUpdate write the reminder across both tables, then call
 * setAlarmMethod so the alarm schedule reflects the stored data. The only database handle this
 * class opens itself, in getIntentInfo, is closed there; handles passed in stay owned by the
 * caller.
 */
package jalvoRix.reminder.SetPlace;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;

import java.util.Calendar;

public class SetPlaceIntentInfo {

    //前往地點的提醒設定，當通知時收到此intent
    public Intent getAlarmIntent(Context context, long mainDBid){

        Intent intent = new Intent();
        getIntentInfo(context,mainDBid, intent);
        return intent;
    }

    /**
     * Carries the same extras as getAlarmIntent plus fromShow=true. TakeToPlaceActivity reads this
     * to keep the reminder when opening the map, and to show a translucent background without its
     * bottom bar.
     */
    public Intent getShowIntent(Context context, long mainDBid){

        Intent intent = new Intent();
        getIntentInfo(context,mainDBid, intent);
        intent.putExtra("fromShow",true);
        return intent;
    }

    private void getIntentInfo(Context context, long mainDBid, Intent intent){

        intent.setClass(context, TakeToPlaceActivity.class);

        // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context.
        // SINGLE_TOP reuses an instance already at the top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        MainDatabase2 mainDB2 = new MainDatabase2( context );
        Cursor cursorMainDB = mainDB2.mainDBselect(mainDBid);
        // moveToFirst positions the cursor on the selected main row so the getters below read that
        // row.
        cursorMainDB.moveToFirst();

        // The main row holds the id of its row in the place sub-table. That id selects the place
        // row with the address, go time, attachments and memo.
        Cursor cursorPlaceDB = mainDB2.placeDB2.select( mainDB2.getSubDBId( cursorMainDB ) ) ;
        cursorPlaceDB.moveToFirst();

        //地址 where
        intent.putExtra("where", mainDB2.placeDB2.getPlace(cursorPlaceDB));
        //到此位置的時間 goPlaceTime
        intent.putExtra("goPlaceTime", mainDB2.placeDB2.getGoTime(cursorPlaceDB) );
        //各種附件
        intent.putExtra("picString",mainDB2.placeDB2.getPicString(cursorPlaceDB));
        intent.putExtra("drawString",mainDB2.placeDB2.getDrawString(cursorPlaceDB));
        intent.putExtra("cuteString",mainDB2.placeDB2.getCuteString(cursorPlaceDB));
        intent.putExtra("voiceString",mainDB2.placeDB2.getVoiceString(cursorPlaceDB));
        intent.putExtra("memo",mainDB2.placeDB2.getMemo(cursorPlaceDB));

        // Stored as a boolean under the key SetNow with a capital S, which is the key
        // TakeToPlaceActivity reads to hide its edit button.
        if ( mainDB2.getSetTimeType(cursorMainDB)==DatabaseStatic.TIME_TYPE_NOW ){
            intent.putExtra("SetNow",true);
        }else{
            intent.putExtra("SetNow",false);
        }

        //notifyTime
        intent.putExtra("notifyTime", mainDB2.getNotifyTime(cursorMainDB));
        //mainDatabase id
        intent.putExtra("mainDBid",mainDBid);

        // Both cursors and the database opened at the start of this method are released here, so
        // the returned Intent holds only copied values.
        cursorMainDB.close();
        cursorPlaceDB.close();
        mainDB2.close();
    }

    /**
     * Creates a place reminder. The place row is inserted first because its id is the sub-table
     * link stored in the new main row, which is marked not-in-history. Alarms are then
     * rescheduled. A null calendarNotify stores notifyTime 0. The caller owns mainDB2 and closes
     * it.
     */
    public void setNewAlarm(Context context,NotifyMethod notifyMethod,MainDatabase2 mainDB2,
                            String where, long goPlaceTime,
                            String picString, String drawString, String cuteString, String voiceString, String memo,
                            Calendar calendarNotify, int setTimeType, int repeatType, long repeatEndTime,int needShow){

        long notifyTime = 0;
        if ( calendarNotify!=null ){
            notifyTime = calendarNotify.getTimeInMillis();
        }

        long placeDBid = mainDB2.placeDB2.insertNewPlace(where, goPlaceTime, memo,
                picString,drawString,voiceString,cuteString) ;
        long mainDBid = mainDB2.insertNewMainDB(
                DatabaseStatic.DB_TYPE_PLACE, placeDBid, DatabaseStatic.AT_HISTORY_NOT, notifyTime,setTimeType, repeatType, repeatEndTime,needShow);

        setAlarmMethod( context, notifyMethod, where, goPlaceTime,
                picString,drawString,cuteString,voiceString,memo, setTimeType, mainDBid );

    }

    /**
     * Overwrites an existing reminder. The place row id is read from the main row before either
     * update. Then the main row and the place row get the given values, and alarms are
     * rescheduled. A null calendarNotify stores notifyTime 0.
     */
    public void setUpdate(Context context,NotifyMethod notifyMethod,MainDatabase2 mainDB2,
                          String where, long goPlaceTime,
                          String picString, String drawString, String cuteString, String voiceString, String memo,
                          Calendar calendarNotify, int setTimeType, int repeatType, long repeatEndTime, long mainDBid,int needShow){

        long notifyTime = 0;
        if ( calendarNotify!=null ){
            notifyTime = calendarNotify.getTimeInMillis();
        }

        long placeDBid = mainDB2.getSubDBId(mainDBid);

        mainDB2.updateAll( DatabaseStatic.AT_HISTORY_NOT, notifyTime, setTimeType, repeatType, repeatEndTime, mainDBid,needShow );
        mainDB2.placeDB2.updateAll( where, goPlaceTime, memo, picString, drawString, voiceString, cuteString, placeDBid );

        setAlarmMethod( context, notifyMethod, where, goPlaceTime,
                picString,drawString,cuteString,voiceString,memo, setTimeType, mainDBid );

    }

    /**
     * Branches on setTimeType only. TIME_TYPE_NOW first calls setAlarmShowAlready, any other type
     * calls setNotifyTime. After the branch, setNotifyTime runs again for every type.
     */
    private void setAlarmMethod(Context context,NotifyMethod notifyMethod,
                                String where, long goPlaceTime,
                                String picString, String drawString, String cuteString, String voiceString, String memo,
                                int setTimeType, long mainDBid){


        ReBootFunction reboot = new ReBootFunction(context);
        if ( setTimeType==DatabaseStatic.TIME_TYPE_NOW ){
            reboot.setAlarmShowAlready();
        }else{
            reboot.setNotifyTime();
        }
        reboot.setNotifyTime();
    }

    /**
     * Edit Intent with no source flag; the edit button of TakeToPlaceActivity starts SetPlace with
     * it.
     */
    public Intent editFromActivity(Context context,
                                   String where, long goPlaceTime,
                                   String picString, String drawString, String cuteString,
                                   String voiceString,String memo,
                                   long mainDatabaseId, boolean SetNow, long notifyTime ){

        Intent intent = new Intent();
        setEditIntent(context,intent, where,goPlaceTime,picString,drawString,cuteString,voiceString,memo,mainDatabaseId,SetNow,notifyTime);

        return intent;
    }

    /**
     * Same extras as editFromActivity plus fromHistory=true for the receiving SetPlace screen.
     */
    public Intent editFromHistory(Context context,
                                   String where, long goPlaceTime,
                                   String picString, String drawString, String cuteString,
                                   String voiceString,String memo,
                                   long mainDatabaseId, boolean SetNow, long notifyTime ){

        Intent intent = new Intent();
        setEditIntent(context,intent, where,goPlaceTime,picString,drawString,cuteString,voiceString,memo,mainDatabaseId,SetNow,notifyTime);

        intent.putExtra("fromHistory",true);

        return intent;
    }

    /**
     * Same extras as editFromActivity plus fromShow=true for the receiving SetPlace screen.
     */
    public Intent editFromShow(Context context,
                                  String where, long goPlaceTime,
                                  String picString, String drawString, String cuteString,
                                  String voiceString, String memo,
                                  long mainDBid, boolean SetNow, long notifyTime ){

        Intent intent = new Intent();
        setEditIntent(context,intent, where,goPlaceTime,picString,drawString,cuteString,voiceString,memo,mainDBid,SetNow,notifyTime);

        intent.putExtra("fromShow",true);
        return intent;
    }

    /**
     * The keys differ from getIntentInfo's: the address goes under place, the go time under time,
     * and the set-now flag under lowercase setNow. fromEditPlace is always true here.
     */
    private void setEditIntent(Context context, Intent intent,
                               String where, long goPlaceTime,
                              String picString, String drawString, String cuteString, String voiceString,String memo,long mainDBid, boolean SetNow, long notifyTime ){

        intent.setClass(context, SetPlace.class);

        intent.putExtra("place", where);
        intent.putExtra("time", goPlaceTime);
        intent.putExtra("fromEditPlace",true);
        intent.putExtra("picString",picString);
        intent.putExtra("drawString",drawString);
        intent.putExtra("cuteString",cuteString);
        intent.putExtra("voiceString",voiceString);
        intent.putExtra("memo",memo);
        intent.putExtra("mainDBid",mainDBid);
        intent.putExtra("notifyTime",notifyTime);
        intent.putExtra("setNow",SetNow);
    }
}
