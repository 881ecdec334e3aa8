/*
 * Configuration screen for the widget that lets the user pick a reminder kind for each of three
 * button slots, then saves the picks. Each slot is an icon and a label, and its kind is held as an
 * integer tag from 1 to 8 on the icon. Tapping a slot records it in imageChoice and textChoice and
 * opens a full-screen popup of eight kinds. Picking a row copies that kind's icon, label and tag
 * into the recorded slot. Finish draws the widget through WidgetMethod and stores the widget id
 * and the three tags in the preferences CountTimeWidget reads. It then returns RESULT_OK with that
 * id.
 */
package jalvoRix.reminder.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvoRix.reminder.R;

public class SetConfigWidget extends AppCompatActivity {

    private RelativeLayout relativeFirst;
    private RelativeLayout relativeSecond;
    private RelativeLayout relativeThird;
    private ImageView imageFirst;
    private ImageView imageSecond;
    private ImageView imageThird;
    private TextView textFirst;
    private TextView textSecond;
    private TextView textThird;
    private ImageView imagePreview;
    private Button buttonFinish;

    /**
     * Root of the popup content; it also catches back-key and background taps that close the
     * popup.
     */
    private View viewChoice;
    private PopupWindow popupChoice;
    /**
     * The slot being edited, set by a slot's click listener before the popup opens and read when a
     * popup row is picked; null until the first slot tap.
     */
    private ImageView imageChoice;
    private TextView textChoice;

    private SharedPreferences sharePreference;
    private SharedPreferences.Editor editor;

    private WidgetMethod widgetMethod;

    /**
     * Launch extras, read only when Finish is pressed to work out which widget id is being
     * configured.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);

        extras = getIntent().getExtras();
        // findView must run first, since initView writes into the views it looks up.
        findView();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void findView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.widgetConfigToolbar);
        toolbar.setNavigationIcon(R.drawable.logo);
        toolbar.setTitle(getResources().getString(R.string.SetWidget));

        widgetMethod=new WidgetMethod(this);

        relativeFirst = (RelativeLayout) findViewById(R.id.widgetConfigRelativeFirst);
        relativeFirst.setOnClickListener(clickRelaticeFirst);
        relativeSecond = (RelativeLayout) findViewById(R.id.widgetConfigRelativeSecond);
        relativeSecond.setOnClickListener(clickRelativeSecond);
        relativeThird = (RelativeLayout) findViewById(R.id.widgetConfigRelativeThird);
        relativeThird.setOnClickListener(clickRelativeThird);
        imageFirst = (ImageView) findViewById(R.id.widgetConfigImageFirst);
        imageSecond = (ImageView) findViewById(R.id.widgetConfigImageSecond);
        imageThird = (ImageView) findViewById(R.id.widgetConfigImageThird);
        textFirst = (TextView) findViewById(R.id.widgetConfigTextFirst);
        textSecond = (TextView) findViewById(R.id.widgetConfigTextSecond);
        textThird = (TextView) findViewById(R.id.widgetConfigTextThird);

        buttonFinish = (Button) findViewById(R.id.widgetConfigButtonFinish);
        buttonFinish.setOnClickListener(clickFinish);


        imagePreview = (ImageView) findViewById(R.id.widgetConfigImagePreview);

        // The popup and its eight rows are built once here and reused for every slot.
        setPopupView();

        sharePreference = getSharedPreferences(
                getResources().getString(R.string.StorageName), Context.MODE_PRIVATE);
        // One editor is kept for the activity's life and committed in clickFinish.
        editor = sharePreference.edit();

    }

    private void setPopupView() {
        viewChoice = getLayoutInflater().inflate(R.layout.popup_widget, null);
        // Focus in touch mode lets this view receive key events, so cancelPopup can see the back
        // key.
        viewChoice.setFocusableInTouchMode(true);
        viewChoice.setOnKeyListener(cancelPopup);
        viewChoice.setOnClickListener(clickPopupView);


        popupChoice = new PopupWindow(viewChoice, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A focusable popup takes input focus while shown, which is what routes key events to its
        // content.
        popupChoice.setFocusable(true);

        LinearLayout linear = (LinearLayout) viewChoice.findViewById(R.id.popupWidgetRelative);


        // The phone row is built inline rather than through addViewAtPopup so its divider view can
        // be hidden; it becomes the first row, tag 1.
        View viewPhone= getLayoutInflater().inflate(R.layout.popup_widget_content, null);

        View viewLine=viewPhone.findViewById(R.id.popupWidgetContentView);
        viewLine.setVisibility(View.INVISIBLE);

        ImageView image=(ImageView) viewPhone.findViewById(R.id.popupWidgetContentImage);
        TextView text=(TextView) viewPhone.findViewById(R.id.popupWidgetContentText);
        setPhone(image, text);
        linear.addView(viewPhone);
        viewPhone.setOnClickListener(clickPopupViewItem);



        // Rows 2 to 8 are appended in this order, and each number picks the setter that gives the
        // row its tag.
        addViewAtPopup(2,linear);
        addViewAtPopup(3,linear);
        addViewAtPopup(4,linear);
        addViewAtPopup(5,linear);
        addViewAtPopup(6,linear);
        addViewAtPopup(7,linear);
        addViewAtPopup(8,linear);

    }

    /**
     * i selects which kind the new row shows; a value outside 2 to 8 matches no case, so the row
     * keeps the layout's defaults and gets no tag.
     */
    private void addViewAtPopup(int i,LinearLayout linear) {
        View view = getLayoutInflater().inflate(R.layout.popup_widget_content, null);
        ImageView image = (ImageView) view.findViewById(R.id.popupWidgetContentImage);
        TextView text = (TextView) view.findViewById(R.id.popupWidgetContentText);
        switch (i) {
            case 2:
                setMessage(image, text);
                break;
            case 3:
                setGoPlace(image, text);
                break;
            case 4:
                setTodo(image, text);
                break;
            case 5:
                setPay(image,text);
                break;
            case 6:
                setImportant(image,text);
                break;
            case 7:
                setTV(image,text);
                break;
            case 8:
                setMedicine(image,text);
                break;
        }
        linear.addView(view);
        // The listener is on the whole row, so clickPopupViewItem looks up the image inside it to
        // read the tag.
        view.setOnClickListener(clickPopupViewItem);
    }

    private void initView() {

        // The preview drawable depends on the platform level: widget_look from Honeycomb up,
        // widget_look2 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imagePreview.setBackgroundResource(R.drawable.widget_look);
            imagePreview.setPadding(0, 0, 0, 0);
        } else {
            imagePreview.setBackgroundResource(R.drawable.widget_look2);
            imagePreview.setPadding(0, 0, 0, 0);
        }


        // Default slots are tag 4, 5 and 7, so Finish without edits saves 4, 5, 7.
        setTodo(imageFirst, textFirst);
        setPay(imageSecond, textSecond);
        setTV(imageThird, textThird);

    }

    /**
     * Each setter below sets an icon, a label and a tag on the given pair. The tag, not the
     * drawable, is what gets saved and later matched in clickPopupViewItem.
     */
    private void setPhone(ImageView imageView, TextView text) {
        imageView.setBackgroundResource(R.drawable.phone_default);
        text.setText(getResources().getString(R.string.CallPhone));
        imageView.setTag(1);
    }

    private void setMessage(ImageView imageView, TextView text) {
        imageView.setBackgroundResource(R.drawable.message_default);
        text.setText(getResources().getString(R.string.SendMessage));
        imageView.setTag(2);
    }

    private void setGoPlace(ImageView imageView, TextView text) {
        imageView.setBackgroundResource(R.drawable.go_default);
        text.setText(getResources().getString(R.string.GoPlace));
        imageView.setTag(3);
    }

    private void setTodo(ImageView imageView, TextView text) {
        imageView.setBackgroundResource(R.drawable.todo_default);
        text.setText(getResources().getString(R.string.List));
        imageView.setTag(4);
    }

    private void setPay(ImageView image, TextView text) {
        image.setBackgroundResource(R.drawable.pay_default);
        text.setText(getResources().getString(R.string.PayMoney));
        image.setTag(5);
    }

    private void setImportant(ImageView image,TextView text) {
        image.setBackgroundResource(R.drawable.important_default);
        text.setText(getResources().getString(R.string.ImportantDay));
        image.setTag(6);
    }

    private void setTV(ImageView image, TextView text) {
        image.setBackgroundResource(R.drawable.tv_default);
        text.setText(getResources().getString(R.string.WatchTV));
        image.setTag(7);
    }

    private void setMedicine(ImageView image,TextView text) {
        image.setBackgroundResource(R.drawable.pill_default);
        text.setText(getResources().getString(R.string.EatMedicine));
        image.setTag(8);
    }

    private View.OnClickListener clickFinish = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int widgetID;
            // -60 marks an absent updateWidgetId extra. If it is present, say 12, widgetID becomes
            // 12 and that existing widget is reconfigured. Otherwise the id comes from the
            // standard app-widget extra, or INVALID_APPWIDGET_ID if that is missing too.
            if(extras.getInt("updateWidgetId",-60)!=-60)
            {
                widgetID=extras.getInt("updateWidgetId", -60);

            }
            else
            {
                widgetID=extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // The casts unbox the Integer tags set by the setters, giving values from 1 to 8.
            widgetMethod.setView(
                    widgetID,
                    (int) imageFirst.getTag(),
                    (int) imageSecond.getTag(),
                    (int) imageThird.getTag());


            // Only one widget id and one set of button keys are stored, so the latest save applies
            // to every instance when CountTimeWidget next updates.
            editor.putInt(getResources().getString(R.string.ShareWidget), widgetID);
            editor.putInt(getResources().getString(R.string.ShareWButtonOne), (int) imageFirst.getTag());
            editor.putInt(getResources().getString(R.string.ShareWButtonTwo), (int) imageSecond.getTag());
            editor.putInt(getResources().getString(R.string.ShareWButtonThree), (int) imageThird.getTag());
            // commit writes synchronously, so the values are in storage before the activity
            // finishes.
            editor.commit();



            // The host expects the widget id back with RESULT_OK to keep a newly placed widget.
            Intent i = new Intent();
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            setResult(RESULT_OK, i);
            finish();
        }
    };

    private View.OnClickListener clickRelaticeFirst = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Records which slot to edit before the popup opens; the same pattern repeats for the
            // other two slots.
            imageChoice = imageFirst;
            textChoice = textFirst;
            // Anchored to the activity's root view at the top, so the full-size popup covers the
            // screen.
            popupChoice.showAtLocation(findViewById(R.id.activityWidgetConfig),
                    Gravity.TOP, 0, 0);
        }
    };

    private View.OnClickListener clickRelativeSecond = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            imageChoice = imageSecond;
            textChoice = textSecond;
            popupChoice.showAtLocation(findViewById(R.id.activityWidgetConfig),
                    Gravity.TOP, 0, 0);
        }
    };

    private View.OnClickListener clickRelativeThird = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            imageChoice = imageThird;
            textChoice = textThird;
            popupChoice.showAtLocation(findViewById(R.id.activityWidgetConfig),
                    Gravity.TOP, 0, 0);
        }
    };

    private View.OnClickListener clickPopupViewItem = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            ImageView image = (ImageView) v.findViewById(R.id.popupWidgetContentImage);
            // v is the popup row, and its image carries the tag that one of the setters gave it.
            int i=(int)image.getTag();

            // Calling the setter that matches the row's tag copies its icon, label and tag into
            // the slot. For example, the row tagged 6 makes the slot show the important-day kind
            // and save 6.
            switch (i) {
                case 1:
                    setPhone(imageChoice, textChoice);
                    break;
                case 2:
                    setMessage(imageChoice, textChoice);
                    break;
                case 3:
                    setGoPlace(imageChoice, textChoice);
                    break;
                case 4:
                    setTodo(imageChoice, textChoice);
                    break;
                case 5:
                    setPay(imageChoice, textChoice);
                    break;
                case 6:
                    setImportant(imageChoice, textChoice);
                    break;
                case 7:
                    setTV(imageChoice, textChoice);
                    break;
                case 8:
                    setMedicine(imageChoice, textChoice);
                    break;
            }

            // The popup closes after any row tap, whether or not the tag matched a case.
            popupChoice.dismiss();
        }
    };

    private View.OnKeyListener cancelPopup = new View.OnKeyListener() {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (popupChoice.isShowing()) {
                    popupChoice.dismiss();
                }
                // The back key is consumed even when the popup is not showing, so it never reaches
                // other handlers through this view.
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickPopupView = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            // A tap on the popup's background, outside any row, closes it; the guard skips dismiss
            // when it is already hidden.
            if (popupChoice.isShowing()) {
                popupChoice.dismiss();
            }
        }
    };

}
