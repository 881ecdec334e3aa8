package jalvoRix.reminder.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import jalvoRix.reminder.R;

/**
 * Draws a pie wedge over a background image. While running, a frame with no step pending schedules
 * a task that adds 10 degrees after about 50 ms. That makes 36 steps to a full circle, and the
 * circle ends the run.
 */
public class TabClearHistorySurfaceView extends View {
	SurfaceHolder myholder;
	private float route = 0;
	private Paint paint;
	private RectF rectF;
	private onHistoryDeleteListener mListener;
	private boolean isRunning = false;
	private boolean isStepping = false;
	private int colorNumber;

	public interface onHistoryDeleteListener {
		void onHistoryDeleteChange(boolean AsyncFinish);
	}

	public TabClearHistorySurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabClearHistorySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabClearHistorySurfaceView(Context context) {
		super(context);
	}

	public void doDraw(Canvas canvas, float sweepAngle) {
		if (canvas != null) {
			// Inset 2 px so the wedge stays inside the view's edges.
			RectF rect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
			// Canvas angles start at 3 o'clock and run clockwise, so 270 starts the wedge at 12
			// o'clock. useCenter makes it a pie slice, not an arc.
			canvas.drawArc(rect, 270, sweepAngle, true, paint);

			// An exact comparison works because route only takes multiples of 10 starting from 0.
			if (sweepAngle == 360) {
				route = 0;
				isRunning = false;
				// Called on every frame, so a listener must be set before setClickToClear starts a
				// run.
				mListener.onHistoryDeleteChange(true);
				// Redraws once more with isRunning false, which removes the wedge.
				invalidate();
			} else {
				mListener.onHistoryDeleteChange(false);
				// Each frame schedules the next step unless one is pending, so one chain runs until
				// 360 is reached.
				if (!isStepping) {
					isStepping = true;
					new AsyncDelayRunning().execute("");
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// doDraw uses this paint, so it must be created here before doDraw runs.
		paint = new Paint();
		paint.setColor(0xff5A938D);
		Bitmap background = BitmapFactory.decodeResource(getResources(),
				R.drawable.clear_btn_bg);
		background = Bitmap.createScaledBitmap(background, getWidth(), getHeight(),
				true);

		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(background, 0, 0, null);
			if (isRunning) {
				doDraw(canvas, route);
			}
		}
	}

	// 開始刪除動畫
	public void setClickToClear() {
		isRunning = true;
		this.invalidate();
	}

	// 延遲後增加扇形角度
	private class AsyncDelayRunning extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Changed off the UI thread and read by the next onDraw, which onPostExecute triggers.
			route += 10;
			return null;
		}

		// 每次延遲後重畫
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isStepping = false;
			invalidate();
		}
	}

	public void setOnHistoryDeleteListener(onHistoryDeleteListener listener) {
		mListener = listener;
	}
}
