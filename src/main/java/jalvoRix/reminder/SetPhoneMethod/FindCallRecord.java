/*
 * Lets the user pick a number from the device call log, which needs the READ_CALL_LOG permission.
 * onStart queries the log, merges consecutive calls from the same number into one entry with a
 * count, and shows the entries through FindCallRecordAdapter. Tapping a row returns its number to
 * the caller as the "number" extra with RESULT_OK and closes the screen.
 */
package jalvoRix.reminder.SetPhoneMethod;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jalvoRix.reminder.Common.CallRecordData;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

import java.util.ArrayList;

public class FindCallRecord extends AppCompatActivity {

    private LogSystem log = new LogSystem();
    private ListView list;

    private FindCallRecordAdapter findCallRecordAdapter;

    /**
     * The adapter holds this same list, so list-view positions are indexes into it.
     */
    private ArrayList<CallRecordData> arrayCallRecordData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_call_record);
    }

    protected void onStart() {
        super.onStart();
        findView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void findView() {
        arrayCallRecordData = new ArrayList<>();

        list = (ListView) findViewById(R.id.FindCallRecordListView);
        list.setOnItemClickListener(clickListChoiceNumber);

        ContentResolver cr = getContentResolver();
        // The projection order fixes the column indexes used below: 0 number, 1 cached name, 2
        // type, 3 date. DEFAULT_SORT_ORDER lists the newest calls first.
        Cursor cursor = cr.query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null,
                null,
                CallLog.Calls.DEFAULT_SORT_ORDER
        );

        // 連續相同號碼的通話記錄合併為一筆，並累加次數
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            // Row 0 is always added, even when its number is null.
            if (i == 0) {
                addArrayCallRecord(cursor);

            } else {
                String number = cursor.getString(0);
                // Rows after the first with a null number or "-2" are skipped. Each row is
                // compared with the cursor row just before it, skipped or not: A, A, B, A gives
                // A×2, B×1, A×1, while A, null, A gives two separate A entries.
                if (number != null && !number.equals("-2")) {
                    cursor.moveToPosition(i - 1);
                    String numberBefore = cursor.getString(0);
                    // Moves back to row i, because addArrayCallRecord reads the current row.
                    cursor.moveToPosition(i);

                    if (number.equals(numberBefore)) {
                        arrayCallRecordData.get(arrayCallRecordData.size() - 1).repeatTime++;
                    } else {
                        addArrayCallRecord(cursor);
                    }
                }
            }
        }
        cursor.close();

        findCallRecordAdapter = new FindCallRecordAdapter(this, arrayCallRecordData);

        list.setAdapter(findCallRecordAdapter);
    }

    private AdapterView.OnItemClickListener clickListChoiceNumber = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String number = arrayCallRecordData.get(position).number;

            Intent i = new Intent();
            i.putExtra("number", number);
            setResult(RESULT_OK, i);

            finish();
        }
    };

    private void addArrayCallRecord(Cursor cursor) {
        CallRecordData callRecordData = new CallRecordData();

        callRecordData.name = cursor.getString(1);
        callRecordData.number = cursor.getString(0);
        callRecordData.type = cursor.getInt(2);
        callRecordData.date = cursor.getString(3);
        // Every new entry counts itself once; later matching rows raise this count.
        callRecordData.repeatTime = 1;

        arrayCallRecordData.add(callRecordData);
    }

}
