/*
 * A broadcast receiver that, for any intent it receives, builds a ReBootFunction and calls
 * setAlarmShowMath on it.
 */
package jalvoRix.reminder.AlarmBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBoardMain extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ReBootFunction reboot = new ReBootFunction(context);
        reboot.setAlarmShowMath();
    }

}
