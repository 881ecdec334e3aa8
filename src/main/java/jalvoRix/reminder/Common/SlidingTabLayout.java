package jalvoRix.reminder.Common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Scrollable tab strip for a ViewPager: one tab per page titled by getPageTitle. Tapping a tab
// opens its page, and the strip highlights and scrolls to the page the pager shows.
public class SlidingTabLayout extends HorizontalScrollView {

	private LinearLayout tabStrip;
	private ViewPager viewPager;

	private View.OnClickListener clickTab = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabStrip.indexOfChild(v));
		}
	};

	private ViewPager.OnPageChangeListener pageChange = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs are stretched to fill the width.
		setFillViewport(true);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Rebuilds the tabs from the pager's current adapter. It is called again after each new
	 * adapter, so the old tabs and the listener on the previous pager are removed first.
	 */
	public void setViewPager(ViewPager viewPager)
	{
		if(this.viewPager != null)
			this.viewPager.removeOnPageChangeListener(pageChange);
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(pageChange);

		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for(int i = 0; i < adapter.getCount(); i++)
		{
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(clickTab);
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position)
	{
		for(int i = 0; i < tabStrip.getChildCount(); i++)
		{
			View tab = tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			// The chosen tab stays fully opaque; the others are dimmed.
			ViewCompat.setAlpha(tab, i == position ? 1f : 0.5f);
		}
		View selected = tabStrip.getChildAt(position);
		if(selected != null)
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
	}
}
