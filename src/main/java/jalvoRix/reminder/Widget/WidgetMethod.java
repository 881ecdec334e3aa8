/*
 * Builds the RemoteViews for one home-screen widget instance and pushes them to AppWidgetManager.
 * setView is the entry point: it picks a full layout on Honeycomb and later, or a reduced layout
 * on older releases. It then fills three shortcut slots from integer tags 1 to 8, wires a settings
 * button and shows a count read from MainDatabase2, and only then hands the finished views over.
 * On the full layout a list is fed by WidgetMethodService through a remote adapter, and taps on
 * list rows go through one shared template that opens MainActivity. Each shortcut is a
 * PendingIntent that opens an entry screen with its edit-style extras set to false.
 */
package jalvoRix.reminder.Widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.ImportantDay.SetImportantDay;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;
import jalvoRix.reminder.SMS.SetSMS;
import jalvoRix.reminder.SetMedicine.SetMedicine;
import jalvoRix.reminder.SetPay.SetPay;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetPlace.SetPlace;
import jalvoRix.reminder.SetTV.SetTVChooseChannelV2;
import jalvoRix.reminder.SetTake.SetTakeActivity;

public class WidgetMethod{
    /**
     * Context used for everything here: the package name for the layouts, string resources, the
     * database helper, and the sender of every PendingIntent. It is typed as a plain Context, so
     * it need not be an Activity.
     */
    private Context activity;
    private LogSystem log=new LogSystem();

    public WidgetMethod(Context activity){
        this.activity=activity;
    }

    /**
     * widgetID is the AppWidgetManager id of the instance being drawn, and each of the three tags
     * picks the shortcut for one slot. Every helper only records actions in the local RemoteViews,
     * so updateAppWidget has to run after all of them or the widget shows none of the changes.
     * Example: tags 1, 5 and 8 on a newer device give the call_white, pay_white and pill_white
     * icons, opening SetCallPhone, SetPay and SetMedicine.
     */
    public void setView(int widgetID,int widgetOneTag,int widgetTwoTag,int thirdTag){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        // Collection widgets need Honeycomb or later, so only this branch binds the list. The
        // older branch shows text labels and a button into MainActivity instead.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
            RemoteViews views = new RemoteViews(activity.getPackageName(),
                    R.layout.count_time_widget);
            setSettingButton(views,widgetID,R.id.countTimeWImageSetting);
            setWidgetFirstImage(views,widgetOneTag);
            setWidgetSecondImage(views,widgetTwoTag);
            setWidgetThirdImage(views,thirdTag);
            setLinear(views, widgetID);
            setNumber(views,R.id.countTimeWTextViewNumber);
            appWidgetManager.updateAppWidget(widgetID, views);
        }else{
            RemoteViews views = new RemoteViews(activity.getPackageName(),
                    R.layout.count_time_widget_low);
            setMainButtonLow(views);
            setWidgetImageAndTextLow(views,widgetOneTag,R.id.countTimeWidgetLowImage1,R.id.countTimeWidgetLowTextTab1);
            setWidgetImageAndTextLow(views,widgetTwoTag,R.id.countTimeWidgetLowImage2,R.id.countTimeWidgetLowTextTab2);
            setWidgetImageAndTextLow(views,thirdTag,R.id.countTimeWidgetLowImage3,R.id.countTimeWidgetLowTextTab3);
            setSettingButton(views,widgetID,R.id.countTimeWidgetLowImageSetting);
            setNumber(views,R.id.countTimeWidgetLowTextViewNumber);
            appWidgetManager.updateAppWidget(widgetID,views);
        }
    }
    /**
     * Shows how many rows selectMainNotAtHistory returns. It reads only the cursor's count, not
     * its contents, so an empty result shows 0. A fresh MainDatabase2 is opened on every call,
     * which means each widget redraw runs the query again. The cursor is closed before the helper
     * that produced it.
     */
    public void setNumber(RemoteViews views,int textViewId){
        MainDatabase2 mainDB2=new MainDatabase2(activity);
        Cursor mainData=mainDB2.selectMainNotAtHistory();
        views.setTextViewText(textViewId,String.valueOf(mainData.getCount()));
        mainData.close();
        mainDB2.close();
    }
    //讓WidgetMethodService去控制
    @SuppressLint("NewApi")
    public void setLinear(RemoteViews views, int widgetId) {
        Intent svcIntent = new Intent(activity, WidgetMethodService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Intent equality ignores extras, so the intent is turned into a URI that contains the
        // widget id extra, and that URI is stored as its data. Without this, two widgets would
        // produce equal intents and the system could reuse one adapter for both. Example: ids 3
        // and 7 give two different data URIs.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        //下面二個都是設定WidgetMethodService
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The two-argument form serves Ice Cream Sandwich and later. The three-argument form,
            // which also takes the widget id, is used on Honeycomb, the only older release that
            // reaches setLinear from setView.
            views.setRemoteAdapter(R.id.countTimeWList, svcIntent);
        } else {
            views.setRemoteAdapter(widgetId, R.id.countTimeWList, svcIntent);
        }
        // List rows do not get their own PendingIntents. Instead, this template opens
        // MainActivity, and when a row is tapped any fill-in intent set on that row is merged into
        // the template.
        Intent clickIntent=new Intent(activity,MainActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent clickPI = PendingIntent.getActivity(activity, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.countTimeWList, clickPI);
    }
    /**
     * The settings icon opens SetConfigWidget and passes the widget id under the key
     * updateWidgetId. The setting parameter is the view id of that icon, which differs between the
     * two layouts.
     */
    private void setSettingButton(RemoteViews views,int id, int setting){
        Intent intentMain=new Intent();
        intentMain.setClass(activity,SetConfigWidget.class);
        intentMain.putExtra("updateWidgetId",id);
        // 每個widget用自己的requestCode，避免共用同一個PendingIntent
        PendingIntent pi=PendingIntent.getActivity(activity,id,intentMain,PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(setting,pi);
    }
    /**
     * Maps a tag to an icon and a launch target in the full layout's third slot: 1 SetCallPhone, 2
     * SetSMS, 3 SetPlace, 4 SetTakeActivity, 5 SetPay, 6 SetImportantDay, 7 SetTVChooseChannelV2,
     * 8 SetMedicine, each with its matching _white drawable. A tag outside 1 to 8 matches no case,
     * so the slot keeps whatever the layout defines. The first- and second-slot methods repeat
     * this table for their own view ids, so a new tag has to be added to all three and to
     * setWidgetImageAndTextLow.
     */
    private void setWidgetThirdImage(RemoteViews views,int tag){
        PendingIntent pi;
        switch (tag){
            case 1:
                pi=setPendingIntentPhone();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.call_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,pi);
                break;
            case 2:
                PendingIntent piMessage = setPendingIntentMessage();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.message_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,piMessage);
                break;
            case 3:
                PendingIntent piGo = setPendingIntentGo();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.goto_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,piGo);
                break;
            case 4:
                PendingIntent piToDo = setPendingIntentTodo();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.list_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,piToDo);
                break;
            case 5:
                PendingIntent piPay = setPendingIntentPay();
                views.setImageViewResource(R.id.countTimeWImageThird, R.drawable.pay_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird, piPay);
                break;
            case 6:
                PendingIntent piImportant = setPendingIntentImportant();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.bigday_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,piImportant);
                break;
            case 7:
                PendingIntent piTV = setPendingIntentTV();
                views.setImageViewResource(R.id.countTimeWImageThird,R.drawable.tv_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird,piTV);
                break;
            case 8:
                PendingIntent piMed = setPendingIntentMedicine();
                views.setImageViewResource(R.id.countTimeWImageThird, R.drawable.pill_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageThird, piMed);
                break;
        }
    }
    /**
     * Same tag table as setWidgetThirdImage, applied to countTimeWImageSecond.
     */
    private void setWidgetSecondImage(RemoteViews views,int tag){
        PendingIntent pi;
        switch (tag){
            case 1:
                pi=setPendingIntentPhone();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.call_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,pi);
                break;
            case 2:
                PendingIntent piMessage = setPendingIntentMessage();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.message_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,piMessage);
                break;
            case 3:
                PendingIntent piGo = setPendingIntentGo();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.goto_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,piGo);
                break;
            case 4:
                PendingIntent piToDo = setPendingIntentTodo();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.list_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,piToDo);
                break;
            case 5:
                PendingIntent piPay = setPendingIntentPay();
                views.setImageViewResource(R.id.countTimeWImageSecond, R.drawable.pay_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond, piPay);
                break;
            case 6:
                PendingIntent piImportant = setPendingIntentImportant();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.bigday_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,piImportant);
                break;
            case 7:
                PendingIntent piTV = setPendingIntentTV();
                views.setImageViewResource(R.id.countTimeWImageSecond,R.drawable.tv_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond,piTV);
                break;
            case 8:
                PendingIntent piMed = setPendingIntentMedicine();
                views.setImageViewResource(R.id.countTimeWImageSecond, R.drawable.pill_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageSecond, piMed);
                break;
        }
    }
    /**
     * Same tag table as setWidgetThirdImage, applied to countTimeWImageFirst.
     */
    private void setWidgetFirstImage(RemoteViews views,int tag){
        PendingIntent pi;
        switch (tag){
            case 1:
                pi=setPendingIntentPhone();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.call_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,pi);
                break;
            case 2:
                PendingIntent piMessage = setPendingIntentMessage();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.message_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,piMessage);
                break;
            case 3:
                PendingIntent piGo = setPendingIntentGo();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.goto_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,piGo);
                break;
            case 4:
                PendingIntent piToDo = setPendingIntentTodo();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.list_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,piToDo);
                break;
            case 5:
                PendingIntent piPay = setPendingIntentPay();
                views.setImageViewResource(R.id.countTimeWImageFirst, R.drawable.pay_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst, piPay);
                break;
            case 6:
                PendingIntent piImportant = setPendingIntentImportant();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.bigday_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,piImportant);
                break;
            case 7:
                PendingIntent piTV = setPendingIntentTV();
                views.setImageViewResource(R.id.countTimeWImageFirst,R.drawable.tv_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst,piTV);
                break;
            case 8:
                PendingIntent piMed = setPendingIntentMedicine();
                views.setImageViewResource(R.id.countTimeWImageFirst, R.drawable.pill_white);
                views.setOnClickPendingIntent(R.id.countTimeWImageFirst, piMed);
                break;
        }
    }
    /**
     * Every shortcut builder uses request code 0 with FLAG_UPDATE_CURRENT. They still stay
     * separate, because each targets a different class and the component is part of intent
     * equality. All slots and widgets that show the same target share one PendingIntent, and since
     * each call writes the same extras, the update leaves it unchanged. This one sets both
     * fromMissCall and fromEdit to false.
     */
    private PendingIntent setPendingIntentPhone(){
        Intent intent=new Intent();
        intent.putExtra("fromMissCall",false);
        intent.putExtra("fromEdit",false);
        intent.setClass(activity,SetCallPhone.class);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentMessage(){
        Intent intent=new Intent();
        intent.setClass(activity,SetSMS.class);
        intent.putExtra("fromEdit",false);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentGo(){
        Intent intent=new Intent();
        intent.setClass(activity,SetPlace.class);
        // This screen takes its flag under fromEditPlace rather than fromEdit.
        intent.putExtra("fromEditPlace",false);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentTodo(){
        Intent intent=new Intent();
        intent.setClass(activity,SetTakeActivity.class);
        intent.putExtra("fromEdit",false);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentPay(){
        Intent intent=new Intent();
        intent.setClass(activity,SetPay.class);
        intent.putExtra("fromEdit",false);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentImportant(){
        Intent intent=new Intent();
        intent.setClass(activity,SetImportantDay.class);
        // This is the only shortcut builder that puts no extras on its intent.
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentTV(){
        Intent intent=new Intent();
        intent.putExtra("fromEdit",false);
        intent.setClass(activity,SetTVChooseChannelV2.class);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent setPendingIntentMedicine(){
        Intent intent=new Intent();
        intent.setClass(activity,SetMedicine.class);
        // This screen takes its flag under hasEdit rather than fromEdit.
        intent.putExtra("hasEdit",false);
        return PendingIntent.getActivity(activity,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Only the older layout gets this button. It opens MainActivity with no extras, and its
     * request code of 0 is the same one the shortcut builders use.
     */
    private void setMainButtonLow(RemoteViews views){
        Intent intentMain=new Intent();
        intentMain.setClass(activity,MainActivity.class);
        PendingIntent pi=PendingIntent.getActivity(activity,0,intentMain,PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.countTimeWidgetLowImageBugu,pi);
    }
    /**
     * Older-layout counterpart of the three slot methods. A single method serves all three slots
     * because the image and text view ids are passed in. It uses the _default drawables and also
     * writes a label from string resources into the slot's text view. Example: tag 2 gives
     * message_default, SendMessage and a SetSMS launch. A tag outside 1 to 8 leaves both views
     * unchanged.
     */
    private void setWidgetImageAndTextLow(RemoteViews views,int tag,int image,int text){
        PendingIntent pi;
        switch (tag){
            case 1:
                pi=setPendingIntentPhone();
                views.setImageViewResource(image,R.drawable.phone_default);
                views.setOnClickPendingIntent(image,pi);
                views.setTextViewText(text,activity.getResources().getString(R.string.CallPhone));
                break;
            case 2:
                PendingIntent piMessage = setPendingIntentMessage();
                views.setImageViewResource(image,R.drawable.message_default);
                views.setOnClickPendingIntent(image,piMessage);
                views.setTextViewText(text,activity.getResources().getString(R.string.SendMessage));
                break;
            case 3:
                PendingIntent piGo = setPendingIntentGo();
                views.setImageViewResource(image,R.drawable.go_default);
                views.setOnClickPendingIntent(image,piGo);
                views.setTextViewText(text,activity.getResources().getString(R.string.GoPlace));
                break;
            case 4:
                PendingIntent piToDo = setPendingIntentTodo();
                views.setImageViewResource(image,R.drawable.todo_default);
                views.setOnClickPendingIntent(image,piToDo);
                views.setTextViewText(text,activity.getResources().getString(R.string.List));
                break;
            case 5:
                PendingIntent piPay = setPendingIntentPay();
                views.setImageViewResource(image, R.drawable.pay_default);
                views.setOnClickPendingIntent(image, piPay);
                views.setTextViewText(text,activity.getResources().getString(R.string.PayMoney));
                break;
            case 6:
                PendingIntent piImportant = setPendingIntentImportant();
                views.setImageViewResource(image,R.drawable.important_default);
                views.setOnClickPendingIntent(image,piImportant);
                views.setTextViewText(text,activity.getResources().getString(R.string.ImportantDay));
                break;
            case 7:
                PendingIntent piTV = setPendingIntentTV();
                views.setImageViewResource(image,R.drawable.tv_default);
                views.setOnClickPendingIntent(image,piTV);
                views.setTextViewText(text,activity.getResources().getString(R.string.WatchTV));
                break;
            case 8:
                PendingIntent piMed = setPendingIntentMedicine();
                views.setImageViewResource(image, R.drawable.pill_default);
                views.setOnClickPendingIntent(image, piMed);
                views.setTextViewText(text,activity.getResources().getString(R.string.EatMedicine));
                break;
        }
    }
}
