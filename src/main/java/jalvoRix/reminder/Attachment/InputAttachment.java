/*
 * Builds a read-only view of a reminder's attachments and memo inside a given LinearLayout. The
 * constructor does all the work. It adds a divider, then one row for each non-empty string in the
 * fixed order small picture, photo, drawing, voice, then a second divider and the memo text. Each
 * row reuses the attachment layouts with their close buttons hidden, so nothing can be removed
 * here. All four strings must be non-null because each is compared with equals; an empty one just
 * skips its row.
 */
package jalvoRix.reminder.Attachment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jalvoRix.reminder.Common.AsynsRotateBitmap;
import jalvoRix.reminder.Common.GetLightBoxBitmap;
import jalvoRix.reminder.MediaRecord.PlayMedia;
import jalvoRix.reminder.R;

public class InputAttachment
{
	private Activity activity;
	private LinearLayout linearAttachment;
	private String cuteString, picString, drawString, voiceString;

	public InputAttachment(Activity activity, LinearLayout linearAttachment, String cuteString,
	                       String picString, String drawString, String voiceString, String memo)
	{
		// scaledDensity turns the memo margins into pixels. With a scale of 2, the margins become
		// 20 left, 30 top and 40 bottom.
		float scale = activity.getResources().getDisplayMetrics().scaledDensity;

		this.linearAttachment = linearAttachment;
		this.activity = activity;
		this.cuteString = cuteString;
		this.picString = picString;
		this.drawString = drawString;
		this.voiceString = voiceString;

		addViewLine();
		//選擇小圖
		if (!cuteString.equals(""))
			addCuteString();
		//拍照圖片
		if (!picString.equals(""))
			addPicString();
		//手繪圖片
		if (!drawString.equals(""))
			addDrawString();
		//錄音檔
		if (!voiceString.equals(""))
			addVoiceString();

		addViewLine();
		TextView textMemo = new TextView(activity);
		textMemo.setTextColor(activity.getResources().getColor(R.color.TextDeepBrown));
		textMemo.setTextSize(14);
		linearAttachment.addView(textMemo);
		textMemo.setText(memo);
		// The LayoutParams read here are the ones addView created, so this must come after
		// addView. Before that call, getLayoutParams would return null.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textMemo.getLayoutParams();
		lp.setMargins((int) (10 * scale), (int) (15 * scale), 0, (int) (20 * scale));
	}

	private void addViewLine()
	{
		// A one-pixel, full-width View coloured LineBackground serves as the divider. As with the
		// memo, its params exist only after addView.
		View view = new View(activity);
		linearAttachment.addView(view);
		ViewGroup.LayoutParams lpView = view.getLayoutParams();
		lpView.height = 1;
		lpView.width = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(lpView);
		view.setBackgroundColor(activity.getResources().getColor(R.color.LineBackground));
	}

	private void addVoiceString()
	{
		// Inflating with a null root ignores the layout root's own layout attributes. addView then
		// gives the row default LinearLayout params.
		RelativeLayout relativeVoice = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.attachment_media, null);
		this.linearAttachment.addView(relativeVoice);

		ImageButton close = (ImageButton) relativeVoice.findViewById(R.id.attachmentMediaImageButtonClose);
		close.setVisibility(View.GONE);
		// PlayMedia is given the file path and the row's seek bar, text and play button. Its
		// instance is not stored here.
		new PlayMedia(activity, voiceString,
				(SeekBar) relativeVoice.findViewById(R.id.attachmentMediaSeekBar),
				(TextView) relativeVoice.findViewById(R.id.attachmentMediaTextView),
				(ImageButton) relativeVoice.findViewById(R.id.attachmentMediaImageButtonPlay));
	}

	private void addDrawString()
	{
		RelativeLayout relativeDraw = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.attachment_pic, null);
		this.linearAttachment.addView(relativeDraw);

		ImageView image = (ImageView) relativeDraw.findViewById(R.id.attachmentPicImageViewPic);
		ImageButton close = (ImageButton) relativeDraw.findViewById(R.id.attachmentPicImageButtonClose);
		close.setVisibility(View.GONE);
		// The drawing file is loaded synchronously through getResizeBitmap, with 800 by 800 as the
		// size arguments.
		Bitmap bitmap = new GetLightBoxBitmap().getResizeBitmap(drawString, 800, 800);
		image.setImageBitmap(bitmap);
	}

	private void addPicString()
	{
		RelativeLayout relativePic = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.attachment_pic, null);
		this.linearAttachment.addView(relativePic);

		ImageView image = (ImageView) relativePic.findViewById(R.id.attachmentPicImageViewPic);
		ImageButton close = (ImageButton) relativePic.findViewById(R.id.attachmentPicImageButtonClose);
		close.setVisibility(View.GONE);
		// The photo is not set here. The ImageView and path are handed to AsynsRotateBitmap
		// through its execute() call.
		new AsynsRotateBitmap(image, picString).execute();
	}

	private void addCuteString()
	{
		RelativeLayout relativeCute = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.attachment_pic, null);
		this.linearAttachment.addView(relativeCute);

		ImageView image = (ImageView) relativeCute.findViewById(R.id.attachmentPicImageViewPic);
		ImageButton close = (ImageButton) relativeCute.findViewById(R.id.attachmentPicImageButtonClose);
		close.setVisibility(View.GONE);

		// Integer.valueOf throws NumberFormatException on a non-numeric string. The numbers are
		// the codes ChooseCuteImage returns under "cutePic", so "7" selects small_plane. A value
		// outside 1 to 16 matches no case and leaves the image without a background.
		int cutePic = Integer.valueOf(cuteString);
		switch (cutePic)
		{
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
		}
		// The drawable is set as the background, and padding is cleared after it so nothing insets
		// the picture.
		image.setPadding(0, 0, 0, 0);
	}
}
