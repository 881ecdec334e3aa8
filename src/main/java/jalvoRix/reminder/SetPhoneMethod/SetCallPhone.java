/*
 * Builds the screen where the user picks a phone number to be reminded to call, adds attachments
 * and a time, and saves it as a new or updated reminder. The number comes from one of three
 * sources: the contacts picker, the FindCallRecord screen, or a typed EditText. Picker results
 * come back through onActivityResult and are turned into rows in linearContact by
 * setNumberFromOutside, findContact and inputToContactList. choiceFromType records which source is
 * active: setCall refuses to save while it is 0; otherwise the save uses the number field when it
 * is 1 and the EditText text for any other value. Saving runs setCall, then setCallValid, then
 * newAlarm or updateAlarm, and each path finishes the activity. mainDB2 is opened in onCreate and
 * closed before it returns, then opened again in onStart and closed in onStop.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Attachment.AttachmentLayout;
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.io.InputStream;
import java.util.Calendar;

public class SetCallPhone extends AppCompatActivity implements View.OnTouchListener {
	// Log
	private LogSystem log = new LogSystem();
	
	// Attachment
	private AttachmentLayout attachmentLayout;
	
	// 分析追蹤
	private ReminderApplication reminderApplication;
	
	// MainDB2
	private long mainDBid;
	/**
	 * Replaced on each onStart, so every database call made after onCreate uses the instance that
	 * onStart opened.
	 */
	private MainDatabase2 mainDB2;
	
	// NotifyMethod
	private NotifyMethod notifyMethod;
	
	// ToolBar
	private Toolbar toolbar;
	
	// Widget
	private RelativeLayout relativeContact;
	private RelativeLayout relativeCallRecord;
	private RelativeLayout relativeInput;
	/**
	 * Holds either contact rows built by inputToContactList or the single typed-number EditText;
	 * every new choice first empties it with removeAllViews.
	 */
	private LinearLayout linearContact;
	private LinearLayout linearAttachment;
	private ImageView imageContact;
	private ImageView imageRecord;
	private ImageView imageNumber;
	/**
	 * Null whenever a contact or call-record choice replaced the typed input; updateAlarm and
	 * newAlarm read its text only when choiceFromType is not 1.
	 */
	private EditText editTextInput;
	
	// Bundle
	private Bundle bundle;
	
	// Choice contact
	private Bitmap contactBitmap;
	private InputStream choiceInput;
	/**
	 * The number saved when choiceFromType is 1. The first row added by inputToContactList sets
	 * it, and tapping a row in clickLinearToChoice replaces it.
	 */
	private String number;
	private String name;
	/**
	 * The code sets only 0, 1 and 3. setChoiceFromCallRecord leaves the value from
	 * setNumberFromOutside as it is, so a call-record choice is saved as 1 or 3.
	 */
	private int choiceFromType;			//0:None, 1:Contact, 3:Input
	/**
	 * Request codes for startActivityForResult; onActivityResult passes any other code to
	 * attachmentLayout.
	 */
	private final static int PICK_CONTACT = 2;
	
	// Choice call-record
	private final static int PICK_CALL_RECORD = 3;
	
	// SetTime
	private GeneralSetTime generalSetTime;
	
	// DisplayWidth
	private int displayWidth;
	
	// 判斷來源為編輯或新增
	public boolean isFromEdit;
	
	// Keyboard
	public boolean isKeyboardShow;

	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.set_call_phone);

		bundle = this.getIntent().getExtras();

		// The screen width must be read before findView, because the three choice boxes and
		// GeneralSetTime are sized from displayWidth.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayWidth = metrics.widthPixels;

		reminderApplication = (ReminderApplication)getApplication();
		
		// Must run before the prefill branch below, which depends on attachmentLayout,
		// generalSetTime, linearContact and the choice boxes that findView creates.
		findView();
		
		// 設定標題欄
		toolbar = (Toolbar) this.findViewById(R.id.setCallPhoneToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);

        toolbar.setTitle(this.getResources().getString(R.string.CallPhone));

        // setShowAsAction is only called on API 11 and later; older versions get the menu item
        // without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            toolbar.getMenu().add(this.getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddCallPhoneListener).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else{
            toolbar.getMenu().add(this.getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddCallPhoneListener);
        }

		// MainDB2
		mainDB2 = new MainDatabase2(SetCallPhone.this);

		// Assumes the intent always carries extras. In the missed-call path the three source boxes
		// are hidden and the number is prefilled. The number is then deleted from missCallDB.
		// isFromEdit stays false, so saving creates a new reminder.
		if(bundle.getBoolean("fromMissCall")){
			toolbar.setNavigationIcon(R.drawable.logo);
			relativeContact.setVisibility(View.GONE);
			relativeCallRecord.setVisibility(View.GONE);
			relativeInput.setVisibility(View.GONE);
			setInputNumberFromMissCall(bundle.getString("number"));
			mainDB2.missCallDB.deleteNumber(bundle.getString("number"));
		}
		else{
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			// When editing, the source boxes are hidden and the stored reminder fills the form;
			// setInputDataFromEdit may set the back icon again.
			isFromEdit = bundle.getBoolean("fromEdit");
			if(isFromEdit){
				toolbar.setNavigationIcon(R.drawable.logo);
				relativeContact.setVisibility(View.GONE);
				relativeCallRecord.setVisibility(View.GONE);
				relativeInput.setVisibility(View.GONE);
				setInputDataFromEdit();
			}
		}
		// Closes the database once the prefill reads are done; onStart opens a fresh instance
		// before the user can save.
		mainDB2.close();
	}

	protected void onStart() {
	    super.onStart();
		// Reopened on every start because onStop closes it; this is the instance setCall and the
		// alarm methods write through.
		mainDB2 = new MainDatabase2(SetCallPhone.this);

		Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Set Phone");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Routes results by request code. Cancelled contact or call-record picks are ignored, and
	 * every other request goes to the attachment layout.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case PICK_CONTACT:
				if(resultCode == RESULT_OK){
					findContact(data);
				}
				break;
			case PICK_CALL_RECORD:
				if(resultCode == RESULT_OK){
					findContentFromRecord(data);
				}
				break;
			default:
				attachmentLayout.formResult(requestCode, resultCode, data);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onStop() {
	    super.onStop();
		mainDB2.close();
	}

	// ToolbarBack按鈕監聽器
	private View.OnClickListener clickBack = new View.OnClickListener(){
		// Hides the soft keyboard first, then sends the back analytics event and closes without
		// saving.
		public void onClick(View v){
			if(isKeyboardShow){
				dismissKeyboard();
			}
			// 送出分析事件
			Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        	t.send(new HitBuilders.EventBuilder().setCategory("Phone").setAction("action_back").setLabel("action_back_phone").build());

			SetCallPhone.this.finish();
		}
	};

	// ToolbarSetAddCallPhone按鈕監聽器
	private MenuItem.OnMenuItemClickListener setAddCallPhoneListener = new MenuItem.OnMenuItemClickListener(){
        // setCall may finish the activity or only show a toast; the click is reported as not
        // consumed in both cases.
        public boolean onMenuItemClick(MenuItem item){
			setCall();
			return false;
		}
	};
	
	/* 內部函數 */
	private void findView(){
		// Resets editTextInput, name and contactBitmap, then finds, sizes and wires the widgets,
		// the attachment area and the time chooser.
		notifyMethod = new NotifyMethod(SetCallPhone.this);
		editTextInput = null;
		name = "";
		contactBitmap = null;
		
		// 設定選擇聯絡人
		relativeContact = (RelativeLayout)findViewById(R.id.SetCallPhoneRelativeChoiceContact);
		ViewGroup.LayoutParams lpContact = relativeContact.getLayoutParams();
		// Each of the three boxes takes a third of the width left after a 60-pixel margin, and its
		// height is 5/7 of that width. For example, 1080 px gives (1080-60)/3 = 340 wide and
		// (int)(340*5/7.0) = 242 tall.
		lpContact.width = (displayWidth-60)/3;
		lpContact.height = (int)(lpContact.width*(5/7.0));
		relativeContact.setLayoutParams(lpContact);
		relativeContact.setOnClickListener(choiceContact);
		relativeContact.setOnTouchListener(this);
			
		// 設定選擇通訊記錄
		relativeCallRecord = (RelativeLayout)findViewById(R.id.SetCallPhoneRelativeRecord);
		ViewGroup.LayoutParams lpCallRecord = relativeCallRecord.getLayoutParams();
		lpCallRecord.width = (displayWidth-60)/3;
		lpCallRecord.height = (int)(lpCallRecord.width*(5/7.0));
		relativeCallRecord.setLayoutParams(lpCallRecord);
		relativeCallRecord.setOnClickListener(clickToRecord);
		relativeCallRecord.setOnTouchListener(this);
			
		// 輸入電話號碼
		relativeInput = (RelativeLayout)findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber);
		ViewGroup.LayoutParams lpInput = relativeInput.getLayoutParams();
		lpInput.width = (displayWidth-60)/3;
		lpInput.height = (int)(lpInput.width*(5/7.0));
		relativeInput.setLayoutParams(lpInput);
		relativeInput.setOnClickListener(clickInput);
		relativeInput.setOnTouchListener(this);
		
		// 接收選擇聯絡人或通訊記錄 
		linearContact = (LinearLayout)findViewById(R.id.SetCallPhoneLinearLayoutContact);
		
		// 初始化選擇框
		setTimeInitial();
		
		// 附加檔案
		linearAttachment = (LinearLayout)findViewById(R.id.SetCallPhoneLinearAttachment);
		// AttachmentLayout is created here so that onActivityResult and setInputDataFromEdit can
		// forward results and stored values to it.
		attachmentLayout = new AttachmentLayout(SetCallPhone.this, linearAttachment, findViewById(R.id.activitySetCallPhone));
		
		// 選擇圖片
		imageContact = (ImageView)findViewById(R.id.SetCallPhoneImageViewContact);
		imageRecord = (ImageView)findViewById(R.id.SetCallPhoneImageViewRecord);
		// keyboardListener, called next, reads generalSetTime only inside its callback, so
		// generalSetTime can be created after it.
		imageNumber = (ImageView)findViewById(R.id.SetCallPhoneImageViewNumber);
		
		// keyboard監聽器
		keyboardListener();
		
		// 設定時間
		generalSetTime = new GeneralSetTime(SetCallPhone.this, (RelativeLayout)findViewById(R.id.SetTimeRelativeLater), (RelativeLayout)findViewById(R.id.SetTimeRelativeSetTime), (RelativeLayout)findViewById(R.id.SetTimeRelativeAlwaysAtNotify), (Spinner)findViewById(R.id.SetTimeSpinner), (TextView)findViewById(R.id.SetTimeTextViewSetTime), 0, findViewById(R.id.activitySetCallPhone), displayWidth);
	}
	
	// 輸入電話號碼監聽器
	private View.OnClickListener clickInput = new View.OnClickListener(){
		// Switches to typed input. It highlights only the input box and clears any contact rows,
		// name and photo. It sets type 3, then adds a new empty EditText and focuses it.
		public void onClick(View v){
			relativeContact.setBackgroundResource(R.drawable.rectangle_bg_round);
			relativeContact.setPadding(0, 0, 0, 0);
			relativeCallRecord.setBackgroundResource(R.drawable.rectangle_bg_round);
			relativeCallRecord.setPadding(0, 0, 0, 0);
			relativeInput.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
			relativeInput.setPadding(0, 0, 0, 0);
			
			imageContact.setBackgroundResource(R.drawable.contact_default);
			imageContact.setPadding(0, 0, 0, 0);
			imageRecord.setBackgroundResource(R.drawable.history_default);
			imageRecord.setPadding(0, 0, 0, 0);
			imageNumber.setBackgroundResource(R.drawable.number_click);
			imageNumber.setPadding(0, 0, 0, 0);
			
			contactBitmap = null;
			name = "";
			linearContact.removeAllViews();
			choiceFromType = 3;
			
			setEditTextMemo();
			editTextInput.requestFocus();
		}
	};
	
	// 選擇聯絡人監聽器
	private View.OnClickListener choiceContact = new View.OnClickListener(){
		// Opens the system contact picker; the chosen contact URI comes back through
		// onActivityResult as PICK_CONTACT.
		public void onClick(View v){
			if(isKeyboardShow){
				dismissKeyboard();
			}
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, PICK_CONTACT);
		}
	};
	
	// 跳到通訊記錄監聽器
	private View.OnClickListener clickToRecord = new View.OnClickListener(){
		// Opens FindCallRecord; its result must carry a "number" extra, which
		// findContentFromRecord reads.
		public void onClick(View v){
			if(isKeyboardShow){
				dismissKeyboard();
			}
			Intent i = new Intent();
			i.setClass(SetCallPhone.this, FindCallRecord.class);
			startActivityForResult(i, PICK_CALL_RECORD);
		}
	};
	
	// 選擇聯絡人號碼監聽器
	private View.OnClickListener clickLinearToChoice = new View.OnClickListener(){
		public void onClick(View v){
			// Reads the number stored under tag key -3 by inputToContactList, then checks only the
			// tapped row and unchecks the rest.
			number = (String)v.getTag(-3);
			for(int i = 0; i < linearContact.getChildCount(); i++){
				RelativeLayout relativeLinearContactChild = (RelativeLayout)linearContact.getChildAt(i);
				if(relativeLinearContactChild.equals(v)){
					((ImageView)relativeLinearContactChild.findViewById(R.id.ContactInfoImageViewChoice)).setBackgroundResource(R.drawable.check);
				}
				else{
					((ImageView)relativeLinearContactChild.findViewById(R.id.ContactInfoImageViewChoice)).setBackgroundResource(R.drawable.uncheck);
				}
			}
		}
	};
	
	// 初始化選擇框
	private void setTimeInitial(){
		// Clears the highlight on all three boxes and sets type 0, so saving asks for a contact or
		// number until one is chosen.
		relativeContact.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeContact.setPadding(0, 0, 0, 0);
		relativeCallRecord.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeCallRecord.setPadding(0, 0, 0, 0);
		relativeInput.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeInput.setPadding(0, 0, 0, 0);
		choiceFromType = 0;
	}
	
	// 設定來自編輯的資料
	private void setInputDataFromEdit(){
		// Loads the main reminder row and its phone sub-row by mainDBid. It restores the number
		// through setNumberFromOutside, which picks contact or typed mode, and then restores the
		// stored attachments and memo.
		mainDBid = bundle.getLong("mainDBid");
		Cursor cursor = mainDB2.mainDBselect(mainDBid);
		cursor.moveToFirst();
		Cursor cursorPhone = mainDB2.callDB2.select(mainDB2.getSubDBId(mainDBid));
		cursorPhone.moveToFirst();
		number = mainDB2.callDB2.getNumber(cursorPhone);
		setNumberFromOutside(number);
		attachmentLayout.setPicFromOutside(mainDB2.callDB2.getPicString(cursorPhone));
		attachmentLayout.setDrawFromOutSide(mainDB2.callDB2.getDrawString(cursorPhone));
		attachmentLayout.setEditTextString(mainDB2.callDB2.getMemo(cursorPhone));
		attachmentLayout.setVoiceFromOutSide(mainDB2.callDB2.getVoiceString(cursorPhone));
		attachmentLayout.setCuteFromOutSide(mainDB2.callDB2.getCuteString(cursorPhone));
		// Time settings are restored only when the screen is opened with "fromShow". An open-only
		// reminder switches the time chooser to that view; any other type restores the time from
		// the "time" extra along with the stored time and repeat types.
		if(bundle.getBoolean("fromShow", false)){
			// 開啟才通知
			if(mainDB2.getSetTimeType(cursor) == DatabaseStatic.TIME_TYPE_NOW){
				generalSetTime.clickAlwaysViewChange();
			}
			// 一般設定時間
			else{
				long time = bundle.getLong("time");
				generalSetTime.setCalendarSetTime(time);
				generalSetTime.setViewFromEditTimeOrLater(mainDB2.getSetTimeType(cursor));
				generalSetTime.setRepeatType(mainDB2.getRepeatType(cursor), mainDB2.getSetTimeType(cursor));
			}
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		}
		if(bundle.getBoolean("fromHistory", false)){
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		}
		cursor.close();
		cursorPhone.close();
	}
	
	// 設定來自MissCall的資料
	private void setInputNumberFromMissCall(String incomingNumber){
		// Uses the same path as any externally supplied number; the contact lookup decides between
		// a contact row and a typed field.
		setNumberFromOutside(incomingNumber);
	}

	private void setNumberFromOutside(String incomingNumber){
		// Looks up the number in the phone data table by exact string match, so the same number
		// stored in another format is not found. A match shows one contact row, with photo if
		// present, and sets type 1. No match shows an EditText filled with the number and sets
		// type 3.
		number = incomingNumber;
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1 = ?", new String[]{String.valueOf(incomingNumber)}, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			Long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			Long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
			name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// A photo is decoded only when the matched row has a positive photo id; otherwise
			// inputToContactList falls back to the default picture.
			if(photoId > 0){
				Uri uriPhote = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				inputToContactList(BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uriPhote)), name, incomingNumber, 0);
			}
			else{
				inputToContactList(null, name, incomingNumber, 0);
			}
			choiceFromType = 1;
		}
		else{
			setEditTextMemo();
			editTextInput.setText(incomingNumber);
			choiceFromType = 3;
		}
		if(cursor != null){
			cursor.close();
		}
	}
	
	// 找尋聯絡人
	private void findContact(Intent data){
		// A null URI skips the lookup but still runs the highlighting below. For a picked contact,
		// the previous choice and typed field are dropped, the photo is decoded once and shared by
		// every row, and then each phone number gets a row.
		Uri uriRet = data.getData();
		if(uriRet != null){
			contactBitmap = null;
			editTextInput = null;
			linearContact.removeAllViews();
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(uriRet, null, null, null, null);
			cursor.moveToFirst();
			Long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
			choiceInput = null;
			if(photoId > 0){
				Uri uriPhote = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				choiceInput = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uriPhote);
				contactBitmap = BitmapFactory.decodeStream(choiceInput);
			}
			else{
				contactBitmap = null;
			}
			// A contact without phone numbers adds no rows, which the existing comment below turns
			// into type 0.
			int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			if(phoneCount > 0){
				// One query lists every phone of the contact by its id. Row 0 becomes the selected
				// number, and the user can tap another row.
				Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
				phones.moveToFirst();
				for(int i = 0; i < phones.getCount(); i++){
					phones.moveToPosition(i);
					inputToContactList(contactBitmap, cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)), phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)), i);
				}
				phones.close();
			}
			cursor.close();
		}
		// Marks the contact box as chosen and sets the type to 1, or to 0 when the contact has no
		// phone number to list, so saving asks for one.
		setChoiceFromType1();
		if(linearContact.getChildCount() == 0){
			choiceFromType = 0;
		}
	}
	
	// 從通訊記錄找尋聯絡人
	private void findContentFromRecord(Intent data){
		// Clears the previous choice, then reuses the missed-call path for the returned number, so
		// the type becomes 1 or 3 depending on whether a contact matches. Afterwards only the
		// call-record box is highlighted.
		editTextInput = null;
		contactBitmap = null;
		name = "";
		linearContact.removeAllViews();
		String number = data.getExtras().getString("number");
		setInputNumberFromMissCall(number);
		setChoiceFromCallRecord();
	}
	
	// 設定圖片Click
	private void setChoiceFromCallRecord(){
		// Changes only the highlight; choiceFromType is left as setNumberFromOutside set it.
		relativeContact.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeContact.setPadding(0, 0, 0, 0);
		relativeCallRecord.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
		relativeCallRecord.setPadding(0, 0, 0, 0);
		relativeInput.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeInput.setPadding(0, 0, 0, 0);
		
		imageContact.setBackgroundResource(R.drawable.contact_default);
		imageContact.setPadding(0, 0, 0, 0);
		imageRecord.setBackgroundResource(R.drawable.history_click);
		imageRecord.setPadding(0, 0, 0, 0);
		imageNumber.setBackgroundResource(R.drawable.number_default);
		imageNumber.setPadding(0, 0, 0, 0);
	}
	
	// 設定圖片Click
	private void setChoiceFromType1(){
		// Sets type 1 and highlights the contact box; findContact may change the type to 0
		// afterwards.
		choiceFromType = 1;
		relativeContact.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
		relativeContact.setPadding(0, 0, 0, 0);
		relativeCallRecord.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeCallRecord.setPadding(0, 0, 0, 0);
		relativeInput.setBackgroundResource(R.drawable.rectangle_bg_round);
		relativeInput.setPadding(0, 0, 0, 0);
		
		imageContact.setBackgroundResource(R.drawable.contact_click);
		imageContact.setPadding(0, 0, 0, 0);
		imageRecord.setBackgroundResource(R.drawable.history_default);
		imageRecord.setPadding(0, 0, 0, 0);
		imageNumber.setBackgroundResource(R.drawable.number_default);
		imageNumber.setPadding(0, 0, 0, 0);
	}
	
	// 把資料列入聯絡人列表中
	private void inputToContactList(Bitmap bitmap, String name, String number, int i){
		// Inflates one contact row. The local relativeContact hides the field of the same name, so
		// the choice box itself is never touched here.
		RelativeLayout relativeContact = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.contact_info, null);
		ImageView imageIcon = (ImageView)relativeContact.findViewById(R.id.ContactInfoImageViewIcon);
		TextView textName = (TextView)relativeContact.findViewById(R.id.ContactInfoTextViewName);
		TextView textNumber = (TextView)relativeContact.findViewById(R.id.ContactInfoTextViewNumber);
		ImageView imageCheck = (ImageView)relativeContact.findViewById(R.id.ContactInfoImageViewChoice);
		linearContact.addView(relativeContact);
		if(bitmap != null){
			imageIcon.setImageBitmap(bitmap);
		}
		else{
			imageIcon.setImageResource(R.drawable.default_pic);
		}
		textName.setText(name);
		textNumber.setText(number);
		// Overwrites the activity's name on every row; all rows from one contact carry the same
		// name.
		this.name = name;
		// The number is kept on the row under tag key -3, which clickLinearToChoice reads back.
		relativeContact.setTag(-3, number);
		relativeContact.setOnClickListener(clickLinearToChoice);
		
		// Only the first row (i == 0) becomes the selected number and starts checked.
		if(i == 0){
			this.number = number;
			imageCheck.setBackgroundResource(R.drawable.check);
		}
		else{
			imageCheck.setBackgroundResource(R.drawable.uncheck);
		}
	}
	
	// 產生輸入號碼EditText
	private void setEditTextMemo(){
		// Builds a phone-keyboard EditText with a Done action and appends it to linearContact;
		// callers empty the list first, so it is the only child.
		editTextInput = new EditText(SetCallPhone.this);
		editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
		editTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editTextInput.setHint(getResources().getString(R.string.PhoneNumber));
		editTextInput.setTextColor(getResources().getColor(R.color.TextDeepBrown));
		editTextInput.setTextSize(14);
		linearContact.addView(editTextInput);
	}
	
	// 按下Call
	private void setCall(){
		// Type 0 means no contact, record or typed number is active, so saving stops with a toast.
		if(choiceFromType == 0){
			Toast.makeText(this, this.getResources().getString(R.string.PleaseChoiceContactOrInput), Toast.LENGTH_SHORT).show();
		}
		else{
			setCallValid();
		}
	}
	
	// 修改設定
	private void updateAlarm(int setType, Calendar calendar, int needShow){
		// Type 1 saves the selected contact number; any other type saves the typed text. calendar
		// is null for the open-only time type. After saving it sends an analytics event and closes
		// the screen.
		if(choiceFromType == 1){
			new CallPhoneIntentInfo().setUpdate(SetCallPhone.this, notifyMethod, mainDB2, name, attachmentLayout.getPicString(), attachmentLayout.getDrawString(), attachmentLayout.getCuteString(), attachmentLayout.getVoiceString(), number, attachmentLayout.getEditTextString(), contactBitmap, calendar, setType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid, needShow);
		}
		else{
			new CallPhoneIntentInfo().setUpdate(SetCallPhone.this, notifyMethod, mainDB2, name, attachmentLayout.getPicString(), attachmentLayout.getDrawString(), attachmentLayout.getCuteString(), attachmentLayout.getVoiceString(), editTextInput.getText().toString(), attachmentLayout.getEditTextString(), contactBitmap, calendar, setType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid, needShow);
		}
		// 送出分析事件
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("Phone").setAction("action_set").setLabel("action_set_phone").build());
		
		this.finish();
	}
	
	// 新增設定
	private void newAlarm(int setType, Calendar calendar, int needShow){
		// Same number choice as updateAlarm, but creates a new reminder; it also sends the save
		// event and finishes.
		if(choiceFromType == 1){
			new CallPhoneIntentInfo().setNewAlarm(SetCallPhone.this, notifyMethod, mainDB2, name, attachmentLayout.getPicString(), attachmentLayout.getDrawString(), attachmentLayout.getCuteString(), attachmentLayout.getVoiceString(), number, attachmentLayout.getEditTextString(), contactBitmap, calendar, setType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, needShow);
		}
		else{
			new CallPhoneIntentInfo().setNewAlarm(SetCallPhone.this, notifyMethod, mainDB2, name, attachmentLayout.getPicString(), attachmentLayout.getDrawString(), attachmentLayout.getCuteString(), attachmentLayout.getVoiceString(), editTextInput.getText().toString(), attachmentLayout.getEditTextString(), contactBitmap, calendar, setType, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, needShow);
		}
		// 送出分析事件
		Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
    	t.send(new HitBuilders.EventBuilder().setCategory("Phone").setAction("action_set").setLabel("action_set_phone").build());
		
		this.finish();
	}
	
	// 設定通訊鬧鐘
	private void setCallValid(){
		// Hides the keyboard and then saves according to the time mode. Modes 1 and 2 require a
		// time later than now; a time equal to or before now shows a toast and keeps the screen
		// open. Mode 3 saves with no time and marks the reminder to be shown. Any other mode does
		// nothing.
		if(isKeyboardShow){
			dismissKeyboard();
		}
		switch(generalSetTime.getChoiceSetTimeType()){
			// 之後才通知
			case 1:
				if(generalSetTime.getTimeAtChoiceLater().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
					if(isFromEdit){
						updateAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
					}
					else{
						newAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
					}
				}
				else{
					Toast.makeText(this, getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
				}
				break;
			// 定時通知
			case 2:
				if(generalSetTime.getCalendarSetTime().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
					if(isFromEdit){
						updateAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
					}
					else{
						newAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
					}
				}
				else{
					Toast.makeText(this, getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
				}
				break;
			// 開啟才通知
			case 3:
				if(isFromEdit){
					updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
				}
				else{
					newAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
				}
					break;
		}
	}

	// Keyboard監聽器
	private void keyboardListener(){
		// Mirrors the keyboard state from ResizeRelativeLayout into both this activity and
		// generalSetTime: -3 means shown and -2 means hidden, and other states are ignored.
		ResizeRelativeLayout resize = (ResizeRelativeLayout)findViewById(R.id.activitySetCallPhone);
		resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener(){
			public void onKeyBoardStateChange(int state) {
				switch(state){
					// Soft-Keyboard顯示
					case -3:
						generalSetTime.setBooleanIsKeyboardShow(true);
						isKeyboardShow = true;
						break;
					// Soft-Keyboard隱藏
					case -2:
						generalSetTime.setBooleanIsKeyboardShow(false);
						isKeyboardShow = false;
						break;
				}
			}
		});
	}
	
	// dismiss軟體鍵盤
	private void dismissKeyboard(){
		// toggleSoftInput flips the current keyboard state, so it is called only while the tracked
		// flag says the keyboard is shown.
		if(isKeyboardShow){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}

	// 有Touch相關事件
	public boolean onTouch(View v, MotionEvent event) {
		// Paints the pressed box as chosen while a finger is down and resets it on release or
		// cancel. It returns false so the click listener still runs and sets the final highlight.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
			v.setPadding(0, 0, 0, 0);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			v.setBackgroundResource(R.drawable.rectangle_bg_round);
			v.setPadding(0, 0, 0, 0);
		}
		return false;
	}
}
