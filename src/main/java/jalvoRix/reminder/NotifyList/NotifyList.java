/*
 * Shows every reminder whose main-database row is flagged for display and lets the user open or
 * dismiss each one. onStart opens the database and a cursor of those rows and hands both to
 * NotifyListAdapter; onStop closes them, so each visible period works on fresh objects. Tapping a
 * row turns that row's type into the Intent of the matching reminder screen, then the list closes.
 * The adapter's button calls back into setNotifyCancel, which updates the row, requeries, swaps
 * the cursor into the adapter and closes the list once nothing is left.
 */
package jalvoRix.reminder.NotifyList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.ImportantDayIntentInfo;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SMS.SendMessageIntentInfo;
import jalvoRix.reminder.SetMedicine.MedicineMethod;
import jalvoRix.reminder.SetPay.SetPayIntent;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo;
import jalvoRix.reminder.SetPlace.SetPlaceIntentInfo;
import jalvoRix.reminder.SetTV.SetTVIntentInfo;
import jalvoRix.reminder.SetTake.SetTakeIntentInfo;

public class NotifyList extends Activity{		
	private MainDatabase2 mainDB2;
	/**
	 * Shared with the adapter and the item-click listener; it is replaced in setNotifyCancel, so
	 * both must always read this field rather than keep their own copy.
	 */
	private Cursor cursor;
	//建立元件變數
	private ImageButton imageButtonCancel;
	private ListView list;
	private TextView textTitle;
	//建立Adapter變數
	private NotifyListAdapter notifyAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.notify_list);
		findView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//建立Database變數,並取得需要顯示的Cursor
		mainDB2=new MainDatabase2(this);
		// A new cursor is opened on every start because onStop closed the previous one; reusing it
		// after a restart would read a closed cursor.
		cursor=mainDB2.getNeedShow();
		//設定adapter,並設定給listView
		notifyAdapter=new NotifyListAdapter(this, cursor, mainDB2);
		// The adapter gets the same database and cursor objects, so it must not close them; this
		// activity owns both.
		list.setAdapter(notifyAdapter);
		//設定listView的click
		list.setOnItemClickListener(clickItem);
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
		//關閉cursor和database
		cursor.close();
		// The cursor is closed before the database that produced it.
		mainDB2.close();
	}	
	
	//取得畫面元件並設定click
	private void findView()
	{
		imageButtonCancel=(ImageButton)findViewById(R.id.notifyListImageButtonClose);
		imageButtonCancel.setOnClickListener(clickCancel);
		list=(ListView)findViewById(R.id.notifyListListView);
		textTitle=(TextView)findViewById(R.id.notifyListItemTextViewTitle);
	}
	
	
	/**
	 * Uses the list position, not the id argument, because the adapter's getItemId always returns
	 * 0. Column 0 of the main row is passed on as the mainDBid. A type that matches no case leaves
	 * the Intent null, so nothing is started but the list still finishes.
	 */
	private AdapterView.OnItemClickListener clickItem=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			//從cursor到所點到那一筆資料
			cursor.moveToPosition(position);
			//設定要開啟的activity Intent
			Intent i=null;
			//根據type
			switch(mainDB2.getType(cursor)){
			case DatabaseStatic.DB_TYPE_PHONE:i=new CallPhoneIntentInfo().getAlarmIntent(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_MESSAGE:i=new SendMessageIntentInfo().getAlarmSendMessageIntent(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_PLACE:i=new SetPlaceIntentInfo().getAlarmIntent(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_IMPORTANT:i=new ImportantDayIntentInfo().getAlarmImportantDayIntent(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_TAKE:i=new SetTakeIntentInfo().setAlarmInfo(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_PAY:i=new SetPayIntent().setAlarmInfo(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_TV:i=new SetTVIntentInfo().setAlarmInfo(NotifyList.this, cursor.getLong(0));break;
			case DatabaseStatic.DB_TYPE_MEDICINE:i=new MedicineMethod().setAlarmInfo(NotifyList.this, cursor.getLong(0));break;
			}
			//判斷Intent是否為null,若不為Null才開啟
			if(i!=null)startActivity(i);
			// The list closes after any tap, whether or not a screen was opened.
			finish();
		}				
	};
	
	//取消
	private View.OnClickListener clickCancel=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}		
	};
	
	//setNotification Cancel
	public void setNotifyCancel(long mainDBid)
	{
		//更新mainDB
		mainDB2.updataNeedShowNotAndHistoryOrRepeat(mainDBid);
		//更新Cursor
		cursor.close();
		// The old cursor is closed before requerying; until setCursor runs, the adapter still
		// points at that closed cursor.
		cursor=mainDB2.getNeedShow();
		//設定已顯示的提醒
		new ReBootFunction(this).setAlarmShowAlready();
		//如果沒資料，結束這個activity
		if(cursor.getCount()==0)finish();
		// finish() does not return early, so this still runs on an empty result and gives the
		// adapter the empty cursor before the activity goes away.
		notifyAdapter.setCursor(cursor);
	}
}
