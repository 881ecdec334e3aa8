/*
 * Handles three system broadcasts by driving ReBootFunction. After boot, it moves old rows to
 * history, reposts the due notifications, schedules the next alarm and redraws the widget. After a
 * time-zone or manual clock change, it runs the same history step followed by setAlarmShowMath. A
 * fresh ReBootFunction is built for each broadcast, so no state carries between them, and any
 * other action does nothing.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jalvoRix.reminder.R;
import jalvoRix.reminder.Widget.WidgetMethod;

public class ReBootReceiver extends BroadcastReceiver {
    private SharedPreferences sharePreference;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        sharePreference = context.getSharedPreferences(context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        editor=sharePreference.edit();


        //開機
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
            ReBootFunction reboot=new ReBootFunction(context);
            reboot.setToHistory();
            reboot.setAlarmShowAlready();
            // A stored widget value of 0, the default, skips the redraw. Otherwise setView gets
            // that value and the three stored button settings, each defaulting to 0.
            if(sharePreference.getInt(context.getResources().getString(R.string.ShareWidget),0)!=0){
                WidgetMethod widgetMethod = new WidgetMethod(context);
                widgetMethod.setView(sharePreference.getInt(context.getResources().getString(R.string.ShareWidget),0),sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonOne),0),sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonTwo),0),sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonThree),0));
            }
        }
        //時區改變
        else if(action.equals(Intent.ACTION_TIMEZONE_CHANGED)){
            ReBootFunction reboot=new ReBootFunction(context);
            reboot.setToHistory();
            reboot.setAlarmShowMath();
        }
        //手動時間改變
        else if(action.equals(Intent.ACTION_TIME_CHANGED)){
            ReBootFunction reboot=new ReBootFunction(context);
            reboot.setToHistory();
            reboot.setAlarmShowMath();
        }
    }
}
