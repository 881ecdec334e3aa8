/*
 * Checks that the package's launcher intent resolves to MainActivity. It then builds that activity
 * through Robolectric's full lifecycle and confirms the tab strip has three children and all eight
 * reminder tiles are in the layout.
 */
package jalvoRix.reminder;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Starts the launcher activity as the app does and checks its three tabs and eight tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherOpensOnTheNewReminderTiles() {
        // The intent is limited to the app's own package, so the package manager resolves it only
        // against this manifest's entries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("jalvoRix.reminder");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name);

        // setup() runs create, start, resume and makes the activity visible, so the layout is
        // inflated before any lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.mainInitialLinearTab)).getChildCount());
        int[] tiles = {R.id.mainRelativeLayoutCallPhone, R.id.mainRelativeLayoutSendSMS,
                R.id.mainRelativeLayoutPlace, R.id.mainRelativeLayoutReminderSetImportantDay,
                R.id.mainRelativeLayoutReminderSetTake, R.id.mainRelativeLayoutReminderPay,
                R.id.mainRelativeLayoutReminderEatMedicine, R.id.mainRelativeLayoutReminderSetTV};
        // Only presence is checked here: a missing id makes findViewById return null and fails the
        // test.
        for (int tile : tiles) {
            assertNotNull(activity.findViewById(tile));
        }
    }
}
