/*
 * Shows a grid of sixteen small pictures and returns the tapped one to the calling activity as a
 * number from 1 to 16 under the extra "cutePic". onCreate inflates the layout and wires the
 * toolbar back arrow, then findView looks up each picture and registers this activity as both its
 * touch and click listener. The touch handler only tints the pressed picture and lets the click go
 * through. onClick turns the view into its number, sets RESULT_OK and closes.
 * InputAttachment.addCuteString decodes the same numbers back to drawables, so the two tables must
 * change together.
 */
package jalvoRix.reminder.Attachment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jalvoRix.reminder.R;

public class ChooseCuteImage extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener
{
	//----------------------------以及--------------------------------------------
	private ImageView imageBike, imageBook, imageCake, imageCoffee, imageDance, imageHair, imageHospital,
			imageLuggage, imageMeeting, imageMovie, imagePlanet, imagePlayBall, imageRun, imageShopping,
			imageSing, imageWine;

	//----------------------------環境--------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popup_cute);

		//ToolBar設定
		Toolbar toolbar = (Toolbar) findViewById(R.id.popupCuteToolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// The back arrow closes without calling setResult, so the caller receives RESULT_CANCELED
		// and no "cutePic" extra.
		toolbar.setNavigationOnClickListener(clickBack);
		toolbar.setTitle(getResources().getString(R.string.ChooseSmall));

		findView();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The home item is handled the same way as the back arrow: the activity finishes
			// without a result.
			case android.R.id.home:
				finish(); //close this activity
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//----------------------------監聽--------------------------------------------
	private View.OnClickListener clickBack = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish(); //close this activity
		}
	};

	//----------------------------建構--------------------------------------------
	//找尋View
	private void findView()
	{
		// Every picture gets both listeners on this activity: onTouch gives press feedback and
		// onClick returns the choice. A picture that missed one of these calls would either show
		// no feedback or never return a value.
		imagePlayBall = (ImageView) findViewById(R.id.popupCuteImageViewPlayBall);
		imagePlayBall.setOnTouchListener(this);
		imagePlayBall.setOnClickListener(this);
		imageDance = (ImageView) findViewById(R.id.popupCuteImageViewDance);
		imageDance.setOnTouchListener(this);
		imageDance.setOnClickListener(this);
		imageMovie = (ImageView) findViewById(R.id.popupCuteImageViewMovie);
		imageMovie.setOnTouchListener(this);
		imageMovie.setOnClickListener(this);
		imageHair = (ImageView) findViewById(R.id.popupCuteImageViewHair);
		imageHair.setOnTouchListener(this);
		imageHair.setOnClickListener(this);
		imageWine = (ImageView) findViewById(R.id.popupCuteImageViewWine);
		imageWine.setOnTouchListener(this);
		imageWine.setOnClickListener(this);
		imageSing = (ImageView) findViewById(R.id.popupCuteImageViewSing);
		imageSing.setOnTouchListener(this);
		imageSing.setOnClickListener(this);
		imageHospital = (ImageView) findViewById(R.id.popupCuteImageViewHospital);
		imageHospital.setOnTouchListener(this);
		imageHospital.setOnClickListener(this);
		imagePlanet = (ImageView) findViewById(R.id.popupCuteImageViewPlane);
		imagePlanet.setOnTouchListener(this);
		imagePlanet.setOnClickListener(this);
		imageRun = (ImageView) findViewById(R.id.popupCuteImageViewRun);
		imageRun.setOnTouchListener(this);
		imageRun.setOnClickListener(this);
		imageBook = (ImageView) findViewById(R.id.popupCuteImageViewBook);
		imageBook.setOnTouchListener(this);
		imageBook.setOnClickListener(this);
		imageShopping = (ImageView) findViewById(R.id.popupCuteImageViewShopping);
		imageShopping.setOnTouchListener(this);
		imageShopping.setOnClickListener(this);
		imageBike = (ImageView) findViewById(R.id.popupCuteImageViewBike);
		imageBike.setOnTouchListener(this);
		imageBike.setOnClickListener(this);
		imageMeeting = (ImageView) findViewById(R.id.popupCuteImageViewMeeting);
		imageMeeting.setOnTouchListener(this);
		imageMeeting.setOnClickListener(this);
		imageLuggage = (ImageView) findViewById(R.id.popupCuteImageViewLuggage);
		imageLuggage.setOnTouchListener(this);
		imageLuggage.setOnClickListener(this);
		imageCake = (ImageView) findViewById(R.id.popupCuteImageViewCake);
		imageCake.setOnTouchListener(this);
		imageCake.setOnClickListener(this);
		imageCoffee = (ImageView) findViewById(R.id.popupCuteImageViewCoffee);
		imageCoffee.setOnTouchListener(this);
		imageCoffee.setOnClickListener(this);
	}

	//----------------------------按鈕--------------------------------------------
	@Override
	public void onClick(View v)
	{
		// The value stays 0 if the view matches none of the sixteen fields, and that 0 is still
		// returned with RESULT_OK.
		int picAtDrawable = 0;

		// The numbering does not follow the layout order. For example, the book picture is 2 and
		// the movie picture is 16. The numbers must match the switch in
		// InputAttachment.addCuteString.
		if (v.equals(imagePlayBall))
			picAtDrawable = 1;
		else if (v.equals(imageBook))
			picAtDrawable = 2;
		else if (v.equals(imageBike))
			picAtDrawable = 3;
		else if (v.equals(imageCoffee))
			picAtDrawable = 4;
		else if (v.equals(imageLuggage))
			picAtDrawable = 5;
		else if (v.equals(imageRun))
			picAtDrawable = 6;
		else if (v.equals(imagePlanet))
			picAtDrawable = 7;
		else if (v.equals(imageShopping))
			picAtDrawable = 8;
		else if (v.equals(imageHospital))
			picAtDrawable = 9;
		else if (v.equals(imageCake))
			picAtDrawable = 10;
		else if (v.equals(imageDance))
			picAtDrawable = 11;
		else if (v.equals(imageWine))
			picAtDrawable = 12;
		else if (v.equals(imageMeeting))
			picAtDrawable = 13;
		else if (v.equals(imageSing))
			picAtDrawable = 14;
		else if (v.equals(imageHair))
			picAtDrawable = 15;
		else if (v.equals(imageMovie))
			picAtDrawable = 16;

		Intent data = new Intent();
		data.putExtra("cutePic", picAtDrawable);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// ACTION_DOWN tints the touched picture green. ACTION_UP or ACTION_CANCEL removes the
		// background, so dragging off the picture also clears the tint.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
			// Padding is forced back to zero after each background change so the picture keeps no
			// inner padding, whichever background is set.
			v.setPadding(0, 0, 0, 0);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundDrawable(null);
			v.setPadding(0, 0, 0, 0);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and onClick fires on release.
		return false;
	}

}
