package jalvoRix.reminder;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import jalvoRix.reminder.SetTV.SetTVChooseChannelV2;
import jalvoRix.reminder.stubs.TvListingServer;

/**
 * The start example (not part of the plain test run): does the host's part of starting the app,
 * launching the launcher activity with external storage mounted, and draws its screen to
 * target/start.png. Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        draw(activity.getWindow().getDecorView(), new File("target/start.png"));
    }

    /**
     * From MainActivity's TV tile: the chooser enqueues the listing download, and the host does
     * the download manager's part with the listing server's stand-in (TvListingServer): it writes
     * the listing to the request's destination, marks the download successful and sends
     * DOWNLOAD_COMPLETE. The chooser is drawn to target/tv.png.
     */
    @Test
    public void tvListing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Reminder/DB").mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainRelativeLayoutReminderSetTV).performClick();
        Activity chooser = Robolectric.buildActivity(SetTVChooseChannelV2.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        TvListingServer.writeListing(app, new File(request.getDestination().getPath()), 4);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        draw(chooser.getWindow().getDecorView(), new File("target/tv.png"));
    }

    static void draw(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen drawn to " + file.getAbsolutePath());
    }
}
