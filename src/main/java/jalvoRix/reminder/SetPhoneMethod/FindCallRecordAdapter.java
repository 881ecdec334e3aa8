/*
 * Feeds the merged call-log list to a ListView, one call_record_info row per entry showing name,
 * number, repeat count and a call-type icon. It keeps the caller's list reference rather than a
 * copy, so its count and rows follow that list.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jalvoRix.reminder.Common.CallRecordData;
import jalvoRix.reminder.R;

import java.util.ArrayList;

public class FindCallRecordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CallRecordData> arrayCallRecordData;

    public FindCallRecordAdapter(Context context, ArrayList<CallRecordData> callRecordData) {
        this.context = context;
        arrayCallRecordData = callRecordData;
    }

    @Override
    public int getCount() {

        return arrayCallRecordData.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. A recycled view is reused with
        // every text and the icon set again, so nothing from its previous entry carries over.
        CallRecordData callRecordData = arrayCallRecordData.get(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the row root's layout params are not applied.
            convertView = inflater.inflate(R.layout.call_record_info, null);
        }
        Holder holder = new Holder();

        holder.imageType = (ImageView) convertView.findViewById(R.id.CallRecordInfoImageViewChoice);
        holder.name = (TextView) convertView.findViewById(R.id.CallRecordInfoTextViewName);
        holder.number = (TextView) convertView.findViewById(R.id.CallRecordInfoTextViewNumber);
        holder.repeat = (TextView) convertView.findViewById(R.id.CallRecordInfoTextViewRepeatCount);

        holder.name.setText(callRecordData.name);
        holder.number.setText(callRecordData.number);
        // Converted to a string because setText with an int would treat the number as a resource
        // id.
        holder.repeat.setText(String.valueOf(callRecordData.repeatTime));

        // The values 1, 2 and 3 match CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE.
        // Any other type, such as a rejected or blocked call, shows no icon, even on a recycled row.
        switch (callRecordData.type) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.imageType.setBackgroundResource(R.drawable.callin);
                // Padding is zeroed after the background is set, since a background drawable can
                // bring its own padding.
                holder.imageType.setPadding(0, 0, 0, 0);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.imageType.setBackgroundResource(R.drawable.callout);
                holder.imageType.setPadding(0, 0, 0, 0);
                break;
            case CallLog.Calls.MISSED_TYPE:
                holder.imageType.setBackgroundResource(R.drawable.losscall);
                holder.imageType.setPadding(0, 0, 0, 0);
                break;
            default:
                holder.imageType.setBackgroundResource(0);
                break;
        }

        return convertView;
    }

    private class Holder {
        private ImageView imageType;
        private TextView name;
        private TextView number;
        private TextView repeat;
    }
}
