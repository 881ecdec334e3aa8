/*
 * Finds a contact's photo from a phone number. It queries the phone-data rows whose number equals
 * the given string, takes the first row's contact and photo IDs, and decodes that contact's photo
 * stream into a bitmap. It returns null when no row matches, the contact has no photo, or decoding
 * fails.
 */
package jalvoRix.reminder.Common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class GetBitmapFromContact {
	public Bitmap getBitmap(Context context, String number) {
		 ContentResolver cr = context.getContentResolver();
		 Bitmap result = null;
		 // 電話號碼搜尋 
		 Cursor photoValueCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		     ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { String.valueOf(number) }, null);
		 // 找出電話號碼的用戶
		 if(photoValueCursor != null && photoValueCursor.getCount() > 0)
		 {
		     photoValueCursor.moveToFirst();
		     // Only the first matching row is used, even if several contacts share the number.
		     Long contactId = photoValueCursor.getLong(photoValueCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
		     Long photoID = photoValueCursor.getLong(photoValueCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
		     // 找存在的大頭貼圖片  
		     if(photoID > 0 )
		     {
		         Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		         InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
		         // decodeStream yields null if the stream holds no decodable image.
		         result = BitmapFactory.decodeStream(input);
		         try {
		             if(input != null)
		                 input.close();
		         } catch (IOException e) {
		             e.printStackTrace();
		         }
		     }
		 }
		 // Closing here covers both outcomes, whether or not a row matched.
		 if(photoValueCursor != null)
		     photoValueCursor.close();
		 return result;
	}
}
