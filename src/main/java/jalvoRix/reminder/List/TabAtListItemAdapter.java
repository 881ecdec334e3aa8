/*
 * Feeds an expandable list of reminders. Each group title comes from the supplied string list, and
 * each group's children are the rows of a main-database query chosen by group index and by whether
 * the adapter shows history. No rows are cached: group views, child counts and child views each
 * open a fresh cursor through getSubCursor and close it after reading. A child row's type picks
 * one of the set*View helpers, which loads the matching sub-table record by the row's sub id and
 * fills a Holder; the time and repeat text are added after that. The host marks a selected row
 * with changeDBAtWhichView and maps a tapped row back to its type or main id with getChoiceType
 * and getChoiceMainId.
 */
package jalvoRix.reminder.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvoRix.reminder.Common.GetTimeString;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTake.SetTakeActivity;

import java.util.ArrayList;

// group: 0=重要的事, 1=親朋好友, 2=一般事情, 3=TV, 4=藥物
public class TabAtListItemAdapter extends BaseExpandableListAdapter {
	/**
	 * Group titles. Their order must match the group indexes 0 to 4 that getSubCursor maps to
	 * queries, and their size is the group count.
	 */
	private ArrayList<String> arrayString;
	/**
	 * True for the history view. It selects the History queries and replaces every time field with
	 * the BeforeTime text.
	 */
	private boolean isBefore;
	private MainActivity activity;
	/**
	 * Group and child of the highlighted row. The value -1 matches no position, so nothing is
	 * highlighted until changeDBAtWhichView is called.
	 */
	private int whichViewHasBGGroup, whichViewHasBGChild;
	private GetTimeString getTimeString;
	private TabAdapterMethod tabMethod;
	private TabAtList tabAtList;
	private SharedPreferences share;

	/**
	 * howView is stored as isBefore, and it fixes which set of queries this adapter reads for its
	 * whole lifetime.
	 */
	public TabAtListItemAdapter(MainActivity getContext,
			ArrayList<String> arrayString, boolean howView, TabAtList tabAtList) {
		activity = getContext;
		this.arrayString = arrayString;
		isBefore = howView;
		this.tabAtList = tabAtList;
		whichViewHasBGGroup = whichViewHasBGChild = -1;
		getTimeString = new GetTimeString(getContext);

		tabMethod = new TabAdapterMethod();

		share = activity.getSharedPreferences(
				activity.getResources().getString(R.string.StorageName),
				Context.MODE_PRIVATE);
	}

	// child
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
	
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.main_list_item, null);
		}
		
		// Both background branches are needed because convertView may be a recycled row that was
		// highlighted before.
		if (childPosition == whichViewHasBGChild && groupPosition == whichViewHasBGGroup) {
			convertView.setBackgroundColor( activity.getResources().getColor(R.color.PressGreen) );
		} else {
			convertView.setBackgroundDrawable(null);
		}

		Holder holder;
		// A new Holder is built on every call and is not stored on the view, so each binding looks
		// up all the views again.
		holder = new Holder();
		holder.image = (ImageView) convertView.findViewById(R.id.mainListItemImageView);
		holder.textRightTime = (TextView) convertView.findViewById(R.id.mainListItemTextViewTime);
		holder.textTitleWord = (TextView) convertView.findViewById(R.id.mainListItemTextViewTitle);
		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.mainListItemLinearLayout);
		holder.textOrangeTime = (TextView) convertView.findViewById(R.id.mainListItemTextOrangeTime);
		holder.textClockTime = (TextView) convertView.findViewById(R.id.mainListItemTextClock);
		holder.textRepeat = (TextView) convertView.findViewById(R.id.mainListItemTextRepeat);
		holder.linearRepeat = (LinearLayout) convertView.findViewById(R.id.mainListItemLinearRepeat);
		holder.viewBotom = convertView.findViewById(R.id.mainListItemViewBotttom);

		// The divider under a row is hidden for a group's last child. Counting here opens a second
		// cursor on the same query.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.viewBotom.setVisibility(View.GONE);
		} else {
			holder.viewBotom.setVisibility(View.VISIBLE);
		}

		Cursor cursor;

		// childPosition indexes the same query that getChildrenCount counted, so the row order
		// must stay the same between the two calls.
		cursor = getSubCursor(groupPosition);
		cursor.moveToPosition(childPosition);

		// Types other than the eight listed leave the title, icon and attachments as the recycled
		// view had them.
		switch (activity.mainDB2.getType(cursor)) {
		case DatabaseStatic.DB_TYPE_PHONE:
			setCallPhoneView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_MESSAGE:
			setMessageView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_PLACE:
			setGoPlaceView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_IMPORTANT:
			setImportantDayView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_TAKE:
			setTakeThingView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_PAY:
			setPayThingView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_TV:
			setTVView(holder, cursor);
			break;
		case DatabaseStatic.DB_TYPE_MEDICINE:
			setMedicineView(holder, cursor);
			break;
		}

		// History rows show the BeforeTime string in both time fields and never show the repeat
		// line.
		if (isBefore) {
			holder.textClockTime.setText(activity.getResources().getString(
					R.string.BeforeTime));
			holder.textRightTime.setText(activity.getResources().getString(
					R.string.BeforeTime));
			holder.linearRepeat.setVisibility(View.GONE);
		} else {
			holder.textRightTime.setText(getTimeString
					.showTimeForTabRight(activity.mainDB2
							.getNotifyTime(cursor)));
			holder.textClockTime.setText(getTimeString
					.showTimeForTabClock(activity.mainDB2
							.getNotifyTime(cursor)));

			setRepeatText(holder, cursor);
		}

		// The cursor is closed only after the time and repeat reads, which still use its current
		// row.
		cursor.close();
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int number = 0;
		// A group index outside 0 to 4 yields a null cursor here, which counts as zero children.
		Cursor cursor = getSubCursor(groupPosition);
		if (cursor != null) {
			number = cursor.getCount();
			cursor.close();
		}
		return number;
	}

	// group
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return arrayString.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.main_list_level_one, null);
		}

		HolderGroup holder = new HolderGroup();
		holder.title = (TextView) convertView
				.findViewById(R.id.mainListLevelOneTextView);
		holder.number = (TextView) convertView
				.findViewById(R.id.mainListLevelOneTextNumber);

		// The header number is recomputed from a fresh query at each bind, so a group with three
		// rows shows "(3)".
		Cursor cursor = getSubCursor(groupPosition);
		int number = cursor.getCount();
		cursor.close();

		holder.title.setText(arrayString.get(groupPosition));
		holder.number.setText("(" + String.valueOf(number) + ")");

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 標記要加背景色的項目並重整
	 * @param groupID 選取的 group
	 * @param childID 選取的 child
	 */
	public void changeDBAtWhichView(int groupID, int childID) {
		whichViewHasBGGroup = groupID;
		whichViewHasBGChild = childID;
		// notifyDataSetChanged rebinds the visible rows, so the old highlight is cleared and the
		// new one is drawn.
		notifyDataSetChanged();
	}
	
	/**
	 * Picks the repeat caption from the main row's repeat type. Daily, monthly and yearly values
	 * get fixed strings; larger numbers get a weekday list built from their digits.
	 */
	private void setRepeatText(Holder holder, Cursor cursor) {
		// Hidden first so that a value matching no case and not above 20000000 still ends with the
		// line hidden on a recycled view.
		holder.linearRepeat.setVisibility(View.GONE);
		
		switch (activity.mainDB2.getRepeatType(cursor)) {
		case DatabaseStatic.REPEAT_NONE:
			holder.linearRepeat.setVisibility(View.GONE);
			break;
		case DatabaseStatic.REPEAT_DAY:
			holder.linearRepeat.setVisibility(View.VISIBLE);
			holder.textRepeat.setText(R.string.ReminderEveryDay);
			break;
		case DatabaseStatic.REPEAT_MONTH:
			holder.linearRepeat.setVisibility(View.VISIBLE);
			holder.textRepeat.setText(R.string.ReminderMonth);
			break;
		case DatabaseStatic.REPEAT_YEAR:
			holder.linearRepeat.setVisibility(View.VISIBLE);
			holder.textRepeat.setText(R.string.ReminderYear);
			break;
		default:
			// 每週重複：數字的第 1~7 位代表星期日~星期六
			if (activity.mainDB2.getRepeatType(cursor) > 20000000) {
				holder.linearRepeat.setVisibility(View.VISIBLE);

				String string = activity.getResources().getString(
						R.string.ReminderWeekAT);
				int temp;
				// Example: 21000001 has '1' at index 1 and at index 7, so week gets Sunday and
				// then Saturday, each followed by " ,". The digit at index 0 is never read as a
				// day.
				char[] numberId = Integer.toString(
						activity.mainDB2.getRepeatType(cursor)).toCharArray();
				String week = "";
				for (int i = 0; i < numberId.length; i++) {
					temp = numberId[i];
					// 要用 char 比對
					if (temp == '1') {
						switch (i) {
						case 1:
							week += activity.getResources().getString(
									R.string.Sunday)
									+ " ,";
							break;
						case 2:
							week += activity.getResources().getString(
									R.string.Monday)
									+ " ,";
							break;
						case 3:
							week += activity.getResources().getString(
									R.string.Tuesday)
									+ " ,";
							break;
						case 4:
							week += activity.getResources().getString(
									R.string.Wednesday)
									+ " ,";
							break;
						case 5:
							week += activity.getResources().getString(
									R.string.Thusday)
									+ " ,";
							break;
						case 6:
							week += activity.getResources().getString(
									R.string.Friday)
									+ " ,";
							break;
						case 7:
							week += activity.getResources().getString(
									R.string.Saturday)
									+ " ,";
							break;
						}
					}
				}

				if (week.length() > 0) {
					// Drops only the final comma, so "Sunday ,Saturday ," becomes "Sunday
					// ,Saturday ". The caption is then ReminderWeekAT, the days and ReminderYou,
					// joined by spaces.
					week = week.substring(0, week.length() - 1);
				}
				string += " " + week + " "
						+ activity.getResources().getString(R.string.ReminderYou);
				
				holder.textRepeat.setText(string);
			}

		}
	}

	/**
	 * Maps a group index to its history or non-history query, and indexes other than 0 to 4 return
	 * null. Every caller owns the returned cursor and must close it.
	 */
	private Cursor getSubCursor(int ID) {
		Cursor cursor = null;

		switch (ID) {
		case 0:
			if (isBefore) {
				cursor = activity.mainDB2.getImportantHistory();
			} else {
				cursor = activity.mainDB2.getImportantNotHistory();
			}
			break;
		case 1:
			if (isBefore) {
				cursor = activity.mainDB2.getConnectPeopleHistory();
			} else {
				cursor = activity.mainDB2.getConnectPeopleNotHistory();
			}
			break;
		case 2:
			if (isBefore) {
				cursor = activity.mainDB2.getNormalHistory();
			} else {
				cursor = activity.mainDB2.getNormalNotHistory();
			}
			break;
		case 3:
			if (isBefore) {
				cursor = activity.mainDB2.getTVHistory();
			} else {
				cursor = activity.mainDB2.getTVNotHistory();
			}
			break;
		case 4:
			if (isBefore) {
				cursor = activity.mainDB2.getMedicineHistory();
			} else {
				cursor = activity.mainDB2.getMedicineNotHistory();
			}
			break;
		}

		return cursor;
	}

	/**
	 * Resolves a tapped row to its reminder type by running the group query again and reading the
	 * row at childID.
	 */
	public int getChoiceType(int groupID, int childID) {
		Cursor cursor = getSubCursor(groupID);
		cursor.moveToPosition(childID);

		int type = activity.mainDB2.getType(cursor);

		cursor.close();
		return type;
	}

	public long getChoiceMainId(int groupID, int childID) {
		Cursor cursor = getSubCursor(groupID);
		cursor.moveToPosition(childID);

		// Column 0 of the group query row is taken as the main table id.
		long mainDBid = cursor.getLong(0);
		cursor.close();

		return mainDBid;
	}

	/**
	 * Each set*View helper looks up one record in its sub-table by the main row's sub id, reads
	 * only the first row and closes that cursor itself. cursorMain stays open and belongs to the
	 * caller.
	 */
	private void setTVView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.tvDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.tv_click);
		String tvItem = activity.getResources().getString(R.string.ReminderWatch)
				+ "-"
				+ activity.getResources().getString(R.string.LeftMark)
				+ activity.mainDB2.tvDB2.getChannel(cursor)
				+ activity.getResources().getString(R.string.RightMark) + " "
				+ activity.mainDB2.tvDB2.getShow(cursor);

		holder.textTitleWord.setText(tvItem);
		// TV rows have no attachments, so any views left from a recycled row are removed.
		holder.linearLayout.removeAllViews();

		holder.textOrangeTime.setVisibility(View.VISIBLE);
		holder.textOrangeTime
				.setText(getTimeString
						.getCalendarTimeForTabOrange(activity.mainDB2.tvDB2
								.getShowTime(cursor)));
		cursor.close();
	}

	private void setPayThingView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.payDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.pay_click);
		holder.textTitleWord.setText(activity.getResources().getString(
				R.string.RemeberPay)
				+ "-" + activity.mainDB2.payDB2.getPayThing(cursor));
		holder.textOrangeTime.setVisibility(View.VISIBLE);
		holder.textOrangeTime.setText(getTimeString
				.getCalendarTimeForTabOrange(activity.mainDB2.payDB2
						.getPayTime(cursor)));
		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.payDB2.getMemo(cursor), null, null, null, null);
		cursor.close();
	}

	private void setTakeThingView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.takeDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToFirst();

		String title;
		// The take type picks the icon and the title prefix. Any value other than BUY_LIST and
		// TO_DO_LIST falls to the carry-items case.
		if (activity.mainDB2.takeDB2.getTakeType(cursor) == SetTakeActivity.BUY_LIST) {// 購物
			holder.image.setBackgroundResource(R.drawable.shopping_click);
			title = activity.getResources().getString(R.string.RemeberBuy);
		} else if (activity.mainDB2.takeDB2.getTakeType(cursor) == SetTakeActivity.TO_DO_LIST) {// 代辦事項
			holder.image.setBackgroundResource(R.drawable.togolist_click);
			title = activity.getResources().getString(R.string.RemeberTodo);
		} else {// 攜帶物品
			holder.image.setBackgroundResource(R.drawable.take_click);
			title = activity.getResources().getString(R.string.RemeberTake);
		}

		// title動態產生
		String[] array;
		// Items are stored joined by "]". For "milk]eggs" the prefix is followed by "milk"
		// ,"eggs"  : each item is quoted, and commas go only between items.
		array = activity.mainDB2.takeDB2.getTakeThing(cursor).split("]");
		for (int i = 0; i < array.length; i++) {
			title += "\"" + array[i] + "\"  ";
			if (i < array.length - 1) {
				title += ",";
			}

		}
		holder.textTitleWord.setText(title);
		holder.textOrangeTime.setVisibility(View.GONE);

		// Take, place and call records pass their picture, drawing, cute and voice strings here.
		// Pay, important-day and message records pass only the memo and null for the rest.
		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.takeDB2.getMemo(cursor),
				activity.mainDB2.takeDB2.getPicString(cursor),
				activity.mainDB2.takeDB2.getDrawString(cursor),
				activity.mainDB2.takeDB2.getCuteString(cursor),
				activity.mainDB2.takeDB2.getVoiceString(cursor));
		cursor.close();
	}

	private void setImportantDayView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.importantDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.important_click);
		holder.textTitleWord.setText(activity.getResources().getString(
				R.string.ImportantDay)
				+ "-" + activity.mainDB2.importantDB2.getDay(cursor));

		holder.textOrangeTime.setText(getTimeString
				.getCalendarTimeForTabOrange(activity.mainDB2.importantDB2
						.getGoDayTime(cursor)));
		holder.textOrangeTime.setVisibility(View.VISIBLE);

		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.importantDB2.getMemo(cursor), null, null,
				null, null);
		cursor.close();
	}

	private void setGoPlaceView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.placeDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.go_click);
		holder.textTitleWord.setText(activity.getResources().getString(
				R.string.RemeberGo)
				+ "-" + activity.mainDB2.placeDB2.getPlace(cursor));

		holder.textOrangeTime.setText(getTimeString
				.getCalendarTimeForTabOrange(activity.mainDB2.placeDB2
						.getGoTime(cursor)));
		holder.textOrangeTime.setVisibility(View.VISIBLE);

		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.placeDB2.getMemo(cursor),
				activity.mainDB2.placeDB2.getPicString(cursor),
				activity.mainDB2.placeDB2.getDrawString(cursor),
				activity.mainDB2.placeDB2.getCuteString(cursor),
				activity.mainDB2.placeDB2.getVoiceString(cursor));
		cursor.close();
	}

	private void setMessageView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.messageDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.message_click);
		// Message and call titles join the prefix string, the contact name, a space and the
		// number.
		String msg = activity.getResources().getString(
				R.string.HaveToSendMessageTo)
				+ activity.mainDB2.messageDB2.getName(cursor)
				+ " "
				+ activity.mainDB2.messageDB2.getNumber(cursor);
		holder.textTitleWord.setText(msg);

		holder.textOrangeTime.setVisibility(View.GONE);

		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.messageDB2.getMemo(cursor), null, null, null,
				null);
		cursor.close();
	}

	private void setCallPhoneView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.callDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.phone_click);
		String msg = activity.getResources().getString(
				R.string.HaveToCallTo)
				+ activity.mainDB2.callDB2.getName(cursor)
				+ " "
				+ activity.mainDB2.callDB2.getNumber(cursor);
		holder.textTitleWord.setText(msg);

		holder.textOrangeTime.setVisibility(View.GONE);

		tabMethod.addLinearLayoutAttachment(activity, holder.linearLayout,
				activity.mainDB2.callDB2.getMemo(cursor),
				activity.mainDB2.callDB2.getPicString(cursor),
				activity.mainDB2.callDB2.getDrawString(cursor),
				activity.mainDB2.callDB2.getCuteString(cursor),
				activity.mainDB2.callDB2.getVoiceString(cursor));
		cursor.close();
	}

	private void setMedicineView(Holder holder, Cursor cursorMain) {
		Cursor cursor = activity.mainDB2.medicineDB2.select(activity.mainDB2
				.getSubDBId(cursorMain));
		cursor.moveToPosition(0);

		holder.image.setBackgroundResource(R.drawable.pill_click);
		holder.textTitleWord.setText(activity.mainDB2.medicineDB2
				.getMedicineThing(cursor));
		// Medicine rows have no attachments, so the recycled container is emptied.
		holder.linearLayout.removeAllViews();
		holder.textOrangeTime.setVisibility(View.VISIBLE);

		String[] repeatTimeType = activity.getResources().getStringArray(
				R.array.TimeZone);

		// The time slot comes from the main row's repeat type, not the medicine record. The seven
		// slot constants pick TimeZone entries 0 to 6, and any other value leaves the text
		// unchanged.
		switch (activity.mainDB2.getRepeatType(cursorMain)) {
		case DatabaseStatic.REPEAT_MORNONG:
			holder.textOrangeTime.setText(repeatTimeType[0]);
			break;
		case DatabaseStatic.REPEAT_AFTERNOON:
			holder.textOrangeTime.setText(repeatTimeType[1]);
			break;
		case DatabaseStatic.REPEAT_DINNER:
			holder.textOrangeTime.setText(repeatTimeType[2]);
			break;
		case DatabaseStatic.REPEAT_SLEEP:
			holder.textOrangeTime.setText(repeatTimeType[3]);
			break;
		case DatabaseStatic.REPEAT_M_D:
			holder.textOrangeTime.setText(repeatTimeType[4]);
			break;
		case DatabaseStatic.REPEAT_M_A_D:
			holder.textOrangeTime.setText(repeatTimeType[5]);
			break;
		case DatabaseStatic.REPEAT_M_A_D_S:
			holder.textOrangeTime.setText(repeatTimeType[6]);
			break;
		}
		cursor.close();
	}

	/**
	 * Holds one child row's views for the set*View helpers during a single getChildView call.
	 */
	private class Holder {
		private ImageView image;
		private TextView textTitleWord;
		private TextView textRightTime;
		private LinearLayout linearLayout;
		private TextView textOrangeTime;
		private TextView textClockTime;
		private TextView textRepeat;
		private LinearLayout linearRepeat;
		private View viewBotom;
	}

	/**
	 * Title and count views of a group header, filled in getGroupView.
	 */
	private class HolderGroup {
		private TextView title;
		private TextView number;
	}
}
