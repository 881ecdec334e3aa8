/*
 * Wraps the system vibrator service so callers can play one fixed short buzz pattern.
 */
package jalvoRix.reminder.Vibrator;

import android.content.Context;
import android.os.Vibrator;

public class VibratorSet {
    private Vibrator vibrator;
    private Context context;

    public VibratorSet(Context context)
    {
        this.context=context;
        vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void show()
    {

        // Values alternate off and on times in milliseconds, starting with a 200 ms wait; repeat
        // index -1 plays the pattern once.
        vibrator.vibrate(new long[]{200, 100, 200, 50, 100, 50},-1);
    }


}
