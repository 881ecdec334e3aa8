/*
 * Drives the reminder list tab in two modes: upcoming reminders (showListAfter) and history
 * (showListBefore), both on the activity's shared expandable list with the same five groups. A
 * child click swaps in the edit toolbar and stores the chosen item's id and type. The Show, Edit
 * and Delete menu listeners read those stored values and dispatch by type to TabListMethod. Delete
 * and history clearing rebuild the list in the current mode so removed rows disappear.
 * closeActionModeIfNeed restores the normal toolbar after each action.
 */
package jalvoRix.reminder.List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;

import java.util.ArrayList;

public class TabAtList {
	/**
	 * Clear-history panel, drawing view and button; the last two are looked up and wired only in
	 * history mode.
	 */
	private RelativeLayout relativeListClearHistory;
	private TabClearHistorySurfaceView viewDraw;
	private View buttonClick;

	public TabAtListItemAdapter tabItamAdapter;
	/**
	 * Group titles; index 0 to 4 matches the five groups the show methods expand and count.
	 */
	private ArrayList<String> arrayList;
	private TabListMethod tabMethod;
	private MainActivity main;

	/**
	 * True while the history list is shown; it picks history variants in the menu handlers and
	 * which list to rebuild after a delete.
	 */
	private boolean listBefore;
	/**
	 * Set on each child click and read by the menu listeners, so an action applies to the last
	 * clicked item.
	 */
	private long seleteMainId;
	private int seleteType;

	private LogSystem log = new LogSystem();


	public TabAtList(MainActivity _main) {
		main = _main;
		tabMethod = new TabListMethod(main);
		arrayList = new ArrayList<String>();
		arrayList.add(main.getResources().getString(R.string.ImportantDay));
		arrayList.add(main.getResources().getString(R.string.ConnectWithPeople));
		arrayList.add(main.getResources().getString(R.string.NormalReminder));
		arrayList.add(main.getResources().getString(R.string.Fun));
		arrayList.add(main.getResources().getString(R.string.Health));
	}

	/**
	 * Passes -1, -1 to the adapter, the same pair used when action mode ends, instead of the real
	 * positions a child click passes. It then shows the normal toolbar again. The null check
	 * covers calls made before either show method has built an adapter.
	 */
	public void closeActionModeIfNeed(){
		if (tabItamAdapter != null) {
			tabItamAdapter.changeDBAtWhichView(-1, -1);
		}
		main.toolbar.setVisibility(View.VISIBLE);
		main.toolbarEdit.setVisibility(View.GONE);
	}

	public void closeTabAtList() {
		closeActionModeIfNeed();
	}
	
	/**
	 * Expanding or collapsing a group makes the adapter rebuild its rows.
	 */
	private ExpandableListView.OnGroupExpandListener expandList = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			tabItamAdapter.notifyDataSetChanged();
		}
	};
	private ExpandableListView.OnGroupCollapseListener collapseList = new ExpandableListView.OnGroupCollapseListener() {
		
		@Override
		public void onGroupCollapse(int groupPosition) {
			tabItamAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the Show, Edit and Delete items, wired to the same listeners the toolbar actions use.
	 */
	private final class AnActionModeOfEpicProportions implements
			ActionMode.Callback {

		@SuppressLint({ "InlinedApi", "NewApi" })
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Above Honeycomb the items may sit on the bar as actions when room allows; older
			// versions add them as plain menu items.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				menu.add(main.getResources().getString(R.string.Show))
						.setOnMenuItemClickListener(clickToShow)
						.setIcon(R.drawable.bar_detail)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				menu.add(main.getResources().getString(R.string.Edit))
						.setOnMenuItemClickListener(clickToEdit)
						.setIcon(R.drawable.bar_edit)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				
				menu.add(main.getResources().getString(R.string.Delete))
						.setOnMenuItemClickListener(clickToDelete)
						.setIcon(R.drawable.bar_delete)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			} else {
				menu.add(main.getResources().getString(R.string.Show))
						.setOnMenuItemClickListener(clickToShow)
						.setIcon(R.drawable.bar_detail);
				menu.add(main.getResources().getString(R.string.Edit))
						.setOnMenuItemClickListener(clickToEdit)
						.setIcon(R.drawable.bar_edit);
				
				menu.add(main.getResources().getString(R.string.Delete))
						.setOnMenuItemClickListener(clickToDelete)
						.setIcon(R.drawable.bar_delete);
			}

			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			mode.finish(); // Action picked, so close the CAB
			return true;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Leaving the mode resets the adapter with the same -1 pair closeActionModeIfNeed
			// uses.
			tabItamAdapter.changeDBAtWhichView(-1, -1);
		}
	}

	/**
	 * Rebuilds the upcoming list: hides the clear-history panel, installs a non-history adapter,
	 * expands all five groups and refreshes the item count through the activity.
	 */
	public void showListAfter() {
		this.relativeListClearHistory = (RelativeLayout) main
				.findViewById(R.id.mainListClearHistory);
		relativeListClearHistory.setVisibility(View.GONE);

		main.getSharedPreferences(
				main.getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);

		// A new adapter is made on each call, so calling this again reloads the list from scratch.
		tabItamAdapter = new TabAtListItemAdapter(main, arrayList, false,this);
		main.list.setAdapter(tabItamAdapter);
		main.list.setOnGroupCollapseListener(collapseList);
		main.list.setOnGroupExpandListener(expandList);

		main.list.expandGroup(0);
		main.list.expandGroup(1);
		main.list.expandGroup(2);
		main.list.expandGroup(3);
		main.list.expandGroup(4);

		main.list.setOnChildClickListener(clickChildToShowEditMode);
		listBefore = false;
		main.setItemViewNumber();
	}
	
	/**
	 * Rebuilds the history list with a history adapter. It wires the clear button and drawing
	 * view, and shows the total number of history items.
	 */
	public void showListBefore() {
		this.relativeListClearHistory = (RelativeLayout) main
				.findViewById(R.id.mainListClearHistory);
		this.viewDraw=(TabClearHistorySurfaceView)main.findViewById(R.id.mainListSurfaceView);
		viewDraw.setOnHistoryDeleteListener(historyDeleteListener);
		this.buttonClick=main.findViewById(R.id.mainListButtonClear);
		buttonClick.setOnClickListener(clickToDeleteHistory);
		TextView textHistoryNumber=(TextView)main.findViewById(R.id.mainListTextViewHistoryNumber);
		tabItamAdapter = new TabAtListItemAdapter(main, arrayList, true,this);
		main.list.setAdapter(tabItamAdapter);
		main.list.setOnGroupCollapseListener(collapseList);
		main.list.setOnGroupExpandListener(expandList);

		main.list.expandGroup(0);
		main.list.expandGroup(1);
		main.list.expandGroup(2);
		main.list.expandGroup(3);
		main.list.expandGroup(4);
		main.list.setOnChildClickListener(clickChildToShowEditMode);
		listBefore = true;
		
		// The count is the sum of children across all five groups, taken after the adapter is
		// installed.
		int number=tabItamAdapter.getChildrenCount(0)+tabItamAdapter.getChildrenCount(1)+tabItamAdapter.getChildrenCount(2)
				+tabItamAdapter.getChildrenCount(3)+tabItamAdapter.getChildrenCount(4);
		textHistoryNumber.setText(String.valueOf(number));
	}

	/**
	 * Returning false lets the list still run its default child click handling after the selection
	 * is stored.
	 */
	private ExpandableListView.OnChildClickListener clickChildToShowEditMode = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			main.toolbarEdit.setVisibility(View.VISIBLE);
			main.toolbar.setVisibility(View.GONE);
			tabItamAdapter.changeDBAtWhichView(groupPosition, childPosition);
			seleteMainId=tabItamAdapter.getChoiceMainId(groupPosition, childPosition);
			seleteType=tabItamAdapter.getChoiceType(groupPosition, childPosition);
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener clickToShow = new MenuItem.OnMenuItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Unknown types fall to default and show nothing, but the toolbar is still restored.
			switch (seleteType) {
				case DatabaseStatic.DB_TYPE_PHONE:
					tabMethod.setShowCallPhone(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_MESSAGE:
					tabMethod.setShowSendSMS(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_PLACE:
					tabMethod.setShowGoPlace(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_IMPORTANT:
					tabMethod.setShowImportantDay(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_TAKE:
					tabMethod.setShowTakeThing(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_PAY:
					tabMethod.setShoePayThing(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_TV:
					tabMethod.setShowTV(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_MEDICINE:
					// Medicine items open a history view when the history list is shown.
					if (listBefore) {
						tabMethod.setShowMedicineHistory(seleteMainId);
					}else{
						tabMethod.setShowMedicine(seleteMainId);
					}
					
					break;
				default:
					break;
			}
			closeActionModeIfNeed();
			return false;
		}
	};
	public MenuItem.OnMenuItemClickListener clickToEdit = new MenuItem.OnMenuItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Most types get listBefore so the editor knows whether the item came from history.
			// Important-day and TV editors take only the id, and the medicine editor takes the
			// flag first.
			switch (seleteType) {
				case DatabaseStatic.DB_TYPE_PHONE:
					tabMethod.setEditCallPhone(seleteMainId, listBefore);
					break;
				case DatabaseStatic.DB_TYPE_MESSAGE:
					tabMethod.setEditSendSMS(seleteMainId, listBefore);
					break;
				case DatabaseStatic.DB_TYPE_PLACE:
					tabMethod.setEditGoPlace(seleteMainId, listBefore);
					break;
				case DatabaseStatic.DB_TYPE_IMPORTANT:
					tabMethod.setEditImportantDay(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_TAKE:
					tabMethod.setEditTakeThing(seleteMainId, listBefore);
					break;
				case DatabaseStatic.DB_TYPE_PAY:
					tabMethod.setEditPayThing(seleteMainId, listBefore);
					break;
				case DatabaseStatic.DB_TYPE_TV:
					tabMethod.setEditTV(seleteMainId);
					break;
				case DatabaseStatic.DB_TYPE_MEDICINE:
					tabMethod.setEditMedicine(listBefore, seleteMainId);
					break;
				default:
					break;
			}
			closeActionModeIfNeed();
			return false;
		}
	};
	
	public MenuItem.OnMenuItemClickListener clickToDelete = new MenuItem.OnMenuItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Deletes by the stored type; there is no default, so unknown types delete nothing.
			switch(seleteType){
			case DatabaseStatic.DB_TYPE_PHONE:
				tabMethod.setDeleteCallPhone(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_MESSAGE:
				tabMethod.setDeleteSendSMS(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_PLACE:
				tabMethod.setDeleteGoPlace(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_IMPORTANT:
				tabMethod.setDeleteImportantDay(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_TAKE:
				tabMethod.setDeleteTakeThing(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_PAY:
				tabMethod.setDeletePayThing(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_TV:
				tabMethod.setDeleteTV(seleteMainId);
				break;
			case DatabaseStatic.DB_TYPE_MEDICINE:
				tabMethod.setDeleteMedicine(seleteMainId);
				break;
			}
			// The list is rebuilt in the current mode so the deleted row and counts update.
			if (listBefore) {
				showListBefore();
			}else{
				showListAfter();
			}
			closeActionModeIfNeed();
			return false;
		}
	};

	/**
	 * Only starts the clearing in the drawing view; rows are deleted in historyDeleteListener when
	 * the view reports true.
	 */
	private View.OnClickListener clickToDeleteHistory = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			viewDraw.setClickToClear();
		}
	};
	
	private TabClearHistorySurfaceView.onHistoryDeleteListener historyDeleteListener = 
								new TabClearHistorySurfaceView.onHistoryDeleteListener() {
		
		@Override
		public void onHistoryDeleteChange(boolean deleteHistory) {
			// Each history row is deleted by the id in its first column. An empty cursor deletes
			// nothing but still rebuilds the list. A false report leaves everything as it is.
			if (deleteHistory==true) {
				Cursor cursor=main.mainDB2.selectMainAtHistory();
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					long id=cursor.getLong(0);
					String [] whereArgs={String.valueOf(id)};
					main.mainDB2.deleteId(whereArgs);
				}
				// The cursor is closed before the rebuild, which queries the data again for the
				// new count.
				cursor.close();
				showListBefore();
			}
		}
	};
}
