package jalvoRix.reminder.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// Root layout that reports the soft keyboard showing (-3) or hiding (-2) from its size changes;
// the activity needs windowSoftInputMode="adjustResize".
public class ResizeRelativeLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_SHOW = -3;

	public interface onkeyboardStateListener {
		void onKeyBoardStateChange(int state);
	}

	private onkeyboardStateListener listener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnkeyboardStateListener(onkeyboardStateListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh == 0) is not a keyboard change.
		if(listener == null || oldh == 0)
			return;
		if(h < oldh)
			listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		else if(h > oldh)
			listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
	}
}
