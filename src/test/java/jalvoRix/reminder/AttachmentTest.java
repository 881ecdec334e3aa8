/*
 * Drives the reminder app's attachment flow end to end under Robolectric. Each job test opens an
 * editor from a main-screen tile and adds an attachment through the activity it starts for a
 * result. It then saves through the toolbar, reads the stored columns back from MainDatabase2, and
 * opens the popup from the single posted notification to check what it shows. Before each test,
 * mountStorage mounts storage, creates the Reminder/Picture and Reminder/Audio folders, and
 * registers the Media provider, which maps file paths to content Uris and back. Helpers write
 * JPEGs with a chosen EXIF orientation and replay touch strokes, and the last tests pin down rules
 * the flows depend on.
 */
package jalvoRix.reminder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvoRix.reminder.Attachment.ChooseCuteImage;
import jalvoRix.reminder.Attachment.DrawThing;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.SetPhoneMethod.CallPhoneActivity;
import jalvoRix.reminder.SetPhoneMethod.SetCallPhone;
import jalvoRix.reminder.SetTake.SetTakeActivity;
import jalvoRix.reminder.SetTake.TakeThingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attachments on call and take reminders: each kind is added in an editor opened from its tile,
 * saved into the reminder's row, and shown by the popup opened from the posted notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /**
     * Application context used for the database, the notification manager and the content
     * resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * External storage root, read in mountStorage after the state is set to mounted; expected file
     * paths in the tests are built under it.
     */
    private File ext;

    /**
     * The device's media store: scan_file (which Android runs on a file:// EXTRA_OUTPUT) gives a
     * content Uri, and a query of any content Uri answers its _data file path.
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance and the tests share it; a path's index is the last
         * segment of its Uri. It is cleared before each test, so indices restart at 0: the gallery
         * test adds its photo first and so reaches it as media/0.
         */
        static final List<String> files = new ArrayList<String>();
        @Override public boolean onCreate() { return true; }
        /**
         * The method name is ignored, so every call appends its argument and answers with a Uri
         * ending in the new index; the first call gives .../media/0, the second .../media/1.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{files.get(Integer.parseInt(u.getLastPathSegment()))});
            return c;
        }
        /**
         * Every Uri is reported as a JPEG, whatever file it maps to.
         */
        @Override public String getType(Uri u) { return "image/jpeg"; }
        /**
         * Writes are not modelled: insert answers null and delete and update report zero rows.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs before each test, so every test starts with mounted storage, the two folders and an
     * empty provider list.
     */
    @Before
    public void mountStorage() {
        // The mounted state is set before the storage directory is read and before any editor
        // checks it; the no-storage test overrides it afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        new File(ext, "Reminder/Picture").mkdirs();
        new File(ext, "Reminder/Audio").mkdirs();
        // AsyncTask background work then runs synchronously on the calling thread, leaving the
        // tests' looper idles to deliver what is posted back to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Media.files.clear();
        // Registering under MediaStore.AUTHORITY routes the app's media-store calls and queries
        // through the content resolver to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    // ---- helpers -------------------------------------------------------------------------

    private <T extends Activity> T openFromTile(int tile, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A call editor with a typed number and "always at notify", ready to take attachments. */
    private SetCallPhone callEditor() {
        SetCallPhone a = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        // The number is typed into the last child of the contact layout, read after the
        // input-number choice has been clicked.
        a.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        LinearLayout contact = (LinearLayout) a.findViewById(R.id.SetCallPhoneLinearLayoutContact);
        ((EditText) contact.getChildAt(contact.getChildCount() - 1)).setText("0912345678");
        a.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        return a;
    }

    /** Clicks an attachment button and checks the request it starts. */
    private ShadowActivity.IntentForResult press(Activity editor, int button, int request) {
        editor.findViewById(button).performClick();
        // Taking the next queued request consumes it, so each press checks the request its own
        // click made; if nothing was started, r is null and reading requestCode throws.
        ShadowActivity.IntentForResult r = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, r.requestCode);
        return r;
    }

    private static void save(Activity editor, int toolbar) {
        Toolbar bar = (Toolbar) editor.findViewById(toolbar);
        // Fires the toolbar's first menu item as a tap would.
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        // Idling runs work posted during the save before a test reads the row or the notification.
        shadowOf(editor.getMainLooper()).idle();
    }

    /** Attachment columns of the only call row: memo, pic, draw, voice, cute. */
    private String[] callRow() {
        MainDatabase2 db = new MainDatabase2(app);
        // Row id 1 is the first reminder saved within the test.
        Cursor c = db.callDB2.select(1);
        assertTrue(c.moveToFirst());
        String[] row = {db.callDB2.getMemo(c), db.callDB2.getPicString(c), db.callDB2.getDrawString(c),
                db.callDB2.getVoiceString(c), db.callDB2.getCuteString(c)};
        // Cursor and helper are closed here; each call opens its own.
        c.close();
        db.close();
        return row;
    }

    /** Opens the popup the way the user does: from the posted notification. */
    private <T extends Activity> LinearLayout popup(Class<T> cls, int linear) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification must exist, the one posted by the save just made.
        assertEquals(1, all.size());
        // The PendingIntent's saved intent is the one the notification would fire, so the popup
        // gets the same extras the user's tap delivers.
        Intent i = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T popup = Robolectric.buildActivity(cls, i).setup().get();
        // Lets posted loading, such as picture decoding, finish before the caller reads the rows.
        shadowOf(popup.getMainLooper()).idle();
        return (LinearLayout) popup.findViewById(linear);
    }

    /** The attachment rows between the two divider lines of an InputAttachment. */
    private static List<View> shown(LinearLayout popup) {
        List<View> rows = new ArrayList<View>();
        // Skips child 0 and the last two children: the rows sit between the two dividers, and the
        // memo test shows the last child is the memo text. With five children, i runs over 1 and
        // 2, giving two rows; fewer than three children give an empty list.
        for (int i = 1; i < popup.getChildCount() - 2; i++) rows.add(popup.getChildAt(i));
        return rows;
    }

    private static Bitmap pictureIn(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.attachmentPicImageViewPic);
        // Null when the image has no drawable, as for a photo file that no longer exists; stickers
        // are set as backgrounds instead, so their tests read getBackground.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Writes a w-by-h JPEG with ImageIO, creating missing parent folders, then stores the given
     * EXIF orientation tag so rotation handling can be checked.
     */
    private static File jpeg(File f, int w, int h, int orientation) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        f.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", f);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    // ---- one test per job ----------------------------------------------------------------

    @Test
    public void stickerChosenIsSavedAndShownInThePopup() {
        SetCallPhone editor = callEditor();
        // 415 is the request code this test expects for the sticker picker.
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonChoiceCutePic, 415);
        assertEquals(ChooseCuteImage.class.getName(), r.intent.getComponent().getClassName());
        ChooseCuteImage cute = Robolectric.buildActivity(ChooseCuteImage.class, r.intent).setup().get();
        cute.findViewById(R.id.popupCuteImageViewBike).performClick();
        // Picking a sticker must finish the picker; its result code and intent are then handed to
        // the editor.
        assertTrue(cute.isFinishing());
        shadowOf(editor).receiveResult(r.intent, shadowOf(cute).getResultCode(), shadowOf(cute).getResultIntent());
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildCount());
        // One sticker row is added and the sticker button is disabled, so a second sticker cannot
        // be picked.
        assertTrue(!editor.findViewById(R.id.attachmentImageButtonChoiceCutePic).isEnabled());

        save(editor, R.id.setCallPhoneToolbar);
        // The cute column holds the sticker as a number string, here "3" for the bike.
        assertEquals("3", callRow()[4]);
        List<View> rows = shown(popup(CallPhoneActivity.class, R.id.pressNotifyCallPhoneLinearAttachment));
        assertEquals(1, rows.size());
        // In the popup the sticker is the row's background resource small_bike.
        assertEquals(R.drawable.small_bike, shadowOf(rows.get(0).findViewById(R.id.attachmentPicImageViewPic)
                .getBackground()).getCreatedFromResId());
    }

    @Test
    public void galleryPhotoIsTakenFromItsDataPathAndShownTurnedAsItsExifSays() throws Exception {
        // A 40 by 20 photo tagged ROTATE_90 is registered at index 0, so media/0 resolves to it.
        File photo = jpeg(new File(ext, "DCIM/beach.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        Media.files.add(photo.getPath());

        SetCallPhone editor = callEditor();
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonChoicePicture, 413);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(editor).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/0")));
        shadowOf(editor.getMainLooper()).idle();
        Bitmap inEditor = pictureIn(((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildAt(0));
        // The editor shows the picture turned: 40 by 20 becomes 20 wide and 40 high.
        assertEquals(20, inEditor.getWidth());
        assertEquals(40, inEditor.getHeight());

        save(editor, R.id.setCallPhoneToolbar);
        // The pic column stores the _data file path, not the content Uri.
        assertEquals(photo.getPath(), callRow()[1]);
        Bitmap inPopup = pictureIn(shown(popup(CallPhoneActivity.class, R.id.pressNotifyCallPhoneLinearAttachment)).get(0));
        // The popup also shows it turned, 20 wide.
        assertEquals(20, inPopup.getWidth());
    }

    @Test
    public void cameraPhotoIsWrittenUnderReminderPictureAndShownOnTheTakeList() throws Exception {
        SetTakeActivity editor = openFromTile(R.id.mainRelativeLayoutReminderSetTake, SetTakeActivity.class);
        ((EditText) editor.findViewById(R.id.setTakeEditTextTake)).setText("umbrella");
        editor.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonTakePicture, 412);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // Resolving the EXTRA_OUTPUT Uri through Media gives the file the camera is to write, and
        // it must sit directly in Reminder/Picture.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Cursor where = app.getContentResolver().query(out, null, null, null, null);
        assertTrue(where.moveToFirst());
        File shot = new File(where.getString(0));
        assertEquals(new File(ext, "Reminder/Picture"), shot.getParentFile());
        jpeg(shot, 30, 10, ExifInterface.ORIENTATION_NORMAL);   // the camera's part
        // The result carries no data, so the editor must use the path it chose before the capture.
        shadowOf(editor).receiveResult(r.intent, Activity.RESULT_OK, null);
        shadowOf(editor.getMainLooper()).idle();

        save(editor, R.id.setTakeToolbar);
        MainDatabase2 db = new MainDatabase2(app);
        Cursor c = db.takeDB2.select(1);
        assertTrue(c.moveToFirst());
        assertEquals(shot.getPath(), db.takeDB2.getPicString(c));
        c.close();
        db.close();
        Bitmap inPopup = pictureIn(shown(popup(TakeThingActivity.class, R.id.pressNotifyTakeThingLinearAttachment)).get(0));
        // Normal orientation keeps the width at 30.
        assertEquals(30, inPopup.getWidth());
    }

    @Test
    public void drawingIsReturnedSavedAndShownInThePopup() {
        SetCallPhone editor = callEditor();
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonDraw, 414);
        assertEquals(DrawThing.class.getName(), r.intent.getComponent().getClassName());
        DrawThing draw = Robolectric.buildActivity(DrawThing.class, r.intent).setup().get();
        // Lets work posted during setup finish before the canvas, child 0 of popupDrawLinear, is
        // read.
        shadowOf(draw.getMainLooper()).idle();
        stroke(((ViewGroup) draw.findViewById(R.id.popupDrawLinear)).getChildAt(0), 20);
        draw.findViewById(R.id.popupDrawButtonOK).performClick();
        assertTrue(draw.isFinishing());
        String fileName = shadowOf(draw).getResultIntent().getStringExtra("fileName");
        // The result carries the PNG path under "fileName", and a non-empty file shows OK wrote
        // it.
        assertTrue(new File(fileName).length() > 0);

        shadowOf(editor).receiveResult(r.intent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        assertNotNull(pictureIn(((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildAt(0)));
        save(editor, R.id.setCallPhoneToolbar);
        // The draw column stores that same path.
        assertEquals(fileName, callRow()[2]);
        assertNotNull(pictureIn(shown(popup(CallPhoneActivity.class, R.id.pressNotifyCallPhoneLinearAttachment)).get(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawnPngHoldsThePenStrokesLessWhatWasErasedOrCleared() throws Exception {
        SetCallPhone editor = callEditor();
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonDraw, 414);
        DrawThing draw = Robolectric.buildActivity(DrawThing.class, r.intent).setup().get();
        shadowOf(draw.getMainLooper()).idle();
        View canvas = ((ViewGroup) draw.findViewById(R.id.popupDrawLinear)).getChildAt(0);
        // Each stroke runs from x=10 to x=130 at its y, so x=70 lies inside every stroke.
        stroke(canvas, 60);                                        // black, then cleared
        draw.findViewById(R.id.popupDrawButtonClear).performClick();
        draw.findViewById(R.id.popupDrawButtonRed).performClick();
        stroke(canvas, 20);
        draw.findViewById(R.id.popupDrawButtonBlue).performClick();
        stroke(canvas, 100);
        draw.findViewById(R.id.popupDrawButtonBlack).performClick();
        stroke(canvas, 140);
        draw.findViewById(R.id.popupDrawButtonEraser).performClick();
        // The eraser drag has only down and up events, from x=10 to 40 at y=20. It whitens (20,20)
        // while (70,20) keeps the red.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
        touch(canvas, MotionEvent.ACTION_UP, 40, 20);
        draw.findViewById(R.id.popupDrawButtonOK).performClick();

        java.awt.image.BufferedImage png = ImageIO.read(new File(shadowOf(draw).getResultIntent().getStringExtra("fileName")));
        // getRGB returns opaque ARGB, which matches the Color constants directly; unpainted or
        // erased pixels read as white.
        assertEquals(Color.RED, png.getRGB(70, 20));
        assertEquals(Color.BLUE, png.getRGB(70, 100));
        assertEquals(Color.BLACK, png.getRGB(70, 140));
        assertEquals(Color.WHITE, png.getRGB(20, 20));             // erased
        // The black stroke at y=60 was drawn before Clear, so nothing of it remains.
        assertEquals(Color.WHITE, png.getRGB(70, 60));             // cleared
    }

    private static void stroke(View v, float y) {
        touch(v, MotionEvent.ACTION_DOWN, 10, y);
        // Six moves, at x=30, 50, 70, 90, 110 and 130, between the down and the up.
        for (int x = 30; x <= 130; x += 20) touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, 130, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void voiceNoteRecordedByHoldingIsSavedAndPlaysInThePopup() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Records the shadow of every MediaPlayer created, so the last one is the popup's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        SetCallPhone editor = callEditor();
        editor.findViewById(R.id.attachmentImageViewPressToRecord).performClick();
        View hold = editor.findViewById(R.id.attachmentRelativeRecord);
        // Tapping press-to-record shows the hold area.
        assertEquals(View.VISIBLE, hold.getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN, 5, 5);
        // Reaches the recorder through the fields attachmentLayout, setMediaRecord and
        // mediaRecorder in turn; renaming any of them breaks this lookup.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "attachmentLayout"), "setMediaRecord"), "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        DataSource recorded = DataSource.toDataSource(app, Uri.fromFile(new File(recorder.getOutputPath())));
        // Registers a 3000 ms duration for the output file before release, so the players created
        // for it can prepare.
        ShadowMediaPlayer.addMediaInfo(recorded, new ShadowMediaPlayer.MediaInfo(3000, 0));   // the microphone's part
        touch(hold, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(editor.getMainLooper()).idle();
        // Lifting the finger stops and releases the recorder, hides the hold area and adds one
        // voice row.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.GONE, hold.getVisibility());
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildCount());

        save(editor, R.id.setCallPhoneToolbar);
        String voice = callRow()[3];
        // The voice column holds only the base name; the file is Reminder/Audio/<name>.amr.
        assertEquals(new File(ext, "Reminder/Audio/" + voice + ".amr").getPath(), recorder.getOutputPath());

        View row = shown(popup(CallPhoneActivity.class, R.id.pressNotifyCallPhoneLinearAttachment)).get(0);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(recorded, player.getDataSource());
        // Position 0 and duration 3000 ms read as 00:00/00:03.
        assertEquals("00:00/00:03", ((TextView) row.findViewById(R.id.attachmentMediaTextView)).getText().toString());
        View play = row.findViewById(R.id.attachmentMediaImageButtonPlay);
        // Play starts playback and shows the pause icon; a second click pauses and a third
        // resumes.
        play.performClick();
        shadowOf(editor.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        play.performClick();
        // Four seconds passes the 3 s duration, so playback completes and the icon returns to
        // play.
        shadowOf(editor.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void memoIsSavedAndShownUnderTheAttachmentsInThePopup() {
        SetCallPhone editor = callEditor();
        ((EditText) editor.findViewById(R.id.attachmentEditText)).setText("bring the key");
        save(editor, R.id.setCallPhoneToolbar);
        assertEquals("bring the key", callRow()[0]);
        LinearLayout popup = popup(CallPhoneActivity.class, R.id.pressNotifyCallPhoneLinearAttachment);
        // A memo alone adds no attachment rows; the text sits in the popup's last child.
        assertEquals(0, shown(popup).size());
        assertEquals("bring the key", ((TextView) popup.getChildAt(popup.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void withoutStorageTheCameraAndTheDrawingSayNoSd() {
        // Set after mountStorage, so the editor sees no external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SetCallPhone editor = callEditor();
        editor.findViewById(R.id.attachmentImageButtonTakePicture).performClick();
        // The camera button starts nothing and toasts "noSD".
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("noSD", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonDraw, 414);
        DrawThing draw = Robolectric.buildActivity(DrawThing.class, r.intent).setup().get();
        // Clears the camera's toast so the check below sees only the one from OK.
        ShadowToast.reset();
        draw.findViewById(R.id.popupDrawButtonOK).performClick();
        assertEquals("noSD", ShadowToast.getTextOfLatestToast());
        // Without storage the drawing screen stays open instead of returning a file.
        assertTrue(!draw.isFinishing());
    }

    /**
     * Drawn as on a phone (native graphics): the popup decodes the photo from its file, and the
     * voice row, with no close button there, reads Play, seek bar, time.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPopupDrawnNativelyShowsThePhotoAndTheVoiceRowInOrder() throws Exception {
        File photo = jpeg(new File(ext, "DCIM/beach.jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        // No recording exists here, so every data source is answered with a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        CallPhoneActivity popup = popupWith(photo.getPath(), "voice1").get();
        shadowOf(popup.getMainLooper()).idle();

        List<View> rows = shown((LinearLayout) popup.findViewById(R.id.pressNotifyCallPhoneLinearAttachment));
        // Normal orientation keeps the decoded width at 40.
        assertEquals(40, pictureIn(rows.get(0)).getWidth());
        View voice = rows.get(1);
        View seek = voice.findViewById(R.id.attachmentMediaSeekBar);
        View time = voice.findViewById(R.id.attachmentMediaTextView);
        // Play, seek bar and time must lie left to right, and the seek bar must have a width, on a
        // 360dp xhdpi screen.
        assertTrue(seek.getLeft() >= voice.findViewById(R.id.attachmentMediaImageButtonPlay).getRight());
        assertTrue(seek.getWidth() > 0);
        assertTrue(time.getLeft() >= seek.getRight());
    }

    /** The popup of a call reminder that holds this photo path and voice name. */
    private ActivityController<CallPhoneActivity> popupWith(String pic, String voice) {
        // Saves a call reminder holding the given photo path and voice name, with empty strings in
        // the other attachment text arguments.
        new jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo().setNewAlarm(app, new jalvoRix.reminder.Notify.NotifyMethod(app),
                new MainDatabase2(app), "Ann", pic, "", "", voice, "0912345678", "", null, null, 2, 0, -2L, 2);
        // Builds the popup for row 1, the reminder just saved; the controller is returned so a
        // test can destroy the popup.
        return Robolectric.buildActivity(CallPhoneActivity.class,
                new jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo().getAlarmIntent(app, 1)).setup();
    }

    @Test
    public void thePopupOfARecordingMakesOnePlayerAndReleasesItWhenClosed() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // An empty photo path leaves only the recording to play.
        popupWith("", "voice1").destroy();
        assertEquals(1, players.size());
        // Destroying the popup must leave exactly one player, and it must be released, in state
        // END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePopupOfADeletedPhotoAndRecordingOpensWithTheirRowsEmpty() {
        // Neither the photo file nor a recording named "gone" exists.
        CallPhoneActivity popup = popupWith(new File(ext, "DCIM/gone.jpg").getPath(), "gone").get();
        shadowOf(popup.getMainLooper()).idle();
        List<View> rows = shown((LinearLayout) popup.findViewById(R.id.pressNotifyCallPhoneLinearAttachment));
        // Both rows still open, with the picture row empty.
        assertEquals(2, rows.size());
        assertNull(pictureIn(rows.get(0)));
    }

    @Test
    public void theGalleryIsBrowsedOnExternalStorage() {
        ShadowActivity.IntentForResult r = press(callEditor(), R.id.attachmentImageButtonChoicePicture, 413);
        // The picker must browse external storage's image table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.intent.getData());
    }

    @Test
    public void aPhotoConfirmedInAnEditorBuiltAgainMeanwhileIsAttached() {
        SetCallPhone editor = callEditor();
        press(editor, R.id.attachmentImageButtonTakePicture, 412);
        // A second editor built from the same intent receives the camera result, as after the
        // activity is recreated while the camera is open.
        SetCallPhone again = Robolectric.buildActivity(SetCallPhone.class, editor.getIntent()).setup().get();
        // Even with null data and no capture started by this instance, the photo must be attached.
        shadowOf(again).callOnActivityResult(412, Activity.RESULT_OK, null);
        shadowOf(again.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.attachmentLinearInside)).getChildCount());
    }

    @Test
    public void holdingToRecordAgainAfterARecordingAddsNoSecondVoiceRow() {
        // Gives both recordings a duration so each can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SetCallPhone editor = callEditor();
        View hold = editor.findViewById(R.id.attachmentRelativeRecord);
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.attachmentImageViewPressToRecord).performClick();
            touch(hold, MotionEvent.ACTION_DOWN, 5, 5);
            touch(hold, MotionEvent.ACTION_UP, 5, 5);
            shadowOf(editor.getMainLooper()).idle();
        }
        // Two hold-to-record cycles still leave a single voice row.
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.attachmentLinearInside)).getChildCount());
    }

    // ---- the rules the jobs rest on ------------------------------------------------------

    @Test
    public void eachOfTheSixteenStickersComesBackAsThePictureThatWasPicked() {
        int[] ids = {R.id.popupCuteImageViewPlayBall, R.id.popupCuteImageViewBook, R.id.popupCuteImageViewBike,
                R.id.popupCuteImageViewCoffee, R.id.popupCuteImageViewLuggage, R.id.popupCuteImageViewRun,
                R.id.popupCuteImageViewPlane, R.id.popupCuteImageViewShopping, R.id.popupCuteImageViewHospital,
                R.id.popupCuteImageViewCake, R.id.popupCuteImageViewDance, R.id.popupCuteImageViewWine,
                R.id.popupCuteImageViewMeeting, R.id.popupCuteImageViewSing, R.id.popupCuteImageViewHair,
                R.id.popupCuteImageViewMovie};
        SetCallPhone editor = callEditor();
        LinearLayout inside = (LinearLayout) editor.findViewById(R.id.attachmentLinearInside);
        // Each sticker id is picked in turn from the picker.
        for (int id : ids) {
            ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonChoiceCutePic, 415);
            ChooseCuteImage cute = Robolectric.buildActivity(ChooseCuteImage.class, r.intent).setup().get();
            ImageView picked = (ImageView) cute.findViewById(id);
            // The picked view's drawable resource is what the editor and popup must show.
            int picture = shadowOf(picked.getDrawable()).getCreatedFromResId();
            picked.performClick();
            Intent data = shadowOf(cute).getResultIntent();
            shadowOf(editor).receiveResult(r.intent, Activity.RESULT_OK, data);
            View row = inside.getChildAt(0);
            assertEquals(picture, shadowOf(row.findViewById(R.id.attachmentPicImageViewPic).getBackground()).getCreatedFromResId());
            // Closing the row empties the editor and re-enables the sticker button, so the next
            // pick starts fresh and its row is child 0.
            row.findViewById(R.id.attachmentPicImageButtonClose).performClick();

            LinearLayout popup = new LinearLayout(editor);
            // An InputAttachment built on a bare layout, given only the cutePic number (default
            // 0), must map it to the same picture.
            new jalvoRix.reminder.Attachment.InputAttachment(editor, popup,
                    String.valueOf(data.getIntExtra("cutePic", 0)), "", "", "", "");
            assertEquals(picture, shadowOf(shown(popup).get(0).findViewById(R.id.attachmentPicImageViewPic)
                    .getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void editingShowsTheSavedAttachmentsAndOneDeletedThereLeavesTheRow() {
        SetCallPhone editor = openFromTile(R.id.mainRelativeLayoutCallPhone, SetCallPhone.class);
        editor.findViewById(R.id.SetCallPhoneRelativeChoiceInputNumber).performClick();
        LinearLayout contact = (LinearLayout) editor.findViewById(R.id.SetCallPhoneLinearLayoutContact);
        ((EditText) contact.getChildAt(contact.getChildCount() - 1)).setText("0912345678");
        ((EditText) editor.findViewById(R.id.attachmentEditText)).setText("bring the key");
        ShadowActivity.IntentForResult r = press(editor, R.id.attachmentImageButtonChoiceCutePic, 415);
        // Hands the editor a sticker result directly, with cutePic 2, without opening the picker.
        shadowOf(editor).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("cutePic", 2));
        save(editor, R.id.setCallPhoneToolbar);                    // "later": five minutes from now
        assertEquals("2", callRow()[4]);

        // No notification is expected for this timing, so the popup is built from the alarm intent
        // for row 1.
        Intent alarm = new jalvoRix.reminder.SetPhoneMethod.CallPhoneIntentInfo().getAlarmIntent(app, 1);
        CallPhoneActivity popup = Robolectric.buildActivity(CallPhoneActivity.class, alarm).setup().get();
        // The edit button must start an editor preloaded from the saved row.
        popup.findViewById(R.id.pressNotifyCallPhoneButtonEdit).performClick();
        Intent edit = shadowOf(popup).getNextStartedActivity();
        SetCallPhone again = Robolectric.buildActivity(SetCallPhone.class, edit).setup().get();
        assertEquals("bring the key", ((EditText) again.findViewById(R.id.attachmentEditText)).getText().toString());
        LinearLayout inside = (LinearLayout) again.findViewById(R.id.attachmentLinearInside);
        // The memo and the one sticker row are restored.
        assertEquals(1, inside.getChildCount());
        inside.getChildAt(0).findViewById(R.id.attachmentPicImageButtonClose).performClick();
        assertEquals(0, inside.getChildCount());
        // Closing the restored row re-enables the sticker button.
        assertTrue(again.findViewById(R.id.attachmentImageButtonChoiceCutePic).isEnabled());
        save(again, R.id.setCallPhoneToolbar);
        // Saving again clears the cute column to "" and keeps the memo.
        assertEquals("", callRow()[4]);
        assertEquals("bring the key", callRow()[0]);
    }
}
