package jalvoRix.reminder.Common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// Turns a Drawable into a Bitmap (used for the notification's large icon).
public class BitmapTransform {

	public Bitmap drawableToBitmap(Drawable drawable)
	{
		if(drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		// Drawables without an intrinsic size (e.g. colours) report -1, so fall back to 1x1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
