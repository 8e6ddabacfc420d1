/*
 * Drives the folder list screen end to end under Robolectric. setUp registers a user with two
 * articles on the server and runs one folder sync through the service, so the repository holds
 * them; each test then opens screens and acts on rows, dialogs and menus. Every helper that clicks
 * or starts something calls idle, which runs the app's queued background tasks, so the screen and
 * the repository have caught up before the next assertion. Activity controllers are collected so
 * tearDown can wind each one down, and the task queue is reset after them.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.InstaFetchServiceListener;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.stubs.InstapaperSite;

/**
 * The folder screen's jobs, from Dashboard through ViewFolder, on articles a sync from the
 * stand-in stored; the app's tasks run through QueuedTasks whenever the test idles.
 */
public class ViewFolderTest extends StandInTestCase {
    /**
     * Message of the dialog shown for features locked to the paid edition; several tests compare
     * dialog messages with it.
     */
    private static final String PRO_ONLY = "This feature is available only in InstaFetch Pro.";
    /**
     * Every controller built by start, kept so tearDown can pause, stop and destroy each one in
     * lifecycle order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private QueuedTasks tasks;
    private ArticleRepository repo;
    /**
     * Server-side items; their numeric ids are the custom ids that stored uses to find the local
     * copies.
     */
    private InstapaperSite.Item one;
    private InstapaperSite.Item two;

    @Before
    public void setUp() throws Exception {
        // Installed before the sync so the service's background work waits in the queue until idle
        // runs it.
        tasks = QueuedTasks.install();
        app = (Application) context;
        repo = ServiceLocator.getArticleStore(app);
        addUser("alice", "pw");
        // Only the first article gets a page on the server, so after the sync it has its content
        // and the second keeps the header only, which the list test checks through the row icons.
        one = server.instapaper.addArticle("alice", url("one"), "One");
        two = server.instapaper.addArticle("alice", url("two"), "Two");
        server.services.addPage(url("one"), "One", "en", "First text.");
        // This only requests a start of the service for folder 1; runStartedService then executes
        // that start.
        InstaFetchService.syncFolder(app, 1, "1", "Read Later");
        runStartedService();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Reset after the activities are destroyed, so tasks they queued while shutting down do
        // not carry into the next test.
        QueuedTasks.reset();
    }

    /**
     * Reads a private static field by reflection; used to see which article a screen stored before
     * starting the next activity.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static String url(String name) {
        return "http://www.articles.example/" + name;
    }

    /**
     * Takes the next service start the app requested and runs it through create and one
     * startCommand. It then drains the queued tasks so the sync finishes before the service is
     * destroyed. Fails if no start was requested.
     */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        ServiceController<InstaFetchService> service = Robolectric.buildService(InstaFetchService.class, intent).create().startCommand(0, 1);
        idle();
        service.destroy();
    }

    private void idle() {
        tasks.run();
    }

    /**
     * Sets up the activity and then idles, so tasks started during creation finish before the
     * caller inspects it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    private ViewFolder open(long folderId) {
        return start(ViewFolder.class, ActivityLauncher.folderIntent(app, folderId));
    }

    /**
     * Looks up the local copy of a server item, turning its numeric id into the string custom id
     * the repository is keyed by.
     */
    private Article stored(InstapaperSite.Item item) throws Exception {
        return repo.getArticle(repo.getArticleIdByCustomId("" + item.id));
    }

    /** The list row showing the article with this title. */
    private static View row(ViewFolder folder, String title) {
        // Scans only the child views that are currently laid out, so a row scrolled out of sight
        // or removed yields null; tests rely on that null.
        ListView list = folder.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.list_item_article_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Long-presses the row and returns the newest alert dialog, which is the context menu the row
     * opened.
     */
    private AlertDialog longPress(ViewFolder folder, String title) {
        assertTrue(row(folder, title).performLongClick());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Matches dialog entries by their string form. It throws rather than returning -1, so a
     * missing label fails the test and names the label.
     */
    private static int index(AlertDialog dialog, String label) {
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (dialog.getListView().getAdapter().getItem(i).toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError("No item " + label);
    }

    /**
     * Entries of the context menu dialog are MenuItem objects, so their enabled state can be read
     * without clicking them.
     */
    private static MenuItem item(AlertDialog menu, String label) {
        return (MenuItem) menu.getListView().getAdapter().getItem(index(menu, label));
    }

    private void choose(AlertDialog dialog, String label) {
        shadowOf(dialog.getListView()).performItemClick(index(dialog, label));
        idle();
    }

    private void tap(ViewFolder folder, String title) {
        View row = row(folder, title);
        // Clicks through the list with the row's adapter position, so the activity's item listener
        // runs as it would for a real tap.
        folder.getListView().performItemClick(row, folder.getListView().getPositionForView(row), 0);
        idle();
    }

    private void menu(ViewFolder folder, int id) {
        // clickMenuItem returns false when the activity does not handle the id; the assert turns
        // that into a failure.
        assertTrue(shadowOf(folder).clickMenuItem(id));
        idle();
    }

    private void click(View button) {
        button.performClick();
        idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void check(ViewFolder folder, String title) {
        ((CheckBox) row(folder, title).findViewById(R.id.article_check_box)).performClick();
        idle();
    }

    private static ViewGroup bar(ViewFolder folder) {
        // The button bar that appears while at least one row is checked.
        return folder.findViewById(R.id.context_menu_for_checked_articles);
    }

    /** The options menu as the menu key builds and prepares it. */
    private static Menu options(ViewFolder folder) {
        // Calls the panel callbacks by hand, so both the creation and the prepare step, which sets
        // item visibility, run on a fresh menu.
        Menu menu = new RoboMenu(folder);
        folder.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        folder.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private static String pendingUrl(Class<?> screen, String field) throws Exception {
        // Url of the article that a screen put in a static field for the activity it is about to
        // start.
        return ((ArticleProvider) getStatic(screen, field)).getUrl();
    }

    @Test
    public void listShowsTheSyncedArticlesAndAnUnknownFolderCloses() throws Exception {
        // Marking the second article read before the folder opens gives one bold row and one
        // normal row.
        repo.setArticleRead(stored(two), true);
        Dashboard dashboard = start(Dashboard.class, null);
        ListView folders = dashboard.getListView();
        int position = 0;
        // Walks the dashboard adapter until it reaches folder 1; getItem would run past the end if
        // that folder were not listed.
        while (((Folder) folders.getAdapter().getItem(position)).getId() != 1) {
            position++;
        }
        shadowOf(folders).performItemClick(position);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ViewFolder.class.getName(), intent.getComponent().getClassName());
        ViewFolder folder = start(ViewFolder.class, intent);

        assertEquals("Read Later 2/3", folder.getTitle().toString());
        View unread = row(folder, "One");
        View read = row(folder, "Two");
        assertEquals(Typeface.BOLD, ((TextView) unread.findViewById(R.id.list_item_article_title)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) read.findViewById(R.id.list_item_article_title)).getTypeface().getStyle());
        // The first article shows fetched content because only it had a page on the server; the
        // second shows header only.
        assertEquals(R.drawable.ic_article_content_fetched, icon(unread, R.id.article_content_status_image));
        assertEquals(R.drawable.ic_article_header_only, icon(read, R.id.article_content_status_image));
        assertEquals(R.drawable.ic_article_not_liked, icon(read, R.id.article_like_status_image));
        assertEquals(View.VISIBLE, read.findViewById(R.id.article_check_box).getVisibility());
        assertEquals(View.GONE, bar(folder).getVisibility());

        // Folder 99 does not exist, so the screen shows an error toast and finishes instead of
        // showing an empty list.
        ViewFolder unknown = open(99);
        assertEquals("Couldn't load the folder because of an internal error.", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    private static int icon(View row, int id) {
        // Returns the resource id the image's drawable was built from, so icons are compared by
        // resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapAsksReadOrListenAndRemembersReadAsDefault() throws Exception {
        ViewFolder folder = open(1);
        // The first tap asks through a chooser, and Listen leads to the locked-feature dialog. The
        // second tap ticks the set-as-default box and picks Read, which starts ViewArticle and
        // saves the default. The third tap then opens the article with no chooser.
        tap(folder, "Two");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, index(chooser, "Listen"));
        choose(chooser, "Listen");
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));

        tap(folder, "Two");
        chooser = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) chooser.findViewById(R.id.set_as_default_check_box)).setChecked(true);
        choose(chooser, "Read");
        assertEquals(ViewArticle.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url("two"), pendingUrl(ViewArticle.class, "pendingArticle"));
        // The saved default is the value the app stores for Read; from now on a tap skips the
        // chooser.
        assertEquals(1, UserPreferences.getDefaultArticleTouchAction(app));

        tap(folder, "One");
        assertEquals(ViewArticle.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url("one"), pendingUrl(ViewArticle.class, "pendingArticle"));
    }

    @Test
    public void longPressMenuOpensSharesAndMarks() throws Exception {
        ViewFolder folder = open(1);
        // Each choice needs a fresh long-press because choosing an entry closes the menu dialog.
        choose(longPress(folder, "One"), "Read");
        assertEquals(ViewArticle.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url("one"), pendingUrl(ViewArticle.class, "pendingArticle"));

        choose(longPress(folder, "One"), "Listen");
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));

        choose(longPress(folder, "One"), "Open in browser");
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url("one"), view.getDataString());

        choose(longPress(folder, "One"), "Share");
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url("one"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("One", send.getStringExtra(Intent.EXTRA_SUBJECT));

        choose(longPress(folder, "One"), "Star");
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));
        choose(longPress(folder, "One"), "Move");
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));

        // Marking read switches the row title to normal weight, while the counts in the folder
        // title stay as they were.
        choose(longPress(folder, "One"), "Mark read");
        assertTrue(stored(one).getIsRead());
        assertEquals(Typeface.NORMAL, ((TextView) row(folder, "One").findViewById(R.id.list_item_article_title)).getTypeface().getStyle());
        assertEquals("Read Later 2/3", folder.getTitle().toString());
        choose(longPress(folder, "One"), "Mark unread");
        assertFalse(stored(one).getIsRead());

        AlertDialog menu = longPress(folder, "One");
        // With no Evernote email in preferences the entry is disabled; the dialog is dismissed so
        // the next long-press opens a fresh one.
        assertFalse(item(menu, "Add to Evernote").isEnabled());
        menu.dismiss();
        // Writes the preference directly under the key the app reads and commits it at once, so
        // the next menu sees the address.
        app.getSharedPreferences("UserPreferences", 0).edit().putString("EvernoteEmail", "me@evernote.example").commit();
        choose(longPress(folder, "One"), "Add to Evernote");
        // The started activity is a chooser; the mail intent sits inside its EXTRA_INTENT.
        Intent mail = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("me@evernote.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("First text."));
        // An article with fetched content mails its text, while the header-only one sends a body
        // that starts with its url.
        choose(longPress(folder, "Two"), "Add to Evernote");
        mail = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(url("two")));
    }

    @Test
    public void longPressArchiveAndDeleteMarkTheArticle() throws Exception {
        ViewFolder folder = open(1);
        // Archiving marks the article in the repository and removes its row from this folder
        // straight away.
        choose(longPress(folder, "One"), "Archive");
        assertEquals("Article will be archived.", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(one).getIsMarkedForArchival());
        assertNull(row(folder, "One"));

        choose(longPress(folder, "Two"), "Delete");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this article?", message(confirm));
        // Cancelling the confirmation leaves the article unmarked; only the positive button marks
        // it for deletion.
        click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(stored(two).getIsMarkedForDeletion());
        choose(longPress(folder, "Two"), "Delete");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(stored(two).getIsMarkedForDeletion());
        assertNull(row(folder, "Two"));

        // After a real archive the article lives in folder 3, whose context menu offers Archive
        // disabled.
        repo.archiveArticle(stored(one));
        ViewFolder archive = open(3);
        assertFalse(item(longPress(archive, "One"), "Archive").isEnabled());
    }

    @Test
    public void checkedRowsShowTheBarAndItsActions() throws Exception {
        // Six local articles make the list long enough for the synced rows to scroll out of view.
        for (int i = 0; i < 6; i++) {
            repo.addArticle(new Article(1, null, url("local" + i), "Local " + i, ArticleStatus.HeaderOnly), 1);
        }
        // The selection tells articles apart by save date: keep the two synced ones a millisecond apart.
        repo.setArticleDateSaved(stored(two), new java.util.Date(stored(one).getDateSaved().getTime() - 1));
        ViewFolder folder = open(1);
        // Scrolls toward the end, where the two synced rows are laid out so that row can find
        // them.
        scroll(folder, 8);
        check(folder, "One");
        check(folder, "Two");
        assertEquals(View.VISIBLE, bar(folder).getVisibility());
        // With a selection, the options menu swaps item 1 for selection actions; items 4 and 5
        // mark the checked articles read and unread, as the toast and the stored states below
        // show.
        Menu options = options(folder);
        assertFalse(options.findItem(1).isVisible());
        assertTrue(options.findItem(4).isVisible());
        assertTrue(options.findItem(8).isVisible());

        menu(folder, 4);
        assertEquals("2 articles marked read.", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(one).getIsRead() && stored(two).getIsRead());
        assertTrue(options(folder).findItem(5).isVisible());
        menu(folder, 5);
        assertFalse(stored(one).getIsRead() || stored(two).getIsRead());
        menu(folder, 6);
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));
        // Bar buttons by position: 1 gives the locked-feature dialog and 3 opens a market link;
        // further down, 2 deletes after confirmation and 0 archives.
        click(bar(folder).getChildAt(1));
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));
        click(bar(folder).getChildAt(3));
        assertTrue(shadowOf(folder).getNextStartedActivity().getDataString().startsWith("market://details"));

        // Unchecked with the checked rows scrolled out of sight.
        scroll(folder, 0);
        assertNull(row(folder, "One"));
        // Item 8 clears the selection although no checked row is laid out, so the selection is
        // kept apart from the row views; the bar hides and item 1 returns.
        menu(folder, 8);
        assertEquals(View.GONE, bar(folder).getVisibility());
        assertTrue(options(folder).findItem(1).isVisible());

        scroll(folder, 8);
        check(folder, "Two");
        click(bar(folder).getChildAt(2));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(stored(two).getIsMarkedForDeletion());
        check(folder, "One");
        click(bar(folder).getChildAt(0));
        assertTrue(stored(one).getIsMarkedForArchival());
        // Archiving the only checked article empties the selection, so the bar hides again.
        assertEquals(View.GONE, bar(folder).getVisibility());
    }

    private void scroll(ViewFolder folder, int position) {
        folder.getListView().setSelection(position);
        idle();
    }

    @Test
    public void syncMenuShowsProgressAndRowStates() throws Exception {
        InstapaperSite.Item three = server.instapaper.addArticle("alice", url("three"), "Three");
        server.services.addPage(url("three"), "Three", "en", "Third text.");
        InstapaperSite.Item four = server.instapaper.addArticle("alice", url("four"), "Four");
        server.services.addPage(url("four"), "Four", "en", "Fourth text.");
        ViewFolder folder = open(1);
        // A wrong password makes this first sync fail at login and report it in a toast.
        UserPreferences.setPassword(app, "wrong");
        menu(folder, 1);
        runStartedService();
        assertEquals("Couldn't sync: logging in to Instapaper failed.", ShadowToast.getTextOfLatestToast());
        UserPreferences.setPassword(app, "pw");
        Set<String> seen = new LinkedHashSet<>();
        // A proxy listener records, at every service callback, the folder title and the states of
        // Three and Four as the screen holds them. This gives a trace of progress text and row
        // states during the sync.
        InstaFetchService.addListener((InstaFetchServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InstaFetchServiceListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods are answered by hand: equality is identity and the hash
                        // is constant, so the listener can be stored and found in collections.
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "";
                    }
                    seen.add(folder.getTitle().toString());
                    for (Article article : new Article[] {folder.findArticle(repo.getArticleIdByCustomId("" + three.id)), folder.findArticle(repo.getArticleIdByCustomId("" + four.id))}) {
                        if (article != null) {
                            seen.add(article.getTitle() + " " + article.getStatus());
                        }
                    }
                    // Dropping the network at the callback whose third argument is 2 makes the
                    // fetch that follows fail, so Three ends in a fetch error while Four has
                    // already been fetched.
                    if (method.getName().equals("onSyncArticleContentStarted") && (Integer) args[2] == 2) {
                        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                    }
                    return null;
                }));
        menu(folder, 1);
        runStartedService();
        // containsAll checks only that each state was seen at some point, not the order; the set's
        // text becomes the failure message.
        assertTrue(seen.toString(), seen.containsAll(List.of("Synchronizing, page 1/2…", "Fetching article contents 1/4…",
                "Four " + ArticleStatus.ContentQueuedForFetch, "Four " + ArticleStatus.ContentFetched,
                "Three " + ArticleStatus.ContentFetching, "Three " + ArticleStatus.ContentFetchError)));
        assertEquals("Read Later 5/5", folder.getTitle().toString());
        assertEquals(R.drawable.ic_article_content_fetch_error, icon(row(folder, "Three"), R.id.article_content_status_image));

        // The network went down during the sync.
        Toaster.lastToastTime = -1;
        // The network is still off after the listener removed it, so the sync is refused before
        // any service is requested.
        menu(folder, 1);
        assertEquals("Couldn't sync: no network connection.", ShadowToast.getTextOfLatestToast());
        // With an empty user name, a sync request shows a prompt instead of starting the service.
        UserPreferences.setUserName(app, "");
        menu(folder, 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your Instapaper user name isn't set. Set it in Settings, Instapaper.", message(prompt));
        // Pressing the positive button closes the prompt; the next sync request builds a new
        // dialog, and no service start is queued.
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        menu(folder, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
        assertNull(shadowOf(app).getNextStartedService());

        menu(folder, 2);
        assertEquals(PRO_ONLY, message(ShadowAlertDialog.getLatestAlertDialog()));
        menu(folder, 3);
        assertEquals(Settings.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedArticleAppearsAndTheNextSyncSendsTheMarks() throws Exception {
        ViewFolder folder = open(1);
        server.services.addPage(url("shared"), "Shared", "en", "Shared text.");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See " + url("shared"));
        share.setClassName(app, SaveToInstaFetch.class.getName());
        // Sharing text that contains a url through SaveToInstaFetch adds the article, and the
        // folder that is already open lists it first.
        start(SaveToInstaFetch.class, share);
        assertEquals("Shared", ((Article) folder.getListView().getAdapter().getItem(0)).getTitle());

        choose(longPress(folder, "One"), "Archive");
        // With delete confirmation off, the Delete entry marks the article without a dialog.
        UserPreferences.setDeleteConfirmationEnabled(app, false);
        choose(longPress(folder, "Two"), "Delete");
        // The next sync sends both marks: the server moves one to its archive and drops two, and
        // locally one now belongs to folder 3.
        menu(folder, 1);
        runStartedService();
        assertEquals(InstapaperSite.ARCHIVE, server.instapaper.article(one.id).location);
        assertNull(server.instapaper.article(two.id));
        assertEquals(3, stored(one).getFolderId());
    }
}
