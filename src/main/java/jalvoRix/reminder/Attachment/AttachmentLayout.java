/*
 * Builds and runs the attachment panel of a reminder editor. It inflates R.layout.attachment into
 * the given LinearLayout and wires buttons that start the camera, gallery, drawing and cute-image
 * activities, plus a press-and-hold area that records voice. Results come back through formResult,
 * which the host activity has to call from its onActivityResult. Each accepted result stores a
 * path or id string, adds a preview row to linearAttachment and disables the button that made it.
 * A preview's close button removes the row, nulls the string and re-enables the button. Getters
 * hand the strings out, and the set…FromOutside methods rebuild previews from saved strings.
 */
package jalvoRix.reminder.Attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import jalvoRix.reminder.Common.AsynsRotateBitmap;
import jalvoRix.reminder.Common.GetLightBoxBitmap;
import jalvoRix.reminder.MediaRecord.PlayMedia;
import jalvoRix.reminder.MediaRecord.SetMediaRecord;
import jalvoRix.reminder.R;

import java.io.File;
import java.util.Calendar;

@SuppressLint("NewApi")
public class AttachmentLayout {

	/* ui block */

	private LinearLayout linearAttachment;
	/**
	 * Frame around the record controls; recordShow gives it the box drawable and recordDismiss
	 * sets it back to white.
	 */
	private RelativeLayout relativeLinearRelativeRecord;
	private ImageButton imageButtonCutePic;
	private ImageButton imageButtonChoicePic;
	private ImageButton imageButtonDraw;
	private ImageButton imageButtonTakePic;
	private ImageButton imageButtonCancelRecord;
	private EditText editText;
	private RelativeLayout relativePic;// image view
	private RelativeLayout relativeRecord;
	private ImageView imageRecord;
	private View viewLine1;
	private View viewLine2;
	private RelativeLayout relativeVoice;// view for voice
	/**
	 * Preview rows for each attachment kind; each stays null until its set method or addRecordView
	 * inflates it, and dismissing only removes it from linearAttachment without nulling the field.
	 */
	private RelativeLayout relativeDraw;
	private RelativeLayout relativeCute;

	/* global */

	private Activity activity;
	private View viewActivity;
	private LinearLayout linearLayout;
	/**
	 * SDK level, read once; getRealPathFromURI picks managedQuery or CursorLoader from it.
	 */
	private int deviceNumber = Build.VERSION.SDK_INT;
	/**
	 * Created in findView before any listener can fire; startRecorder on press and endRecorder in
	 * Delay both use this one instance.
	 */
	private SetMediaRecord setMediaRecord;

	/* data block */

	private static int FROM_TAKE_PICTURE = 412;
	private static int FROM_USE_GALLERY = 413;
	private static int FROM_DRAW = 414;
	private static int FROM_CUTE = 415;

	// Static, so the path outlives an editor rebuilt while the camera is in front.
	private static Uri outputFile;
	/**
	 * Attachment state, where null means none and the getters turn null into "": drawString is the
	 * file name DrawThing returns, cuteString the decimal picture id, recordString the name given
	 * to the recorder, picString an image file path.
	 */
	private String drawString;
	private String cuteString;
	private String recordString;
	private String picString;
	
	/**
	 * ChooseCuteImage answers through formResult with FROM_CUTE and an int extra "cutePic".
	 */
	private OnClickListener clickCutePic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(activity, ChooseCuteImage.class);
			activity.startActivityForResult(i, FROM_CUTE);
		}
	};
	/**
	 * The picker returns a content Uri, which formResult turns into a file path with
	 * getRealPathFromURI.
	 */
	private OnClickListener clickChoicePic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, FROM_USE_GALLERY);
		}
	};
	private OnClickListener clickTakePic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String state = Environment.getExternalStorageState();
			// Only writable (mounted) storage goes ahead, and the folder is created on demand.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File SD = Environment.getExternalStorageDirectory();
				// Photos are written to the Reminder/Picture folder on external storage.
				String SDbon = SD.getPath() + "/Reminder/Picture";
				Calendar calendar = Calendar.getInstance();
				String pictureName = "";
				// The name is built from the current date and time fields with no zero padding, so
				// each field's width varies; names only differ at one-second resolution.
				String name = "DAY_";
				name = name + calendar.get(Calendar.YEAR);
				name = name + (calendar.get(Calendar.MONTH) + 1);
				name = name + calendar.get(Calendar.DAY_OF_MONTH);
				name = name + "_";
				name = name + calendar.get(Calendar.HOUR_OF_DAY);
				name = name + "-";
				name = name + calendar.get(Calendar.MINUTE);
				name = name + "-";
				name = name + calendar.get(Calendar.SECOND);
				pictureName = name;
				File mDataPic = new File(SDbon);
				if (!mDataPic.exists()) {
					mDataPic.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File getPic = new File(SDbon, pictureName + ".jpg");
				// Stored before launching because the camera returns no path when EXTRA_OUTPUT is
				// set; formResult reads this Uri back.
				outputFile = Uri.fromFile(getPic);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);
				activity.startActivityForResult(intent,
						FROM_TAKE_PICTURE);
			} else {
				Toast.makeText(activity, "noSD", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private OnClickListener clickDrawPic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(activity, DrawThing.class);
			activity.startActivityForResult(i, FROM_DRAW);
		}
	};
	/**
	 * Tapping the record image only opens the recorder panel; recording itself starts on a press
	 * of relativeRecord.
	 */
	private OnClickListener showRecord = new OnClickListener() {
		@Override
		public void onClick(View v) {
			recordShow();
		}
	};
	private OnClickListener cancelRecord = new OnClickListener() {
		@Override
		public void onClick(View v) {
			recordDismiss();
		}
	};
	/**
	 * Shared by photo and gallery previews because both fill the single picString, so closing
	 * either re-enables both buttons.
	 */
	private OnClickListener dismissTakePicAndChoicePic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			imageButtonTakePic.setEnabled(true);
			imageButtonTakePic.setBackgroundResource(R.drawable.camera_default);
			imageButtonTakePic.setPadding(0, 0, 0, 0);
			imageButtonChoicePic.setBackgroundResource(R.drawable.picture_default);
			imageButtonChoicePic.setEnabled(true);
			imageButtonChoicePic.setPadding(0, 0, 0, 0);
			linearAttachment.removeView(relativePic);
			picString = null;
		}
	};
	private OnClickListener dismissDraw = new OnClickListener() {
		@Override
		public void onClick(View v) {
			imageButtonDraw.setEnabled(true);
			imageButtonDraw.setBackgroundResource(R.drawable.draw_default);
			imageButtonDraw.setPadding(0, 0, 0, 0);
			linearAttachment.removeView(relativeDraw);
			drawString = null;
		}
	};
	private OnClickListener dismissCute = new OnClickListener() {
		@Override
		public void onClick(View v) {
			imageButtonCutePic.setEnabled(true);
			imageButtonCutePic.setBackgroundResource(R.drawable.add_default);
			imageButtonCutePic.setPadding(0, 0, 0, 0);
			linearAttachment.removeView(relativeCute);
			cuteString = null;
		}
	};
	/**
	 * Undoes what addRecordView did: re-enables the record area and restores its default artwork
	 * so a new recording can be made.
	 */
	private OnClickListener dismissRecord = new OnClickListener() {

		@Override
		public void onClick(View v) {
			linearAttachment.removeView(relativeVoice);
			relativeRecord.setEnabled(true);
			relativeRecord.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
			relativeRecord.setPadding(0, 0, 0, 0);
			imageRecord.setBackgroundResource(R.drawable.record_default);
			imageRecord.setPadding(0, 0, 0, 0);
			recordString = null;
		}
	};
	/**
	 * Press-and-hold recording: ACTION_DOWN starts recording under a new timestamp name, and UP or
	 * CANCEL starts Delay, which ends it and adds the player. Returning true keeps the rest of the
	 * gesture coming to this listener.
	 */
	private OnTouchListener recordTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(activity.getResources().getColor(
						R.color.RecordPress));
				v.setPadding(0, 0, 0, 0);
				Calendar calendar = Calendar.getInstance();
				String name = "DAY_";
				name = name + calendar.get(Calendar.YEAR);
				name = name + (calendar.get(Calendar.MONTH) + 1);
				name = name + calendar.get(Calendar.DAY_OF_MONTH);
				name = name + "_";
				name = name + calendar.get(Calendar.HOUR_OF_DAY);
				name = name + "-";
				name = name + calendar.get(Calendar.MINUTE);
				name = name + "-";
				name = name + calendar.get(Calendar.SECOND);
				// Set before recording starts so the same name reaches PlayMedia through
				// addRecordView.
				recordString = name;
				setMediaRecord.startRecorder(recordString);
				break;
			// A cancelled gesture is finished like a release, so the recorder is never left
			// running.
			case MotionEvent.ACTION_CANCEL:
				new Delay().execute(0);
				break;
			case MotionEvent.ACTION_UP:
				new Delay().execute(0);
				break;
			}
			return true;
		}
	};
	/**
	 * Only swaps pressed and default artwork; returning false lets the click listeners still fire.
	 */
	private OnTouchListener imageTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == imageButtonChoicePic) {
					v.setBackgroundResource(R.drawable.picture_click);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonDraw) {
					v.setBackgroundResource(R.drawable.draw_click);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonTakePic) {
					v.setBackgroundResource(R.drawable.camera_click);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonCutePic) {
					v.setBackgroundResource(R.drawable.add_click);
					v.setPadding(0, 0, 0, 0);
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				if (v == imageButtonChoicePic) {
					v.setBackgroundResource(R.drawable.picture_default);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonDraw) {
					v.setBackgroundResource(R.drawable.draw_default);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonTakePic) {
					v.setBackgroundResource(R.drawable.camera_default);
					v.setPadding(0, 0, 0, 0);
				} else if (v == imageButtonCutePic) {
					v.setBackgroundResource(R.drawable.add_default);
					v.setPadding(0, 0, 0, 0);
				}
			}
			return false;
		}
	};

	/**
	 * The panel is inflated and added to linearLayout at once, so the constructor must run on the
	 * UI thread.
	 */
	public AttachmentLayout(Activity activity, LinearLayout linearLayout,
			View viewActivity) {
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.viewActivity = viewActivity;
		findView();
	}

	/**
	 * Order matters: setMediaRecord exists before recordTouch can use it, the strings start at
	 * null, and recordDismiss leaves the recorder panel collapsed.
	 */
	private void findView() {
		RelativeLayout viewAttachment = (RelativeLayout) activity
				.getLayoutInflater().inflate(R.layout.attachment, null);
		setMediaRecord = new SetMediaRecord(activity);
		linearLayout.addView(viewAttachment);
		linearAttachment = (LinearLayout) viewAttachment
				.findViewById(R.id.attachmentLinearInside);
		relativeLinearRelativeRecord = (RelativeLayout) viewAttachment
				.findViewById(R.id.attachmentLinearRecord);
		viewLine1 = viewAttachment.findViewById(R.id.attachmentViewLine1);
		viewLine2 = viewAttachment.findViewById(R.id.attachmentViewLine2);
		relativeRecord = (RelativeLayout) viewAttachment
				.findViewById(R.id.attachmentRelativeRecord);
		relativeRecord.setOnTouchListener(recordTouch);
		imageRecord = (ImageView) viewAttachment
				.findViewById(R.id.attachmentImageViewPressToRecord);
		imageRecord.setOnClickListener(showRecord);
		imageButtonCutePic = (ImageButton) viewAttachment
				.findViewById(R.id.attachmentImageButtonChoiceCutePic);
		imageButtonCutePic.setOnTouchListener(imageTouch);
		imageButtonCutePic.setOnClickListener(clickCutePic);
		imageButtonChoicePic = (ImageButton) viewAttachment
				.findViewById(R.id.attachmentImageButtonChoicePicture);
		imageButtonChoicePic.setOnTouchListener(imageTouch);
		imageButtonChoicePic.setOnClickListener(clickChoicePic);
		imageButtonDraw = (ImageButton) viewAttachment
				.findViewById(R.id.attachmentImageButtonDraw);
		imageButtonDraw.setOnTouchListener(imageTouch);
		imageButtonDraw.setOnClickListener(clickDrawPic);
		imageButtonTakePic = (ImageButton) viewAttachment
				.findViewById(R.id.attachmentImageButtonTakePicture);
		imageButtonTakePic.setOnTouchListener(imageTouch);
		imageButtonTakePic.setOnClickListener(clickTakePic);
		imageButtonCancelRecord = (ImageButton) viewAttachment
				.findViewById(R.id.attachmentImageButtonCancelRecord);
		imageButtonCancelRecord.setOnClickListener(cancelRecord);
		editText = (EditText) viewAttachment.findViewById(R.id.attachmentEditText);

		drawString = null;
		cuteString = null;
		recordString = null;
		picString = null;

		relativePic = null;
		relativeVoice = null;
		relativeDraw = null;
		relativeCute = null;

		recordDismiss();
	}

	/**
	 * recordShow is the exact inverse: the record area, viewLine1 and the cancel button are shown
	 * while viewLine2 is hidden, and the reverse here.
	 */
	private void recordDismiss() {
		relativeLinearRelativeRecord.setBackgroundColor(activity.getResources()
				.getColor(R.color.white));
		relativeLinearRelativeRecord.setPadding(0, 0, 0, 0);
		relativeRecord.setVisibility(View.GONE);
		viewLine1.setVisibility(View.GONE);
		imageButtonCancelRecord.setVisibility(View.GONE);
		viewLine2.setVisibility(View.VISIBLE);
	}

	private void recordShow() {
		relativeLinearRelativeRecord.setBackgroundResource(R.drawable.box);
		relativeLinearRelativeRecord.setPadding(0, 0, 0, 0);
		relativeRecord.setVisibility(View.VISIBLE);
		viewLine1.setVisibility(View.VISIBLE);
		imageButtonCancelRecord.setVisibility(View.VISIBLE);
		viewLine2.setVisibility(View.GONE);
	}

	/**
	 * The memo text passes straight through to and from the EditText.
	 */
	public String getEditTextString() {
		return editText.getText().toString();
	}

	public void setEditTextString(String memo) {
		editText.setText(memo);
	}

	/**
	 * These getters return "" for no attachment, so saved data stores "" rather than null.
	 */
	public String getDrawString() {
		return drawString == null ? "" : drawString;
	}

	public String getCuteString() {
		return cuteString == null ? "" : cuteString;
	}

	public String getPicString() {
		return picString == null ? "" : picString;
	}

	public String getVoiceString() {
		return recordString == null ? "" : recordString;
	}

	/**
	 * "" means no attachment and leaves the panel unchanged; a null argument throws from equals,
	 * so callers pass "" for none.
	 */
	public void setPicFromOutside(String picString) {
		if (!picString.equals("")) {
			this.picString = picString;
			setPic();
		}
	}

	public void setDrawFromOutSide(String drawString) {
		if (!drawString.equals("")) {
			this.drawString = drawString;
			setDraw();
		}
	}

	public void setCuteFromOutSide(String cuteString) {
		if (!cuteString.equals("")) {
			this.cuteString = cuteString;
			setCute();
		}
	}

	/**
	 * Restores a saved recording with a player row, just as a new one gets.
	 */
	public void setVoiceFromOutSide(String voiceString) {
		if (!voiceString.equals("")) {
			this.recordString = voiceString;
			addRecordView();
		}
	}

	/**
	 * Stops recording 200 ms after the finger is lifted: the sleep runs off the UI thread and
	 * onPostExecute runs back on it, where views may be changed.
	 */
	private class Delay extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The recorder must end before addRecordView so PlayMedia gets a finished recording.
			setMediaRecord.endRecorder();
			addRecordView();
		}
	}

	/**
	 * Collapses the recorder panel first, then shows the record image as used, disables recording
	 * until dismissRecord, and adds a player for recordString.
	 */
	private void addRecordView() {
		recordDismiss();
		relativeRecord.setBackgroundColor(activity.getResources().getColor(
				R.color.white));
		relativeRecord.setPadding(0, 0, 0, 0);
		relativeRecord.setEnabled(false);
		imageRecord.setBackgroundResource(R.drawable.record_disable);
		imageRecord.setPadding(0, 0, 0, 0);
		relativeVoice = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.attachment_media, null);
		linearAttachment.addView(relativeVoice);

		ImageButton imageClose = (ImageButton) relativeVoice
				.findViewById(R.id.attachmentMediaImageButtonClose);
		imageClose.setOnClickListener(dismissRecord);

		// PlayMedia is given the row's seek bar, text view and play button for recordString; no
		// reference to it is kept here.
		new PlayMedia(activity, recordString, (SeekBar) relativeVoice.findViewById(R.id.attachmentMediaSeekBar)
				, (TextView) relativeVoice.findViewById(R.id.attachmentMediaTextView)
				, (ImageButton) relativeVoice.findViewById(R.id.attachmentMediaImageButtonPlay));
	}

	/**
	 * Only RESULT_OK results are used; cancelled or failed ones leave the state and previews
	 * unchanged.
	 */
	public void formResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FROM_TAKE_PICTURE) {
				// Uses the static outputFile set in clickTakePic, since the camera result carries
				// no path.
				picString = outputFile.getPath();
				setPic();
			} else if (requestCode == FROM_USE_GALLERY) {
				Uri uri = data.getData();
				picString = getRealPathFromURI(uri);
				setPic();
			} else if (requestCode == FROM_DRAW) {
				// DrawThing returns the file name in the "fileName" extra.
				drawString = data.getExtras().getString("fileName");
				setDraw();
			} else if (requestCode == FROM_CUTE) {
				// The int id is stored as a decimal string so it fits the same String state;
				// setCute parses it back.
				cuteString = String.valueOf(data.getExtras().getInt("cutePic"));
				setCute();
			}
		}
	}

	/**
	 * Maps the id to a small drawable, for example cuteString "3" gives small_bike; an id outside
	 * 1 to 16 still adds the row but leaves the image without a background.
	 */
	private void setCute() {
		// Integer.valueOf throws NumberFormatException if cuteString is not a decimal integer.
		int cutePic = Integer.valueOf(cuteString);
		relativeCute = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.attachment_pic, null);
		linearAttachment.addView(relativeCute);
		ImageView image = (ImageView) relativeCute
				.findViewById(R.id.attachmentPicImageViewPic);

		ImageButton imageButtonDismiss = (ImageButton) relativeCute
				.findViewById(R.id.attachmentPicImageButtonClose);
		imageButtonDismiss.setOnClickListener(dismissCute);
		switch (cutePic) {
		case 1:
			image.setBackgroundResource(R.drawable.small_playball);
			break;
		case 2:
			image.setBackgroundResource(R.drawable.small_book);
			break;
		case 3:
			image.setBackgroundResource(R.drawable.small_bike);
			break;
		case 4:
			image.setBackgroundResource(R.drawable.small_coffee);
			break;
		case 5:
			image.setBackgroundResource(R.drawable.small_luggage);
			break;
		case 6:
			image.setBackgroundResource(R.drawable.small_run);
			break;
		case 7:
			image.setBackgroundResource(R.drawable.small_plane);
			break;
		case 8:
			image.setBackgroundResource(R.drawable.small_shopping);
			break;
		case 9:
			image.setBackgroundResource(R.drawable.small_hospital);
			break;
		case 10:
			image.setBackgroundResource(R.drawable.small_cake);
			break;
		case 11:
			image.setBackgroundResource(R.drawable.small_dance);
			break;
		case 12:
			image.setBackgroundResource(R.drawable.small_wine);
			break;
		case 13:
			image.setBackgroundResource(R.drawable.small_meeting);
			break;
		case 14:
			image.setBackgroundResource(R.drawable.small_sing);
			break;
		case 15:
			image.setBackgroundResource(R.drawable.small_hair);
			break;
		case 16:
			image.setBackgroundResource(R.drawable.small_movie);
			break;
		default:
			break;
		}
		
		image.setPadding(0, 0, 0, 0);
		imageButtonCutePic.setEnabled(false);
		imageButtonCutePic.setBackgroundResource(R.drawable.add_disable);
		imageButtonCutePic.setPadding(0, 0, 0, 0);
	}

	private void setDraw() {
		relativeDraw = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.attachment_pic, null);
		linearAttachment.addView(relativeDraw);
		ImageView image = (ImageView) relativeDraw
				.findViewById(R.id.attachmentPicImageViewPic);

		ImageButton imageButtonDismiss = (ImageButton) relativeDraw
				.findViewById(R.id.attachmentPicImageButtonClose);
		imageButtonDismiss.setOnClickListener(dismissDraw);
		// The drawing is loaded scaled to fit 800 by 800 on the calling thread, unlike setPic,
		// which loads in the background.
		Bitmap bitmap = new GetLightBoxBitmap().getResizeBitmap(drawString,
				800, 800);
		image.setImageBitmap(bitmap);

		imageButtonDraw.setBackgroundResource(R.drawable.draw_disable);
		imageButtonDraw.setEnabled(false);
		imageButtonDraw.setPadding(0, 0, 0, 0);
	}

	private void setPic() {
		relativePic = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.attachment_pic, null);
		linearAttachment.addView(relativePic);
		ImageView image = (ImageView) relativePic
				.findViewById(R.id.attachmentPicImageViewPic);

		ImageButton imageButtonDismiss = (ImageButton) relativePic
				.findViewById(R.id.attachmentPicImageButtonClose);
		imageButtonDismiss.setOnClickListener(dismissTakePicAndChoicePic);

		// The photo is decoded and rotated in an AsyncTask, so the preview row appears before its
		// image does.
		new AsynsRotateBitmap(image, picString).execute();

		imageButtonTakePic.setBackgroundResource(R.drawable.camera_disable);
		imageButtonTakePic.setEnabled(false);
		imageButtonTakePic.setPadding(0, 0, 0, 0);
		imageButtonChoicePic.setBackgroundResource(R.drawable.picture_disable);
		imageButtonChoicePic.setEnabled(false);
		imageButtonChoicePic.setPadding(0, 0, 0, 0);
	}

	/**
	 * Reads the MediaStore DATA column, the file path, from the first row the query returns.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		String result = "";
		// Below Honeycomb managedQuery hands the cursor to the activity to manage, so only the
		// CursorLoader cursor is closed here.
		if (deviceNumber < Build.VERSION_CODES.HONEYCOMB) {
			cursor = activity.managedQuery(contentUri, proj, null, null, null);
		} else {
			CursorLoader cl = new CursorLoader(
					activity, contentUri, proj, null, null, null);
			// loadInBackground runs on the calling thread when called directly, so this query
			// blocks the UI thread.
			cursor = cl.loadInBackground();
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		result = cursor.getString(column_index);
		if (deviceNumber >= Build.VERSION_CODES.HONEYCOMB)
			cursor.close();
		return result;
	}
}
