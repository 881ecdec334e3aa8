package jalvoRix.reminder.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A stand-in for Android's contacts and call-log providers (authorities com.android.contacts and
 * call_log), for the tests and the start example; Robolectric has neither. It serves, from an
 * in-memory SQLite database, only what the app asks of them:
 * <ul>
 * <li>content://com.android.contacts/data/phones (Phone.CONTENT_URI): _id, contact_id, data1
 * (the number), display_name, photo_id;</li>
 * <li>content://com.android.contacts/contacts/ID (a picked contact): _id, display_name, photo_id,
 * has_phone_number;</li>
 * <li>content://com.android.contacts/contacts/ID/photo (Contacts.openContactPhotoInputStream):
 * data15, the photo bytes;</li>
 * <li>content://call_log/calls: number, name, type, date.</li>
 * </ul>
 * The selection, arguments and sort order the app sends are run as SQL. Contacts and calls are put
 * in with {@link #addContact} and {@link #addCall}; phone rows and contacts draw their ids from one
 * counter, so a phone row's _id is never its contact's id. Read-only to the app.
 */
public class ContactsAndCallLogProvider extends ContentProvider {
    private static final int PHONES = 1, CONTACT = 2, PHOTO = 3, CALLS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
        MATCHER.addURI("call_log", "calls", CALLS);
    }

    private SQLiteDatabase db;
    private long nextId = 1;

    /** Registers a fresh, empty provider with Robolectric under both authorities. */
    public static ContactsAndCallLogProvider install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts;call_log";
        return Robolectric.buildContentProvider(ContactsAndCallLogProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER,"
                + " has_phone_number INTEGER, photo BLOB)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id, data1, display_name, photo_id"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
                + " date INTEGER)");
        return true;
    }

    /** Adds a contact with its phone numbers and an optional photo (encoded image bytes); returns its id. */
    public long addContact(String name, byte[] photo, String... numbers) {
        long contactId = nextId++;
        ContentValues contact = new ContentValues();
        contact.put("_id", contactId);
        contact.put("display_name", name);
        contact.put("photo_id", photo == null ? 0 : contactId);
        contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        contact.put("photo", photo);
        db.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("_id", nextId++);
            phone.put("contact_id", contactId);
            phone.put("data1", number);
            db.insert("data", null, phone);
        }
        return contactId;
    }

    /** Adds a call-log entry; type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. */
    public void addCall(String number, String cachedName, int type, long date) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("name", cachedName);
        call.put("type", type);
        call.put("date", date);
        db.insert("calls", null, call);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT:
                return db.query("contacts", projection == null
                                ? new String[]{"_id", "display_name", "photo_id", "has_phone_number"} : projection,
                        "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            case PHOTO:
                return db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ? AND photo IS NOT NULL",
                        new String[]{uri.getPathSegments().get(1)});
            case CALLS:
                return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Not served by this stand-in: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }
}
