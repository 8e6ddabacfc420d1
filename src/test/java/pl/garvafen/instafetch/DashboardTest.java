/*
 * Drives the Dashboard activity end to end under Robolectric: the folder list and last-read
 * article, pro-only gates, manual sync through InstaFetchService, release notes, update checks,
 * the auto-sync alarm and error reports. Each test seeds the stores and the inherited server
 * fields, then builds the activity with start(), which runs the queued app tasks before returning
 * so the list is filled when assertions begin. The dialog and started-activity helpers read
 * Robolectric shadows, whose records pile up within a test, so expected dialog counts include
 * those from earlier starts.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetch.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.util.ServiceLocator;

public class DashboardTest extends StandInTestCase {
    private QueuedTasks tasks;
    private FetchState state;
    /**
     * The connected NetworkInfo as it was at setup, kept so tests that set the active network to
     * null can put it back.
     */
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        tasks = QueuedTasks.install();
        UserPreferences.setUserName(context, "bob");
        UserPreferences.setPassword(context, "pw");
        state = ServiceLocator.getSyncStore(context);
        // Marks release notes up to version code 20 as read, so a plain start shows no
        // release-notes dialog; showsTheReleaseNotesOnceAfterAnUpdate lowers it to 18 to get one.
        state.setLatestVersionCodeOfReadReleaseNotes(20);
        connectivity = context.getSystemService(ConnectivityManager.class);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the QueuedTasks.install() from setUp after each test.
        QueuedTasks.reset();
    }

    private Dashboard start() {
        // setup() takes the activity through create, start and resume; the first test builds the
        // activity without this helper so it can read the loading text before tasks.run().
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        tasks.run();
        return dashboard;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each folder row as "name stats". */
    private static List<String> rows(Dashboard dashboard) {
        List<String> rows = new ArrayList<>();
        ListView list = dashboard.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // trim drops the trailing space when the stats text is empty, so a row reads "Liked by
            // friends" rather than "Liked by friends ".
            rows.add((text(row, R.id.list_item_folder_name) + " " + text(row, R.id.list_item_folder_stats)).trim());
        }
        return rows;
    }

    private static int position(Dashboard dashboard, String folderName) {
        List<String> rows = rows(dashboard);
        // Prefix match on the "name stats" rows, first match wins: "Read Later" finds "Read Later
        // 2/2"; an absent name fails with the whole row list in the message.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(folderName)) return i;
        throw new AssertionError(folderName + " not in " + rows);
    }

    private static String started(Dashboard dashboard) {
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Gives the short class name plus the extras' toString, e.g. ".ViewFolder
        // Bundle[{FolderId=1}]", or ".ViewArticle null" when the intent carries no extras; null
        // when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }

    /** The messages of the dialogs shown so far. */
    private static List<String> dialogs() {
        List<String> messages = new ArrayList<>();
        // Only AlertDialogs count, in the order shown; the shadow's list keeps every dialog shown
        // earlier in the test, across activities.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog) messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        return messages;
    }

    private static void clickFolder(Dashboard dashboard, String folderName) {
        int position = position(dashboard, folderName);
        // Clicks with no row view and the position as the item id, then idles the main looper so
        // posted work such as a dialog or an activity start takes effect.
        dashboard.listView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void syncFolder(Dashboard dashboard, String folderName) {
        final int position = position(dashboard, folderName);
        // Context-menu item 1 with menu info pointing at the folder's row is the per-folder sync
        // command these tests use.
        dashboard.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the last sync request started; returns the titles the dashboard showed meanwhile. */
    private List<String> runService(Dashboard dashboard) throws Exception {
        Intent intent = shadowOf((Application) context).getNextStartedService();
        // When no service was started, for example because the sync was refused, only the queued
        // tasks are processed.
        if (intent != null) Robolectric.buildService(InstaFetchService.class, intent).create().startCommand(0, 1);
        // Drains the queued tasks on a separate thread and waits for it to end before the main
        // looper runs.
        Thread worker = new Thread(tasks::drain);
        worker.start();
        worker.join();
        List<String> titles = new ArrayList<>();
        String last = dashboard.getTitle().toString();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the main looper one posted task at a time and records the title after each, so
        // every intermediate title shows up in order; a title equal to the previous one is not
        // added again.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String title = dashboard.getTitle().toString();
            if (!title.equals(last)) titles.add(last = title);
        }
        tasks.run();
        return titles;
    }

    @Test
    public void showsTheStoredFoldersWithCountsAndTheLastReadArticle() throws Exception {
        ServiceLocator.getFolderRepository(context).addFolder(new Folder("77", "Work"));
        ArticleRepository articles = ServiceLocator.getArticleStore(context);
        Article read = new Article(1, null, "http://www.articles.example/a", "Alpha", ArticleStatus.HeaderOnly);
        articles.addArticle(read, 1);
        articles.setArticleDateLastRead(read, new Date());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Before the queued tasks run the feedback view shows the loading message; afterwards it
        // is empty.
        assertEquals(context.getString(R.string.feedback_loading_data), text(dashboard.getWindow().getDecorView(), R.id.feedback_text_view));
        tasks.run();
        assertEquals("", text(dashboard.getWindow().getDecorView(), R.id.feedback_text_view));
        // The stored Work folder follows the three built-in folders; the last two rows have no
        // stats text.
        assertEquals(List.of("Read Later 2/2", "Starred 0/0", "Archive 0/0", "Work 0/0", "Liked by friends", "Recommended"),
            rows(dashboard));

        assertEquals(View.VISIBLE, dashboard.lastReadArticleView.getVisibility());
        assertEquals("Alpha", text(dashboard.lastReadArticleView, R.id.list_item_article_title));
        dashboard.lastReadArticleView.performClick();
        // Clicking the last-read article shows a choice dialog whose first item opens ViewArticle
        // with no extras, as context item 2 does.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(".ViewArticle null", started(dashboard));
        dashboard.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(".ViewArticle null", started(dashboard));
    }

    @Test
    public void opensReadLaterAndArchiveAndGatesTheOtherFolders() throws Exception {
        Dashboard dashboard = start();
        clickFolder(dashboard, context.getString(R.string.folder_name_reader_later));
        // Read Later and Archive open ViewFolder with folder ids 1 and 3.
        assertEquals(".ViewFolder Bundle[{FolderId=1}]", started(dashboard));
        clickFolder(dashboard, context.getString(R.string.folder_name_archived));
        assertEquals(".ViewFolder Bundle[{FolderId=3}]", started(dashboard));

        // Starred, Liked by friends and Recommended are gated, as are menu item 2 and search: 3 +
        // 1 + 1 gives five pro-only dialogs and no started activity.
        for (int name : new int[] {R.string.folder_name_starred, R.string.folder_name_liked_by_friends, R.string.folder_name_recommended})
            clickFolder(dashboard, context.getString(name));
        shadowOf(dashboard).clickMenuItem(2);
        dashboard.onSearchRequested();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(dashboard));
        String proOnly = context.getString(R.string.dialog_message_pro_only_info);
        assertEquals(List.of(proOnly, proOnly, proOnly, proOnly, proOnly), dialogs());
    }

    @Test
    public void syncsFromTheMenuAndAFolderShowingProgressAndErrors() throws Exception {
        server.instapaper.addAccount("bob", "pw");
        server.instapaper.addFolder("bob", "Work");
        server.instapaper.addArticle("bob", "http://www.articles.example/one", "One");
        server.services.addPage("http://www.articles.example/one", "One", "en", "The first paragraph of the story.");
        Dashboard dashboard = start();
        assertEquals(List.of("Read Later 1/1", "Starred 0/0", "Archive 0/0", "Liked by friends", "Recommended"), rows(dashboard));

        // With an empty user name, menu sync (item 1) shows the credentials dialog instead of
        // syncing.
        UserPreferences.setUserName(context, "");
        shadowOf(dashboard).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(context.getString(R.string.dialog_message_credentials_not_set)), dialogs());
        UserPreferences.setUserName(context, "bob");

        // With no active network the folder sync only toasts, and no service is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        syncFolder(dashboard, context.getString(R.string.folder_name_reader_later));
        assertEquals(context.getString(R.string.msg_couldnt_sync_no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertNull(shadowOf((Application) context).getNextStartedService());

        UserPreferences.setPassword(context, "wrong");
        Toaster.lastToastTime = -1;
        shadowOf(dashboard).clickMenuItem(1);
        // A wrong password still runs the service: the title goes from folder fetching to the Read
        // Later sync and back to "InstaFetch", ending with the login-failed toast.
        assertEquals(List.of(context.getString(R.string.title_fetching_folders), "Synchronizing Read Later…", "InstaFetch"),
            runService(dashboard));
        assertEquals(context.getString(R.string.msg_couldnt_sync_login_failed), ShadowToast.getTextOfLatestToast());

        UserPreferences.setPassword(context, "pw");
        // With valid credentials the sync pages through Read Later and fetches article contents;
        // afterwards the server's Work folder shows as the lite version's dummy folder row with
        // 0/0.
        syncFolder(dashboard, "Read Later");
        List<String> titles = runService(dashboard);
        assertEquals("Synchronizing Read Later…", titles.get(0));
        assertTrue(titles.toString(), titles.contains("Synchronizing Read Later, page 1/2…"));
        assertTrue(titles.toString(), titles.contains("Fetching article contents 2/2…"));
        assertEquals("InstaFetch", titles.get(titles.size() - 1));
        assertEquals(List.of("Read Later 2/2", "Starred 0/0", "Archive 0/0", context.getString(R.string.folder_name_dummy_folder_for_lite_version) + " 0/0",
            "Liked by friends", "Recommended"), rows(dashboard));

        shadowOf(dashboard).clickMenuItem(1);
        titles = runService(dashboard);
        assertEquals(context.getString(R.string.title_fetching_folders), titles.get(0));
        assertEquals("InstaFetch", titles.get(titles.size() - 1));
        syncFolder(dashboard, "Starred");
        // Index 1 because the credentials dialog from earlier in this test is index 0.
        assertEquals(context.getString(R.string.dialog_message_pro_only_info), dialogs().get(1));
    }

    @Test
    public void showsTheReleaseNotesOnceAfterAnUpdate() throws Exception {
        // 18 is below the 20 stored in setUp, so this start shows the release notes, whose text
        // has ${versionName} filled with 1.3.
        state.setLatestVersionCodeOfReadReleaseNotes(18);
        start();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.release_notes_13_20).replace("${versionName}", "1.3"),
            shadowOf(notes).getMessage().toString());
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button records 20 as the latest read version code.
        assertEquals(Integer.valueOf(20), state.getLatestVersionCodeOfReadReleaseNotes());
        // The update check is left for a launch without release notes.
        assertNull(state.getDateOfLastUpdateCheck());

        // The second start adds no dialog, leaving one in total, and this time performs the update
        // check.
        start();
        assertEquals(1, dialogs().size());
        assertNotNull(state.getDateOfLastUpdateCheck());
    }

    @Test
    public void checksForUpdatesAndKeepsAMandatoryOne() throws Exception {
        String optional = context.getString(R.string.update_dialog_text_optional);
        String mandatory = context.getString(R.string.update_dialog_text_important);
        server.services.setLatestVersion(21, true);
        // The last check is set two days back (2 × 86,400,000 ms), so this start asks the server.
        state.setDateOfLastUpdateCheck(new Date(System.currentTimeMillis() - 2 * 86400000L));
        Dashboard dashboard = start();
        // Version 21 with the flag true gives the optional dialog and stores no pending important
        // version; declining it leaves the dashboard open.
        assertEquals(List.of(optional), dialogs());
        assertNull(state.getPendingImportantUpdateVersionCode());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dashboard.isFinishing());

        // The check date just refreshed keeps this start silent: the dialog count stays at one.
        start();
        assertEquals(1, dialogs().size());

        // Version 22 with the flag false is stored as a pending important update.
        server.services.setLatestVersion(22, false);
        state.setDateOfLastUpdateCheck(new Date(System.currentTimeMillis() - 2 * 86400000L));
        start();
        assertEquals(Integer.valueOf(22), state.getPendingImportantUpdateVersionCode());
        // Later starts show it again without asking the server, which no longer offers it.
        server.services.setLatestVersion(null, true);
        dashboard = start();
        // The optional dialog from the first start, then the important text from the previous
        // start and this one; declining the important dialog finishes the dashboard.
        assertEquals(List.of(optional, mandatory, mandatory), dialogs());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void schedulesTheAutoSyncAlarmAndReportsLoggedErrorsWhenOnline() throws Exception {
        File log = new File(context.getFilesDir(), "errors.log");
        try (FileOutputStream out = context.openFileOutput("errors.log", 0)) {
            out.write("2024-01-02 03:04:05\nSync failed\n(empty)\n(empty)\n\n".getBytes("UTF-8"));
        }
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // Offline with auto sync off, no alarm is scheduled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserPreferences.setAutoSyncEnabled(context, false);
        start();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        UserPreferences.setAutoSyncEnabled(context, true);
        // Auto sync on schedules an alarm whose PendingIntent targets
        // OnSyncAlarmBroadcastReceiver; while offline, six seconds pass with no error report sent.
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tasks.run();
        assertTrue(server.services.reports().isEmpty());
        assertEquals(OnSyncAlarmBroadcastReceiver.class.getName(),
            shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Online, the logged errors are not sent at once but after five seconds of looper time and
        // a task run; the single report carries the log text and the log file is left empty.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        start();
        assertTrue(server.services.reports().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tasks.run();
        assertEquals(1, server.services.reports().size());
        assertTrue(server.services.reports().get(0).text.contains("\nSync failed\n"));
        assertEquals(0, log.length());
    }
}
