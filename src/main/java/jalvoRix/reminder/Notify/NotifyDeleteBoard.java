/*
 * Runs when the missed-call notification is cleared. Its extras carry the "number" copied from the
 * notification's intent, which is deleted through missCallDB before the database is closed.
 */
package jalvoRix.reminder.Notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Database2.MainDatabase2;

public class NotifyDeleteBoard extends BroadcastReceiver{
	private MainDatabase2 mainDB2;
	private LogSystem log = new LogSystem();
	@Override
	public void onReceive(Context cxt, Intent itn) {
		mainDB2 = new MainDatabase2(cxt);
		Bundle bundle = itn.getExtras();
		@SuppressWarnings("unused")
		int notifyID = bundle.getInt("notifyID");
		mainDB2.missCallDB.deleteNumber(bundle.getString("number"));
		mainDB2.close();
	}
}
