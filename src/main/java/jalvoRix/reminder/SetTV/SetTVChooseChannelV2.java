/*
 * Lets the user pick a TV show by paging through one list fragment per channel of the chosen
 * category, for the chosen day, with the option to swap those pages for a single search page.
 * onCreate builds the views and the SetTVChooseChannelV2Method helper. onResume registers the
 * helper's download receiver and checks for the programme database. It then either starts a
 * download, or opens the database and builds the pages. onPause unregisters the receiver and
 * closes the database. The channel fragments read this activity's method, fromEdit and
 * reminderApplication fields.
 */
package jalvoRix.reminder.SetTV;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Common.NetWorkState;
import jalvoRix.reminder.Common.ReminderViewPager;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Common.SlidingTabLayout;
import jalvoRix.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SetTVChooseChannelV2 extends AppCompatActivity implements ViewPager.OnPageChangeListener{
	public ReminderApplication reminderApplication;

	protected SlidingTabLayout mSlidingTabLayout;
	private SearchView searchView;
	private Toolbar toolbar;
	private SetTVChooseViewpagerAdapter viewPagerAdapter;
	private ArrayList<Fragment>arrayFragment;
	private SetTVChooseChannelV2FragmentSearch fragmentSearch;
	/**
	 * Set by the listener installed in keyboardListener. dismissKeyboard acts only while it is
	 * true.
	 */
	private boolean isKeyboardShow;
	/**
	 * The day whose programmes the channel pages show. setData passes its year, 1-based month and
	 * day to every page.
	 */
	public Calendar choiceCalendar = Calendar.getInstance();
	/**
	 * Selects the channel list in setData. It holds one of the TYPE_ constants and starts as
	 * TYPE_MOVIE in findView.
	 */
	public int choiceType;
	public boolean fromEdit;
	public String stringTime;
	/**
	 * While this is false, onPause skips closing the database, and the category button, time
	 * button and search text do nothing.
	 */
	public boolean hasDB;
	public static final int TYPE_MOVIE = 0;
	public static final int TYPE_SPORT = 1;
	public static final int TYPE_CARTOON = 2;
	public boolean firstDownload;
	private ReminderViewPager reminderViewPager;
	private ImageButton imageButtonChannel;
	private ImageButton imageButtonTime;
	public RelativeLayout relativeBottom;
	public RelativeLayout relativeNotFind;
	public View viewGray;
	public TextView textChanelTime;
	protected ProgressBar progressBarLoading;
	public SetTVSQLite setTVSqlite;
	public DownloadManager downloadManager;
	public long downloadID;
	public NetWorkState netWorkState;
	public SetTVChooseChannelV2Method method;
	protected AlertDialog dialogCategory;
	protected AlertDialog dialogTime;
	public AlertDialog dialogNoNetwork;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tv_choose_item);
		reminderApplication = (ReminderApplication) getApplication();
		mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
		searchView = (SearchView)findViewById(R.id.setTvChooseSearchView);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(clickSearchView);
		
		toolbar = (Toolbar)findViewById(R.id.setTvChooseToolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(clickBack);
		toolbar.setTitle(getResources().getString(R.string.TvChannelList));
		// The search menu item is added only from Honeycomb on. It becomes item 0 of the toolbar
		// menu, which both back handlers make visible again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			toolbar.getMenu().add("Search").setIcon(R.drawable.bar_search).setOnMenuItemClickListener(clickSearch).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
		
		// The starting Intent must carry extras. fromEdit decides whether a picked show is
		// returned as a result or opens SetTV.
		fromEdit = getIntent().getExtras().getBoolean("fromEdit");
		// findView must run here because onResume uses the method helper that findView creates.
		findView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Choose TV show");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registerReceiver call in onResume, so the receiver is registered only
		// between resume and pause.
		unregisterReceiver(method.receiver);
		if (hasDB) {
			setTVSqlite.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(method.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Checked on every resume, so a database that appears while the activity is paused is
		// picked up. Without one, a download starts and no pages are built yet.
		hasDB = method.findDB();

		if (!hasDB) {
			method.downDB(false);
		}else{
			method.openDBorDown();
			setData();
		}
		// The category and time dialogs are created again on each resume. The two buttons then
		// show them.
		setAlertDialog();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean process = true;
		// Back leaves search mode instead of closing the activity. setData must rebuild the
		// channel pages because search left the adapter holding only the search page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchView.getVisibility() == View.VISIBLE) {
				searchView.setVisibility(View.GONE);
				toolbar.getMenu().getItem(0).setVisible(true);
				reminderViewPager.setOnTouchListener(null);
				mSlidingTabLayout.setVisibility(View.VISIBLE);
				setData();
				relativeBottom.setVisibility(View.VISIBLE);
				reminderViewPager.setVisibility(View.VISIBLE);
				relativeNotFind.setVisibility(View.GONE);
			} else {
				process = super.onKeyUp(keyCode, event);
			}
		} else {
			process = super.onKeyUp(keyCode, event);
		}
		return process;
	}
	/**
	 * The toolbar arrow behaves like the back key. It leaves search mode if search is active;
	 * otherwise it logs an analytics event and finishes.
	 */
	private View.OnClickListener clickBack = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(searchView.getVisibility() == View.VISIBLE){
				searchView.setVisibility(View.GONE);
				toolbar.getMenu().getItem(0).setVisible(true);
				reminderViewPager.setOnTouchListener(null);
				mSlidingTabLayout.setVisibility(View.VISIBLE);
				setData();
				relativeBottom.setVisibility(View.VISIBLE);
				reminderViewPager.setVisibility(View.VISIBLE);
				relativeNotFind.setVisibility(View.GONE);
			}else{
				Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder().setCategory("TV").setAction("action_back").setLabel("action_back_channel").build());
				finish();
			}
		}
	};
	/**
	 * Enters search mode: it hides the menu item, tabs and bottom bar, and resets the pager
	 * adapter to hold only fragmentSearch. Touches on the pager then close the keyboard.
	 */
	private MenuItem.OnMenuItemClickListener clickSearch = new MenuItem.OnMenuItemClickListener(){
		@Override
		public boolean onMenuItemClick(MenuItem item) {
		item.setVisible(false);
		searchView.setVisibility(View.VISIBLE);
		reminderViewPager.setOnTouchListener(clickToCloseKeyboard);
		relativeBottom.setVisibility(View.GONE);
		mSlidingTabLayout.setVisibility(View.GONE);
		viewPagerAdapter.clear();
		viewPagerAdapter.addFragment(fragmentSearch);
		reminderViewPager.setAdapter(viewPagerAdapter);
		return false;
		}
	};
	
	private SearchView.OnQueryTextListener clickSearchView = new SearchView.OnQueryTextListener(){
		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
		@Override
		public boolean onQueryTextChange(String newText) {
			// Without a database the typed text is ignored, since there is nothing to search.
			if(hasDB){

			if(newText.length() >= 1){
				// search shows by the typed text
				reminderViewPager.setVisibility(View.VISIBLE);
				fragmentSearch.setData(newText);
			}else{
				// query nothing
				relativeNotFind.setVisibility(View.GONE);
				reminderViewPager.setVisibility(View.GONE);
			}
			}
			return false;
		}
	};

	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	 private void findView() {
		 netWorkState = new NetWorkState(this);
		 choiceType = TYPE_MOVIE;
		 firstDownload = true;
		 stringTime = getResources().getString(R.string.Today);
		hasDB = false;
		arrayFragment = new ArrayList<Fragment>();
		fragmentSearch = SetTVChooseChannelV2FragmentSearch.newInstance();
		method = new SetTVChooseChannelV2Method(this);
		viewPagerAdapter = new SetTVChooseViewpagerAdapter(getSupportFragmentManager());
		viewGray = (View)findViewById(R.id.setTvChooseItemViewGray);
		viewGray.setOnClickListener(clickGray);
		relativeBottom = (RelativeLayout)findViewById(R.id.setTvChooseItemBottom);
		relativeNotFind = (RelativeLayout)findViewById(R.id.setTvChooseItemRelativeSearchNotFind);
		
		reminderViewPager = (ReminderViewPager)findViewById(R.id.setTvChooseItemViewPager);
		reminderViewPager.addOnPageChangeListener(this);
		
		
		imageButtonChannel = (ImageButton)findViewById(R.id.setTvChooseItemImageButtonChooseTV);
		imageButtonChannel.setOnClickListener(clickChoiceCategory);
		imageButtonTime = (ImageButton)findViewById(R.id.setTvChooseItemImageButtonChooseDay);
		imageButtonTime.setOnClickListener(clickChoiceTime);
		textChanelTime = (TextView)findViewById(R.id.setTvChooseItemTextViewTvPlusDay);
		progressBarLoading = (ProgressBar)findViewById(R.id.setTVCHooseItemProgressbar);
		progressBarLoading.setVisibility(View.GONE);
		keyboardListener();
	 }
		/**
		 * An empty listener still makes the gray view clickable, so taps on it are consumed
		 * instead of reaching the views below.
		 */
		private View.OnClickListener clickGray = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		};
		
	private void setAlertDialog(){
		dialogCategory = method.onCreateDialog();
		dialogTime = method.onTimeCreateDialog();
	}

	/**
	 * Rebuilds the pager with one SetTVChooseChannelV2Fragment per channel name in the string
	 * array for choiceType, all for choiceCalendar's date, so a category with 5 channels gives 5
	 * tabs. The header joins stringTime and the category name with "@".
	 */
	public void setData(){
		arrayFragment.clear();
		String[]stringArray = null;
		String category = "";
	if(choiceType == SetTVChooseChannelV2.TYPE_MOVIE){
			category = getResources().getString(R.string.CategoryMovie);
			stringArray = getResources().getStringArray(R.array.movieChannel);
		}else if(choiceType == SetTVChooseChannelV2.TYPE_SPORT){
			category = getResources().getString(R.string.CategorySport);
			stringArray = getResources().getStringArray(R.array.sportChannel);
		}else if(choiceType == SetTVChooseChannelV2.TYPE_CARTOON){
			category = getResources().getString(R.string.CategoryCartoon);
			stringArray = getResources().getStringArray(R.array.CartoonChannel);
		}
	arrayFragment.clear();
	arrayFragment = new ArrayList<Fragment>();
	for(int i =0; i < stringArray.length; i ++){	
		// Calendar months are 0-based, so 1 is added: March (2) is passed as "3", the 1-based
		// month the list adapters store.
		arrayFragment.add(SetTVChooseChannelV2Fragment.newInstance(stringArray[i], String.valueOf(choiceCalendar.get(Calendar.YEAR)), 
				String.valueOf(choiceCalendar.get(Calendar.MONTH) + 1), String.valueOf(choiceCalendar.get(Calendar.DAY_OF_MONTH))));
	}
	viewPagerAdapter.clear();
	viewPagerAdapter.setArrayFragment(arrayFragment);
	
	// The adapter is set again so the pager reloads its pages. The tab strip is then rebound to
	// the pager.
	reminderViewPager.setAdapter(viewPagerAdapter);
	mSlidingTabLayout.setViewPager(reminderViewPager);
	textChanelTime.setText(stringTime + "@" + category);
	}
	
private View.OnClickListener clickChoiceCategory = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(hasDB){	
			dialogCategory.show();
			}
		}
	};
	private View.OnClickListener clickChoiceTime = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(hasDB){	
			dialogTime.show();
			}
		}
	};
	
	private void keyboardListener(){
		ResizeRelativeLayout resize = (ResizeRelativeLayout)findViewById(R.id.activitySetTVChoose);
        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
		// -3: keyboard shown, -2: keyboard hidden
		switch (state) {
		case -3:
			isKeyboardShow = true;
			break;
		case -2:
			isKeyboardShow = false;
			break;
		default:
			break;
		}
			}
		});
	}
	
	/**
	 * toggleSoftInput would open a hidden keyboard, so it is called only while the listener
	 * reports the keyboard as shown.
	 */
	private void dismissKeyboard(){
		if(isKeyboardShow){
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	  private View.OnTouchListener clickToCloseKeyboard = new View.OnTouchListener(){
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
    		dismissKeyboard();
    	// Returning false lets the pager still receive the touch for swipes and taps.
    	return false;
		}
    };
}
