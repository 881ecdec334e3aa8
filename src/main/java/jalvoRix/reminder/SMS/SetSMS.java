/*
 * Schedules a text message: the user picks a recipient from the system contacts picker, from a
 * call-record screen or by typing a number, writes the text, and chooses a time through
 * GeneralSetTime. Saving hands all of this to SendMessageIntentInfo as a new or updated alarm. The
 * picker results come back through onActivityResult, and each recipient path fills the same shared
 * fields (name, number, contactBitmap, editTextInput, choiceFromType) that the save path later
 * reads. choiceFromType decides where the number comes from: 1 uses the chosen contact row's
 * number, 3 reads the typed field, and 0 blocks saving. When opened with fromEdit, the recipient,
 * text and time are reloaded from MainDatabase2 by the stored id, and saving updates that entry
 * instead of adding one.
 */
package jalvoRix.reminder.SMS;

import android.app.Activity;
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
import jalvoRix.reminder.Attachment.GeneralSetTime;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SetPhoneMethod.FindCallRecord;

import java.io.InputStream;
import java.util.Calendar;

/**
 * Activity that is also the touch listener for the three recipient tiles, giving them pressed
 * feedback.
 */
public class SetSMS extends AppCompatActivity implements View.OnTouchListener {
    private ReminderApplication reminderApplication;
    private LogSystem log = new LogSystem();
    private Bundle bundle;
    private NotifyMethod notifyMethod;
    private GeneralSetTime generalSetTime;
    private MainDatabase2 mainDB2;

    /**
     * Screen width in pixels, read in onCreate before findView, which sizes the tiles and
     * GeneralSetTime from it.
     */
    private int displayWidth;
    private Toolbar toolbar;
    private RelativeLayout relativeContact, relativeCallRecord;
    private RelativeLayout relativeInput;
    private ImageView imageContact, imageRecord, imageNumber;
    /**
     * Phone-number field created on demand by setEditTextMemo; it is null while the recipient
     * comes from a contact row, and it is read on save only when choiceFromType is not 1.
     */
    private EditText editTextInput;
    private EditText editTextMemo;

    /**
     * Updated by the layout's keyboard listener; dismissKeyboard relies on it because it toggles
     * the keyboard rather than hiding it.
     */
    public boolean isKeyboardShow;
    /**
     * Recipient source: 0 means none chosen, 1 a contact row, 3 the typed field. setSMS refuses to
     * save at 0.
     */
    private int choiceFromType;
    /**
     * Photo stream of the contact being read in findContact; it is reopened for each phone row.
     */
    private InputStream choiceInput;
    /**
     * Bitmap of the last contact row added, or null; it is saved with the alarm.
     */
    private Bitmap contactBitmap;
    /**
     * Recipient shown and saved; number holds the checked row's number when choiceFromType is 1.
     */
    private String name, number;
    /**
     * Holds either the contact rows or the typed number field; the picker, record and typing paths
     * each empty it before adding.
     */
    private LinearLayout linearContact;

    /**
     * Id of the stored entry being edited; it is passed to setUpdate.
     */
    private long mainDBid;
    /**
     * Set from the fromEdit extra; when true, saving updates the stored entry instead of inserting
     * a new one.
     */
    public boolean isFromEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_sms);

        reminderApplication = (ReminderApplication) getApplication();
        // Extras are read without a null check, so the launching intent must carry them, with
        // fromEdit at least.
        bundle = this.getIntent().getExtras();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;

        // Must run before the toolbar setup and the edit-mode load, which use generalSetTime and
        // linearContact created here.
        findView();

        toolbar = (Toolbar) findViewById(R.id.setSMSToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(this.getResources().getString(R.string.SendMessage));
        // SHOW_AS_ACTION_ALWAYS is set only on Honeycomb and later; older releases just add the
        // item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            toolbar.getMenu().add(this.getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddSMSListener)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            toolbar.getMenu().add(this.getResources().getString(R.string.NewAdd))
                    .setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddSMSListener);
        }

        // Short-lived connection used only for the edit-mode load; it is closed at the end of
        // onCreate, and onStart opens another.
        mainDB2 = new MainDatabase2(this);

        isFromEdit = bundle.getBoolean("fromEdit");

        // Edit mode hides the three source tiles, so the recipient can't be changed, and shows the
        // logo as the navigation icon.
        if (isFromEdit) {
            toolbar.setNavigationIcon(R.drawable.logo);
            relativeContact.setVisibility(View.GONE);
            relativeCallRecord.setVisibility(View.GONE);
            relativeInput.setVisibility(View.GONE);
            mainDBid = bundle.getLong("mainDBid");
            // Runs after the logo is set, so the fromShow and fromHistory cases can switch the
            // icon back to the back arrow.
            setInputNumberFromEditSMS();
        } else {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        mainDB2.close();
    }//end onCreate

    @Override
    protected void onStart() {
        super.onStart();
        // Reopened here and closed in onStop, so saves made while the screen is visible use an
        // open connection.
        mainDB2 = new MainDatabase2(this);
        // Reports a screen view to analytics on each start.
        Tracker tracker = reminderApplication
                .getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Set SMS");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }//end onStart

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match PICK_CONTACT and PICK_CALL_RECORD; a cancelled pick leaves the
        // current recipient unchanged.
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    findContact(data);
                }
                break;
            case PICK_CALL_RECORD:
                if (resultCode == Activity.RESULT_OK) {
                    findContentFromRecord(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }//end onActivityResult

    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }//end onStop

    /**
     * Builds the views and listeners; the fields reset here (editTextInput, name, contactBitmap)
     * give a blank recipient state.
     */
    private void findView() {
        notifyMethod = new NotifyMethod(this);

        editTextInput = null;
        name = "";
        contactBitmap = null;

        relativeContact = (RelativeLayout) this.findViewById(R.id.SetSMSRelativeChoiceContact);
        ViewGroup.LayoutParams lpContant = relativeContact.getLayoutParams();
        // The three tiles share the width less 60 pixels, each about 0.714 times as tall as it is
        // wide; for a 1080-pixel screen, width is (1080 - 60) / 3 = 340 and height is (int)(340 *
        // 0.714...) = 242.
        lpContant.width = (displayWidth - 60) / 3;
        lpContant.height = (int) (lpContant.width * 0.7142857142857143);
        relativeContact.setLayoutParams(lpContant);
        // Each tile gets both a click action and this activity's onTouch for pressed feedback.
        relativeContact.setOnClickListener(choiceContact);
        relativeContact.setOnTouchListener(this);

        relativeCallRecord = (RelativeLayout) this.findViewById(R.id.SetSMSRelativeRecord);
        ViewGroup.LayoutParams lpRecord = relativeCallRecord.getLayoutParams();
        lpRecord.width = (displayWidth - 60) / 3;
        lpRecord.height = (int) (lpRecord.width * 0.7142857142857143);
        relativeCallRecord.setLayoutParams(lpRecord);
        relativeCallRecord.setOnClickListener(clickToRecord);
        relativeCallRecord.setOnTouchListener(this);

        relativeInput = (RelativeLayout) this.findViewById(R.id.SetSMSRelativeChoiceInputNumber);
        ViewGroup.LayoutParams lpInput = relativeInput.getLayoutParams();
        lpInput.width = (displayWidth - 60) / 3;
        lpInput.height = (int) (lpInput.width * 0.7142857142857143);
        relativeInput.setLayoutParams(lpInput);
        relativeInput.setOnClickListener(clickInput);
        relativeInput.setOnTouchListener(this);

        editTextMemo = (EditText) this.findViewById(R.id.SetSMSEditTextContent);
        editTextMemo.setHint(this.getResources().getString(R.string.Content));

        linearContact = (LinearLayout) this.findViewById(R.id.SetSMSLinearLayoutContact);

        // Touches only the tiles, so it can run before the image views are looked up.
        setTimeInitial();

        imageContact = (ImageView) this.findViewById(R.id.SetSMSImageViewContact);

        imageRecord = (ImageView) this.findViewById(R.id.SetSMSImageViewRecord);

        imageNumber = (ImageView) this.findViewById(R.id.SetSMSImageViewNumber);

        // Tracks keyboard show and hide on the root layout, which is also passed to GeneralSetTime
        // as its root view.
        keyboardListener();

        // Handles the time choice; setSMSValid later reads its chosen type and calendars.
        generalSetTime = new GeneralSetTime(this,
                (RelativeLayout) findViewById(R.id.SetTimeRelativeLater),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeSetTime),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeAlwaysAtNotify),
                (Spinner) findViewById(R.id.SetTimeSpinner),
                (TextView) findViewById(R.id.SetTimeTextViewSetTime),
                0,
                findViewById(R.id.activitySetSMS), displayWidth);
    }//end findView

    /**
     * Resets all three tiles to the plain background and marks no recipient chosen.
     */
    private void setTimeInitial() {
        relativeContact.setBackgroundResource(R.drawable.rectangle_bg_round);
        // Padding is zeroed after every background change, because setting a background resource
        // can apply the drawable's own padding.
        relativeContact.setPadding(0, 0, 0, 0);
        relativeCallRecord.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeCallRecord.setPadding(0, 0, 0, 0);
        relativeInput.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeInput.setPadding(0, 0, 0, 0);
        choiceFromType = 0;
    }//end setTimeInitial

    /**
     * Loads the saved entry: first the main row by id, then its message row by the main row's sub
     * id, and restores the number and text. Both cursors are moved to their first row without a
     * check, so the id must exist.
     */
    private void setInputNumberFromEditSMS() {
        Cursor mainCursor = mainDB2.mainDBselect(bundle.getLong("mainDBid"));
        mainCursor.moveToFirst();
        Cursor sendMessagecursor = mainDB2.messageDB2.select(mainDB2.getSubDBId(mainCursor));
        sendMessagecursor.moveToFirst();
        // Picks between a contact row and the typed field, and sets choiceFromType to match.
        setNumberEditSMS(mainDB2.messageDB2.getNumber(sendMessagecursor));
        editTextMemo.setText(mainDB2.messageDB2.getMemo(sendMessagecursor));
        // The saved time is restored only when the screen is opened with fromShow; otherwise
        // GeneralSetTime keeps its initial state.
        if (bundle.getBoolean("fromShow", false)) {
            // A "now" entry just selects the immediate option; other types restore the calendar
            // from the time extra, the view for that type, and the repeat setting.
            if (mainDB2.getSetTimeType(mainCursor) == DatabaseStatic.TIME_TYPE_NOW) {
                generalSetTime.clickAlwaysViewChange();
            } else {
                generalSetTime.setCalendarSetTime(bundle.getLong("time"));
                generalSetTime.setViewFromEditTimeOrLater(mainDB2.getSetTimeType(mainCursor));
                generalSetTime.setRepeatType(mainDB2.getRepeatType(mainCursor), mainDB2.getSetTimeType(mainCursor));
            }
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        if (bundle.getBoolean("fromHistory", false)) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        sendMessagecursor.close();
        mainCursor.close();
    }//end setInputNumberFromEditSMS

    /**
     * Looks the number up in the contacts phone table by an exact match on its data1 column. On a
     * match it shows one checked contact row with that name and photo, and choiceFromType becomes
     * 1. Otherwise it shows the typed field filled with the number, and choiceFromType becomes 3.
     * A number stored in another format than the contact's, for example with spaces, doesn't match
     * and takes the typed path.
     */
    private void setNumberEditSMS(String numberFromEdit) {
        // Stored first, so it is set even when no contact matches.
        number = numberFromEdit;
        ContentResolver cr = this.getContentResolver();
        String where = "data1 = ?";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where,
                new String[]{String.valueOf(numberFromEdit)}, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            Long contactId = cur.getLong(cur.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Long photoId = cur.getLong(cur.getColumnIndex(
                    ContactsContract.Contacts.PHOTO_ID));
            name = cur.getString(cur.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME));

            Uri uri;
            InputStream input;
            // A photo id above zero means there is a contact photo to open; otherwise the row gets
            // the default picture.
            if (photoId > 0) {
                uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                input = ContactsContract.Contacts.openContactPhotoInputStream(this.getContentResolver(), uri);
                inputToContactList(input, name, numberFromEdit, 0);
            } else {
                inputToContactList(null, name, numberFromEdit, 0);
            }
            choiceFromType = 1;
        } else {
            // Creates the field before its text is set, since editTextInput is null until then.
            setEditTextMemo();
            editTextInput.setText(numberFromEdit);
            choiceFromType = 3;
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Reads the contact picked in the system picker. It clears the previous recipient, then, for
     * each row of the returned contact, adds one row per phone number; the first row is checked
     * and its number is taken.
     */
    private void findContact(Intent data) {
        Uri uriRet = data.getData();
        if (uriRet != null) {
            String number;
            contactBitmap = null;
            editTextInput = null;
            linearContact.removeAllViews();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uriRet, null, null, null, null);
            while (cursor.moveToNext()) {
                Long contactId = cursor.getLong(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));
                Long photoId = cursor.getLong(cursor.getColumnIndex(
                        ContactsContract.Contacts.PHOTO_ID));
                choiceInput = null;
                Uri uri;
                if (photoId > 0) {
                    uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    choiceInput = ContactsContract.Contacts.openContactPhotoInputStream(this.getContentResolver(), uri);
                }
                // HAS_PHONE_NUMBER is read as a count; zero skips the phone query.
                int phoneCount = cursor.getInt(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (phoneCount > 0) {
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    phones.moveToFirst();
                    // Adds one row per phone of this contact, with the same display name. Decoding
                    // uses up a photo stream, so each row after the first opens its own.
                    for (int index = 0; index < phones.getCount(); index++) {
                        phones.moveToPosition(index);
                        number = phones.getString(phones.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = cursor.getString(cursor.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));
                        if (index > 0 && photoId > 0) {
                            choiceInput = ContactsContract.Contacts.openContactPhotoInputStream(this.getContentResolver(),
                                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                        }
                        // Index 0 makes the first number the checked one and sets the number
                        // field.
                        inputToContactList(choiceInput, name, number, index);
                    }
                    phones.close();
                }
            }
            cursor.close();
            // Highlights the contact tile and sets choiceFromType to 1 before the empty-list check
            // below can undo it.
            setChoiceFromType1();
            // A contact without a phone number lists no row, so nothing is chosen and saving asks
            // for a recipient.
            if (linearContact.getChildCount() == 0) {
                choiceFromType = 0;
            }
        }
    }//end findContact

    /**
     * Handles the call-record screen's result, which carries the number in its number extra. After
     * clearing the recipient it reuses setNumberEditSMS, so a known number shows as a contact row
     * (type 1) and an unknown one as the typed field (type 3). Either way the record tile is
     * highlighted.
     */
    private void findContentFromRecord(Intent data) {
        editTextInput = null;
        contactBitmap = null;
        name = "";
        linearContact.removeAllViews();
        Bundle bundle = data.getExtras();
        String numberFromEdit = bundle.getString("number");
        setNumberEditSMS(numberFromEdit);
        setChoiceFromCallRecord();
    }//end findContentFromRecord

    /**
     * Highlights only the record tile and its icon, leaving choiceFromType as setNumberEditSMS set
     * it.
     */
    private void setChoiceFromCallRecord() {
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
    }//end setChoiceFromCallRecord

    /**
     * Marks a contact choice: sets type 1, highlights the contact tile and icon, and shows the
     * others as plain.
     */
    private void setChoiceFromType1() {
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
    }//end setChoiceFromType1

    /**
     * Inflates one contact row, fills it and appends it to linearContact. Each call overwrites
     * name and contactBitmap, so after several rows they hold the last row's values. Only the row
     * added with choiceCheck 0 sets number, and that row is also the one shown checked.
     */
    private void inputToContactList(InputStream input_stream, String name, String number, int choiceCheck) {
        RelativeLayout relativeContact = (RelativeLayout)
                LayoutInflater.from(this).inflate(R.layout.contact_info, null);
        ImageView imageIcon = (ImageView)
                relativeContact.findViewById(R.id.ContactInfoImageViewIcon);
        TextView textViewName = (TextView)
                relativeContact.findViewById(R.id.ContactInfoTextViewName);
        TextView textViewNumber = (TextView)
                relativeContact.findViewById(R.id.ContactInfoTextViewNumber);
        final ImageView imageChoice = (ImageView)
                relativeContact.findViewById(R.id.ContactInfoImageViewChoice);
        linearContact.addView(relativeContact);
        if (input_stream != null) {
            contactBitmap = BitmapFactory.decodeStream(input_stream);
            imageIcon.setImageBitmap(contactBitmap);
        } else {
            imageIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_pic));
            contactBitmap = null;
        }
        textViewName.setText(name);
        textViewNumber.setText(number);
        this.name = name;
        // Keeps the row's number under tag key -3, where clickLinearToChoice reads it.
        relativeContact.setTag(-3, number);
        relativeContact.setOnClickListener(clickLinearToChoice);
        if (choiceCheck == 0) {
            this.number = number;
            imageChoice.setBackgroundResource(R.drawable.check);
        } else {
            imageChoice.setBackgroundResource(R.drawable.uncheck);
        }
    }//end inputToContactList

    /**
     * Creates the typed phone-number field (phone keypad, Done action), appends it to
     * linearContact, and keeps it in editTextInput for setNewAlarm and updateAlarm.
     */
    private void setEditTextMemo() {
        editTextInput = new EditText(this);
        editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
        editTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextInput.setHint(this.getResources().getString(R.string.PhoneNumber));
        editTextInput.setTextColor(this.getResources().getColor(R.color.TextDeepBrown));
        editTextInput.setTextSize(14);
        linearContact.addView(editTextInput);
    }//end setEditTextMemo

    /**
     * Entry point of the add menu item. With no recipient chosen (type 0) it only shows a toast
     * and stays open; otherwise it checks the time and saves.
     */
    private void setSMS() {
        if (choiceFromType == 0) {
            Toast.makeText(this, this.getResources().getString(R.string.PleaseChoiceContactOrInput), Toast.LENGTH_SHORT).show();
        } else {
            setSMSValid();
        }
    }//end setSMS

    /**
     * Type 1 sends the chosen row's number; any other type reads the typed field, which must then
     * exist. The repeat type comes from generalSetTime, and the repeat count passed is
     * REPEAR_TIME_FOREVER in both branches.
     */
    private void setNewAlarm(int type, Calendar calendar, int needShow) {
        if ((choiceFromType) == 1) {
            new SendMessageIntentInfo().setNewAlarm(this, notifyMethod, mainDB2, name, number,
                    editTextMemo.getText().toString(), contactBitmap, calendar, type,
                    generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, needShow);
        } else {
            new SendMessageIntentInfo().setNewAlarm(this, notifyMethod, mainDB2, name,
                    editTextInput.getText().toString(), editTextMemo.getText().toString(),
                    contactBitmap, calendar, type, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, needShow);
        }
    }//end setNewAlarm

    /**
     * Picks the number the same way as setNewAlarm, but updates the stored entry mainDBid.
     */
    private void updateAlarm(int type, Calendar calendar, int needShow) {
        if ((choiceFromType) == 1) {
            new SendMessageIntentInfo().setUpdate(this, notifyMethod, mainDB2, name, number,
                    editTextMemo.getText().toString(), contactBitmap, calendar, type,
                    generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid, needShow);
        } else {
            new SendMessageIntentInfo().setUpdate(this, notifyMethod, mainDB2, name,
                    editTextInput.getText().toString(), editTextMemo.getText().toString(),
                    contactBitmap, calendar, type, generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, mainDBid, needShow);
        }
    }//end updateAlarm

    /**
     * Maps GeneralSetTime's choice to a time type. Choices 1 (later) and 2 (set time) must lie
     * strictly in the future, or a toast is shown and the screen stays open. Choice 3 sends now,
     * with no calendar and NEED_SHOW. Any other value saves nothing but still closes the screen.
     */
    private void setSMSValid() {
        // Hides the keyboard before the toast or the close.
        dismissKeyboard();
        switch (generalSetTime.getChoiceSetTimeType()) {
            case 1:
                // Example: a time equal to the current millisecond fails the strict check and is
                // rejected.
                if (generalSetTime.getTimeAtChoiceLater().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    if (isFromEdit) {
                        updateAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                    } else {
                        setNewAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
                    // Returns before finish, so the user can correct the time.
                    return;
                }
                break;
            case 2:
                if (generalSetTime.getCalendarSetTime().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    if (isFromEdit) {
                        updateAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
                    } else {
                        setNewAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.SetTimeBeforeNow), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 3:
                if (isFromEdit) {
                    updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
                } else {
                    setNewAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
                }
                break;
        }
        // Reached after a save or an unmatched choice, and closes the screen.
        this.finish();
    }//end setSMSValid

    /**
     * The resizing root layout reports state -3, which sets the keyboard flag, and -2, which
     * clears it; other values are ignored. GeneralSetTime and this activity each keep their own
     * copy of the flag.
     */
    private void keyboardListener() {
        ResizeRelativeLayout resizeRelativeLayout = (ResizeRelativeLayout) this.findViewById(R.id.activitySetSMS);
        resizeRelativeLayout.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3:
                        generalSetTime.setBooleanIsKeyboardShow(true);
                        isKeyboardShow = true;
                        break;
                    case -2:
                        generalSetTime.setBooleanIsKeyboardShow(false);
                        isKeyboardShow = false;
                        break;
                }
            }
        });
    }//end keyboardListener

    /**
     * toggleSoftInput flips the keyboard's state, so it is called only while the flag says the
     * keyboard is up; calling it while hidden could open it.
     */
    private void dismissKeyboard() {
        if (isKeyboardShow) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }//end dismissKeyboard

    /**
     * Closes the screen without saving, hiding the keyboard first.
     */
    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isKeyboardShow) {
                dismissKeyboard();
            }
            finish();
        }
    };

    /**
     * Returns false, leaving the event marked as not consumed.
     */
    private MenuItem.OnMenuItemClickListener setAddSMSListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            setSMS();
            return false;
        }
    };

    /**
     * Gives pressed feedback to the touched tile and returns false, so the click listener still
     * runs. The click arrives after ACTION_UP has reset the background, so a highlight set by the
     * click handler is what remains.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            v.setPadding(0, 0, 0, 0);
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.drawable.rectangle_bg_round);
            v.setPadding(0, 0, 0, 0);
        }
        return false;
    }//end onTouch

    /**
     * Switches to a typed number. It highlights the number tile, drops any contact name and photo,
     * replaces the list with a fresh empty field and focuses that field.
     */
    private View.OnClickListener clickInput = new View.OnClickListener() {
        public void onClick(View v) {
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

    /**
     * Opens the system contacts picker; the result comes back to findContact.
     */
    private View.OnClickListener choiceContact = new View.OnClickListener() {
        public void onClick(View v) {
            dismissKeyboard();
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
        }
    };

    /**
     * Opens FindCallRecord; its number comes back to findContentFromRecord.
     */
    private View.OnClickListener clickToRecord = new View.OnClickListener() {
        public void onClick(View v) {
            dismissKeyboard();
            Intent intent = new Intent();
            intent.setClass(SetSMS.this, FindCallRecord.class);
            startActivityForResult(intent, PICK_CALL_RECORD);
        }
    };

    /**
     * Tapping a row sets number from its tag and moves the check mark to that row alone. It
     * doesn't change name, contactBitmap or choiceFromType.
     */
    private View.OnClickListener clickLinearToChoice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            number = (String) v.getTag(-3);
            for (int childAt = 0; childAt < linearContact.getChildCount(); childAt++) {
                RelativeLayout relativeLinearContactChild = (RelativeLayout) linearContact.getChildAt(childAt);
                if (relativeLinearContactChild.equals(v)) {
                    ((ImageView) relativeLinearContactChild.findViewById(R.id.ContactInfoImageViewChoice))
                            .setBackgroundResource(R.drawable.check);
                } else {
                    ((ImageView) relativeLinearContactChild.findViewById(R.id.ContactInfoImageViewChoice))
                            .setBackgroundResource(R.drawable.uncheck);
                }
            }
        }
    };

    /**
     * Request codes that onActivityResult matches on.
     */
    private final static int PICK_CONTACT = 2;
    private final static int PICK_CALL_RECORD = 3;
}
