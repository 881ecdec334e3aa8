/*
 * Turns an unanswered incoming call into a reminder notification. onCallStateChanged remembers the
 * ringing number. When the state goes straight from ringing to idle and the miss-call preference
 * is on (default true), it hands that number to missCallMethod. missCallMethod looks up the
 * caller's contact name and photo and keeps a per-number miss count in the miss-call table. It
 * then replaces the previous miss-call notification with a new one, built by addNotify, whose tap
 * opens SetCallPhone.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

class MissCallListener extends PhoneStateListener {

    private LogSystem log = new LogSystem();
    private Context context;
    private NotifyMethod notifyMethod;
    /**
     * Static, so every instance of this listener in the process shares the previous state; it
     * starts at 0, the value of CALL_STATE_IDLE.
     */
    private static int lastState = 0;
    private String callNumber = "";
    private MainDatabase2 mainDB2;
    private SharedPreferences sharePreference;

    public MissCallListener(Context context) {
        this.context = context;
        notifyMethod = new NotifyMethod(context);
        sharePreference = context
                .getSharedPreferences(context.getResources().getString(
                        R.string.StorageName), Context.MODE_PRIVATE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) callNumber = incomingNumber;
        // Ringing followed directly by idle means the call was never answered. An answered call
        // passes through off-hook first, so lastState is off-hook when idle arrives and nothing is
        // posted.
        if (lastState == TelephonyManager.CALL_STATE_RINGING &&
                state == TelephonyManager.CALL_STATE_IDLE &&
                sharePreference.getBoolean(context.getResources().getString(R.string.ShareMissCall), true)) {

            missCallMethod(callNumber);
        }

        // Updated only after the check, so the test above always compares against the state before
        // this event.
        lastState = state;
    }


    private void missCallMethod(String callNumber) {
        // The notification tap opens SetCallPhone in a new task, which is required when starting
        // an activity from a non-activity context, with the number prefilled and an empty memo.
        Intent i = new Intent();
        i.setClass(context, SetCallPhone.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("number", callNumber);
        i.putExtra("fromMissCall", true);
        i.putExtra("memo", "");

        Bitmap b = null;
        String name = "";
        ContentResolver contentResolver = context.getContentResolver();
        // Matches the stored number string exactly, and only the first matching row is read; with
        // no match, name stays empty and b stays null.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{callNumber}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            if (photoId > 0) {
                //find picture stream
                Uri uriPhote = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                b = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uriPhote));
            }
        }

        cursor.close();
        mainDB2 = new MainDatabase2(context);
        Cursor cursorMissCallDB = mainDB2.missCallDB.selectNumber(callNumber);


        // The old miss-call notification is removed before posting, so only the latest one
        // remains.
        notifyMethod.cancelNotifyMissCall();

        // Example: the first miss from a number finds no row, posts with count 0 (no count text)
        // and inserts count 1. The second miss reads 1, stores 2 and shows 2.
        if (cursorMissCallDB.getCount() > 0) {
            cursorMissCallDB.moveToFirst();

            int missNumber = Integer.valueOf(mainDB2.missCallDB.getMissCount(cursorMissCallDB));
            missNumber++;

            int notifyID = Integer.valueOf(mainDB2.missCallDB.getNotifyId(cursorMissCallDB));
            mainDB2.missCallDB.updateMissNumber(callNumber, String.valueOf(missNumber));

            addNotify(i, name, b, callNumber, missNumber);
        } else {
            int notifyID = addNotify(i, name, b, callNumber, 0);
            mainDB2.missCallDB.insert(callNumber, String.valueOf(notifyID), String.valueOf(1));
        }

        cursorMissCallDB.close();
        mainDB2.close();
    }


    /**
     * Returns the id given by inputNotifyBarForMissCall. The title uses the contact name, or the
     * raw number when name is empty.
     */
    private int addNotify(Intent i, String name, Bitmap b, String incomingNumber, int missNumber) {
        String missInfo;
        if (missNumber == 0) missInfo = "";
        else missInfo = String.valueOf(missNumber) + context.getResources().getString(R.string.MissPhoneTimes);

        return name.equals("") ?
                notifyMethod.inputNotifyBarForMissCall(i, R.drawable.default_pic, context.getResources().getString(R.string.TicketMissCall),
                        context.getResources().getString(R.string.HasMiss) + incomingNumber + context.getResources().getString(R.string.FromCall),
                        context.getResources().getString(R.string.PressToSetRecall), b, missInfo) :
                notifyMethod.inputNotifyBarForMissCall(i, R.drawable.default_pic, context.getResources().getString(R.string.TicketMissCall),
                        context.getResources().getString(R.string.HasMiss) + name + context.getResources().getString(R.string.FromCall),
                        context.getResources().getString(R.string.PressToSetRecall), b, missInfo);

    }
}
