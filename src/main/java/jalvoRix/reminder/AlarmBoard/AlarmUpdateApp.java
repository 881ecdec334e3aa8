/*
 * A broadcast receiver that, for any intent it receives, only writes an "update" message under the
 * "receiver" tag through LogSystem.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jalvoRix.reminder.Common.LogSystem;

public class AlarmUpdateApp extends BroadcastReceiver {
    private SharedPreferences.Editor editor;
    private SharedPreferences sharePreference;
    private LogSystem log = new LogSystem();

    @Override
    public void onReceive(Context context, Intent intent) {
        log.log("receiver","update");

    }

}
