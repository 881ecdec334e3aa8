/*
 * Turns each row of the main-database cursor into a list item with an icon, a text line built from
 * that row's sub-record, and a dismiss button. getView moves the shared cursor to the row's
 * position, reads its type, and setView opens the matching sub-table cursor, fills the views and
 * closes that cursor again. The button's tag holds the row's main id; clicking it calls
 * NotifyList.setNotifyCancel, which later gives the adapter a new cursor through setCursor. The
 * cursor and database belong to NotifyList, which opens and closes them.
 */
package jalvoRix.reminder.NotifyList;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetTake.SetTakeActivity;

public class NotifyListAdapter extends BaseAdapter{
	//建立context
	private NotifyList context;
	//指定database
	private Cursor cursorMain;
	/**
	 * Used only to read types and sub-records; the activity closes it in onStop.
	 */
	private MainDatabase2 mainDB2;
	
	public NotifyListAdapter(NotifyList context,Cursor cursor,MainDatabase2 mainDB2) {
		this.context = context;
		this.cursorMain=cursor;
		this.mainDB2=mainDB2;
	}

	@Override
	public int getCount() {
		// The count follows whatever cursor setCursor last supplied, so after a requery the list
		// length changes with it.
		return cursorMain.getCount();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, and getItemId returns 0; callers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//如果convertView是空，就inflate版面
		if(convertView==null){
			// Inflated without a parent; recycled views skip this and are refilled below.
			convertView=LayoutInflater.from(context).inflate(R.layout.notify_list_item, null);
		}	
		
		//建立元件變數
		Holder holder = new Holder();
		// A new Holder is built on every call and not stored on the view, so the three lookups run
		// each time a row is bound.
		holder.image = (ImageView) convertView.findViewById(R.id.notifyListItemImageView);
		holder.button=(Button) convertView.findViewById(R.id.notifyListItemButton);
		holder.textTitleWord=(TextView) convertView.findViewById(R.id.notifyListItemTextViewTitle);
		
		//從mainDB的cursor取得目前的資料指標
		cursorMain.moveToPosition(position);		
		//根據mainDB取得的type,給予subDB的資料庫,並改變view
		setView(holder);
		//設定給view各自的tag、click
		holder.button.setTag(cursorMain.getLong(0));
		// The tag set just above is column 0 of the main row, boxed to Long; clickButton reads it
		// back as the id to dismiss.
		holder.button.setOnClickListener(clickButton);
		
		return convertView;
	}
	
	//根據type,指定subDB,並改變View
	private void setView(Holder holder)
	{
		//取得Main中的type並依值判斷
		switch(mainDB2.getType(cursorMain))
		{
		//電話
		case DatabaseStatic.DB_TYPE_PHONE:
			// Each case opens a cursor on its sub-table by the sub id stored in the main row, uses
			// the first row, and closes it before break, so every bind costs one extra query.
			Cursor cursorPhone=mainDB2.callDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorPhone.moveToFirst();
			holder.image.setBackgroundResource(R.drawable.phone_click);
			holder.textTitleWord.setText(context.getResources().getString(R.string.HaveToCallTo)+mainDB2.callDB2.getName(cursorPhone)+" "+ mainDB2.callDB2.getNumber(cursorPhone));
			cursorPhone.close();
			break;
		//簡訊
		case DatabaseStatic.DB_TYPE_MESSAGE:
			Cursor cursorMessage=mainDB2.messageDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorMessage.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.message_click);
			holder.textTitleWord.setText(context.getResources().getString(R.string.HaveToSendMessageTo)+mainDB2.messageDB2.getName(cursorMessage)+" "+mainDB2.messageDB2.getNumber(cursorMessage));
			cursorMessage.close();
			break;
		//地點
		case DatabaseStatic.DB_TYPE_PLACE:
			Cursor cursorPlace=mainDB2.placeDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorPlace.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.go_click);
			holder.textTitleWord.setText(context.getResources().getString(R.string.RemeberGo)+"-"+mainDB2.placeDB2.getPlace(cursorPlace));
			cursorPlace.close();
			break;
		//特殊
		case DatabaseStatic.DB_TYPE_IMPORTANT:
			Cursor cursorImportant=mainDB2.importantDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorImportant.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.important_click);
			holder.textTitleWord.setText(context.getResources().getString(R.string.ImportantDay)+"-"+mainDB2.importantDB2.getDay(cursorImportant));
			cursorImportant.close();
			break;
		//待辦
		case DatabaseStatic.DB_TYPE_TAKE:
			Cursor cursorTake=mainDB2.takeDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorTake.moveToFirst();
			//判斷是購物還是待辦，切換圖片和標題
			String title="";
			// Buy and to-do lists get their own icon and prefix; any other take type falls back to
			// the generic take icon and text.
			if(mainDB2.takeDB2.getTakeType(cursorTake)==SetTakeActivity.BUY_LIST)
			{
				holder.image.setBackgroundResource(R.drawable.shopping_click);
				title=context.getResources().getString(R.string.RemeberBuy);
			}
			else if(mainDB2.takeDB2.getTakeType(cursorTake)==SetTakeActivity.TO_DO_LIST)
			{
				holder.image.setBackgroundResource(R.drawable.togolist_click);
				title=context.getResources().getString(R.string.RemeberTodo);
			}
			else
			{
				holder.image.setBackgroundResource(R.drawable.take_click);
				title=context.getResources().getString(R.string.RemeberTake);
			}
			//用陣列分割出待辦項目
			String[] array=mainDB2.takeDB2.getTakeThing(cursorTake).split("]");
			// An empty stored string still splits into one empty element, so a pair of empty
			// quotes is shown.
			for(int i=0;i<array.length;i++)
			{
				title=title+"\""+array[i]+"\""+"  ";
				//判斷是否有下一筆資料.若有就加逗號
				if(i<array.length-1)title=title+",";
			}			
			holder.textTitleWord.setText(title);
			cursorTake.close();
			break;
		//繳費
		case DatabaseStatic.DB_TYPE_PAY:
			Cursor cursorPay=mainDB2.payDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorPay.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.pay_click);
			holder.textTitleWord.setText(context.getResources().getString(R.string.RemeberPay)+"-"+mainDB2.payDB2.getPayThing(cursorPay));
			cursorPay.close();
			break;
		//TV
		case DatabaseStatic.DB_TYPE_TV:
			Cursor cursorTV=mainDB2.tvDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorTV.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.tv_click);
			// Built as watch prefix, a dash, the channel between the left and right marks, a
			// space, then the show name.
			String tvItem=context.getResources().getString(R.string.ReminderWatch)+"-"+context.getResources().getString(R.string.LeftMark)+mainDB2.tvDB2.getChannel(cursorTV)+
						  context.getResources().getString(R.string.RightMark)+" "+mainDB2.tvDB2.getShow(cursorTV);
			holder.textTitleWord.setText(tvItem);
			cursorTV.close();
			break;
		//用藥
		case DatabaseStatic.DB_TYPE_MEDICINE:
			Cursor cursorMedicine=mainDB2.medicineDB2.select(mainDB2.getSubDBId(cursorMain));
			cursorMedicine.moveToPosition(0);
			holder.image.setBackgroundResource(R.drawable.pill_click);
			// Unlike the other types, the medicine text is shown with no prefix string.
			holder.textTitleWord.setText(mainDB2.medicineDB2.getMedicineThing(cursorMedicine));
			cursorMedicine.close();
			break;
		}
	}
	
	//BUTTON的點擊事件，從Tag取得mainDBid ，告知context，要它執行關閉通知
	private View.OnClickListener clickButton=new View.OnClickListener(){
		// Unboxes the tag set in getView; the activity then updates the database and passes this
		// adapter a new cursor.
		@Override
		public void onClick(View v) {
			//從tag取得mainDBid
			long mainDBid=(Long) v.getTag();
			//告知ListContext執行關閉通知
			context.setNotifyCancel(mainDBid);
		}		
	};
	
	/**
	 * The old cursor is not closed here; NotifyList closes it before calling this method.
	 */
	public void setCursor(Cursor cursor)
	{
		this.cursorMain=cursor;
		//通知adapter資料已改變,請將listView更新
		this.notifyDataSetChanged();
	}
	
	/**
	 * Holds the three views of one row only while getView and setView run.
	 */
	private class Holder
	{
		private ImageView image;
		private Button button;
		private TextView textTitleWord;		
	}	
}
