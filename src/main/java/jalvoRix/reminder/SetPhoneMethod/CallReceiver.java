package jalvoRix.reminder.SetPhoneMethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import jalvoRix.reminder.Common.LogSystem;

/**
 * Each broadcast registers a new MissCallListener with TelephonyManager for call-state changes,
 * in place of the one the previous broadcast registered.
 */
public class CallReceiver extends BroadcastReceiver {

    private LogSystem log = new LogSystem();
    private static MissCallListener missCallListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 抓取系統長駐服務
        TelephonyManager telephone = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (missCallListener != null) {
            telephone.listen(missCallListener, PhoneStateListener.LISTEN_NONE);
        }
        // 建立一個新的事件監聽器
        missCallListener = new MissCallListener(context);
        /*
         * 指定監聽事件的種類 使用監聽式 當偵測通話狀態的事件 則通知 missCallListener 裡的 On...()來處理 事件就好
         */
        telephone.listen(missCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
