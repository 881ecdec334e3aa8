/*
 * Records microphone audio into <name>.amr in the same Reminder/Audio folder that PlayMedia reads
 * from, between a startRecorder call and an endRecorder call on one instance. The recordRunning
 * flag ties the two calls together: it is set only after start succeeds, and endRecorder does
 * nothing unless it is set.
 */
package jalvoRix.reminder.MediaRecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import jalvoRix.reminder.Common.LogSystem;

import java.io.File;
import java.io.IOException;

public class SetMediaRecord {
	private LogSystem log = new LogSystem();
	private Context context;
    private String audioFile;
    private boolean recordRunning;
    private MediaRecorder mediaRecorder;
    
    public SetMediaRecord(Context context){
    	this.context = context;
    	File SDAudio = Environment.getExternalStorageDirectory();
    	audioFile = SDAudio.getPath() + "/Reminder/Audio";
    }
    
    /*////////////////////////////////////////////////////////////////////////////
	 * @意思 檢查裝置是否有SDcard
	 * return true代表有  false 代表沒有
	 */////////////////////////////////////////////////////////////////////////////
    public boolean hasSDcard(){
    	// Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
    }
	/*////////////////////////////////////////////////////////////////////////////
	 * @意思 開始紀錄
	 * @參數 fileName 檔案名稱
	 * 
	 */////////////////////////////////////////////////////////////////////////////
	public void startRecorder(String fileName){
		try {
			File newAudioFile = new File(audioFile,fileName+".amr");
			mediaRecorder = new MediaRecorder();
			// MediaRecorder needs this order: audio source, then output format, then encoder and
			// output file, and prepare before start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setOutputFile(newAudioFile.getPath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recordRunning = true;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	/*////////////////////////////////////////////////////////////////////////////
	 * @意思 結束紀錄
	 */////////////////////////////////////////////////////////////////////////////
	public void endRecorder(){
		if(recordRunning){
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			recordRunning = false;
		}
	}	    
}
