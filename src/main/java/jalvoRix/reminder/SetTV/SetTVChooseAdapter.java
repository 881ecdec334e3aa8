/*
 * Backs a list of TV listings held in parallel lists indexed by position: year, month, day,
 * channel, time range and show name. Each row shows its time range and show, coloured orange when
 * the current time falls inside the range and deep brown otherwise. get fills a caller's intent
 * with the chosen row's channel, show and start time for a new reminder.
 */
package jalvoRix.reminder.SetTV;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalvoRix.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SetTVChooseAdapter extends BaseAdapter {
    private Context context;
    /**
     * The other lists must have at least as many entries as arrayYear, because getCount uses its
     * size for every position.
     */
    private ArrayList<Integer> arrayYear,arrayMonth,arrayDay;
    private ArrayList<String> arrayChannel,arrayTime,arrayShow;

    public SetTVChooseAdapter(Context context,ArrayList<Integer>arrayYear,ArrayList<Integer>arrayMonth,
                              ArrayList<Integer>arrayDay,ArrayList<String>arrayChannel,ArrayList<String>arrayTime,ArrayList<String>arrayShow){
        this.context=context;
        this.arrayYear=arrayYear;
        this.arrayMonth=arrayMonth;
        this.arrayDay=arrayDay;
        this.arrayChannel=arrayChannel;
        this.arrayTime=arrayTime;
        this.arrayShow=arrayShow;
    }

    @Override
    public int getCount() {//回傳 item 總數
        return arrayYear.size();
    }
    /**
     * getItem and getItemId return fixed values; callers read a row through get instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//回傳 item 長相
        // A recycled view is reused, and only a null convertView is inflated. Because it is
        // inflated with a null parent, the item root's layout params are not applied.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.set_tv_choose_list_item,null);
        }
        // A new Holder is built on every call and is not stored on the view.
        Holder holder=new Holder();
        holder.textItem=(TextView)
                convertView.findViewById(R.id.setTVChooseListTextViewItem);//關聯實體元件
        holder.textTime=(TextView)
                convertView.findViewById(R.id.setTVChooseListTextViewTime);

        //時間
        holder.textTime.setText(arrayTime.get(position));
        //項目
        holder.textItem.setText(arrayShow.get(position));
        //顏色
        Calendar Start,Now,End;
        Start=Calendar.getInstance();
        Now=Calendar.getInstance();
        End=Calendar.getInstance();
        Start.setTimeInMillis(getStartTime(position));
        End.setTimeInMillis(getEndTime(position));
        // Example: for 23:30~01:00, the end is parsed on the same day as the start, so it falls
        // earlier; adding one day places it after the start.
        if(Start.getTimeInMillis()>End.getTimeInMillis()){
            //隔天跨午夜
            End.setTimeInMillis(End.getTimeInMillis()+24*3600*1000);
        }
        // The start is inclusive and the end exclusive: at exactly 21:30, a 20:00~21:30 row is
        // brown.
        if(Start.getTimeInMillis()<=Now.getTimeInMillis()&&Now.getTimeInMillis()<End.getTimeInMillis()){
            holder.textTime.setTextColor(context.getResources().getColor(R.color.TextOrange));
            holder.textItem.setTextColor(context.getResources().getColor(R.color.TextOrange));
        }else{
            holder.textTime.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
            holder.textItem.setTextColor(context.getResources().getColor(R.color.TextDeepBrown));
        }
        return convertView;
    }
    //OnClick回傳CallBack
    public void get(int position,Intent intent){
        // intent must be non-null. fromEdit false marks it for SetTV as a new reminder.
        new SetTVIntentInfo().setIntentToSet(intent,arrayChannel.get(position),arrayShow.get(position),getStartTime(position));
        intent.putExtra("fromEdit", false);
    }
    /**
     * arrayTime entries look like "20:00~21:30", hour first. Any entry
     * missing "~" or ":" throws. arrayMonth is 1-based, hence the -1. Seconds and milliseconds
     * are set to 0.
     */
    private long getStartTime(int position){
        // Only the date and time fields are set, in the default time zone.
        String[] FirstAndLast=arrayTime.get(position).split("~");
        String[] HourAndMin=FirstAndLast[0].split(":");
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.YEAR,arrayYear.get(position));
        calendar.set(Calendar.MONTH,arrayMonth.get(position)-1);
        calendar.set(Calendar.DAY_OF_MONTH,arrayDay.get(position));
        calendar.set(Calendar.HOUR_OF_DAY,Integer.valueOf(HourAndMin[0]));
        calendar.set(Calendar.MINUTE,Integer.valueOf(HourAndMin[1]));
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }
    /**
     * Same as getStartTime but reads the part after "~". The end lands on the start's day, and
     * getView moves it forward a day when it falls before the start.
     */
    private long getEndTime(int position){
        String[] FirstAndLast=arrayTime.get(position).split("~");
        String[] HourAndMin=FirstAndLast[1].split(":");
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.YEAR,arrayYear.get(position));
        calendar.set(Calendar.MONTH,arrayMonth.get(position)-1);
        calendar.set(Calendar.DAY_OF_MONTH,arrayDay.get(position));
        calendar.set(Calendar.HOUR_OF_DAY,Integer.valueOf(HourAndMin[0]));
        calendar.set(Calendar.MINUTE,Integer.valueOf(HourAndMin[1]));
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }
    //內部類
    private class Holder{
        /**
         * Holds the show label and time label of one row.
         */
        private TextView textItem,textTime;
    }
}
