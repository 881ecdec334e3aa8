package jalvoRix.reminder.SetTV;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SetTVChooseViewpagerAdapter extends FragmentPagerAdapter{
	private FragmentManager fm;
	private ArrayList<Fragment> arrayFragment;

	public SetTVChooseViewpagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		arrayFragment = new ArrayList<Fragment>();
	}
	
	public void clear(){
		arrayFragment.clear();
		notifyDataSetChanged();
	}
	
	public void setArrayFragment(ArrayList<Fragment> arrayFragment) {
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.arrayFragment = arrayFragment;
		notifyDataSetChanged();
	}
	
	public void addFragment(Fragment fragment){
		arrayFragment.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int arg0) {
		return arrayFragment.get(arg0);
	}

	/**
	 * Each page instance has its own id, and so its own fragment tag: a new page is never
	 * mistaken for a replaced one, and a page added again is attached again.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(arrayFragment.get(position));
	}

	@Override
	public int getCount() {
		return arrayFragment.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		Fragment fragment = arrayFragment.get(position);
		// Any fragment that is not a SetTVChooseChannelV2Fragment is cast to the search fragment,
		// so adding another page type throws ClassCastException here.
		return fragment instanceof SetTVChooseChannelV2Fragment ? 
				((SetTVChooseChannelV2Fragment)fragment).getLebel() : ((SetTVChooseChannelV2FragmentSearch)fragment).getLebel();
	}
}
