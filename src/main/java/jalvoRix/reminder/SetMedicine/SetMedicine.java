/*
 * Runs a screen where the user enters one or more medicine reminders, one row each, with a name, a
 * time-of-day choice and a duration choice, and turns every complete row into an alarm through
 * MedicineMethod when the confirm menu item is tapped. The rows are children of a LinearLayout,
 * and their state lives in view tags: the two choice buttons hold null until chosen, and each
 * row's date label holds a Calendar. The two choice dialogs are built once and shared, writing
 * into whichever button was last clicked. Intent extras decide whether the screen updates an
 * existing record or creates new ones.
 */
package jalvoRix.reminder.SetMedicine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.RepeatTimeMethod;
import jalvoRix.reminder.ApplicationData.ReminderApplication;
import jalvoRix.reminder.Calendar.PopupSetTime;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Common.ResizeRelativeLayout;
import jalvoRix.reminder.Database2.DatabaseStatic;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.util.Calendar;

public class  SetMedicine extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Holds every input row in order; row 0 comes from addList(true) and is never removed by the
     * delete handler.
     */
    private LinearLayout linear;
    private AlertDialog alertTimeZone;
    private AlertDialog alertDay;
    private int displayWidth;
    private NotifyMethod notifyMethod;
    private RepeatTimeMethod repeatTimeMethod;
    /**
     * popupPopupSetTime, viewPopupSetTime and popupSetTime are declared here but get no value in
     * this class.
     */
    private PopupWindow popupPopupSetTime;
    private View viewPopupSetTime;
    private PopupSetTime popupSetTime;
    private Bundle bundle;
    /**
     * Row id of the record being edited; it is set to 0 in findView and only replaced in edit
     * mode.
     */
    private long mainDBid;
    /**
     * Passed as the start time of every saved alarm; it keeps the activity's creation time unless
     * setDataEdit loads the edited record's start into it.
     */
    private Calendar calendarStart =Calendar.getInstance();
    private MainDatabase2 mainDB2;
    /**
     * The button that the time-zone dialog writes into, set by clickChoiceTime just before the
     * dialog is shown.
     */
    private Button buttonChoiceTimeZone;
    /**
     * The button that the day dialog writes into, set by clickChoiceDay just before the dialog is
     * shown.
     */
    private Button buttonChoiceDayZone;
    /**
     * Date label of the row whose day button was last clicked; the day dialog rewrites its end
     * part.
     */
    private TextView textChoiceTime;
    private ScrollView scrollView;
    private LogSystem log=new LogSystem();
    /**
     * True only when the intent asks to edit, which makes the save handler call setUpdate instead
     * of setNewAlarm.
     */
    private boolean fromEdit;
    private MedicineMethod medicineMethod;
    /**
     * Kept in step by keyboardListener; dismissKeyboard depends on it because it can only toggle
     * the keyboard.
     */
    private boolean isKeyboardShow;
    private Toolbar toolbar;
    private ReminderApplication reminderApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_medicine);
        toolbar=(Toolbar)findViewById(R.id.setMedicineToolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(clickBack);
        toolbar.setTitle(getResources().getString(R.string.EatMedicine));
        // Action-bar show flags only exist from Honeycomb on, so older versions add the confirm
        // item without SHOW_AS_ACTION_ALWAYS.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddMedicineListener).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            toolbar.getMenu().add(getResources().getString(R.string.NewAdd)).setIcon(R.drawable.bar_ok).setOnMenuItemClickListener(setAddMedicineListener);
        }

        reminderApplication=(ReminderApplication) getApplication();
        // setEdit reads its edit flag and record fields from these extras.
        bundle = this.getIntent().getExtras();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth =metrics.widthPixels;
        // Must run before setEdit, which needs the row container, MedicineMethod and the first row
        // that findView builds.
        findView();
        // A database helper is opened around setEdit and closed at once; the one used when saving
        // is opened again in onStart.
        mainDB2=new MainDatabase2(this);
        setEdit();
        mainDB2.close();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Opens a new helper on every start, paired with the close in onStop, so mainDB2 is open
        // whenever the save menu item can be used.
        mainDB2=new MainDatabase2(this);
        Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
        // Records a screen view with the app's analytics tracker each time the activity starts.
        t.setScreenName("Set Medicine");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * In edit mode the first row is filled with the stored record and no extra row is added;
     * otherwise a second, empty row with the add icon is appended under it.
     */
    private void setEdit(){
        if(bundle.getBoolean("hasEdit",false)==true){
            fromEdit=true;
            // The extra keys, including "MedicineThig", must match the ones the sending screen
            // puts in the intent.
            mainDBid=bundle.getLong("mainDBid");
            setDataEdit(linear.getChildAt(0),bundle.getString("MedicineThig"),bundle.getLong("startTime"),bundle.getLong("RepeatEndTime"),bundle.getInt("timeZone"));
        }else{
            addList(false);
        }
    }
    /**
     * Loads one stored reminder into the given row: its name, its choice buttons and its date
     * label.
     */
    private void setDataEdit(View chiView,String medicineThing,long startTime,long RepeatEndTime,int timeZone){
        RelativeLayout relative=(RelativeLayout) chiView;
        EditText editText=(EditText) relative.findViewById(R.id.setMedicineItemEdit);
        // Saving passes calendarStart as the start time, so an edited reminder keeps its original
        // start.
        calendarStart.setTimeInMillis(startTime);
        editText.setText(medicineThing);
        ImageButton add=(ImageButton)relative.findViewById(R.id.setMedicineItemImageButtonPlus);
        // The row's add button becomes a delete button, the same change the add handler makes.
        add.setBackgroundResource(R.drawable.delete_list);
        add.setPadding(0, 0, 0, 0);
        add.setOnClickListener(deleteTakeList);
        setButtonData(relative,startTime,timeZone,RepeatEndTime);
        // Posting delays the scroll until the rows are laid out, so getBottom reflects the filled
        // content.
        scrollView.post(new Runnable() {
            @Override
            public void run()
            {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });

    }
    @Override
    protected void onStop() {
        super.onStop();
        mainDB2.close();
    }

    /**
     * Sets up the helpers, listeners and dialogs, then builds the first row; the dialogs must
     * exist before any choice button can be clicked.
     */
    private void findView() {
        repeatTimeMethod=new RepeatTimeMethod(this);
        medicineMethod=new MedicineMethod();
        keyboardListener();
        notifyMethod = new NotifyMethod(this);
        mainDBid=0;
        fromEdit=false;
        linear=(LinearLayout)findViewById(R.id.setMedicineLinearLayout);
        alertTimeZone=onCreateDialogTime();
        alertDay=onCreateDialogDuringDay();
        addList(true);
        scrollView=(ScrollView)findViewById(R.id.setMedicineScrollView);
    }
    /**
     * Restores a row's button tags and texts from stored values, so that saving again rebuilds the
     * same choices.
     */
    private void setButtonData(RelativeLayout relative,long startTime,int timeZone,long RepeatEndTime){
        String[] arrayString;
        Calendar calendar;
        TextView textStartTime;
        Button buttonTimeZone;
        textStartTime=(TextView) relative.findViewById(R.id.setMedicineItemTextViewTime);
        calendar=Calendar.getInstance();
        // The label's tag holds the base Calendar from which MedicineMethod derives the end date
        // shown after "~".
        textStartTime.setTag(calendar);
        String day=String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"~ ?";

        textStartTime.setText(day);
        buttonTimeZone=(Button) relative.findViewById(R.id.setMedicineItemButtonSetTimeZone);
        // The tag keeps the stored value itself, while the text uses that value minus four as an
        // index into the TimeZone array.
        buttonTimeZone.setTag(timeZone);
        buttonTimeZone.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        buttonTimeZone.setPadding(0, 0, 0, 0);
        arrayString=getResources().getStringArray(R.array.TimeZone);
        buttonTimeZone.setText(arrayString[timeZone-4]);
        String[] arrayDay=getResources().getStringArray(R.array.DuringDay);
        Button buttonDay=(Button)relative.findViewById(R.id.setMedicineItemButtonSetDay);
        buttonDay.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
        buttonDay.setPadding(0, 0, 0, 0);

        // An end time of -2 is shown as the every-day choice, index 14 of DuringDay. Any other
        // value is turned into a day count.
        if(RepeatEndTime==DatabaseStatic.REPEAR_TIME_FOREVER){
            buttonDay.setTag(14);
            buttonDay.setText(arrayDay[14]);
            // Drops only the trailing "?", so "3/7~ ?" becomes "3/7~ " before the end text is
            // appended.
            day=day.substring(0,day.length()-1);
            day+=getResources().getString(R.string.EveryDay);
            textStartTime.setText(day);
        }else {
            // Length of the stored repeat period in milliseconds, which picks the matching
            // DuringDay index below.
            long time = RepeatEndTime - startTime;
            day=day.substring(0,day.length()-1);
            Calendar calendarEnd;
            // A span of one day or less, and any span over 15 days, both fall back to index 0.
            if (time <= AlarmManager.INTERVAL_DAY) {
                buttonDay.setTag(0);
                buttonDay.setText(arrayDay[0]);
                calendarEnd=medicineMethod.setCalendarEnd(0,(Calendar)textStartTime.getTag());
            } else if (time > AlarmManager.INTERVAL_DAY && time <= AlarmManager.INTERVAL_DAY * 15) {
                // Tag d was saved as d+1 days, so one is taken from the whole days between start
                // and end, with the fraction dropped. For example, 4.5 days gives tag 3. Casting
                // time to int is exact here because this branch caps it at 15 days
                // (1,296,000,000 ms), which is below Integer.MAX_VALUE.
                int tag = (int) time / (int)AlarmManager.INTERVAL_DAY - 1;
                buttonDay.setTag(tag);
                buttonDay.setText(arrayDay[tag]);
                calendarEnd=medicineMethod.setCalendarEnd(tag,(Calendar)textStartTime.getTag());
            } else {
                buttonDay.setTag(0);
                buttonDay.setText(arrayDay[0]);
                calendarEnd=medicineMethod.setCalendarEnd(0,(Calendar)textStartTime.getTag());
            }
            // The end date is added in month/day form, for example "3/7~ 3/10".
            day+=String.valueOf(calendarEnd.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendarEnd.get(Calendar.DAY_OF_MONTH));
            textStartTime.setText(day);
        }
    }
    /**
     * Clicking a row's add button turns that button into a delete button and appends a new row, so
     * the last row is the one showing the add icon.
     */
    private View.OnClickListener addList=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            view.setBackgroundResource(R.drawable.delete_list);
            view.setPadding(0, 0, 0, 0);
            view.setOnClickListener(deleteTakeList);
            addList(false);
        }
    };
    /**
     * Finds the row that owns the clicked button by comparing view identity and removes it; the
     * scan starts at 1, so row 0 cannot be deleted here.
     */
    private View.OnClickListener deleteTakeList=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            ImageButton imageView= null;
            ImageButton image=(ImageButton) view;
            RelativeLayout relative;
            for(int i=1; i<linear.getChildCount(); i++) {
                relative = (RelativeLayout) linear.getChildAt(i);
                imageView = (ImageButton) relative.findViewById(R.id.setMedicineItemImageButtonPlus);
                if(imageView.equals(image)){
                    // If row 1 is the only extra row, it is cleared and shown with the add icon and
                    // handler instead of being removed, so at least one extra row stays.
                    if(i==1){
                        if(linear.getChildCount()>2){
                            linear.removeViewAt(i);
                        }else{
                            relative = (RelativeLayout) linear.getChildAt(i);
                            EditText editText=(EditText) relative.findViewById(R.id.setMedicineItemEdit);
                            editText.setText("");
                            imageView.setBackgroundResource(R.drawable.add_list);
                            imageView.setPadding(0, 0, 0, 0);
                            imageView.setOnClickListener(addList);
                        }
                    }else {
                        linear.removeViewAt(i);
                    }
                }
            }
        }
    };
    /**
     * Closes the screen without saving any row, after hiding the keyboard and logging a back
     * event.
     */
    private View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isKeyboardShow==true){
                dismissKeyboard();
            }
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Medicine")
                    .setAction("action_back")
                    .setLabel("action_back_medicine")
                    .build());
            finish();
        }
    };
    /**
     * Saves every complete row, then closes the screen whether or not any row was saved.
     */
    private MenuItem.OnMenuItemClickListener setAddMedicineListener=new MenuItem.OnMenuItemClickListener(){

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            RelativeLayout relativeChild;
            EditText editText;
            Button buttonTimeZone;
            Button buttonDay;
            for(int i=0; i<linear.getChildCount(); i++){
                relativeChild=(RelativeLayout)linear.getChildAt(i);
                editText=(EditText)relativeChild.findViewById(R.id.setMedicineItemEdit);
                buttonTimeZone=(Button) relativeChild.findViewById(R.id.setMedicineItemButtonSetTimeZone);
                buttonDay=(Button) relativeChild.findViewById(R.id.setMedicineItemButtonSetDay);
                // A row counts only when both choices have been made (null tags mean unchosen) and
                // the name is not empty; other rows are skipped without a message.
                if(buttonTimeZone.getTag()!=null && buttonDay.getTag()!=null && editText.getText().toString().length()!=0){
                    long repeatEndTime;
                    Calendar calendarNow=Calendar.getInstance();
                    int endTimeTag=(Integer)buttonDay.getTag();
                    if(endTimeTag==14){
                        repeatEndTime=DatabaseStatic.REPEAR_TIME_FOREVER;
                    }else{
                        // The end is counted from now, not from the start time: tag 0 gives now
                        // plus one day, and tag 5 gives now plus six days.
                        calendarNow.setTimeInMillis(calendarNow.getTimeInMillis()+(endTimeTag+1)*AlarmManager.INTERVAL_DAY);
                        repeatEndTime=calendarNow.getTimeInMillis();
                    }
                    // Works out the first alarm time from the chosen time zone, the end time and
                    // the current time.
                    calendarNow=repeatTimeMethod.getNextNotifyTime((Integer)buttonTimeZone.getTag(),repeatEndTime,Calendar.getInstance().getTimeInMillis());

                    // A null result leaves this row unsaved while the loop goes on to the next
                    // row.
                    if(calendarNow!=null){
                        if(fromEdit==true){
                            MedicineMethod medicineMethod=new MedicineMethod();
                            // Updates the edited record, found by mainDBid, in place.
                            medicineMethod.setUpdate(SetMedicine.this,notifyMethod,mainDB2,calendarStart.getTimeInMillis(),editText.getText().toString(),calendarNow,DatabaseStatic.TIME_TYPE_SETTIME,(Integer)buttonTimeZone.getTag(),repeatEndTime,mainDBid,DatabaseStatic.NEED_SHOW_NOT);
                        }else {
                            MedicineMethod medicineMethod = new MedicineMethod();
                            medicineMethod.setNewAlarm(SetMedicine.this, notifyMethod, mainDB2, calendarStart.getTimeInMillis(), editText.getText().toString(), calendarNow,  DatabaseStatic.TIME_TYPE_SETTIME, (Integer) buttonTimeZone.getTag(), repeatEndTime, DatabaseStatic.NEED_SHOW_NOT);
                        }
                    }

                }
            }
            if(isKeyboardShow==true){
                dismissKeyboard();
            }
            Tracker t = reminderApplication.getTracker(ReminderApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Medicine")
                    .setAction("action_set")
                    .setLabel("action_set_medicine")
                    .build());
            // The screen closes right after the loop, so all rows are saved in one pass.
            finish();
            return false;
        }

    };
    /**
     * Stores which row's button was tapped, since the single time-zone dialog has no other way to
     * know its target.
     */
    private View.OnClickListener clickChoiceTime=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(isKeyboardShow==true){
                dismissKeyboard();
            }
            buttonChoiceTimeZone=(Button) view;
            alertTimeZone.show();
        }
    };
    private View.OnClickListener clickChoiceDay=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(isKeyboardShow==true){
                dismissKeyboard();
            }
            Button buttonChoiceDay;
            buttonChoiceDayZone=(Button)view;
            // Looks for the row that holds the tapped day button so the dialog can rewrite that
            // row's date label too.
            for(int i=0; i<linear.getChildCount(); i++){
                buttonChoiceDay=(Button)linear.getChildAt(i).findViewById(R.id.setMedicineItemButtonSetDay);
                if(buttonChoiceDay.equals(buttonChoiceDayZone)){
                    textChoiceTime=(TextView) linear.getChildAt(i).findViewById(R.id.setMedicineItemTextViewTime);
                    break;
                }
            }
            alertDay.show();
        }
    };
    /**
     * Inflates one input row and appends it; the first row gets a list image in place of its add
     * button.
     */
    private void addList(boolean first){
        // Inflating with a null parent leaves the row's layout parameters to addView.
        RelativeLayout addTask=(RelativeLayout) getLayoutInflater().inflate(R.layout.set_medicine_item, null);
        linear.addView(addTask);
        ImageButton add=(ImageButton)addTask.findViewById(R.id.setMedicineItemImageButtonPlus);
        add.setOnClickListener(addList);
        if(first==true){
            add.setVisibility(View.GONE);
            ImageView imageList=(ImageView)addTask.findViewById(R.id.setMedicineItemImageViewList);
            imageList.setVisibility(View.VISIBLE);
        }
        Button buttonTimeZone=(Button) addTask.findViewById(R.id.setMedicineItemButtonSetTimeZone);
        buttonTimeZone.setOnClickListener(clickChoiceTime);
        buttonTimeZone.setOnTouchListener(this);
        Button buttonDay=(Button) addTask.findViewById(R.id.setMedicineItemButtonSetDay);
        buttonDay.setOnClickListener(clickChoiceDay);
        buttonDay.setOnTouchListener(this);
        Calendar calendar=Calendar.getInstance();
        TextView textStartTime=(TextView) addTask.findViewById(R.id.setMedicineItemTextViewTime);
        // New rows start with today's date and "~ ?" as a placeholder for the unchosen end.
        String day=String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"~ ?";
        textStartTime.setText(day);
        // The row's base Calendar is stored on the label for the day dialog to compute the end
        // date from.
        textStartTime.setTag(calendar);
        // Null tags mark both choices as unmade, which the save handler checks before saving a
        // row.
        buttonTimeZone.setTag(null);
        buttonDay.setTag(null);
    }
    /**
     * Builds the shared time-zone list dialog, which turns the picked position into a
     * DatabaseStatic repeat constant.
     */
    private AlertDialog onCreateDialogTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] arrayString=getResources().getStringArray(R.array.TimeZone);
        builder.setTitle(getResources().getString(R.string.MedicineEatZone))
                .setItems(getResources().getStringArray(R.array.TimeZone), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_MORNONG);
                                break;
                            case 1:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_AFTERNOON);
                                break;
                            case 2:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_DINNER);
                                break;
                            case 3:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_SLEEP);
                                break;
                            case 4:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_M_D);
                                break;
                            case 5:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_M_A_D);
                                break;
                            case 6:
                                buttonChoiceTimeZone.setTag(DatabaseStatic.REPEAT_M_A_D_S);
                                break;
                        }
                        // The button shows the text at the picked position of the same TimeZone
                        // array that filled the list.
                        buttonChoiceTimeZone.setText(arrayString[which]);
                        buttonChoiceTimeZone.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                        buttonChoiceTimeZone.setPadding(0, 0, 0, 0);
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
    /**
     * Builds the shared duration dialog; the picked position is stored as the tag that the save
     * handler turns into an end time.
     */
    private AlertDialog onCreateDialogDuringDay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] arrayString=getResources().getStringArray(R.array.DuringDay);
        builder.setTitle(getResources().getString(R.string.DayZone))
                .setItems(getResources().getStringArray(R.array.DuringDay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String[] arrayDay;
                        Calendar calendarEnd;
                        buttonChoiceDayZone.setTag(which);
                        buttonChoiceDayZone.setText(arrayString[which]);
                        buttonChoiceDayZone.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
                        buttonChoiceDayZone.setPadding(0, 0, 0, 0);
                        // Keeps the start part before "~": "3/7~ ?" splits into "3/7" and " ?".
                        arrayDay=textChoiceTime.getText().toString().split("~");
                        String day;
                        // The end date comes from the picked position and the row's base Calendar;
                        // MedicineMethod signals the open-ended choice with the
                        // SET_ENDTIME_FOREVER value.
                        calendarEnd=medicineMethod.setCalendarEnd(which,(Calendar)textChoiceTime.getTag());
                        if(calendarEnd.getTimeInMillis()==DatabaseStatic.SET_ENDTIME_FOREVER){
                            day=arrayDay[0] + "~" +getResources().getString(R.string.EveryDay);
                        }else {
                            day = arrayDay[0] + "~" + String.valueOf(calendarEnd.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendarEnd.get(Calendar.DAY_OF_MONTH));
                        }
                        textChoiceTime.setText(day);
                        dialog.dismiss();
                    }
                });
        return builder.create();

    }

    /**
     * Requires the root view to be a ResizeRelativeLayout, which reports keyboard changes through
     * this listener.
     */
    private void keyboardListener(){
        ResizeRelativeLayout resize=(ResizeRelativeLayout)findViewById(R.id.activitySetMedicine);
        resize.setOnkeyboardStateListener(new ResizeRelativeLayout.onkeyboardStateListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // -2: keyboard hidden, -3: keyboard shown
                switch (state) {
                    case -2:
                        isKeyboardShow=false;
                        break;
                    case -3:
                        isKeyboardShow=true;
                        break;
                }
            }
        });
    }
    /**
     * toggleSoftInput switches the keyboard's state, so the isKeyboardShow check keeps the call
     * from opening a keyboard that was hidden.
     */
    private void dismissKeyboard(){
        if(isKeyboardShow){
            InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the choice background while a choice button is pressed and the plain one on release or
     * cancel.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.rectangle_bg_round_choice);
            view.setPadding(0, 0, 0, 0);
        } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundResource(R.drawable.rectangle_bg_round);
            view.setPadding(0, 0, 0, 0);
        }
        // Returning false lets the button still receive its click, so the dialogs open after the
        // touch ends.
        return false;
    }


}
