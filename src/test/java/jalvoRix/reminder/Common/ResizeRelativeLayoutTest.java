package jalvoRix.reminder.Common;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's root reports the soft keyboard from its size: a shrink shows it, a regrow hides it. */
@RunWith(RobolectricTestRunner.class)
public class ResizeRelativeLayoutTest {

    @Test
    public void shrinkAndRegrowReportKeyboardShownThenHidden() {
        Intent intent = new Intent().putExtra("fromMissCall", false).putExtra("fromEdit", false);
        SetCallPhone editor = Robolectric.buildActivity(SetCallPhone.class, intent).setup().get();
        View root = editor.findViewById(R.id.activitySetCallPhone);

        layout(root, 1280);
        layout(root, 700);
        assertTrue(editor.isKeyboardShow);
        layout(root, 1280);
        assertFalse(editor.isKeyboardShow);
    }

    private static void layout(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, height);
    }
}
