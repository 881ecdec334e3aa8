/*
 * Turns a selected reminder's main-table id into a screen launch or a deletion for MainActivity.
 * Edit methods choose between a "from history" and a "from show" intent using the listBefore or
 * isBefore flag. Show methods build a display intent. Delete methods remove the main row and its
 * linked row in a per-type sub-table, then call ReBootFunction.setAlarmShowMath. Each database
 * method opens its own MainDatabase2 and closes its cursors and the database before returning, so
 * the only state kept between calls is the activity and the NotifyMethod built from it.
 */
package jalvoRix.reminder.List;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayIntentInfo;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.SMS.SendMessageIntentInfo;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetPay.SetPayIntent;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;
import jalvoRix.reminder.SetPlace.SetPlaceIntentInfo;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;

/**
 * Opens edit and show screens from MainActivity and deletes reminders.
 **/
public class TabListMethod {
    /**
     * Serves as the Context for every database helper and intent factory, and starts every intent
     * built here.
     */
    private MainActivity main;
    private AlertDialog alertDialog;
    private ListView listView;
    private NotifyMethod notifyMethod;


    /**
     * initialize
     **/
    public TabListMethod(MainActivity main) {
        this.main = main;
        // Built once per instance from the same activity.
        notifyMethod = new NotifyMethod(main);
    }


    /**
     * edit notify call phone
     **/
    public void setEditCallPhone(long seleteMainId, boolean listBefore) {
        Intent i = null;
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        // Reads the main row for this id so that getNotifyTime can use it. The result of
        // moveToFirst is ignored, so the id must already exist in the main table.
        Cursor cursorMain = mainDB2.mainDBselect(seleteMainId);
        cursorMain.moveToFirst();
        // With listBefore true, the history edit needs only the id. Otherwise the show edit also
        // gets the notify time read from the main row.
        if (listBefore) {
            i = new CallPhoneIntentInfo().editFromHistory(main, seleteMainId);
        } else {
            i = new CallPhoneIntentInfo().editFromShow(main,
                    seleteMainId, mainDB2.getNotifyTime(cursorMain));
        }
        // The notify time has already been passed into the intent factory, so the cursor and the
        // database can close before the activity starts.
        cursorMain.close();
        mainDB2.close();
        main.startActivity(i);
    }


    /**
     * edit notify send SMS
     **/
    public void setEditSendSMS(long seleteMainId, boolean listBefore) {
        // Same lookup as the call-phone edit, with the SMS intent factory.
        Intent i = null;
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        Cursor cursorMain = mainDB2.mainDBselect(seleteMainId);
        cursorMain.moveToFirst();
        // The flag picks history or show, just as it does for call phone.
        if (listBefore) {
            i = new SendMessageIntentInfo().editFromHistory(main, seleteMainId);
        } else {
            i = new SendMessageIntentInfo().editFromShow(main,
                    seleteMainId, mainDB2.getNotifyTime(cursorMain));
        }
        cursorMain.close();
        mainDB2.close();
        main.startActivity(i);
    }


    /**
     * edit notify go place
     **/
    public void setEditGoPlace(long seleteMainId, boolean listBefore) {
        Intent i = null;
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        Cursor cursorMain = mainDB2.mainDBselect(seleteMainId);
        cursorMain.moveToFirst();
        // The place row is found through the sub-table id stored on the main row, not through
        // seleteMainId itself.
        long placeID = mainDB2.getSubDBId(seleteMainId);
        Cursor cursor = mainDB2.placeDB2.select(placeID);
        cursor.moveToFirst();
        boolean setNow = false;
        // setNow is true only when the main row's time type equals TIME_TYPE_NOW. Any other type
        // leaves it false.
        if (mainDB2.getSetTimeType(cursorMain) == DatabaseStatic.TIME_TYPE_NOW) {
            setNow = true;
        }

        // Both branches pass the same place fields, id, setNow flag and notify time. Only the
        // factory method differs.
        if (listBefore) {
            i = new SetPlaceIntentInfo().editFromHistory(main,
                    mainDB2.placeDB2.getPlace(cursor),
                    mainDB2.placeDB2.getGoTime(cursor),
                    mainDB2.placeDB2.getPicString(cursor),
                    mainDB2.placeDB2.getDrawString(cursor),
                    mainDB2.placeDB2.getCuteString(cursor),
                    mainDB2.placeDB2.getVoiceString(cursor),
                    mainDB2.placeDB2.getMemo(cursor),
                    seleteMainId, setNow, mainDB2.getNotifyTime(cursorMain));
        } else {
            i = new SetPlaceIntentInfo().editFromShow(main,
                    mainDB2.placeDB2.getPlace(cursor),
                    mainDB2.placeDB2.getGoTime(cursor),
                    mainDB2.placeDB2.getPicString(cursor),
                    mainDB2.placeDB2.getDrawString(cursor),
                    mainDB2.placeDB2.getCuteString(cursor),
                    mainDB2.placeDB2.getVoiceString(cursor),
                    mainDB2.placeDB2.getMemo(cursor),
                    seleteMainId, setNow, mainDB2.getNotifyTime(cursorMain));
        }
        // The place cursor, the main cursor and the database close only after every getter above
        // has read from them.
        cursor.close();
        cursorMain.close();
        mainDB2.close();
        main.startActivity(i);
    }


    /**
     * edit important day
     **/
    public void setEditImportantDay(long seleteMainId) {
        Intent i = null;
        // Important days have a single edit path, so no history or show flag is taken.
        i = new ImportantDayIntentInfo().getEdit(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * edit notify take thing
     **/
    public void setEditTakeThing(long seleteMainId, boolean listBefore) {
        SetTakeIntentInfo setTakeInto = new SetTakeIntentInfo();
        Intent i = null;
        // The take-thing factory reads its own data from the id, so no cursor is opened here.
        if (listBefore) {
            i = setTakeInto.editFromHistory(main, seleteMainId);
        } else {
            i = setTakeInto.editFromShow(main, seleteMainId);
        }

        main.startActivity(i);
    }


    /**
     * edit notify pay thing
     **/
    public void setEditPayThing(long seleteMainId, boolean listBefore) {
        SetPayIntent setPayIntent = new SetPayIntent();
        Intent i = null;
        // As with take-thing, the flag alone picks between the history and show factories.
        if (listBefore) {
            i = setPayIntent.editFromHistory(main, seleteMainId);
        } else {
            i = setPayIntent.editFromShow(main, seleteMainId);
        }

        main.startActivity(i);
    }


    /**
     * edit notify watch TV
     **/
    public void setEditTV(long seleteMainId) {
        SetTVIntentInfo setTVIntent = new SetTVIntentInfo();
        Intent i = null;
        // TV reminders have only the show-based edit, so there is no flag.
        i = setTVIntent.editFromShow(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * edit notify medicine
     **/
    public void setEditMedicine(boolean isBefore, long seleteMainId) {
        MedicineMethod medicineMethod = new MedicineMethod();
        // The isBefore flag goes straight to MedicineMethod, which makes the history or show
        // choice itself. Note that the flag is the first parameter here, unlike the other edit
        // methods.
        Intent i = medicineMethod.setEdit(main, isBefore, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify call phone
     **/
    public void setShowCallPhone(long seleteMainId) {
        Intent i = null;
        // Show methods need no database access here, because each factory builds its intent from
        // the main id.
        i = new CallPhoneIntentInfo().getShowIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show important day
     **/
    public void setShowImportantDay(long seleteMainId) {
        Intent i = null;
        i = new ImportantDayIntentInfo().getShowImportantDayIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify pay thing
     **/
    public void setShoePayThing(long seleteMainId) {
        Intent i = null;
        i = new SetPayIntent().getShowIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify watch TV
     **/
    public void setShowTV(long seleteMainId) {
        Intent i = null;
        i = new SetTVIntentInfo().getShowIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify take thing
     **/
    public void setShowTakeThing(long seleteMainId) {
        Intent i = null;
        // The take-thing show factory is named setShowInfo rather than getShowIntent, but it plays
        // the same role.
        i = new SetTakeIntentInfo().setShowInfo(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify go place
     **/
    public void setShowGoPlace(long seleteMainId) {
        Intent i = null;
        i = new SetPlaceIntentInfo().getShowIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify send SMS
     **/
    public void setShowSendSMS(long seleteMainId) {
        Intent i = null;
        i = new SendMessageIntentInfo().getShowSendMessageIntent(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify medicine
     **/
    public void setShowMedicine(long seleteMainId) {
        MedicineMethod medicineMethod = new MedicineMethod();
        Intent i = medicineMethod.setShowInfo(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * show notify medicine history
     **/
    public void setShowMedicineHistory(long seleteMainId) {
        MedicineMethod medicineMethod = new MedicineMethod();
        // The history view of a medicine reminder uses a separate factory from setShowMedicine.
        Intent i = medicineMethod.setInfoAtHistory(main, seleteMainId);
        main.startActivity(i);
    }


    /**
     * delete notify call phone
     **/
    public void setDeleteCallPhone(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        // The sub-table id must be read before the main row is deleted, because the link to the
        // sub row lives on the main row.
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        Cursor cursor = mainDB2.callDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        // Column 0 of the sub row is taken as its id. It is copied into a string here, so the
        // cursor is no longer needed once the deletes run.
        String[] callPhoneId = {String.valueOf(cursor.getLong(0))};
        // Deletes the main row first and then the call-phone row. Both take their id as a
        // one-element string array.
        mainDB2.deleteId(mainDB);
        mainDB2.callDB2.deleteId(callPhoneId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Runs after both deletes, so the alarm recomputation sees the table without this
        // reminder.
        reboot.setAlarmShowMath();

        // Cleanup happens after the alarm step. The cursor's data was already copied, so closing
        // it later changes nothing.
        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify send SMS
     **/
    public void setDeleteSendSMS(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // Same delete sequence as call phone, using the message sub-table.
        Cursor cursor = mainDB2.messageDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] SMSId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.messageDB2.deleteId(SMSId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed only after both SMS rows are gone.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify go place
     **/
    public void setDeleteGoPlace(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // The place sub row is located through the id stored on the main row before that row is
        // removed.
        Cursor cursor = mainDB2.placeDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] goPlaceId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.placeDB2.deleteId(goPlaceId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed after both place rows are deleted.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete important day
     **/
    public void setDeleteImportantDay(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // Important days keep their details in importantDB2. The delete order is the same: read
        // the link, delete the main row, delete the sub row.
        Cursor cursor = mainDB2.importantDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] importantDayId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.importantDB2.deleteId(importantDayId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed here too, even though important days are launched through a
        // different edit path.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify take thing
     **/
    public void setDeleteTakeThing(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // The take-thing sub row is looked up before any delete, so its id is still reachable.
        Cursor cursor = mainDB2.takeDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] takeaThingId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.takeDB2.deleteId(takeaThingId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed after the take-thing rows are removed.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify pay thing
     **/
    public void setDeletePayThing(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // The pay sub row comes from payDB2 through the main row's link.
        Cursor cursor = mainDB2.payDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] payThingId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.payDB2.deleteId(payThingId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed after the pay rows are removed.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify watch TV
     **/
    public void setDeleteTV(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // The TV sub row comes from tvDB2. The sequence matches the other delete methods.
        Cursor cursor = mainDB2.tvDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] tvId = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.tvDB2.deleteId(tvId);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed after the TV rows are removed.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


    /**
     * delete notify medicine
     **/
    public void setDeleteMedicine(long seleteMainId) {
        MainDatabase2 mainDB2 = new MainDatabase2(main);
        long subDBId = mainDB2.getSubDBId(seleteMainId);
        // The medicine sub row comes from medicineDB2 through the stored sub-table id.
        Cursor cursor = mainDB2.medicineDB2.select(subDBId);
        cursor.moveToFirst();
        String[] mainDB = {String.valueOf(seleteMainId)};
        String[] medicineDBid = {String.valueOf(cursor.getLong(0))};
        mainDB2.deleteId(mainDB);
        mainDB2.medicineDB2.deleteId(medicineDBid);
        ReBootFunction reboot = new ReBootFunction(main);
        // Alarms are recomputed last, once the medicine reminder's rows are both gone.
        reboot.setAlarmShowMath();

        cursor.close();
        mainDB2.close();
    }


}
