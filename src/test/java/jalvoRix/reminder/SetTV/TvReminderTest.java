/*
 * Covers TV reminders from MainActivity's TV tile through the channel chooser, SetTV, the
 * SetTVActivity popup and editing. No download is really performed: the chooser enqueues a
 * request, and completeDownload writes a listing with TvListingServer to the request's
 * destination, marks the request successful and broadcasts ACTION_DOWNLOAD_COMPLETE so the chooser
 * loads it. openChooser stores the MainActivity and the chooser's controller in fields, so the
 * rotation and restore tests can drive the same chooser afterwards. onlyRow reads back the single
 * TV row not in history, and most tests finish by checking its id, time type and notify time.
 */
package jalvoRix.reminder.SetTV;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jalvoRix.reminder.AlarmBoard.AlarmBoardMain;
import jalvoRix.reminder.Database2.MainDatabase2;
import jalvoRix.reminder.MainActivity;
import jalvoRix.reminder.R;
import jalvoRix.reminder.stubs.TvListingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TV reminders from MainActivity's TV tile: the listing download (with the host doing the
 * download manager's part and {@link TvListingServer} standing in for the listing server),
 * choosing a show, SetTV, the popup and editing.
 */
@RunWith(RobolectricTestRunner.class)
public class TvReminderTest {
    /**
     * Number of days in the default listing. The day dialog then lists DAYS + 1 entries (the days
     * plus Updata), and per-day search counts scale with it.
     */
    private static final int DAYS = 4;
    private Application app;
    private MainActivity main;
    /**
     * Kept so tests can recreate the chooser or save and rebuild its state after the initial flow.
     */
    private ActivityController<SetTVChooseChannelV2> chooserController;

    @Before
    public void setUp() {
        // setUp runs before each test, so every test gets mounted storage, the folder and inline
        // AsyncTasks.
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a phone the app's start makes Reminder/DB once storage is mounted.
        new File(Environment.getExternalStorageDirectory(), "Reminder/DB").mkdirs();
        // Paused AsyncTasks run inline on the calling thread, so their results are in place once
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void tileDownloadsTheListingAndUpdataFetchesItAgain() {
        SetTVChooseChannelV2 chooser = openChooser();
        // Opening the chooser with a network enqueues exactly one listing request.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(View.VISIBLE, chooser.progressBarLoading.getVisibility());
        // hasDB stays false until the download-complete broadcast has been handled.
        assertFalse(chooser.hasDB);

        // A listing from today (offset 0) for DAYS days.
        completeDownload(0, DAYS);
        assertTrue(chooser.hasDB);
        assertEquals(View.GONE, chooser.progressBarLoading.getVisibility());
        // The header reads day label, then @ and the category, with today shown as Today.
        assertEquals("Today@Movie", chooser.textChanelTime.getText().toString());
        assertEquals(Arrays.asList(res(R.array.movieChannel)), tabTitles(chooser));
        ListView page = page(chooser, 0);
        // The first page lists one row per entry of TvListingServer.SLOTS.
        assertEquals(TvListingServer.SLOTS.length, page.getAdapter().getCount());

        // Updata, the last entry of the day dialog, downloads again.
        chooser.findViewById(R.id.setTvChooseItemImageButtonChooseDay).performClick();
        // The day dialog's last item is Updata, and choosing it must queue a new request.
        CharSequence[] days = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(app.getString(R.string.Updata), days[days.length - 1]);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(days.length - 1);
        idle();
        assertEquals(2, downloads().getRequestCount());
        // A new download puts the chooser back into its no-listing state until it completes.
        assertFalse(chooser.hasDB);
        // A listing without today selects the last day it has.
        completeDownload(-3, 3);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(yesterday.get(Calendar.YEAR) + "/" + (yesterday.get(Calendar.MONTH) + 1) + "/"
                + yesterday.get(Calendar.DATE) + "@Movie", chooser.textChanelTime.getText().toString());
        // choiceCalendar holds the selected day, not only the label.
        assertEquals(yesterday.get(Calendar.DATE), chooser.choiceCalendar.get(Calendar.DATE));
    }

    @Test
    public void noNetworkShowsTheDialogWhoseOkClosesTheChooser() {
        // A null active network info means no connection, so no request may be queued.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SetTVChooseChannelV2 chooser = openChooser();
        assertEquals(0, downloads().getRequestCount());
        AlertDialog dialog = chooser.dialogNoNetwork;
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.NoNetworkToFinish), shadowOf(dialog).getTitle());
        // The positive button must close the chooser, not only the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void categoryGivesOneTabPerChannelAndAShowOpensSetTv() {
        SetTVChooseChannelV2 chooser = openChooserWithListing();
        // The category dialog lists TVAlertChannel entries. Item 2 switches the tabs to the
        // cartoon channels.
        chooser.findViewById(R.id.setTvChooseItemImageButtonChooseTV).performClick();
        assertEquals(Arrays.asList(res(R.array.TVAlertChannel)),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals(Arrays.asList(res(R.array.CartoonChannel)), tabTitles(chooser));

        // The day dialog: today, the later days of the listing, then Updata.
        chooser.findViewById(R.id.setTvChooseItemImageButtonChooseDay).performClick();
        CharSequence[] days = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Today, the later days of a DAYS-day listing, then Updata.
        assertEquals(DAYS + 1, days.length);
        assertEquals(app.getString(R.string.Today), days[0]);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String label = tomorrow.get(Calendar.YEAR) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.DATE);
        // The first argument is the failure message, so a mismatch prints the actual label. The
        // date is followed by a space and more text.
        assertTrue(days[1].toString(), days[1].toString().startsWith(label + " "));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(days[1] + "@Cartoon", chooser.textChanelTime.getText().toString());

        // Second cartoon channel page, slot 3. The extras give its name, its Prime Time show and a
        // start at 20:00 on the chosen day.
        Intent setTv = tapShow(chooser, 1, 3);
        assertEquals(SetTV.class.getName(), setTv.getComponent().getClassName());
        String channel = res(R.array.CartoonChannel)[1];
        assertEquals(channel, setTv.getStringExtra("channel"));
        assertEquals(channel + " Prime Time", setTv.getStringExtra("show"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(setTv.getLongExtra("startTime", 0));
        assertEquals(tomorrow.get(Calendar.DATE), start.get(Calendar.DATE));
        assertEquals(20, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        // Picking a show starts SetTV and closes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void searchFindsShowsShowsNotFoundAndWorksASecondTime() {
        SetTVChooseChannelV2 chooser = openChooserWithListing();
        SearchView search = (SearchView) chooser.findViewById(R.id.setTvChooseSearchView);
        Toolbar toolbar = (Toolbar) chooser.findViewById(R.id.setTvChooseToolbar);
        // Toolbar item 0 opens the search view.
        click(toolbar.getMenu().getItem(0));
        idle();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("Late Show", false);
        idle();
        // While searching, page 0 is the search page. Late Show matches 9 * DAYS rows there, so
        // matches come from every listed day.
        assertEquals(9 * DAYS, page(chooser, 0).getAdapter().getCount());
        assertEquals(View.GONE, chooser.relativeNotFind.getVisibility());
        search.setQuery("Weather", false);
        idle();
        // A query with no match shows relativeNotFind and empties the page.
        assertEquals(View.VISIBLE, chooser.relativeNotFind.getVisibility());
        assertEquals(0, page(chooser, 0).getAdapter().getCount());

        // Back leaves search; searching again must show the search page and query it.
        navigationUp(toolbar);
        idle();
        assertEquals(View.GONE, search.getVisibility());
        // Leaving search restores the three tabs of the movie category.
        assertEquals(3, tabTitles(chooser).size());
        click(toolbar.getMenu().getItem(0));
        idle();
        search.setQuery("Sport Two Prime", false);
        idle();
        ListView list = page(chooser, 0);
        // A parent shows the queried list is attached to the shown screen, not left over from the
        // first search.
        assertNotNull(list.getParent());
        // One match per listed day, and tapping the first starts SetTV with that show.
        assertEquals(DAYS, list.getAdapter().getCount());
        assertEquals(View.GONE, chooser.relativeNotFind.getVisibility());
        list.performItemClick(null, 0, 0);
        Intent setTv = shadowOf(chooser).getNextStartedActivity();
        assertEquals("Sport Two Prime Time", setTv.getStringExtra("show"));
    }

    @Test
    public void afterRotationsThePagesAndTheSearchPageAreBuiltOnTheShownScreen() {
        openChooserWithListing();
        // Recreated once with tabs, then again with search open, so both kinds of pages are
        // rebuilt.
        chooserController.recreate();
        click(((Toolbar) chooserController.get().findViewById(R.id.setTvChooseToolbar)).getMenu().getItem(0));
        idle();
        chooserController.recreate();
        idle();
        SetTVChooseChannelV2 shown = chooserController.get();
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null) {
                // Each fragment view must be built on the current activity. A view holding a
                // destroyed activity would fail here.
                assertEquals(f.toString(), shown, f.getView().getContext());
            }
        }
    }

    @Test
    public void theChooserComesBackWithItsPagesAfterTheProcessWasKilled() {
        openChooserWithListing();
        Bundle state = new Bundle();
        // Pause, save state and stop, then a fresh activity built from the same intent with the
        // bundle, as after the process was killed.
        chooserController.pause().saveInstanceState(state).stop();
        SetTVChooseChannelV2 restored = Robolectric.buildActivity(SetTVChooseChannelV2.class,
                chooserController.getIntent()).setup(state).get();
        for (Fragment f : restored.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null) {
                // Every restored page must list the full day, so restoring reloads the listing
                // into the pages.
                assertEquals(TvListingServer.SLOTS.length, ((ListView) f.getView()).getAdapter().getCount());
            }
        }
    }

    @Test
    @Config(shadows = DownloadServiceOff.class)
    public void aDownloadThatCannotBeQueuedTakesTheLoadingViewsDown() {
        SetTVChooseChannelV2 chooser = openChooser();
        // When enqueue throws, the chooser must hide the progress bar and gray overlay and show
        // the tabs.
        assertEquals(View.GONE, chooser.progressBarLoading.getVisibility());
        assertEquals(View.GONE, chooser.viewGray.getVisibility());
        assertEquals(View.VISIBLE, chooser.mSlidingTabLayout.getVisibility());
    }

    /** The download manager as when its service is disabled: queuing throws. */
    @Implements(DownloadManager.class)
    public static class DownloadServiceOff extends ShadowDownloadManager {
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Throws the exception the platform's download manager gives when its service is
            // disabled.
            throw new IllegalArgumentException("Unknown URL content://downloads/my_downloads");
        }
    }

    @Test
    public void beforeTheShowSavesTheRowsAndSetsTheAlarm() {
        // Tomorrow's Movie One show in slot 3.
        Intent pick = pickTomorrowsShow(3);
        SetTV setTv = Robolectric.buildActivity(SetTV.class, pick).setup().get();
        // The show field reads the channel between LeftMark and RightMark, four spaces, then the
        // show name.
        assertEquals(app.getString(R.string.LeftMark) + "Movie One" + app.getString(R.string.RightMark)
                + "    Movie One Prime Time", ((TextView) setTv.findViewById(R.id.setTVEditTextShow)).getText().toString());
        save(setTv);
        assertTrue(setTv.isFinishing());

        long[] row = onlyRow();
        // The start rounded down to the minute. For example, 1,000,059,999 / 60000 * 60000 gives
        // 1,000,020,000.
        long start = pick.getLongExtra("startTime", 0) / 60000 * 60000;
        // Time type 0 stores a notify time five minutes before the start and sets an alarm for it,
        // with no notification yet.
        assertEquals(0, row[1]);
        assertEquals(start - 5 * 60000, row[2]);
        assertEquals(start - 5 * 60000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(0, notifications().getAllNotifications().size());
    }

    @Test
    public void nowPostsTheNotificationWhosePopupShowsTheShowAndCancels() {
        SetTV setTv = Robolectric.buildActivity(SetTV.class, pickTomorrowsShow(4)).setup().get();
        // The at-notify option is stored as time type 2 and must post the notification at once.
        setTv.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        save(setTv);
        long[] row = onlyRow();
        assertEquals(2, row[1]);

        SetTVActivity popup = openPopupFromNotification();
        assertTrue(((TextView) popup.findViewById(R.id.pressNotifyTVTextViewShow)).getText().toString()
                .endsWith("Movie One Late Show"));
        assertTrue(((TextView) popup.findViewById(R.id.pressNotifyTVTextViewTime)).getText().toString().contains("11:00 PM"));
        // This popup hides Edit, unlike the one reached through the alarm.
        assertEquals(View.GONE, popup.findViewById(R.id.pressNotifyTVButtonEdit).getVisibility());
        popup.findViewById(R.id.pressNotifyTVButtonCancel).performClick();
        assertTrue(popup.isFinishing());
        // Cancel removes the notification and moves the row to history. The row is read by id
        // because onlyRow skips history rows.
        assertEquals(0, notifications().getAllNotifications().size());
        MainDatabase2 db = new MainDatabase2(app);
        Cursor c = db.mainDBselect(row[0]);
        c.moveToFirst();
        assertEquals(1, db.getAtHistory(c));
    }

    @Test
    public void alarmPopupEditOpensSetTvFilledAndSavesTheSameRow() {
        Intent pick = pickTomorrowsShow(1);
        save(Robolectric.buildActivity(SetTV.class, pick).setup().get());
        long[] row = onlyRow();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The saved alarm targets AlarmBoardMain.
        assertEquals(AlarmBoardMain.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The clock can't be moved on for java.util.Calendar, so the popup is opened with the
        // intent the notification carries once the alarm is due.
        SetTVActivity popup = Robolectric.buildActivity(SetTVActivity.class,
                new SetTVIntentInfo().setAlarmInfo(app, row[0])).setup().get();
        // The popup opened through the alarm offers Edit.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.pressNotifyTVButtonEdit).getVisibility());
        popup.findViewById(R.id.pressNotifyTVButtonEdit).performClick();
        Intent edit = shadowOf(popup).getNextStartedActivity();
        SetTV setTv = Robolectric.buildActivity(SetTV.class, edit).setup().get();
        assertTrue(((TextView) setTv.findViewById(R.id.setTVEditTextShow)).getText().toString().endsWith("Movie One Midday Feature"));
        // Choosing Later before saving must update the row, and onlyRow confirms the id is
        // unchanged.
        setTv.findViewById(R.id.SetTimeRelativeLater).performClick();
        save(setTv);
        assertEquals(row[0], onlyRow()[0]);
    }

    @Test
    public void editFromTheListWithAnotherShowUpdatesTheSameRow() {
        Intent pick = pickTomorrowsShow(1);
        save(Robolectric.buildActivity(SetTV.class, pick).setup().get());
        long id = onlyRow()[0];

        ActivityController<SetTV> edit = Robolectric.buildActivity(SetTV.class, editFromList(id)).setup();
        SetTV setTv = edit.get();
        // The back arrow opens the chooser for a result.
        navigationUp((Toolbar) setTv.findViewById(R.id.setTVToolbar));
        ShadowActivity.IntentForResult started = shadowOf(setTv).getNextStartedActivityForResult();
        // fromEdit tells the chooser it was opened to replace a show.
        assertTrue(started.intent.getBooleanExtra("fromEdit", false));
        // SetTV is paused and stopped while the chooser covers it, as the lifecycle would do.
        edit.pause().stop();
        SetTVChooseChannelV2 chooser = Robolectric.buildActivity(SetTVChooseChannelV2.class, started.intent).setup().get();
        // The chooser opened for an edit reuses the listing already downloaded: hasDB is true and
        // no second request is queued.
        assertTrue(chooser.hasDB);
        assertEquals(1, downloads().getRequestCount());
        ListView page = page(chooser, 0);
        // Slot 4 on the first page, whose show the assertions below expect to be Movie One Late
        // Show.
        page.performItemClick(null, 4, 4);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Restart, then the result, then resume: the order in which a returning activity gets its
        // result.
        edit.restart();
        shadowOf(setTv).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        edit.resume();
        assertTrue(((TextView) setTv.findViewById(R.id.setTVEditTextShow)).getText().toString().endsWith("Movie One Late Show"));
        setTv.findViewById(R.id.SetTimeRelativeLater).performClick();
        save(setTv);

        long[] row = onlyRow();
        assertEquals(id, row[0]);
        MainDatabase2 db = new MainDatabase2(app);
        Cursor tv = db.tvDB2.select(db.getSubDBId(id));
        tv.moveToFirst();
        assertEquals("Movie One Late Show", db.tvDB2.getShow(tv));
        // The stored show time equals the startTime the chooser returned.
        assertEquals(shadowOf(chooser).getResultIntent().getLongExtra("startTime", 0), (long) db.tvDB2.getShowTime(tv));
    }

    @Test
    public void aNowReminderEditedFromTheListStaysNow() {
        SetTV setTv = Robolectric.buildActivity(SetTV.class, pickTomorrowsShow(2)).setup().get();
        setTv.findViewById(R.id.SetTimeRelativeAlwaysAtNotify).performClick();
        save(setTv);
        long id = onlyRow()[0];
        // Saving an unchanged edit must keep time type 2 and a notify time of 0.
        save(Robolectric.buildActivity(SetTV.class, editFromList(id)).setup().get());
        long[] row = onlyRow();
        assertEquals(id, row[0]);
        assertEquals(2, row[1]);
        assertEquals(0, row[2]);
    }

    // ---- helpers ----

    private SetTVChooseChannelV2 openChooser() {
        // Kept in a field so later helpers work on this MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainRelativeLayoutReminderSetTV).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        chooserController = Robolectric.buildActivity(SetTVChooseChannelV2.class, i).setup();
        // Lets the chooser's startup work, including enqueueing the download, finish before it is
        // returned.
        idle();
        return chooserController.get();
    }

    private SetTVChooseChannelV2 openChooserWithListing() {
        SetTVChooseChannelV2 chooser = openChooser();
        completeDownload(0, DAYS);
        return chooser;
    }

    /** Tile, listing, day dialog "tomorrow", Movie One's show of the given slot: the SetTV intent. */
    private Intent pickTomorrowsShow(int slot) {
        SetTVChooseChannelV2 chooser = openChooserWithListing();
        chooser.findViewById(R.id.setTvChooseItemImageButtonChooseDay).performClick();
        // Day dialog item 1 is tomorrow. Page 0 is Movie One.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        return tapShow(chooser, 0, slot);
    }

    private Intent tapShow(SetTVChooseChannelV2 chooser, int pageIndex, int slot) {
        ListView page = page(chooser, pageIndex);
        // The slot is passed as both position and id, matching a tap on that row.
        page.performItemClick(null, slot, slot);
        return shadowOf(chooser).getNextStartedActivity();
    }

    /** The host's part: fetch the enqueued request from the stand-in, mark it done, broadcast. */
    private void completeDownload(int firstDay, int days) {
        ShadowDownloadManager dm = downloads();
        // Takes the newest request, using count - 1 as the id the shadow gave the last enqueue.
        long id = dm.getRequestCount() - 1;
        // The request's shadow exposes its destination and lets the test set its status.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(dm.getRequest(id));
        // The listing is written where the chooser asked the download to go, so the chooser reads
        // it as downloaded.
        TvListingServer.writeListing(app, new File(request.getDestination().getPath()), firstDay, days);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the request id, which lets the chooser match it to its own
        // request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** Mission list tab, tap the reminder, then the Edit item of the edit toolbar. */
    private Intent editFromList(long id) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainInitialLinearTab)).getChildAt(2).performClick();
        ExpandableListView list = main.list;
        // Scans the five groups for the child whose main id matches. If none does, nothing is
        // selected before Edit is tapped.
        for (int g = 0; g < 5; g++) {
            for (int c = 0; c < main.tabAtList.tabItamAdapter.getChildrenCount(g); c++) {
                if (main.tabAtList.tabItamAdapter.getChoiceMainId(g, c) == id) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                }
            }
        }
        // Edit toolbar item 1 is Edit, and the activity it starts is returned.
        click(main.toolbarEdit.getMenu().getItem(1));
        return shadowOf(main).getNextStartedActivity();
    }

    private SetTVActivity openPopupFromNotification() {
        List<Notification> posted = notifications().getAllNotifications();
        // Exactly one notification must be posted, and its content intent opens the popup.
        assertEquals(1, posted.size());
        Intent i = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(SetTVActivity.class, i).setup().get();
    }

    /** The only TV main row: {id, setTimeType, notifyTime}. */
    private long[] onlyRow() {
        MainDatabase2 db = new MainDatabase2(app);
        Cursor c = db.getTVNotHistory();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Index layout: [0] main id, [1] time type, [2] notify time.
        long[] row = {c.getLong(0), db.getSetTimeType(c), db.getNotifyTime(c)};
        c.close();
        db.close();
        return row;
    }

    private void save(SetTV setTv) {
        click(((Toolbar) setTv.findViewById(R.id.setTVToolbar)).getMenu().getItem(0));
        // Lets work posted by the save, such as the notification, finish before assertions.
        idle();
    }

    private static void click(MenuItem item) {
        ((MenuItemImpl) item).invoke();
    }

    private static void navigationUp(Toolbar toolbar) {
        // Clicks each ImageButton child of the toolbar, which is how the navigation button is
        // reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private ListView page(SetTVChooseChannelV2 chooser, int index) {
        Fragment f = ((SetTVChooseViewpagerAdapter) ((android.support.v4.view.ViewPager)
                chooser.findViewById(R.id.setTvChooseItemViewPager)).getAdapter()).getItem(index);
        return (ListView) f.getView();
    }

    private static List<String> tabTitles(SetTVChooseChannelV2 chooser) {
        // The tab layout's first child is the strip holding one TextView per tab.
        ViewGroup strip = (ViewGroup) chooser.mSlidingTabLayout.getChildAt(0);
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        return Arrays.asList(titles);
    }

    private String[] res(int array) {
        return app.getResources().getStringArray(array);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
