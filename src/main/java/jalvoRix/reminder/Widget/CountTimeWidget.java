/*
 * Home-screen widget provider that rebuilds every widget instance from the three button choices
 * stored in shared preferences. On each update it reads those choices, which SetConfigWidget
 * writes as integer tags, and passes them with each widget id to WidgetMethod to rebuild the view.
 * It then asks the host to reload that widget's list collection. Every instance reads the same
 * three keys, so all of them show the same buttons. The other lifecycle callbacks only defer to
 * the base class and log.
 */
package jalvoRix.reminder.Widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

public class CountTimeWidget extends AppWidgetProvider {

    public static String EXTRA_WORD = "jalvoRix.reminder.Widget.CountTimeWidget.WORD";
    private LogSystem log=new LogSystem();



    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        log.log("widget","receiver");

    }

    @SuppressLint("NewApi")
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        SharedPreferences sharePreference;
        // The file name comes from the same string resource SetConfigWidget uses, so both classes
        // share this storage.
        sharePreference=context.getSharedPreferences(context.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        log.log("widget","updata");
        for (int i = 0; i < appWidgetIds.length; i++) {
            log.log("start","update");
            // 更新 Widget 的代码
            WidgetMethod widgetMethod=new WidgetMethod(context);
            
            // A missing key yields 0, which matches none of the tags 1 to 8 that SetConfigWidget
            // stores.
            widgetMethod.setView(appWidgetIds[i],
            		sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonOne),0),
            		sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonTwo),0),
            		sharePreference.getInt(context.getResources().getString(R.string.ShareWButtonThree),0));

            // Makes the countTimeWList collection re-query its data, so list rows refresh along
            // with the buttons.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.countTimeWList);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Only the first id in the array is logged, even when several widgets are deleted at once.
        log.log("deleteWidget", appWidgetIds[0]);

    }

}
