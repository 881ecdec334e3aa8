package jalvoRix.reminder.Common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// The app's ViewPager, declared in XML for the TV channel chooser.
public class ReminderViewPager extends ViewPager {

	public ReminderViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
