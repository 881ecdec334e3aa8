/*
 * Keeps finger drawing in an off-screen bitmap: onSizeChanged makes a white bitmap the size of the
 * view with a Canvas over it, and onTouchEvent builds a smoothed Path for the stroke in progress.
 * When the finger lifts, the Path is painted into the bitmap and reset. onDraw shows the bitmap
 * with the unfinished stroke on top. One Paint serves both the preview and the commit, so a pen
 * change made mid-stroke applies to the whole stroke.
 */
package jalvoRix.reminder.Attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing surface of DrawThing. Finger strokes are drawn onto a white bitmap, which getBitmap
 * returns for saving. The pen starts black; the eraser paints white with a wider stroke.
 */
public class DrawThingView extends View
{
	/**
	 * Widths are in scaled units and are multiplied by scaledDensity in setPen, so 4 at density
	 * 2.0 gives an 8 px line.
	 */
	private static final float PEN_WIDTH = 4;
	private static final float ERASER_WIDTH = 20;

	private float scaledDensity;
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Path path;
	private Paint paint;
	/**
	 * The previous touch point, used as the control point of the next curve segment.
	 */
	private float lastX, lastY;

	public DrawThingView(Context context, float scaledDensity)
	{
		super(context);
		this.scaledDensity = scaledDensity;
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setPen(Color.BLACK, PEN_WIDTH);
	}

	public void setBlack()
	{
		setPen(Color.BLACK, PEN_WIDTH);
	}

	public void setBlue()
	{
		setPen(Color.BLUE, PEN_WIDTH);
	}

	public void setRed()
	{
		setPen(Color.RED, PEN_WIDTH);
	}

	public void setEraser()
	{
		setPen(Color.WHITE, ERASER_WIDTH);
	}

	public void clearDrawThing()
	{
		bitmap.eraseColor(Color.WHITE);
		invalidate();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	private void setPen(int color, float width)
	{
		paint.setColor(color);
		paint.setStrokeWidth(width * scaledDensity);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change starts a new blank bitmap. bitmap and bitmapCanvas are null until the
		// first layout, so clearDrawThing and touch handling rely on that having happened.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmapCanvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The stroke in progress is shown on top until the finger lifts.
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The curve ends at the midpoint of the last and current points, which smooths
				// corners: last (10,10) and now (20,30) give a segment ending at (15,20).
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// Closes the gap from the last midpoint to where the finger actually lifted.
				path.lineTo(x, y);
				bitmapCanvas.drawPath(path, paint);
				path.reset();
				break;
		}
		invalidate();
		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}
}
