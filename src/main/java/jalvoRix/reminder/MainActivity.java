/*
 * Hosts the app's home screen: a row of three tabs above a content area that is swapped between a
 * grid of reminder-type tiles and an expandable list of reminders. Each onStart opens a fresh
 * MainDatabase2, resets the content to the tile grid, refreshes the count shown on the third tab
 * and, when launched with the "ShowInfo" extra, opens the detail screen for one stored reminder.
 * onStop closes that database, so every query here must run between the two callbacks. TabAtList
 * fills the list pages and owns the edit toolbar's Show, Edit and Delete actions, while the
 * activity toggles which toolbar is visible.
 */
package jalvoRix.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayIntentInfo;
import jalvoRix.reminder.ImportantDay.SetImportantDay;
import jalvoRix.reminder.List.TabAtList;
import jalvoRix.reminder.SMS.SendMessageIntentInfo;
import jalvoRix.reminder.SMS.SetSMS;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetMedicine.SetMedicine;
import jalvoRix.reminder.SetPay.SetPay;
import jalvoRix.reminder.SetPay.SetPayIntent;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetPlace.SetPlace;
import jalvoRix.reminder.SetPlace.SetPlaceIntentInfo;
import jalvoRix.reminder.SetTV.SetTVChooseChannelV2;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;
import jalvoRix.reminder.SetTake.SetTakeActivity;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;
import jalvoRix.reminder.Setting.Setting;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity{

	public LogSystem log = new LogSystem();
	/**
	 * Page ids stored in pageChoice; onResume reads them to decide which list, if any, to redraw.
	 */
	public final static int PAGE_BEFORE = 0;
	public final static int PAGE_SET = 1;
	public final static int PAGE_AFTER = 2;
	private ViewPager mViewPager;
	/**
	 * Starts as PAGE_BEFORE (0), but onStart always sets it to PAGE_SET through setView2 before
	 * the first onResume.
	 */
	private int pageChoice;
	
	public boolean hasAfter = false;
	public boolean hasBefore = false;
	
	/**
	 * The layout currently inflated into linearContent; it is replaced on every tab switch, never
	 * reused.
	 */
	private View viewContent;
	
	/**
	 * Looked up again after each list-page inflation, because every switch inflates a new
	 * main_list layout.
	 */
	public ExpandableListView list;
	public ArrayList<String> arrayList;
	private LinearLayout linearContent;
	private LinearLayout linearTab;
	/**
	 * Tiles of the new-reminder grid; findViewTab2 reassigns them each time the grid is inflated,
	 * and buttonTouch compares against them to choose an icon.
	 */
	public RelativeLayout relativeCallPhone,relativeSendSMS,relativePlace,relativeImportantDay,relativeTakeSomething,relativePayMoney,relativeTV,relativeMedicine;
	/**
	 * The three tab headers, in order: history, new reminder and mission list.
	 */
	private View view1,view2,view3;
	/**
	 * Opened in onStart and closed in onStop, so it is only valid while the activity is started.
	 */
	public MainDatabase2 mainDB2;
	public TabAtList tabAtList;
	/**
	 * Screen width in pixels, read once in onCreate and used by findViewTab2 to size the tiles.
	 */
	private int displayWidth;
	private ReminderApplication remindApplication;

	private SharedPreferences sharePreference;
	/**
	 * A single editor shared by the whole activity; AsyncTaskShowUpdate commits through it.
	 */
	private SharedPreferences.Editor editor;
	private AlertDialog alertDialog;

	/**
	 * Set in onCreate from the launch intent and cleared by setIntentInfo once it has run, so the
	 * detail screen opens at most once per onCreate.
	 */
	private boolean showNotifyInfo;
	/**
	 * toolbar is the normal bar; toolbarEdit replaces it while list items are being acted on and
	 * is hidden again by its back button.
	 */
	public Toolbar toolbar,toolbarEdit;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_initial);
		remindApplication =(ReminderApplication)getApplication();		
		sharePreference = getSharedPreferences(getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
		editor = sharePreference.edit();

		// The width is read from the default display once, so tile sizes follow the width at
		// creation time.
		DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        
        // Created before the toolbars because its click listeners are wired into the edit toolbar
        // menu below.
        tabAtList = new TabAtList(this);
		
		view1 = getLayoutInflater().inflate(R.layout.tab_item, null);
		TextView text1=(TextView)view1.findViewById(R.id.tabItemTextView);
		text1.setText(getResources().getString(R.string.History));
		
		// The first two tabs hide their image area; the third keeps it, since setItemViewNumber
		// writes its count there.
		RelativeLayout relative=(RelativeLayout)view1.findViewById(R.id.tabItemImageView);
		relative.setVisibility(View.GONE);
		
		view1.setOnClickListener(clickView1);
		// Weight 1 on every tab makes the three headers share the tab row equally.
		view1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		view2 = getLayoutInflater().inflate(R.layout.tab_item, null);
		TextView text2=(TextView)view2.findViewById(R.id.tabItemTextView);
		text2.setText(getResources().getString(R.string.NewReminder));

		relative=(RelativeLayout)view2.findViewById(R.id.tabItemImageView);
		relative.setVisibility(View.GONE);
		view2.setOnClickListener(clickView2);
		view2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		view3 = getLayoutInflater().inflate(R.layout.tab_item, null);
		TextView text3=(TextView)view3.findViewById(R.id.tabItemTextView);
		text3.setText(getResources().getString(R.string.MissionList));

		view3.setOnClickListener(clickView3);
		view3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		
		linearTab = (LinearLayout) findViewById(R.id.mainInitialLinearTab);
        linearContent = (LinearLayout) findViewById(R.id.mainInitialLinearContent);
        
        linearTab.addView(view1);
        linearTab.addView(view2);
        linearTab.addView(view3);

        toolbar = (Toolbar) findViewById(R.id.mainInitialToolbar);
		toolbar.setNavigationIcon(R.drawable.logo);
		
		
		toolbarEdit = (Toolbar) findViewById(R.id.mainInitialToolbarEdit);
		toolbarEdit.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbarEdit.setNavigationOnClickListener(clickToolbarEditBack);
		// MenuItem.setShowAsAction exists only from Honeycomb onward, so older devices add the
		// same items without it and the items land in the overflow menu.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			toolbar.getMenu().add(getResources().getString(R.string.Setting))
					.setIcon(R.drawable.bar_setting)
					.setOnMenuItemClickListener(clickToSetting)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			toolbarEdit.getMenu().add(getResources().getString(R.string.Show))
					.setOnMenuItemClickListener(tabAtList.clickToShow)
					.setIcon(R.drawable.bar_detail)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			toolbarEdit.getMenu().add(getResources().getString(R.string.Edit))
					.setOnMenuItemClickListener(tabAtList.clickToEdit)
					.setIcon(R.drawable.bar_edit)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			toolbarEdit.getMenu().add(getResources().getString(R.string.Delete))
					.setOnMenuItemClickListener(tabAtList.clickToDelete)
					.setIcon(R.drawable.bar_delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		else{
			toolbar.getMenu().add(getResources().getString(R.string.Setting))
					.setIcon(R.drawable.bar_setting)
					.setOnMenuItemClickListener(clickToSetting);
			toolbarEdit.getMenu().add(getResources().getString(R.string.Show))
					.setOnMenuItemClickListener(tabAtList.clickToShow)
					.setIcon(R.drawable.bar_detail);
			toolbarEdit.getMenu().add(getResources().getString(R.string.Edit))
					.setOnMenuItemClickListener(tabAtList.clickToEdit)
					.setIcon(R.drawable.bar_edit);
			toolbarEdit.getMenu().add(getResources().getString(R.string.Delete))
					.setOnMenuItemClickListener(tabAtList.clickToDelete)
					.setIcon(R.drawable.bar_delete);
		}
		toolbar.setTitle(getResources().getString(R.string.app_name));

		// getExtras() returns null when the intent carries no extras, which is why it is checked
		// before reading the flag.
		if(getIntent().getExtras()!=null)
			if(getIntent().getExtras().getBoolean("ShowInfo",false) == true) {
				showNotifyInfo = true;
			}
	}

	@Override
	protected void onStart() {
		// A new database object is created on every start, matching the close in onStop.
		mainDB2 = new MainDatabase2(this);
		super.onStart();
		log.log("main", "start");
		// Registers this activity with the application object each time it comes to the
		// foreground.
		remindApplication.activityRoot = this;
		tabAtList.closeActionModeIfNeed();
		// Every start returns the user to the tile grid, whichever tab was showing before the
		// stop.
		setView2();
		// Both calls query mainDB2, so they must follow its creation at the top of this method.
		setItemViewNumber();
		setIntentInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onStart, pageChoice is always PAGE_SET, so these branches only run when the
		// activity resumes without restarting, for example after a dialog or a partly covering
		// window, and then they redraw the current list page.
		if(pageChoice == PAGE_BEFORE)
			tabAtList.showListBefore();
		else if(pageChoice == PAGE_AFTER)
			tabAtList.showListAfter();
		// The preference defaults to true, so the update notice shows on the first resume after
		// install; the flag is only written false in onPostExecute, so until the task finishes
		// each resume enters this branch again.
		if(sharePreference.getBoolean(getResources().getString(R.string.ShardShowAlert153),true) == true) {
			ReBootFunction reBootSave = new ReBootFunction(this);
			reBootSave.setAlarmShowMath();
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(getResources().getString(R.string.Update150))
					.setPositiveButton("OK", null)
					.create();
			// The dialog is shown from the task's onPostExecute, after a short background sleep,
			// rather than directly here.
			AsyncTaskShowUpdate showUpdate = new AsyncTaskShowUpdate();
			showUpdate.execute("");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		log.log("main", "stop");
		tabAtList.closeActionModeIfNeed();
		// Closed here to pair with the open in onStart; anything that queries mainDB2 after this
		// point would hit a closed database.
		mainDB2.close();
	}

	private View.OnClickListener clickToolbarEditBack = new View.OnClickListener() {
		// Leaves edit mode: swaps the edit toolbar back for the normal one and hands -1, -1 to the
		// list adapter.
		@Override
		public void onClick(View v) {
			toolbarEdit.setVisibility(View.GONE);
			toolbar.setVisibility(View.VISIBLE);
			tabAtList.tabItamAdapter.changeDBAtWhichView(-1,-1);
		}
	};

	/**
	 * Switches to the history list: it inflates a fresh list layout, attaches it, and then finds
	 * the ExpandableListView. The lookup has to follow addView because the activity's findViewById
	 * only searches views already attached to its window.
	 */
	private View.OnClickListener clickView1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageChoice = PAGE_BEFORE;
			viewContent = getLayoutInflater().inflate(R.layout.main_list,null);

			linearContent.removeAllViews();
			linearContent.addView(viewContent);

			list = (ExpandableListView)findViewById(R.id.mainExpandList);

			tabAtList.showListBefore();

			// Reports the page switch as a screen view under a fixed name to the app's analytics
			// tracker.
			Tracker t = remindApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
			// set screen name
			t.setScreenName("seleteBeforePage");
			// send pageview
			t.send(new HitBuilders.AppViewBuilder().build());

			// The white bar under a tab marks the selected one; exactly one of the three is shown.
			View viewSpace1 = view1.findViewById(R.id.tabItemBottomWhite);
			viewSpace1.setVisibility(View.VISIBLE);
			View viewSpace2 = view2.findViewById(R.id.tabItemBottomWhite);
			viewSpace2.setVisibility(View.GONE);
			View viewSpace3 = view3.findViewById(R.id.tabItemBottomWhite);
			viewSpace3.setVisibility(View.GONE);
		}
	};
	
	/**
	 * The new-reminder tab reuses setView2, the same path onStart takes.
	 */
	private View.OnClickListener clickView2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setView2();
		}
	};
	
	/**
	 * Mirror of clickView1 for the mission list: it sets PAGE_AFTER, calls showListAfter and
	 * underlines the third tab.
	 */
	private View.OnClickListener clickView3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageChoice = PAGE_AFTER;
			viewContent = getLayoutInflater().inflate(R.layout.main_list,null);
			linearContent.removeAllViews();
			linearContent.addView(viewContent);

			list = (ExpandableListView)findViewById(R.id.mainExpandList);
			tabAtList.showListAfter();

			Tracker t = remindApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
			// set screen name
			t.setScreenName("seleteAfterPage");
			// send pageview
			t.send(new HitBuilders.AppViewBuilder().build());

			View viewSpace1 = view1.findViewById(R.id.tabItemBottomWhite);
			viewSpace1.setVisibility(View.GONE);
			View viewSpace2 = view2.findViewById(R.id.tabItemBottomWhite);
			viewSpace2.setVisibility(View.GONE);
			View viewSpace3 = view3.findViewById(R.id.tabItemBottomWhite);
			viewSpace3.setVisibility(View.VISIBLE);
		}
	};

	private MenuItem.OnMenuItemClickListener clickToSetting = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,Setting.class);
			startActivity(i);
			return false;
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Each tile listener starts its setup screen in create mode by passing false under a flag. The
	 * key differs by screen: "hasEdit" for medicine, "fromEdit" for most others, "fromEditPlace"
	 * for place, and none at all for important day.
	 */
	private View.OnClickListener clickToMedicine = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetMedicine.class);
			i.putExtra("hasEdit",false);
			startActivity(i);
		}
	};

	private View.OnClickListener clickTV = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("fromEdit",false);
			i.setClass(MainActivity.this,SetTVChooseChannelV2.class);
			startActivity(i);
		}
	};
	
	private View.OnClickListener clickSomething = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetTakeActivity.class);
			i.putExtra("fromEdit",false);
			startActivity(i);
		}
	};
	
	private View.OnClickListener clickPay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetPay.class);
			i.putExtra("fromEdit",false);
			startActivity(i);
		}
	};
	
	private View.OnClickListener clickPlace = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetPlace.class);
			i.putExtra("fromEditPlace",false);
			startActivity(i);
		}
	};
	/**
	 * Besides "fromEdit", the call screen also receives "fromMissCall" as false.
	 */
	private View.OnClickListener clickSetCallPhone = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("fromMissCall",false);
			i.putExtra("fromEdit",false);
			i.setClass(MainActivity.this,SetCallPhone.class);
			startActivity(i);
			
		}
	};
	
	private View.OnClickListener clickSetSMS = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetSMS.class);
			i.putExtra("fromEdit",false);
			startActivity(i);
		}
	};
	
	private View.OnClickListener clickImportantDay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MainActivity.this,SetImportantDay.class);
			startActivity(i);
		}
	};
	
	
	/**
	 * Gives the tiles a pressed look. ACTION_DOWN switches the tile background and its icon to the
	 * click variants, and UP or CANCEL restore the defaults. Padding is reset to zero after every
	 * background change, because setting a background drawable can apply that drawable's padding
	 * to the view. Returning false leaves the event unconsumed, so the tile's OnClickListener
	 * still fires.
	 */
	private View.OnTouchListener buttonTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
				v.setPadding(0, 0, 0, 0);
				// The icon is found by id in the whole activity; a tile that matches none of the
				// eight fields only gets its background changed.
				if(v.equals(relativeCallPhone)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPhone);
					image.setBackgroundResource(R.drawable.phone_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeImportantDay)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewImportantDay);
					image.setBackgroundResource(R.drawable.important_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativePlace)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPlace);
					image.setBackgroundResource(R.drawable.go_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeSendSMS)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewSMS);
					image.setBackgroundResource(R.drawable.message_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativePayMoney)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPay);
					image.setBackgroundResource(R.drawable.pay_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeTakeSomething)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewTake);
					image.setBackgroundResource(R.drawable.todo_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeTV)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewSetTV);
					image.setBackgroundResource(R.drawable.tv_click);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeMedicine)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewEatMedicine);
					image.setBackgroundResource(R.drawable.pill_click);
					image.setPadding(0, 0, 0, 0);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_CANCEL|| event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.rectangle_bg_round);
				v.setPadding(0, 0, 0, 0);
				if(v.equals(relativeCallPhone)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPhone);
					image.setBackgroundResource(R.drawable.phone_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeImportantDay)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewImportantDay);
					image.setBackgroundResource(R.drawable.important_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativePlace)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPlace);
					image.setBackgroundResource(R.drawable.go_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeSendSMS)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewSMS);
					image.setBackgroundResource(R.drawable.message_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativePayMoney)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewPay);
					image.setBackgroundResource(R.drawable.pay_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeTakeSomething)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewTake);
					image.setBackgroundResource(R.drawable.todo_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeTV)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewSetTV);
					image.setBackgroundResource(R.drawable.tv_default);
					image.setPadding(0, 0, 0, 0);
				}
				else if(v.equals(relativeMedicine)){
					ImageView image = (ImageView)findViewById(R.id.mainImageViewEatMedicine);
					image.setBackgroundResource(R.drawable.pill_default);
					image.setPadding(0, 0, 0, 0);
				}
			}
			return false;
		}
	};

	/**
	 * Delays the update dialog by about 100 ms. Then, back on the UI thread, it shows the dialog
	 * and records that it was shown.
	 */
	private class AsyncTaskShowUpdate extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {

			try {
				// An interrupted sleep is only logged, and the dialog still shows.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			alertDialog.show();

			// Written only after the dialog is shown, so the notice appears on every resume until
			// one task completes; commit writes synchronously.
			editor.putBoolean(getResources().getString(R.string.ShardShowAlert153), false);
			editor.commit();
		}
	}

	/**
	 * Opens the detail screen for a reminder when the activity was launched with ShowInfo. The
	 * "position" extra is a row index into the reminders that are not in history, in the order
	 * selectMainNotAtHistory returns them. For example, position 2 opens the third such row. The
	 * row's type picks the helper that builds the intent, and column 0 of the row is passed to
	 * that helper.
	 */
	private void setIntentInfo(){
		if(getIntent().getExtras()!=null)
				if(showNotifyInfo == true){
					Intent intent = null;
					// getInt returns 0 when "position" is absent, so a missing position selects
					// the first row.
					int i = getIntent().getExtras().getInt("position");
					Cursor cursor = mainDB2.selectMainNotAtHistory();
					// On an empty cursor, or a position past the list, nothing is opened, but the
					// flag is still cleared below.
					if(cursor.moveToPosition(i) == true){
						int type = mainDB2.getType(cursor);
						// A type that matches none of the cases leaves intent null, so nothing is
						// started.
						switch(type){
							case DatabaseStatic.DB_TYPE_PHONE:
								CallPhoneIntentInfo callPhonePrivate = new CallPhoneIntentInfo();
								intent = callPhonePrivate.getShowIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_MESSAGE:
								SendMessageIntentInfo messageIntent = new SendMessageIntentInfo();
								intent = messageIntent.getShowSendMessageIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_PLACE:
								SetPlaceIntentInfo setPlaceIntentInfo = new SetPlaceIntentInfo();
								intent = setPlaceIntentInfo.getShowIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_IMPORTANT:
								ImportantDayIntentInfo importantDayAlarm = new ImportantDayIntentInfo();
								intent = importantDayAlarm.getShowImportantDayIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_TAKE:
								SetTakeIntentInfo setTakeIntentInfo = new SetTakeIntentInfo();
								intent = setTakeIntentInfo.setShowInfo(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_PAY:
								SetPayIntent setPayIntent = new SetPayIntent();
								intent = setPayIntent.getShowIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_TV:
								SetTVIntentInfo setTVIntentInfo = new SetTVIntentInfo();
								intent = setTVIntentInfo.getShowIntent(this,cursor.getInt(0));
								break;
							case DatabaseStatic.DB_TYPE_MEDICINE:
								MedicineMethod setMedicine = new MedicineMethod();
								intent = setMedicine.setShowInfo(this,cursor.getInt(0));
								break;
						}
					}
					// The cursor is closed before startActivity, whether or not a row was found.
					cursor.close();
					if(intent!=null)
						startActivity(intent);
					// Clearing the flag keeps later onStart calls, which see the same launch
					// intent, from reopening the screen.
					showNotifyInfo = false;
				}
	}

	/**
	 * Shows the tile grid: it marks PAGE_SET, replaces the content with the main layout and closes
	 * the tab list. findViewTab2 runs only after addView, because it finds the tiles through the
	 * activity.
	 */
	private void setView2(){
		pageChoice = PAGE_SET;
		viewContent = getLayoutInflater().inflate(R.layout.main,null);
		linearContent.removeAllViews();
		linearContent.addView(viewContent);

		tabAtList.closeTabAtList();

		findViewTab2();

		Tracker t = remindApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
		// set screen name
		t.setScreenName("mainPage");
		// send pageview
		t.send(new HitBuilders.AppViewBuilder().build());


		View viewSpace1 = view1.findViewById(R.id.tabItemBottomWhite);
		viewSpace1.setVisibility(View.GONE);
		View viewSpace2 = view2.findViewById(R.id.tabItemBottomWhite);
		viewSpace2.setVisibility(View.VISIBLE);
		View viewSpace3 = view3.findViewById(R.id.tabItemBottomWhite);
		viewSpace3.setVisibility(View.GONE);
	}

	/**
	 * Writes the number of reminders not in history onto the third tab, counted from the row count
	 * of a fresh query. It needs mainDB2 to be open.
	 */
	public void setItemViewNumber(){
		Cursor cursor = mainDB2.selectMainNotAtHistory();
		int number = cursor.getCount();
		cursor.close();
		TextView textNumber=(TextView)view3.findViewById(R.id.tabItemTextViewNumber);
		textNumber.setText(String.valueOf(number));
	}

	/**
	 * Sizes the eight tiles to a third of the screen width minus 60 px, with a 15:21
	 * height-to-width ratio. For example, a width of 1080 gives (1080 - 60) / 3 = 340 px wide and
	 * (int)(340 * 15 / 21) = 242 px high. Integer division on the width drops any remainder before
	 * the height is computed.
	 */
	private void findViewTab2(){
		int width = (displayWidth-60)/3;
        int height = (int)(width*(15.0/21.0));
        // Every tile follows the same steps: it applies the size, wires the click listener and the
        // shared buttonTouch, and sets the default background with padding zeroed for the same
        // reason as in buttonTouch.
        relativeCallPhone = (RelativeLayout)findViewById(R.id.mainRelativeLayoutCallPhone);
        ViewGroup.LayoutParams lpCallPhone = relativeCallPhone.getLayoutParams();
        lpCallPhone.width = width;
        lpCallPhone.height = height;
        relativeCallPhone.setLayoutParams(lpCallPhone);
        relativeCallPhone.setOnClickListener(clickSetCallPhone);
        relativeCallPhone.setOnTouchListener(buttonTouch);
        relativeCallPhone.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeCallPhone.setPadding(0, 0, 0, 0);
        relativeSendSMS = (RelativeLayout)findViewById(R.id.mainRelativeLayoutSendSMS);
        ViewGroup.LayoutParams lpSendSMS = relativeSendSMS.getLayoutParams();
        lpSendSMS.width = width;
        lpSendSMS.height = height;
        relativeSendSMS.setLayoutParams(lpSendSMS);
        relativeSendSMS.setOnClickListener(clickSetSMS);
        relativeSendSMS.setOnTouchListener(buttonTouch);
        relativeSendSMS.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeSendSMS.setPadding(0, 0, 0, 0);
        relativePlace = (RelativeLayout)findViewById(R.id.mainRelativeLayoutPlace);
        ViewGroup.LayoutParams lpPlace = relativePlace.getLayoutParams();
        lpPlace.width = width;
        lpPlace.height = height;
        relativePlace.setLayoutParams(lpPlace);
        relativePlace.setOnClickListener(clickPlace);
        relativePlace.setOnTouchListener(buttonTouch);
        relativePlace.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativePlace.setPadding(0, 0, 0, 0);
        relativeImportantDay = (RelativeLayout)findViewById(R.id.mainRelativeLayoutReminderSetImportantDay);
        ViewGroup.LayoutParams lpImportantDay = relativeImportantDay.getLayoutParams();
        lpImportantDay.width = width;
        lpImportantDay.height = height;
        relativeImportantDay.setLayoutParams(lpImportantDay);
        relativeImportantDay.setOnClickListener(clickImportantDay);
        relativeImportantDay.setOnTouchListener(buttonTouch);
        relativeImportantDay.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeImportantDay.setPadding(0, 0, 0, 0);
        relativeTakeSomething = (RelativeLayout)findViewById(R.id.mainRelativeLayoutReminderSetTake);
        ViewGroup.LayoutParams lpTakeSomething = relativeTakeSomething.getLayoutParams();
        lpTakeSomething.width = width;
        lpTakeSomething.height = height;
        relativeTakeSomething.setLayoutParams(lpTakeSomething);
        relativeTakeSomething.setOnClickListener(clickSomething);
        relativeTakeSomething.setOnTouchListener(buttonTouch);
        relativeTakeSomething.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeTakeSomething.setPadding(0, 0, 0, 0);
        relativePayMoney = (RelativeLayout)findViewById(R.id.mainRelativeLayoutReminderPay);
        ViewGroup.LayoutParams lpPayMoney = relativePayMoney.getLayoutParams();
        lpPayMoney.width = width;
        lpPayMoney.height = height;
        relativePayMoney.setLayoutParams(lpPayMoney);
        relativePayMoney.setOnClickListener(clickPay);
        relativePayMoney.setOnTouchListener(buttonTouch);
        relativePayMoney.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativePayMoney.setPadding(0, 0, 0, 0);
        relativeMedicine = (RelativeLayout)findViewById(R.id.mainRelativeLayoutReminderEatMedicine);
        ViewGroup.LayoutParams lpMedicine = relativeMedicine.getLayoutParams();
        lpMedicine.width = width;
        lpMedicine.height = height;
        relativeMedicine.setLayoutParams(lpMedicine);
		relativeMedicine.setOnClickListener(clickToMedicine);
        relativeMedicine.setOnTouchListener(buttonTouch);
        relativeMedicine.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeMedicine.setPadding(0, 0, 0, 0);
        relativeTV = (RelativeLayout)findViewById(R.id.mainRelativeLayoutReminderSetTV);
        ViewGroup.LayoutParams lpTV = relativeTV.getLayoutParams();
        lpTV.width = width;
        lpTV.height = height;
        relativeTV.setLayoutParams(lpTV);
        // The TV tile attaches its click listener last, which makes no difference since the
        // listeners are independent.
        relativeTV.setOnTouchListener(buttonTouch);
        relativeTV.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeTV.setPadding(0, 0, 0, 0);
        relativeTV.setOnClickListener(clickTV);
	}

}
