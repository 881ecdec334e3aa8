/*
 * Hosts a drawing canvas with pen colour, eraser, clear and OK buttons. On OK it saves the canvas
 * to external storage and returns the saved file's path. findView creates a DrawThingView with the
 * screen's scaledDensity, appends it to the layout's LinearLayout and attaches a listener to each
 * button. Each pen button first calls initialPen to reset all four pen backgrounds and then
 * highlights itself, so only the last chosen pen looks selected. clickOK writes the canvas bitmap
 * and only on success returns its path under the extra "fileName" with RESULT_OK.
 */
package jalvoRix.reminder.Attachment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import jalvoRix.reminder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class DrawThing extends AppCompatActivity implements View.OnTouchListener
{
	//----------------------------以及--------------------------------------------
	private DrawThingView viewDraw;
	/**
	 * Only Clear and OK get this activity's touch listener for press feedback. The pen buttons
	 * show their state through their _default and _click backgrounds instead.
	 */
	private Button buttonClear, buttonOK, buttonBlue, buttonBlack, buttonRed, buttonEraser;

	//----------------------------環境--------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popup_draw);

		findView();

		//ToolBar設定
		Toolbar toolbar = (Toolbar) findViewById(R.id.popupDrawToolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// Leaving by the back arrow or the home item calls finish without setResult, so the caller
		// gets RESULT_CANCELED and nothing is saved.
		toolbar.setNavigationOnClickListener(clickBack);
		toolbar.setTitle(getResources().getString(R.string.Draw));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish(); //close this activity
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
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

	private View.OnClickListener clickOK = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only mounted (writable) storage goes on to write. A failed write shows the same
			// "noSD" toast, and the activity stays open and returns no result.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File SD = Environment.getExternalStorageDirectory();
				// Files go into a Reminder/Picture folder under the external storage root.
				String SDbon = SD.getPath() + "/Reminder/Picture";
				Calendar calendar = Calendar.getInstance();
				// The name joins year, month and day, then hour, minute and second separated by
				// dashes, with no zero-padding. Calendar.MONTH counts from 0, hence the +1. At
				// 9:05:30 the time part is "_9-5-30".
				String pictureName = "DAY_" + String.valueOf(calendar.get(Calendar.YEAR));
				pictureName = pictureName + String.valueOf(calendar.get(Calendar.MONTH) + 1) + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				pictureName = pictureName + "_" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + "-" + String.valueOf(calendar.get(Calendar.MINUTE)) + "-" + String.valueOf(calendar.get(Calendar.SECOND));

				File getPic = new File(SDbon, pictureName + ".jpg");
				Uri outputFile = Uri.fromFile(getPic); //convert path to Uri
				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(getPic);
					// Quality 90 is passed, but PNG is lossless, so the Bitmap API ignores the
					// quality value for that format.
					viewDraw.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();

					Intent data = new Intent();
					// Calling Uri.fromFile and then getPath hands back the plain file-system path
					// of the saved image.
					data.putExtra("fileName", outputFile.getPath());
					setResult(RESULT_OK, data);
					// The result is set and the activity closed only after flush and close
					// succeed. An exception thrown above skips these lines.
					finish();
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					Toast.makeText(DrawThing.this, "noSD", Toast.LENGTH_SHORT).show();
				} catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(DrawThing.this, "noSD", Toast.LENGTH_SHORT).show();
					try
					{
						out.close();
					} catch (IOException closeFailed)
					{
						closeFailed.printStackTrace();
					}
				}
			}
			else
				Toast.makeText(DrawThing.this, "noSD", Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener drawClear = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clear leaves the pen buttons' highlight as it is.
			viewDraw.clearDrawThing();
		}
	};

	private View.OnClickListener drawBlue = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// initialPen must come first because it resets all four pen buttons. The next lines
			// then mark this button as the selected one.
			initialPen();
			viewDraw.setBlue();
			buttonBlue.setBackgroundResource(R.drawable.bluepen_click);
			buttonBlue.setPadding(0, 0, 0, 0);
		}
	};

	private View.OnClickListener drawBlack = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			initialPen();
			viewDraw.setBlack();
			buttonBlack.setBackgroundResource(R.drawable.blackpen_click);
			buttonBlack.setPadding(0, 0, 0, 0);
		}
	};

	private View.OnClickListener drawRed = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			initialPen();
			viewDraw.setRed();
			buttonRed.setBackgroundResource(R.drawable.redpen_click);
			buttonRed.setPadding(0, 0, 0, 0);
		}
	};

	private View.OnClickListener drawEraser = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			initialPen();
			viewDraw.setEraser();
			buttonEraser.setBackgroundResource(R.drawable.eraser_click);
			buttonEraser.setPadding(0, 0, 0, 0);
		}
	};

	//----------------------------建構--------------------------------------------
	//找尋View
	private void findView()
	{
		// The canvas view is created in code with the screen's scaledDensity and appended to
		// popupDrawLinear, rather than being declared in the layout.
		viewDraw = new DrawThingView(this, getResources().getDisplayMetrics().scaledDensity);
		LinearLayout linear = (LinearLayout) findViewById(R.id.popupDrawLinear);
		linear.addView(viewDraw);

		buttonClear = (Button) findViewById(R.id.popupDrawButtonClear);
		buttonClear.setOnClickListener(drawClear);
		buttonClear.setOnTouchListener(this);
		buttonOK = (Button) findViewById(R.id.popupDrawButtonOK);
		buttonOK.setOnClickListener(clickOK);
		buttonOK.setOnTouchListener(this);

		buttonBlue = (Button) findViewById(R.id.popupDrawButtonBlue);
		buttonBlue.setOnClickListener(drawBlue);
		buttonBlack = (Button) findViewById(R.id.popupDrawButtonBlack);
		buttonBlack.setOnClickListener(drawBlack);
		buttonRed = (Button) findViewById(R.id.popupDrawButtonRed);
		buttonRed.setOnClickListener(drawRed);
		buttonEraser = (Button) findViewById(R.id.popupDrawButtonEraser);
		buttonEraser.setOnClickListener(drawEraser);
		// All four pen buttons must be looked up before initialPen, since it touches each of them.
		// Black is then shown as the starting selection.
		initialPen();
		buttonBlack.setBackgroundResource(R.drawable.blackpen_click);
		buttonBlack.setPadding(0, 0, 0, 0);
	}

	private void initialPen()
	{
		buttonBlue.setBackgroundResource(R.drawable.bluepen_default);
		buttonBlue.setPadding(0, 0, 0, 0);
		buttonBlack.setBackgroundResource(R.drawable.blackpen_default);
		buttonBlack.setPadding(0, 0, 0, 0);
		buttonRed.setBackgroundResource(R.drawable.redpen_default);
		buttonRed.setPadding(0, 0, 0, 0);
		buttonEraser.setBackgroundResource(R.drawable.eraser_default);
		buttonEraser.setPadding(0, 0, 0, 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// This gives press feedback for Clear and OK: the button turns green while held and white
		// again on release or cancel. Returning false lets the click listener still fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundColor(getResources().getColor(R.color.PressGreen));
			v.setPadding(0, 0, 0, 0);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
		{
			v.setBackgroundColor(getResources().getColor(R.color.white));
			v.setPadding(0, 0, 0, 0);
		}
		return false;
	}
}
