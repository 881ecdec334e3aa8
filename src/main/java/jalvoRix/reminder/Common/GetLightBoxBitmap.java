/*
 * Decodes an image file at a reduced sample size so that it fits a dx by dy box and uses less
 * memory. getResizeBitmap first decodes only the bounds. It then picks an inSampleSize from
 * whichever side exceeds the box and decodes again. The result is kept in the b field and
 * returned.
 */
package jalvoRix.reminder.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

public class GetLightBoxBitmap 
{
	//公用資料
	private LogSystem log;
	private TwoToPowerOf twoToPowerOf;
	//類別資料
	private Bitmap b = null;
	private URL ink = null;
	private int outWidth, outHeight;
	
	public GetLightBoxBitmap()
	{
		log = new LogSystem();
	}

	/**
	* 將圖片縮成要顯示的螢幕大小
	* 避免佔用的記憶體過大和失敗
	* @param path
	* @return Bitmap
	*/
	public Bitmap getResizeBitmap(String path, int dx, int dy) 
	{
		//使用的類別
		twoToPowerOf = new TwoToPowerOf();
		
	    BitmapFactory.Options opts = new BitmapFactory.Options();          
	    // A bounds-only decode fills outWidth and outHeight without allocating pixels. For a
	    // missing or undecodable file both are -1, so that case takes the first branch, where
	    // decodeFile returns null.
	    opts.inJustDecodeBounds = true; 
	    BitmapFactory.decodeFile(path, opts);           
	    outWidth = opts.outWidth;            
	    outHeight = opts.outHeight;
	     
	    // The image already fits, so it is decoded at full size.
	    if(outWidth <= dx && outHeight <= dy )
	    {            
	    	b = BitmapFactory.decodeFile(path);           
	    } 
	    else if(outWidth > dx && outHeight <= dy)
	    {            
	    	// Only the width is too large, so the sample is the width ratio rounded up. For
	    	// example, 2000x600 in 800x800 gives ceil(2.5) = 3.
	    	int size = (int) Math.ceil((double) outWidth/dx);
	        BitmapFactory.Options optss = new BitmapFactory.Options();            
	        optss.inSampleSize = size;  
	        b = BitmapFactory.decodeFile(path, optss);  
	    }
	    else if(outWidth <= dx && outHeight > dy)
	    {            
	    	// Only the height is too large. For example, 700x1700 in 800x800 gives ceil(2.125) =
	    	// 3.
	    	int size = (int)Math.ceil((double) outHeight/dy);            
	        BitmapFactory.Options optss = new BitmapFactory.Options();            
	        optss.inSampleSize = size; 
	        b = BitmapFactory.decodeFile(path, optss);  
	    }
	    else 
	    {  
	    	// Both sides exceed the box. Try the width ratio first, and fall back to the height
	    	// ratio when the height would still be too tall.
	    	int sizex = (int)Math.ceil((double) outWidth/dx);
	        // The height after sampling by sizex. E.g. 1600x1200 in an 800x800 box: sizex = 2,
	        // compareSizeY = 600 <= 800, so sample size 2 is used; 1000x4000 samples by height, 5.
	        int compareSizeY = (int)Math.ceil((double) outHeight/sizex);
	        	
	        if(compareSizeY<=dy) 
	        {                                  
	        	BitmapFactory.Options optss = new BitmapFactory.Options();            
	            optss.inSampleSize = sizex;                                 
	            b = BitmapFactory.decodeFile(path, optss);                           
	        } 
	        else 
	        {                    
	        	int size = (int)Math.ceil((double) outHeight/dy);
	            BitmapFactory.Options optss = new BitmapFactory.Options();          
	            optss.inSampleSize = size; 
	            b = BitmapFactory.decodeFile(path, optss);                          
	         }            
	    } 
	    // The field is overwritten on every call, so it holds only the latest decode.
	    return b; 
	}	
}
