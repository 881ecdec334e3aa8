/*
 * Plays back one saved .amr recording inside a row made of a seek bar, a time label and a
 * play/pause button. The constructor opens the file from the Reminder/Audio folder on external
 * storage and wires the listeners. A click posts mediaStart on the handler, which starts playback
 * and then posts mediaUpdate to move the bar once a second. Seek bar progress and max are whole
 * seconds, and the bar's change listener keeps the label and button in step. Detaching the bar
 * from its window cancels the pending runnables and releases the player.
 */
package jalvoRix.reminder.MediaRecord;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import jalvoRix.reminder.Common.LogSystem;
import jalvoRix.reminder.R;

import java.io.File;

public class PlayMedia {
	private LogSystem log = new LogSystem();
	private Handler handler = new Handler();
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView textShowMediaTime;
	private ImageButton buttonStartAndStop;
	private String totalTime;
	/**
	 * True from mediaStart until a pause or the end of playback; it decides whether a click pauses
	 * or plays.
	 */
	private boolean isPlay;
	public PlayMedia(Activity context,String recordName
					 ,SeekBar seekBar,TextView textShowMediaTime,ImageButton buttonStartAndStop){
		File SDAudio = Environment.getExternalStorageDirectory();
		String SDwaAudio = SDAudio.getPath() + "/Reminder/Audio";
		File audioFile = new File(SDwaAudio);
		File mDataAudio = new File(SDwaAudio);
		if(!mDataAudio.exists())
			mDataAudio.mkdir();
		File newAudioFile = new File(audioFile,recordName+".amr");
		isPlay = false;
		mediaPlayer = MediaPlayer.create(context, Uri.fromFile(newAudioFile));
		// A missing or unreadable recording gives no player; the row is then left as inflated.
		if(mediaPlayer == null)
			return;
		this.seekBar = seekBar;
		this.textShowMediaTime = textShowMediaTime; 
		this.buttonStartAndStop = buttonStartAndStop;
		this.buttonStartAndStop.setOnClickListener(clickPlay);
		this.buttonStartAndStop.setBackgroundResource(R.drawable.play);
		this.buttonStartAndStop.setPadding(0, 0, 0, 0);
		// Max is the duration in whole seconds, so a 95 400 ms file gives 95 and its trailing 400
		// ms has no position of its own.
		this.seekBar.setMax(mediaPlayer.getDuration()/1000);
		this.seekBar.setOnSeekBarChangeListener(seekChange);		
		// The player is released when its row leaves the window: removed, or its screen destroyed.
		this.seekBar.addOnAttachStateChangeListener(release);
		// For example, 95 s shows as "1:35", 60 s as "1:00" and 5 s as "00:05".
		if(mediaPlayer.getDuration()/1000 >= 60)
			totalTime =String.valueOf(mediaPlayer.getDuration()/1000/60)
	   				   +":"+String.format("%02d", mediaPlayer.getDuration()/1000%60);
		else
			totalTime ="00:"+String.format("%02d", mediaPlayer.getDuration()/1000);			
		textShowMediaTime.setText("00:00/"+totalTime);
	}
	
	private SeekBar.OnSeekBarChangeListener seekChange = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			// Formats the bar position rather than the player position, so dragging updates the
			// label before any seek happens; a progress of 75 shows as "1:15".
			String spendTime;
			if(seekBar.getProgress() >= 60)
				spendTime = String.valueOf(seekBar.getProgress()/60)
						 +":"+String.format("%02d", seekBar.getProgress()%60);
			else
				spendTime = "00:"+String.format("%02d", seekBar.getProgress());
			textShowMediaTime.setText(spendTime+"/"+totalTime);
			// Reaching max, either during playback or by dragging to the end, resets the label to
			// zero and the button to play, while the bar itself stays at max.
			if(seekBar.getProgress() == seekBar.getMax()){
				textShowMediaTime.setText("00:00/"+totalTime);
				buttonStartAndStop.setBackgroundResource(R.drawable.play); 
				buttonStartAndStop.setPadding(0, 0, 0, 0);
				isPlay = false;
			}	
		}
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// progress is in seconds, seekTo expects milliseconds
			mediaPlayer.seekTo(seekBar.getProgress() * 1000);
		}
	};
	
	private View.OnClickListener clickPlay = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(isPlay)
				doPause();
			else
				doPlay();		
		}	
		private void doPlay(){
			// Playback is not started here; mediaStart runs from the handler's queue after this
			// click returns.
			handler.post(mediaStart);	
		}
		private void doPause(){
			mediaPlayer.pause();
			buttonStartAndStop.setBackgroundResource(R.drawable.play); 
			buttonStartAndStop.setPadding(0, 0, 0, 0);			
			isPlay = false;
		}
	};
	private View.OnAttachStateChangeListener release = new View.OnAttachStateChangeListener(){
		@Override
		public void onViewAttachedToWindow(View v) {}
		@Override
		public void onViewDetachedFromWindow(View v) {
			// Both runnables are removed before release, so no queued run can touch a released
			// player.
			handler.removeCallbacks(mediaStart);
			handler.removeCallbacks(mediaUpdate);
			mediaPlayer.release();
		}
	};
	
	Runnable	 mediaStart = new Runnable(){
		@Override
		public void run(){	
			mediaPlayer.start();
			isPlay = true;
			buttonStartAndStop.setBackgroundResource(R.drawable.pause); 
			buttonStartAndStop.setPadding(0, 0, 0, 0);
				handler.post(mediaUpdate);		
		}
	};
	
	Runnable        mediaUpdate = new Runnable(){
	    @Override
	    public void run() {
	    	// Polls the player once a second. The loop ends only when the position in whole
	    	// seconds equals the bar's max, and it then resets the row in the same way
	    	// onProgressChanged does.
	    	seekBar.setProgress(mediaPlayer.getCurrentPosition()/1000);
	    	if(seekBar.getMax() != mediaPlayer.getCurrentPosition()/1000)
	    		handler.postDelayed(mediaUpdate, 1000);
	    	else{
				textShowMediaTime.setText("00:00/"+totalTime);
				buttonStartAndStop.setBackgroundResource(R.drawable.play); 
				buttonStartAndStop.setPadding(0, 0, 0, 0);
				isPlay = false;
	    	}
	    }
	};	
}
