/*
 * Loads an image file off the UI thread, turns it upright by its EXIF orientation and shows it in
 * the given ImageView. doInBackground reads the orientation tag, decodes a reduced copy through
 * GetLightBoxBitmap with an 800x800 target, and applies the rotation. The result passes to
 * onPostExecute through the bitmap field, and onPostExecute sets it on the view on the UI thread.
 */
package jalvoRix.reminder.Common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

public class AsynsRotateBitmap extends AsyncTask<String, Integer, String>{

	private Bitmap bitmap;
	private ImageView image;
	private String path;
	public AsynsRotateBitmap(ImageView image , String path)
	{
		this.image = image;
		this.path = path;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... parameter)
	{
    	int degress = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation tags give a nonzero angle. Mirrored or unknown orientations,
			// and a file whose EXIF can't be read (the IOException is ignored), leave 0, so the
			// image is only redrawn without turning.
			if(ori == ExifInterface.ORIENTATION_ROTATE_90)
				degress = 90;
			else if(ori == ExifInterface.ORIENTATION_ROTATE_180)
				degress = 180;
			else if(ori == ExifInterface.ORIENTATION_ROTATE_270)
				degress = 270;
			else if(ori == ExifInterface.ORIENTATION_NORMAL)
				degress = 0;
			else
				degress = 0;
		} catch (IOException e) {
			
		};
		//讀取縮圖
		bitmap = new GetLightBoxBitmap().getResizeBitmap(path, 800, 800);
		Matrix matrix = new Matrix();
		if(degress!=0)
			matrix.setRotate(degress);
		// 重新繪製圖片; skipped when the file is missing or can't be decoded, so the image stays empty.
		if(bitmap != null)
			bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// bitmap is null when decoding failed, which leaves the view with no image.
		image.setImageBitmap(bitmap);
	}
}
