/*
 * Opens each settings screen under Robolectric, taps its rows as a user would, and reads back the
 * stored preferences, dialogs, toasts and started intents. Shared helpers locate a row by its id
 * rather than its position, because the order changes with the user name and the sync state.
 * QueuedTasks is installed around every test. Pro-only rows are expected to show the pro-only
 * dialog, which assertProOnly then clears so later checks see only new dialogs. The syncing test
 * also runs a sync through the service to check which folders are skipped.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.services.InstaFetchServiceTest;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.GlobalFlags;
import pl.garvafen.instafetch.util.RingtoneHelper;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.stubs.InstapaperSite;

/**
 * The settings screens' jobs from Dashboard's menu, with the stored preferences and the started
 * intents read back.
 */
public class SettingsTest extends StandInTestCase {

    @Before
    public void setUp() throws Exception {
        // The executor is swapped in before any screen is opened, and static listeners from
        // earlier tests are cleared.
        QueuedTasks.install();
        // Cleared before each test so no earlier test leaves it set. The info screen's rows depend
        // on the sync state.
        GlobalFlags.syncStarted = false;
    }

    @After
    public void tearDown() throws Exception {
        QueuedTasks.reset();
    }

    /** Builds the activity of the given class and runs it up to resumed. */
    static <T extends Activity> T open(final Class<T> type) {
        // setup() runs create, start, postCreate, resume and visible, so rows and listeners exist
        // on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Row ids of a settings screen, in list order. */
    static List<Integer> rows(final SettingsBase screen) {
        // Each row's id is read from its SettingsListItem. Tests refer to rows by id, because
        // positions shift when rows are added or reordered.
        final ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        final List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++)
            ids.add(((SettingsListItem) adapter.getItem(i)).getId());
        return ids;
    }

    /** Taps the row of the given id, as the user does, and runs what it posts. */
    static void tap(final SettingsBase screen, final int id) {
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Turns the id into its current position. An id not on the screen gives indexOf -1.
        shadowOf(list).performItemClick(rows(screen).indexOf(id));
        // Idling the main looper runs what the click posted, so dialogs and stored values are in
        // place when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedActivity(final Activity activity) {
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started. The short class name carries a leading dot, e.g.
        // ".Settings".
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** The latest dialog, checked to be the pro-only one, then forgotten. */
    static void assertProOnly(final Activity activity) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.dialog_message_pro_only_info), shadowOf(dialog).getMessage());
        // Forgetting the dialog lets a later getLatestAlertDialog return null when no new dialog
        // appeared.
        ShadowAlertDialog.reset();
    }

    /** Presses a button of a dialog and runs what the click posts. */
    static void press(final AlertDialog dialog, final int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The checked state a row shows now. */
    static boolean checked(final SettingsBase screen, final int id) {
        final ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        // Reads the state the adapter holds now, not the preference, so a test can check that the
        // shown state follows the stored one.
        return ((SettingsListItem) adapter.getItem(rows(screen).indexOf(id))).getIsChecked();
    }

    @Test
    public void settingsRowsFollowTheUserNameAndOpenTheirScreens() {
        UserPreferences.setUserName(context, "alice");
        final Dashboard dashboard = open(Dashboard.class);
        // Dashboard's options item 3 opens Settings.
        dashboard.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(".Settings", startedActivity(dashboard));

        final Settings settings = open(Settings.class);
        // With a user name, the rows run 1 to 5, then 7, then 6.
        assertEquals(List.of(1, 2, 3, 4, 5, 7, 6), rows(settings));
        // Indexed by row id; slot 0 is never used, because ids start at 1.
        final String[] screens = {null, ".ReadingSettings", ".ListeningSettings", ".SyncingSettings",
            ".MiscSettings", ".IntegrationSettings", ".InfoSettings", ".InstapaperSettings"};
        for (int id = 1; id <= 7; id++) {
            tap(settings, id);
            assertEquals(screens[id], startedActivity(settings));
        }

        UserPreferences.setUserName(context, null);
        // Without a user name, row 7 moves to the top and row 6 is gone.
        assertEquals(List.of(7, 1, 2, 3, 4, 5), rows(open(Settings.class)));
    }

    @Test
    public void readingSettingsStoreTheirValuesAndGateTheProOnes() throws Exception {
        UserPreferences.setPagedReadingEnabled(context, false);
        UserPreferences.setFontSize(context, 95);
        final ReadingSettings reading = open(ReadingSettings.class);

        // Row 2 opens the font size dialog. With 95 stored, the picker shows 80 with a minimum of
        // 3, and confirming it unchanged keeps 95.
        tap(reading, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final android.widget.NumberPicker picker = dialog.findViewById(R.id.font_size_picker);
        assertEquals(3, picker.getMinValue());
        assertEquals(80, picker.getValue());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(95, UserPreferences.getFontSize(context));
        tap(reading, 2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.font_size_picker)).setValue(24);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(24, UserPreferences.getFontSize(context));
        // Clears the font dialog so the next check reads only dialogs from row 3.
        ShadowAlertDialog.reset();

        // Paged reading is pro-only at first: the dialog shows and the flag stays off.
        tap(reading, 3);
        assertProOnly(reading);
        assertFalse(UserPreferences.isPagedReadingEnabled(context));
        // Once a last-sync date is stored, the same row toggles the flag and its check mark
        // without any dialog.
        ServiceLocator.getSyncStore(context).setLastUpdated(new java.util.Date());
        tap(reading, 3);
        assertTrue(UserPreferences.isPagedReadingEnabled(context) && checked(reading, 3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final boolean images = UserPreferences.isDisplayImages(context);
        // Rows 5 and 6 toggle their stored flags with no gate, whatever the starting value.
        tap(reading, 5);
        assertEquals(!images, UserPreferences.isDisplayImages(context));
        final boolean volume = UserPreferences.isVolumeScrollingEnabled(context);
        tap(reading, 6);
        assertEquals(!volume, UserPreferences.isVolumeScrollingEnabled(context));
        assertEquals(!volume, checked(reading, 6));

        // Rows 1 and 4 stay pro-only, even after the sync date unlocked row 3.
        tap(reading, 1);
        assertProOnly(reading);
        tap(reading, 4);
        assertProOnly(reading);
    }

    /** The system's notification sounds, as MediaStore lists them. */
    public static final class Sounds extends android.content.ContentProvider {
        /**
         * Registered under the "media" authority in the syncing test, so the notification sound
         * list reads its rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection,
                String[] args, String order) {
            // Ignores the URI and selection and returns two rows in the requested column order,
            // assumed to be id then title: Bell with id 7 and Chime with id 5.
            final android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[] {7L, "Bell"});
            cursor.addRow(new Object[] {5L, "Chime"});
            return cursor;
        }
        /**
         * Only query is used, so the other operations return empty values.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void syncingSettingsScheduleTheAlarmAndTheSyncSkipsTheExcludedFolder() throws Exception {
        // Resets the sync service's static state before the syncing screen starts.
        InstaFetchServiceTest.reset();
        final SyncingSettings syncing = open(SyncingSettings.class);
        final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Choice i of the interval dialog maps to hours[i], so choice 3 stores 6 × 3,600,000 =
        // 21,600,000 ms and schedules a repeating alarm with that interval. The largest product,
        // 24 × 3,600,000 = 86,400,000, fits in an int.
        final int[] hours = {0, 1, 3, 6, 12, 24};
        // Runs from 5 down to 0, so the last choice, 0, turns auto sync off and leaves no
        // scheduled alarm.
        for (int i = 5; i >= 0; i--) {
            tap(syncing, 1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(i > 0, UserPreferences.isAutoSyncEnabled(context));
            assertEquals(i > 0, !alarms.getScheduledAlarms().isEmpty());
            if (i > 0) {
                assertEquals(hours[i] * 3600000, UserPreferences.getAutoSyncInterval(context));
                assertEquals(hours[i] * 3600000L, alarms.peekNextScheduledAlarm().interval);
            }
        }

        final boolean notify = UserPreferences.isNotificationsEnabled(context);
        // Row 4 toggles notifications with no gate, and row 3 is pro-only.
        tap(syncing, 4);
        assertEquals(!notify, UserPreferences.isNotificationsEnabled(context));
        tap(syncing, 3);
        assertProOnly(syncing);

        Robolectric.buildContentProvider(Sounds.class).create("media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Bell's file can't be opened, so its preview plays nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, RingtoneHelper.getRingtoneUri(7)), new IOException());
        tap(syncing, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The list is "None" and "Default" followed by the provider's rows, so Bell and Chime sit
        // at positions 2 and 3.
        assertEquals(List.of("None", "Default", "Bell", "Chime"), List.of(shadowOf(dialog).getItems()).stream()
                .map(Object::toString).collect(java.util.stream.Collectors.toList()));
        // Tapping Bell plays a preview that hits the IOException set above, so the dialog must
        // survive a failing preview. Tapping Chime then confirming stores Chime's id, 5.
        shadowOf(dialog).clickOnItem(2);
        shadowOf(dialog).clickOnItem(3);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(5L, UserPreferences.getNotificationSound(context));
        tap(syncing, 5);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Choosing "None" stores -2.
        assertEquals(-2L, UserPreferences.getNotificationSound(context));

        final InstapaperSite site = server.instapaper;
        site.addAccount("alice", "pw");
        UserPreferences.setUserName(context, "alice");
        UserPreferences.setPassword(context, "pw");
        site.addArticle("alice", "http://www.articles.example/new", "New");
        site.addArticle("alice", "http://www.articles.example/old", "Old").location = InstapaperSite.ARCHIVE;
        // The stored name differs from the one shown, as in any language but English.
        ServiceLocator.getFolderRepository(context).setFolderName(1, "Unread");
        tap(syncing, 2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("Read Later", "Archive"), List.of(shadowOf(dialog).getItems()).stream()
                .map(Object::toString).collect(java.util.stream.Collectors.toList()));
        // Only the first folder is checked at first. The two taps swap that, leaving only Archive
        // checked.
        assertTrue(dialog.getListView().isItemChecked(0) && !dialog.getListView().isItemChecked(1));
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        // syncAll only asks for the service. The started intent is then run through a created
        // service's startCommand, so the sync completes before the store is read.
        InstaFetchService.syncAll(context);
        Robolectric.buildService(InstaFetchService.class, shadowOf((android.app.Application) context)
                .getNextStartedService()).create().startCommand(0, 1).destroy();
        final ArticleRepository articles = ServiceLocator.getArticleStore(context);
        final List<String> urls = new ArrayList<String>();
        for (Object article : articles.getArticles(false))
            urls.add(((Article) article).getUrl());
        // The archived article is stored and the unread one is not, so folders left unchecked are
        // skipped by the sync.
        assertTrue(urls.toString(), urls.contains("http://www.articles.example/old"));
        assertFalse(urls.toString(), urls.contains("http://www.articles.example/new"));
    }

    @Test
    public void miscSettingsStoreTheTouchActionAsTheTouchCodeReadsIt() {
        final MiscSettings misc = open(MiscSettings.class);
        // A proxy ArticleProvider answers isContentFetched with true and every other call with
        // null, enough for the touch handling below.
        final ArticleProvider article = (ArticleProvider) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ArticleProvider.class}, (proxy, method, args) ->
                        method.getName().equals("isContentFetched") ? Boolean.TRUE : null);
        // Touch action 2 is stored, but touching an article with it shows the pro-only dialog.
        tap(misc, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, UserPreferences.getDefaultArticleTouchAction(context));
        ActivityLauncher.handleArticleTouch(misc, 1, article);
        assertProOnly(misc);
        // Choosing action 1 shows the pro-only dialog after the looper runs, and the stored action
        // stays 2.
        tap(misc, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertProOnly(misc);
        assertEquals(2, UserPreferences.getDefaultArticleTouchAction(context));
        // With action 0 stored, touching an article asks which action to take.
        tap(misc, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, UserPreferences.getDefaultArticleTouchAction(context));
        ActivityLauncher.handleArticleTouch(misc, 1, article);
        assertEquals(misc.getString(R.string.dialog_title_choose_article_touch_action),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        final boolean confirm = UserPreferences.isDeleteConfirmationEnabled(context);
        // Rows 3 and 4 toggle their stored flags.
        tap(misc, 3);
        assertEquals(!confirm, UserPreferences.isDeleteConfirmationEnabled(context));
        final boolean eInk = UserPreferences.isEInkImprovementsEnabled(context);
        tap(misc, 4);
        assertEquals(!eInk, UserPreferences.isEInkImprovementsEnabled(context));

        final android.net.Uri uri = android.net.Uri.parse(
                "content://" + MySearchRecentSuggestionsProvider.AUTHORITY + "/suggestions");
        // Inserts one search suggestion directly into the provider. Confirming row 5's dialog then
        // leaves the provider empty.
        final android.content.ContentValues query = new android.content.ContentValues();
        query.put("display1", "robots");
        query.put("query", "robots");
        query.put("date", 1L);
        context.getContentResolver().insert(uri, query);
        assertEquals(1, context.getContentResolver().query(uri, null, null, null, null).getCount());
        tap(misc, 5);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, context.getContentResolver().query(uri, null, null, null, null).getCount());

        // The touch-action dialog from earlier is still the latest one and must be dropped before
        // checking row 2.
        ShadowAlertDialog.reset();
        tap(misc, 2);
        assertProOnly(misc);
    }

    @Test
    public void instapaperAndIntegrationSettings() {
        final InstapaperSettings instapaper = open(InstapaperSettings.class);
        // Row 1's dialog stores the name and password typed into it.
        tap(instapaper, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username_text_box)).setText("alice");
        ((EditText) dialog.findViewById(R.id.password_text_box)).setText("pw");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("alice", UserPreferences.getUserName(context));
        assertEquals("pw", UserPreferences.getPassword(context));
        // The raw stored value must not contain "pw". The default passed is "pw" too, so a missing
        // key fails this check as well, and getPassword still returns the plain text.
        assertFalse(context.getSharedPreferences("UserPreferences", 0).getString("InstapaperPassword", "pw").contains("pw"));
        // Reopening the dialog fills the password box with the decoded value.
        tap(instapaper, 1);
        assertEquals("pw", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password_text_box))
                .getText().toString());
        // Row 2 opens the register dialog.
        tap(instapaper, 2);
        assertEquals(instapaper.getString(R.string.dialog_title_register),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        final IntegrationSettings integration = open(IntegrationSettings.class);
        tap(integration, 1);
        assertProOnly(integration);
    }

    @Test
    public void infoSettingsOpenTheirDialogsAndIntentsAndSendLogsAfterASyncStarted() {
        InfoSettings info = open(InfoSettings.class);
        // Before any sync has started, the screen lists rows 2 to 6 only.
        assertEquals(List.of(2, 3, 4, 5, 6), rows(info));
        tap(info, 2);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Articles are stored on the internal memory."));
        tap(info, 3);
        assertEquals(".FeatureHighlights", startedActivity(info));
        tap(info, 4);
        assertEquals(Constants.helpUrl, shadowOf(info).getNextStartedActivity().getDataString());
        tap(info, 5);
        assertEquals("mailto:" + Constants.contactEmail, shadowOf(info).getNextStartedActivity().getDataString());
        tap(info, 6);
        final TextView about = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_text);
        assertTrue(about.getText().toString(), about.getText().toString().startsWith("InstaFetch 1.3 Lite\n"));

        // After a sync has started, a freshly opened screen has row 7.
        UserPreferences.onSyncStarted();
        info = open(InfoSettings.class);
        tap(info, 7);
        // With no errors logged, row 7 only toasts that there are no logs.
        assertEquals(info.getString(R.string.msg_no_logs_to_send), ShadowToast.getTextOfLatestToast());
        AppLog.logError(info, "Sync failed.", null);
        tap(info, 7);
        // Once an error is logged, row 7 starts a chooser whose EXTRA_INTENT is a mail to the
        // contact address with the log text in its body.
        final Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sync failed."));
    }

    @Test
    public void featureHighlightsGoBothWaysOverFivePagesAndFinish() {
        final FeatureHighlights highlights = open(FeatureHighlights.class);
        final Button prev = highlights.findViewById(R.id.btn_feature_highlights_prev);
        final Button next = highlights.findViewById(R.id.btn_feature_highlights_next);
        final Button finish = highlights.findViewById(R.id.btn_feature_highlights_skipfinish);
        // On the first page "previous" is disabled, and four "next" clicks reach child index 4,
        // which is page 5.
        assertFalse(prev.isEnabled());
        for (int page = 2; page <= 5; page++)
            next.performClick();
        assertEquals(4, highlights.pageFlipper.getDisplayedChild());
        assertTrue(((TextView) highlights.findViewById(R.id.feature_highlights_view_page_title_5)).getText()
                .toString().startsWith("5. "));
        // On the last page "next" is disabled and the skip button reads "finish". One step back,
        // it reads "skip" again.
        assertFalse(next.isEnabled());
        assertEquals(highlights.getString(R.string.btn_feature_highlights_skipfinish_finish), finish.getText());
        prev.performClick();
        assertTrue(((TextView) highlights.findViewById(R.id.feature_highlights_view_page_title_4)).getText()
                .toString().startsWith("4. "));
        assertEquals(highlights.getString(R.string.btn_feature_highlights_skipfinish_skip), finish.getText());
        finish.performClick();
        assertTrue(highlights.isFinishing());
    }

    @Test
    public void everyActivityTakesTheStoredTheme() throws Exception {
        // "ModernDark" is written straight into the preferences file under the key "Theme", and
        // every activity in the manifest must apply it in onCreate.
        context.getSharedPreferences("UserPreferences", 0).edit().putString("Theme", "ModernDark").commit();
        UserPreferences.setUserName(context, "alice");
        // Each activity is only created, with a FolderId extra for the screens that read one, so
        // the theme is checked before any later lifecycle step.
        for (android.content.pm.ActivityInfo activity : context.getPackageManager().getPackageInfo(
                context.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            // The share target shows no window of its own: the manifest keeps it translucent.
            if (!activity.name.endsWith(".SaveToInstaFetch"))
                assertEquals(activity.name, R.style.Theme_ModernDark, Robolectric.buildActivity(Class.forName(activity.name)
                        .asSubclass(Activity.class), new Intent().putExtra("FolderId", 1L)).create().get().getThemeResId());
        }
    }
}
