/*
 * Checks three Common helpers under Robolectric. The call editor's root is laid out at a full
 * height, a shorter height and the full height again, and its keyboard flag must turn on and then
 * off. A contacts provider subclass keeps the last cursor it returned, so the test can check that
 * a photo lookup closes it. A font helper's 14 sp text size is compared with the pixel size that
 * the display metrics give.
 */
package jalvoRix.reminder.Common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.stubs.ContactsAndCallLogProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The editor's root reports the soft keyboard from its size: a shrink shows it, a regrow hides it;
 * and the Common helpers for contact photos and font sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResizeRelativeLayoutTest {

    @Test
    public void shrinkAndRegrowReportKeyboardShownThenHidden() {
        // Both extras false open the editor as a new reminder, not from a missed call or an edit.
        Intent intent = new Intent().putExtra("fromMissCall", false).putExtra("fromEdit", false);
        SetCallPhone editor = Robolectric.buildActivity(SetCallPhone.class, intent).setup().get();
        View root = editor.findViewById(R.id.activitySetCallPhone);

        // The first layout sets the full height, which the shrink to 700 is then compared against.
        layout(root, 1280);
        layout(root, 700);
        assertTrue(editor.isKeyboardShow);
        layout(root, 1280);
        assertFalse(editor.isKeyboardShow);
    }

    /** Contacts whose phone lookups keep the cursor they hand out. */
    public static class KeptCursor extends ContactsAndCallLogProvider {
        /**
         * Static so the test can read the cursor from the provider instance that Robolectric
         * builds.
         */
        static Cursor handed;
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return handed = super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void aContactPhotoLookupClosesItsCursor() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        // Registered under the contacts authority so that lookups by the helper reach this
        // provider.
        Robolectric.buildContentProvider(KeptCursor.class).create(info);
        // No contact has this number, so the lookup returns null; the cursor must still be closed.
        assertNull(new GetBitmapFromContact().getBitmap(RuntimeEnvironment.getApplication(), "0912345678"));
        assertTrue(KeptCursor.handed.isClosed());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aFontSizeIsSetInSpOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        TextView text = new TextView(app);
        new SetFontSize(app).SetTextFourteen(text);
        assertEquals(14 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
    }

    private static void layout(View root, int height) {
        // EXACTLY specs force the root to the given size, whatever its layout params ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, height);
    }
}
