/*
 * Runs the screen for creating or editing a list reminder, where the list is a to-do list, a
 * shopping list or a list of things to take. The item rows live in linearTakeList: row 0 uses the
 * setTakeEditTextTake field and each later row uses setTakeMoreEditTextTake. Items are stored as
 * one string joined with "]" and are split on "]" again when an existing record is loaded. Picking
 * a type tile sets takeType and the row hints, GeneralSetTime supplies the timing choice, and the
 * toolbar's OK item validates the rows and then saves through SetTakeIntentInfo, as an insert or,
 * when editing, as an update. mainDB2 is opened in onStart and closed in onStop, which brackets
 * every save made from the menu.
 */
package jalvoRix.reminder.SetTake;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also implements a touch listener that gives the type tiles a pressed look while a finger is
 * down.
 */
public class SetTakeActivity extends AppCompatActivity implements View.OnTouchListener{
    private Bundle bundle;
    private Toolbar toolbar;
    private ReminderApplication reminderApplication;
    private LogSystem log = new LogSystem();
    
    private EditText editTakeThing;
    private LinearLayout linearAttachment, linearTakeList;
    private RelativeLayout relativeToDoList, relativeBuyList, relativeTake;

    /**
     * Row id of the record being edited, read from the extras and passed on by updateAlarm.
     */
    private long mainDBid;
    /**
     * Database helper, reopened in onStart and closed in onStop; setFromEdit opens and closes its
     * own instance because it runs from onCreate, before onStart.
     */
    private MainDatabase2 mainDB2;
    private AttachmentLayout attachmentLayout;
    private GeneralSetTime generalSetTime;
    private NotifyMethod notifyMethod;
    /**
     * takeType holds one of BUY_LIST, TO_DO_LIST or TAKE_LIST; displayWidth is the screen width in
     * pixels, used to size the type tiles.
     */
    private int displayWidth, takeType;

    /**
     * These values are compared with the stored take type when a record is loaded and are passed
     * to SetTakeIntentInfo when saving.
     */
    public static final int BUY_LIST = 0, TO_DO_LIST = 1, TAKE_LIST = 2;
    /**
     * isKeyboardShow is kept in step by the keyboard state listener so that dismissKeyboard only
     * toggles when the keyboard is actually showing.
     */
    public boolean isFromEdit, isKeyboardShow;
    public Tracker tracker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_take);

        reminderApplication = (ReminderApplication) getApplication();
        // Extras must be present, because setFromEdit reads fromEdit and the other flags from this
        // bundle.
        bundle = getIntent().getExtras();

        //Get Screen Size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;

        toolbar = (Toolbar) findViewById(R.id.setTakeToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.List));
        // setShowAsAction exists only from API 11, so older devices get the OK item without that
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setTakeListener).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok)
                    .setOnMenuItemClickListener(setTakeListener);
        }

        notifyMethod = new NotifyMethod(this);

        // Order matters: findView creates attachmentLayout and generalSetTime, and setFromEdit
        // then fills them and the rows from the stored record.
        findView();
        keyboardListener();
        setFromEdit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A fresh helper is opened each time the screen becomes visible, which pairs with the
        // close in onStop.
        mainDB2 = new MainDatabase2(this);

        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Set Take(Todo,bring)");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, mainDB2 is closed until the next onStart.
        mainDB2.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers started by the attachment area are handed back to it.
        attachmentLayout.formResult(requestCode, resultCode, data);
    }

    private void findView() {
        editTakeThing = (EditText) findViewById(R.id.setTakeEditTextTake);
        linearAttachment = (LinearLayout) findViewById(R.id.setTakeLinearLayoutAttachment);
        // The attachment helper gets the container for attachments and the root view of the
        // screen.
        attachmentLayout = new AttachmentLayout(this, linearAttachment, findViewById(R.id.activitySetTake));
        linearTakeList = (LinearLayout) findViewById(R.id.setTakeLinearLayoutTake);

        //init is ToDo List
        takeType = TO_DO_LIST;
        relativeToDoList = (RelativeLayout) findViewById(R.id.SetTakeRelativeToDoList);
        relativeToDoList.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        // Padding is reset after each background change because a drawable background can bring
        // its own padding and shift the tile contents.
        relativeToDoList.setPadding(0, 0, 0, 0);
        relativeToDoList.setOnClickListener(clickToDoList);
        ImageView image = (ImageView) findViewById(R.id.SetTakeImageViewToDoList);
        image.setBackgroundResource(R.drawable.togolist_click);
        image.setPadding(0, 0, 0, 0);

        relativeBuyList = (RelativeLayout) findViewById(R.id.SetTakeRelativeChoiceBuyList);
        relativeBuyList.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeBuyList.setPadding(0, 0, 0, 0);
        relativeBuyList.setOnClickListener(clickBuyList);
        relativeTake = (RelativeLayout) findViewById(R.id.SetTakeRelativeChoiceTakeList);
        relativeTake.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeTake.setOnClickListener(clickTakeList);
        relativeTake.setPadding(0,0,0,0);

        //Auto set size of image background
        //7:5
        ViewGroup.LayoutParams lpToDoList = relativeToDoList.getLayoutParams();
        // Three tiles share the width less 60 px of spacing, and the height is 5/7 of the width;
        // for example 1080 px wide gives (1080 - 60) / 3 = 340 wide and (int)(340 * 0.714285...) =
        // 242 high.
        lpToDoList.width = (displayWidth - (20*3))/3;
        lpToDoList.height = (int)(lpToDoList.width*0.71428571428571428571428571428571);
        relativeToDoList.setLayoutParams(lpToDoList);

        ViewGroup.LayoutParams lpBuyList = relativeBuyList.getLayoutParams();
        lpBuyList.width = (displayWidth - (20*3))/3;
        lpBuyList.height = (int)(lpBuyList.width*0.71428571428571428571428571428571);
        relativeBuyList.setLayoutParams(lpBuyList);

        ViewGroup.LayoutParams lpTake = relativeTake.getLayoutParams();
        lpTake.width = (displayWidth - (20*3))/3;
        lpTake.height = (int)(lpTake.width*0.71428571428571428571428571428571);
        relativeTake.setLayoutParams(lpTake);

        // GeneralSetTime manages the later, set-time and always choices along with the repeat
        // spinner, and it starts with no repeat.
        generalSetTime = new GeneralSetTime(this, (RelativeLayout) findViewById(R.id.SetTimeRelativeLater),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeSetTime),
                (RelativeLayout) findViewById(R.id.SetTimeRelativeAlwaysAtNotify),
                (Spinner) findViewById(R.id.SetTimeSpinner),
                (TextView) findViewById(R.id.SetTimeTextViewSetTime), GeneralSetTime.REPEAT_NONE, findViewById(R.id.activitySetTake), displayWidth);

        // Must run after linearTakeList is found, because it wires up the last row from the
        // layout.
        setAddTake();
    }

    private void setAddTake() {
        // The last row's image becomes the add button; setTakeListener and setFromEdit also read
        // child 1, so the layout is expected to start with at least two rows.
        RelativeLayout lastTake = ((RelativeLayout)linearTakeList.getChildAt(linearTakeList.getChildCount() - 1));

        ImageView image = (ImageView) lastTake.findViewById(R.id.setTakeMoreImageViewTake);
        image.setOnClickListener(addTakeList);
    }

    private void setFromEdit() {
        // A false or missing fromEdit leaves the screen as a blank new list.
        isFromEdit = bundle.getBoolean("fromEdit", false);

        if (isFromEdit) {
            mainDB2 = new MainDatabase2(this);
            mainDBid = bundle.getLong("mainDBid");
            
            // Loads the main record, then the list record it points to through its sub id; both
            // cursors are moved to their first row before any value is read.
            Cursor cursor = mainDB2.mainDBselect(mainDBid);
            cursor.moveToFirst();
            
            Cursor cursorTake = mainDB2.takeDB2.select(mainDB2.getSubDBId(cursor));
            cursorTake.moveToFirst();
            
            String take = mainDB2.takeDB2.getTakeThing(cursorTake);
            // Attachments, memo and the other extras from the stored record are copied into the
            // attachment area.
            attachmentLayout.setPicFromOutside(mainDB2.takeDB2.getPicString(cursorTake));
            attachmentLayout.setDrawFromOutSide(mainDB2.takeDB2.getDrawString(cursorTake));
            attachmentLayout.setEditTextString(mainDB2.takeDB2.getMemo(cursorTake));
            attachmentLayout.setVoiceFromOutSide(mainDB2.takeDB2.getVoiceString(cursorTake));
            attachmentLayout.setCuteFromOutSide(mainDB2.takeDB2.getCuteString(cursorTake));

            //編輯用
            toolbar.setNavigationIcon(R.drawable.logo);

            // Timing is restored only when the edit came from the show screen: a now-type record
            // switches the view to always, and any other type restores the calendar, the view and
            // the repeat setting.
            if(bundle.getBoolean("editFromShow", false)) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

                if(mainDB2.getSetTimeType(cursor) == DatabaseStatic.TIME_TYPE_NOW) {
                    generalSetTime.clickAlwaysViewChange();
                } else {
                    generalSetTime.setCalendarSetTime(mainDB2.getNotifyTime(cursor));
                    //把畫面調出來
                    generalSetTime.setViewFromEditTimeOrLater(mainDB2.getSetTimeType(cursor));
                    generalSetTime.setRepeatType(mainDB2.getRepeatType(cursor), mainDB2.getSetTimeType(cursor));
                }
            }

            // Opening from history also brings back the back arrow instead of the logo.
            if(bundle.getBoolean("fromHistory", false)) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            }

            // For example "milk]eggs]bread" splits into three parts: milk goes into row 0 and eggs
            // into the existing row 1, and for bread the previous row's image turns into a delete
            // button before addList appends a row that takes the text. Because String.split drops
            // trailing empty strings, an empty stored string yields only row 0.
            String[] takeArray = take.split("]");
            ((EditText)linearTakeList.getChildAt(0).findViewById(R.id.setTakeEditTextTake)).setText(takeArray[0]);

            for (int i = 1; i < takeArray.length; i++) {
                if (i == 1) {
                    ((EditText)linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake)).setText(takeArray[1]);
                } else {
                    ImageView image = (ImageView) linearTakeList.getChildAt(i-1).findViewById(R.id.setTakeMoreImageViewTake);
                    image.setBackgroundResource(R.drawable.delete_list);
                    image.setPadding(0,0,0,0);
                    image.setOnClickListener(deleteTakeList);

                    addList();

                    ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake)).setText(takeArray[i]);
                }
            }

            // Clears every tile first, so that only the stored type ends up highlighted.
            cancelALLRelativeType();

            int takeTypeEdit = mainDB2.takeDB2.getTakeType(cursorTake);
            // Any stored value other than BUY_LIST or TO_DO_LIST is shown as TAKE_LIST.
            if (takeTypeEdit == BUY_LIST) {
                relativeBuyList.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                relativeBuyList.setPadding(0, 0, 0, 0);
                takeType = BUY_LIST;
                ImageView image = (ImageView) findViewById(R.id.SetTakeImageViewBuyList);
                image.setBackgroundResource(R.drawable.shopping_click);
                image.setPadding(0, 0, 0, 0);
            } else if (takeTypeEdit == TO_DO_LIST) {
                relativeToDoList.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                relativeToDoList.setPadding(0, 0, 0, 0);
                takeType = TO_DO_LIST;
                ImageView image = (ImageView) findViewById(R.id.SetTakeImageViewToDoList);
                image.setBackgroundResource(R.drawable.togolist_click);
                image.setPadding(0, 0, 0, 0);
            } else {
                relativeTake.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                relativeTake.setPadding(0, 0, 0, 0);
                takeType = TAKE_LIST;
                ImageView image = (ImageView) findViewById(R.id.SetTakeImageViewTakeList);
                image.setBackgroundResource(R.drawable.take_click);
                image.setPadding(0, 0, 0, 0);
            }

            // The cursors and this early helper are closed here; onStart opens the helper again
            // for saving.
            cursorTake.close();
            cursor.close();
            mainDB2.close();
        }
    }

    private void keyboardListener() {
        ResizeRelativeLayout resize = (ResizeRelativeLayout) findViewById(R.id.activitySetTake);
        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int keyBoardType) {
                // -2: keyboard hidden, -3: keyboard shown
                switch (keyBoardType) {
                    case -2:
                        generalSetTime.setBooleanIsKeyboardShow(false);
                        isKeyboardShow = false;
                        break;
                    case -3:
                        generalSetTime.setBooleanIsKeyboardShow(true);
                        isKeyboardShow = true;
                        break;
                }
            }
        });
    }

    private void dismissKeyboard() {
        if (isKeyboardShow) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, which is why the call is made only while
            // the keyboard is known to be showing; otherwise it could pop the keyboard up.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Leaving through back first hides the keyboard, sends an analytics event and closes
            // the screen without saving anything.
            if (isKeyboardShow) {
                dismissKeyboard();
            }

            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Take(bring)")
                    .setAction("action_back")
                    .setLabel("action_back_take")
                    .build());

            finish();
        }
    };

    /**
     * Builds one "0" for each non-empty row, so its length is the count of filled rows; for
     * example rows "milk", "" and "eggs" give "00". The same string goes to storage as the check
     * value.
     */
    private String getCheck() {
        String check = "";

        EditText eEditText;

        for (int i = 0; i < linearTakeList.getChildCount(); i++) {
            if (i == 0) {
                // Row 0 comes from the main layout and uses a different view id than the rows
                // added later.
                eEditText = (EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeEditTextTake);
            } else {
                eEditText = (EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake);
            }
            if (eEditText.getText().toString().length() > 0) {
                check = check + "0";
            }
        }
        return check;
    }

    /**
     * Joins the non-empty rows with "]", so "milk", "" and "eggs" become "milk]eggs", and a single
     * filled row is returned without a separator. Callers reach this only after setTakeListener
     * has confirmed that at least one row is non-empty.
     */
    private String takeThingArrayToString() {
        String takeThing = "";
        ArrayList<String> arrayString = new ArrayList<String>();

        EditText eEditText;

        for (int i = 0; i < linearTakeList.getChildCount(); i++) {
            if (i == 0) {
                eEditText = (EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeEditTextTake);
            } else {
                eEditText = (EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake);
            }
            if (eEditText.getText().toString().length() > 0) {
                arrayString.add(eEditText.getText().toString());
            }
        }

        if (arrayString.size() == 1) {
            takeThing = arrayString.get(0);
        } else {
            for(int i = 0; i < arrayString.size() - 1; i++) {
                if(arrayString.get(i).length() > 0) {
                    takeThing = takeThing + arrayString.get(i) + "]";
                }
            }
            // The last item is appended with no trailing separator, which matches the split done
            // in setFromEdit.
            takeThing = takeThing + arrayString.get(arrayString.size() - 1);
        }

        return takeThing;
    }

    private MenuItem.OnMenuItemClickListener setTakeListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            dismissKeyboard();

            // Reads rows 0 and 1 directly, so both must exist.
            String stringTake1 = ((EditText)linearTakeList.getChildAt(0).findViewById(R.id.setTakeEditTextTake)).getText().toString();
            String stringTake2 = ((EditText)linearTakeList.getChildAt(1).findViewById(R.id.setTakeMoreEditTextTake)).getText().toString();

            // Saving is refused with a toast when no row has text, and the screen stays open.
            if ((linearTakeList.getChildCount() == 2 && stringTake1.length() == 0 && stringTake2.length() == 0)
                    || getCheck().length() == 0) {
                Toast.makeText(SetTakeActivity.this,
                        getResources().getString(R.string.PleaseKeyInTakeThing),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Choice 1 is the later preset, 2 is an explicit set time and 3 is always at
                // notify; each one either inserts or updates, depending on isFromEdit.
                switch (generalSetTime.getChoiceSetTimeType()) {
                    case 1:
                        // A timed choice is only saved when it is strictly later than now.
                        // Otherwise a toast is shown, nothing is inserted or updated and the
                        // screen stays open for the time to be corrected.
                        if(generalSetTime.getTimeAtChoiceLater().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                            if (isFromEdit) {
                                updateAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                            } else {
                                insertAlarm(DatabaseStatic.TIME_TYPE_LATER, generalSetTime.getTimeAtChoiceLater(), DatabaseStatic.NEED_SHOW_NOT);
                            }
                        } else {
                            Toast.makeText(SetTakeActivity.this,
                                    getResources().getString(R.string.SetTimeBeforeNow),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case 2:
                        // Same rule as the later choice: the chosen time must be after the current
                        // time.
                        if(generalSetTime.getCalendarSetTime().getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                            if(isFromEdit) {
                                updateAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
                            } else {
                                insertAlarm(DatabaseStatic.TIME_TYPE_SETTIME, generalSetTime.getCalendarSetTime(), DatabaseStatic.NEED_SHOW_NOT);
                            }
                        } else {
                            Toast.makeText(SetTakeActivity.this,
                                    getResources().getString(R.string.SetTimeBeforeNow),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case 3:
                        if(isFromEdit) {
                            // The always choice has no calendar and is stored with NEED_SHOW,
                            // whereas the timed choices use NEED_SHOW_NOT.
                            updateAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
                        } else {
                            insertAlarm(DatabaseStatic.TIME_TYPE_NOW, null, DatabaseStatic.NEED_SHOW);
                        }
                        break;
                }

                Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Take")
                        .setAction("action_set")
                        .setLabel("action_set_take")
                        .build());

                // Reached only after a save in one of the switch branches; the early returns keep
                // a past time from closing the screen.
                finish();
            }
            return false;
        }
    };

    /**
     * Gathers the joined rows, the check string, every attachment value, the type and the repeat
     * choice, and passes them to SetTakeIntentInfo together with the open mainDB2 to create a new
     * reminder that repeats forever.
     */
    private void insertAlarm(int setTimeType, Calendar timeCalendar, int needShow) {
        String takeThing = takeThingArrayToString();
        String check = getCheck();

        SetTakeIntentInfo setTakeIntentInfo = new SetTakeIntentInfo();

        setTakeIntentInfo.setNewAlarm(this, notifyMethod, mainDB2, takeThing, attachmentLayout.getPicString(),
                attachmentLayout.getDrawString(), attachmentLayout.getVoiceString(), attachmentLayout.getCuteString(),
                attachmentLayout.getEditTextString(), timeCalendar, setTimeType, takeType,
                generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, check, needShow);
    }

    /**
     * Same data as insertAlarm, plus mainDBid, so the existing record is updated instead of a new
     * one being added.
     */
    private void updateAlarm(int setTimeType, Calendar timeCalendar, int needShow) {
        String takeThing = takeThingArrayToString();
        String check = getCheck();

        SetTakeIntentInfo setTakeIntentInfo = new SetTakeIntentInfo();

        setTakeIntentInfo.setUpdate(this, notifyMethod, mainDB2, takeThing, attachmentLayout.getPicString(),
                attachmentLayout.getDrawString(), attachmentLayout.getVoiceString(), attachmentLayout.getCuteString(),
                attachmentLayout.getEditTextString(), timeCalendar, setTimeType, takeType,
                generalSetTime.getSetTimeRepeatType(), DatabaseStatic.REPEAR_TIME_FOREVER, check, mainDBid, needShow);
    }

    private View.OnClickListener addTakeList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pressed add button turns into a delete button for its row, and the new row added
            // below gets the add button, so only the last row offers add.
            view.setBackgroundResource(R.drawable.delete_list);
            view.setPadding(0, 0, 0, 0);
            view.setOnClickListener(deleteTakeList);

            addList();
        }
    };

    private View.OnClickListener deleteTakeList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView image = (ImageView) view;

            // Starts at 1 because row 0 has no add or delete button; the loop finds the row whose
            // image was clicked.
            for(int i = 1; i < linearTakeList.getChildCount(); i++) {

                ImageView imageItem = (ImageView) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreImageViewTake);

                if(imageItem.equals(image)) {
                    // Row 1 is only removed when other rows follow it. If it is the only extra
                    // row, its text is cleared and it shows the add picture and handler again, so
                    // the list never drops below two rows.
                    if (i == 1) {
                        if (linearTakeList.getChildCount() > 2) {
                            linearTakeList.removeViewAt(i);
                        } else {
                            ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake)).setText("");
                            imageItem.setBackgroundResource(R.drawable.add_list);
                            imageItem.setPadding(0, 0, 0, 0);
                            imageItem.setOnClickListener(addTakeList);
                        }
                    } else {
                        // Any row after row 1 is always removed.
                        linearTakeList.removeViewAt(i);
                    }
                }
            }
        }
    };

    private void addList() {
        // Each added row comes from the set_take_more layout and starts out with its own add
        // button.
        RelativeLayout addTask = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.set_take_more, null);

        linearTakeList.addView(addTask);

        ImageView image = (ImageView) addTask.findViewById(R.id.setTakeMoreImageViewTake);
        image.setOnClickListener(addTakeList);

        EditText edit = (EditText) addTask.findViewById(R.id.setTakeMoreEditTextTake);
        // The new row's hint follows the currently selected list type.
        switch (takeType) {
            case BUY_LIST:
                edit.setHint(getResources().getString(R.string.HaveToBuy));
                break;
            case TO_DO_LIST:
                edit.setHint(getResources().getString(R.string.HaveToDo));
                break;
            case TAKE_LIST:
                edit.setHint(getResources().getString(R.string.HaveToTake));
                break;
        }
    }

    private View.OnClickListener clickToDoList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every tile is reset, then only the clicked one is highlighted and takeType is set.
            cancelALLRelativeType();

            relativeToDoList.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            relativeToDoList.setPadding(0, 0, 0, 0);
            takeType =  TO_DO_LIST;
            ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewToDoList);
            image.setBackgroundResource(R.drawable.togolist_click);
            image.setPadding(0, 0, 0, 0);

            EditText editText;

            // The hints of all existing rows, row 0 included, change to match the new type.
            for (int i = 0; i < linearTakeList.getChildCount(); i++) {
                if (i == 0) {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeEditTextTake));
                } else {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake));
                }

                editText.setHint(getResources().getString(R.string.HaveToDo));
            }
        }
    };

    private View.OnClickListener clickBuyList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same pattern as the to-do tile, for the shopping list.
            cancelALLRelativeType();
            
            relativeBuyList.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            relativeBuyList.setPadding(0, 0, 0, 0);
            takeType =  BUY_LIST;
            ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewBuyList);
            image.setBackgroundResource(R.drawable.shopping_click);
            image.setPadding(0, 0, 0, 0);

            EditText editText;
            
            for (int i = 0; i < linearTakeList.getChildCount(); i++) {
                if (i == 0) {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeEditTextTake));
                } else {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake));
                }

                editText.setHint(getResources().getString(R.string.HaveToBuy));
            }
        }
    };
    
    private View.OnClickListener clickTakeList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same pattern again, for the take list.
            cancelALLRelativeType();

            relativeTake.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            relativeTake.setPadding(0, 0, 0, 0);
            takeType = TAKE_LIST;
            ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewTakeList);
            image.setBackgroundResource(R.drawable.take_click);
            image.setPadding(0, 0, 0, 0);

            EditText editText;

            for (int i = 0; i < linearTakeList.getChildCount(); i++) {
                if (i == 0) {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeEditTextTake));
                } else {
                    editText = ((EditText) linearTakeList.getChildAt(i).findViewById(R.id.setTakeMoreEditTextTake));
                }

                editText.setHint(getResources().getString(R.string.HaveToTake));
            }
        }
    };

    /**
     * Returns all three tiles and their icons to the unselected look; callers then highlight the
     * chosen tile.
     */
    private void cancelALLRelativeType() {
        relativeToDoList.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeToDoList.setPadding(0, 0, 0, 0);
        ((ImageView) relativeToDoList.findViewById(R.id.SetTakeImageViewToDoList))
                .setBackgroundResource(R.drawable.togolist_defalut);

        relativeBuyList.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeBuyList.setPadding(0, 0, 0, 0);
        ((ImageView) relativeBuyList.findViewById(R.id.SetTakeImageViewBuyList))
                .setBackgroundResource(R.drawable.shopping_default);

        relativeTake.setBackgroundResource(R.drawable.rectangle_bg_round);
        relativeTake.setPadding(0, 0, 0, 0);
        ((ImageView) relativeTake.findViewById(R.id.SetTakeImageViewTakeList))
                .setBackgroundResource(R.drawable.take_default);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // While a tile is pressed it shows the selected look, and on release or cancel it goes
        // back to the default look; any view that is not the to-do or buy tile is treated as the
        // take tile.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            view.setPadding(0, 0, 0, 0);

            if(view.equals(relativeToDoList)) {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewToDoList);
                image.setBackgroundResource(R.drawable.togolist_click);
                image.setPadding(0, 0, 0, 0);
            } else if(view.equals(relativeBuyList)) {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewBuyList);
                image.setBackgroundResource(R.drawable.shopping_click);
                image.setPadding(0, 0, 0, 0);
            } else {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewTakeList);
                image.setBackgroundResource(R.drawable.take_click);
                image.setPadding(0, 0, 0, 0);
            }
            
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundResource(R.drawable.rectangle_bg_round);
            view.setPadding(0, 0, 0, 0);

            if(view.equals(relativeToDoList)) {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewToDoList);
                image.setBackgroundResource(R.drawable.togolist_defalut);
                image.setPadding(0, 0, 0, 0);
            } else if(view.equals(relativeBuyList)) {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewBuyList);
                image.setBackgroundResource(R.drawable.shopping_default);
                image.setPadding(0, 0, 0, 0);
            } else {
                ImageView image = (ImageView) view.findViewById(R.id.SetTakeImageViewTakeList);
                image.setBackgroundResource(R.drawable.take_default);
                image.setPadding(0, 0, 0, 0);
            }
        }

        // Returning false leaves the event unconsumed, so the tile's click listener still runs.
        return false;
    }

}
