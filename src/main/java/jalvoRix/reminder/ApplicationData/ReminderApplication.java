/*
 * Runs once at process start: builds the shared ApplicationData and NotifyMethod, seeds four time
 * defaults into the preferences store, and compares the stored app version with the installed one
 * to decide whether UpdateDBToV2 migrates the database. It then prepares folders on external
 * storage. The editor is committed before the migration, so the new version string is already
 * saved, and the same editor is handed to the migration. getTracker keeps a cache of analytics
 * trackers keyed by TrackerName and fills it lazily.
 */
package jalvoRix.reminder.ApplicationData;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import jalvoRix.reminder.AlarmBoard.ReBootFunction;
import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.Notify.NotifyMethod;
import jalvoRix.reminder.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ReminderApplication extends Application{

	
	public ApplicationData applicationData;
	public Activity activityRoot;
	public NotifyMethod notifyMethod;
	private SharedPreferences sharePreference;
	private SharedPreferences.Editor editor;
	public boolean isUpdate;
	public String version;
	private LogSystem log = new LogSystem();
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		applicationData = new ApplicationData(this);
		notifyMethod = new NotifyMethod(this);
		activityRoot = null;
		
		sharePreference = getSharedPreferences(getResources().getString(R.string.StorageName), MODE_PRIVATE);
		editor = sharePreference.edit();
		isUpdate = false;
		
		// Each default is written only when the stored value reads 0, which getLong returns for a
		// missing key, so values the user already saved are kept; all four writes land with the
		// single commit below.
		if(sharePreference.getLong(getResources().getString(R.string.ShareMorning), 0) == 0)
		{
			editor.putLong(getResources().getString(R.string.ShareMorning), 28800000);
		}
		if(sharePreference.getLong(getResources().getString(R.string.ShareLunch), 0) == 0)
		{
			editor.putLong(getResources().getString(R.string.ShareLunch), 45000000);
		}
		if(sharePreference.getLong(getResources().getString(R.string.ShareDinner), 0) == 0)
		{
			editor.putLong(getResources().getString(R.string.ShareDinner), 68400000);
		}
		if(sharePreference.getLong(getResources().getString(R.string.ShareBeforeSleep), 0) == 0)
		{
			editor.putLong(getResources().getString(R.string.ShareBeforeSleep), 84600000);
		}
		
		// If the package lookup fails, the local version stays "" and the version field is left
		// unset, so the comparison below runs against "".
		String version = "";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			this.version = version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With no stored version, the default "1.0.0" is compared, so a first install also counts
		// as changed. A stored "1.3.4" still gets the new version saved and setToHistory called,
		// but isUpdate stays false and no migration runs.
		if(!sharePreference.getString(getResources().getString(R.string.ShareVersion), "1.0.0").equals(version))
		{
			if(!sharePreference.getString(getResources().getString(R.string.ShareVersion), "1.0.0").equals("1.3.4"))
			{
				isUpdate = true;
				this.version = version;
				
			}
			(new ReBootFunction(this)).setToHistory();
			editor.putString(getResources().getString(R.string.ShareVersion), version);
		}
		editor.commit();
		
		if(isUpdate)
		{
			log.log("test", "updateOK");
			(new UpdateDBToV2(this, sharePreference, editor, version)).update();
			(new ReBootFunction(this)).setAlarmShowMath();
			
		}
		
		//set SDCard to save data
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			
			File SD = android.os.Environment.getExternalStorageDirectory();
			
			// mkdir creates only one level, so the Reminder folder has to exist before the
			// Picture, Audio and DB folders inside it; its result is not checked.
			String SDwa = SD.getPath() + "/Reminder";
			File mData = new File(SDwa);
			if (!mData.exists()) {
				mData.mkdir();
			}
			
			File SDPic = android.os.Environment.getExternalStorageDirectory();
			
			String SDwaPic = SDPic.getPath() + "/Reminder/Picture";
			File mDataPic = new File(SDwaPic);
			if (!mDataPic.exists()) {
				mDataPic.mkdir();
			}
			// A .nomedia file keeps the media scanner from indexing this folder; createNewFile
			// just returns false when the file already exists.
			File file = new File(SDwaPic + "/.nomedia");
			try{
				file.createNewFile();
			}catch(IOException ex){
				ex.printStackTrace();
			}
			File SDAudio = android.os.Environment.getExternalStorageDirectory();
			
			String SDwaAudio = SDAudio.getPath() + "/Reminder/Audio";
			File mDataAudio = new File(SDwaAudio);
			if (!mDataAudio.exists()) {
				mDataAudio.mkdir();
			}
			File file1 = new File(SDwaAudio + "/.nomedia");
			try{
				file1.createNewFile();
			}catch(IOException ex){
				ex.printStackTrace();
			}
			
			File SDDB = android.os.Environment.getExternalStorageDirectory();
			
			String SDwaDB = SDDB.getPath() + "/Reminder/DB";
			File mDataDB = new File(SDwaDB);
			if (!mDataDB.exists()) {
				mDataDB.mkdir();
			}
			
        }
	}
	
	public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * The method is synchronized so two threads asking for the same key cannot each create a
     * tracker; every key builds its tracker from the same app_tracker XML config.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t;
                t = GoogleAnalytics.getInstance(this)
                        .newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
	
    
}
