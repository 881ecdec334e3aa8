/*
 * Sets text sizes on TextViews and Buttons to fixed sp values (11, 14, 16). Each size is converted
 * to pixels with the display's scaledDensity, so text follows the user's font-scale setting.
 */
package jalvoRix.reminder.Common;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class SetFontSize 
{
	private Context context;
    private float density;
	
	//建構子
	public SetFontSize(Context context)
	{
		this.context = context;
		// Read once, so a font-scale change after construction only takes effect through a new
		// instance.
		density = context.getResources().getDisplayMetrics().scaledDensity;
	}	
	
	//設定大小14文體顯示大小
	public void SetTextFourteen(TextView text)
	{
		// Size times scaledDensity is the size in pixels, e.g. 14sp at 2.0 gives 28px.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density);
	}
	
	//設定大小14按鈕顯示大小
	public void SetButtonFourteen(Button button)
	{
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density);
	}
	
	//設定大小16文體顯示大小
	public void SetTextSixteen(TextView text)
	{
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density);
	}
	
	//設定大小16按鈕顯示大小
	public void SetButtonSixteen(Button button)
	{
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density);
	}
	
	//設定大小11文體顯示大小
	public void SetTextEleven(TextView text)
	{
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * density);
	}
	
	//設定大小11按鈕顯示大小
	public void SetButtonEleven(Button button)
	{
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * density);
	}
}
