/*
 * Drives ViewArticle end to end against the InstapaperSite and the transcoder of the server from
 * StandInTestCase. setUp signs alice in, syncs folder 1 through InstaFetchService so the article's
 * text is stored, and each test then opens it by tapping its row in a fresh ViewFolder and
 * building ViewArticle from the intent that tap starts. Since holdTasks runs first, every
 * background task waits for runTasks, so each step that loads or saves data is followed by
 * runTasks before asserting. Results are read back from the ArticleRepository and from the shadows
 * of the web view, menus, dialogs and toasts.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.stubs.InstapaperSite;

/**
 * Reading an article from ViewFolder in ViewArticle, with its content stored by a sync through the
 * stand-in's transcoder; the app's tasks run through QueuedTasks when the test idles.
 */
@Config(shadows = ViewArticleTest.ContentHeightWebView.class)
public class ViewArticleTest extends StandInTestCase {
    /**
     * The server-side article and the transcoded page both use this URL; the share, browser and
     * copied-text assertions expect it back verbatim.
     */
    private static final String URL = "http://www.articles.example/lied";
    /**
     * Id of an article the repository holds besides the synced one, without stored content; the
     * delete and fetch-on-demand cases open it.
     */
    private static final long GETTING_STARTED = 1;

    /** Robolectric's WebView leaves measuring and layout to a provider that does nothing: here a View's, with a page 2000 px high. */
    @Implements(WebView.class)
    public static class ContentHeightWebView extends ShadowWebView {
        /**
         * The WebView being shadowed, which reflector needs in order to call View's own methods on
         * it.
         */
        @RealObject
        private WebView view;

        @ForType(View.class)
        interface ViewLayout {
            @Direct
            void onMeasure(int widthSpec, int heightSpec);

            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        /**
         * Without a measured size getHeight stays 0, and keysScrollByMostOfAScreen would have no
         * step over 300 px.
         */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            reflector(ViewLayout.class, view).onMeasure(widthSpec, heightSpec);
        }

        /**
         * Gives the view its bounds at layout, which getHeight, getScrollY and getViewWidth are
         * read from.
         */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewLayout.class, view).setFrame(left, top, right, bottom);
        }

        /**
         * Fixed height the saved scroll fraction is taken against: scrolling to 500 stores 500 /
         * 2000 = 0.25, and reopening turns 0.25 back into 500.
         */
        @Implementation
        protected int getContentHeight() {
            return 2000;
        }
    }

    private Application app;
    /**
     * Same store the app reaches through ServiceLocator, so rows the tests add or read are those
     * ViewArticle sees.
     */
    private ArticleRepository repo;
    /**
     * The ViewFolder built by the latest tap.
     */
    private ViewFolder folder;
    /**
     * Local id of the synced article, found from the server item's id stored as its custom id.
     */
    private long synced;

    @Before
    public void setUp() throws Exception {
        // Held before the sync so the service's work runs only at the runTasks below, before the
        // service is destroyed.
        holdTasks();
        app = (Application) context;
        repo = ServiceLocator.getArticleStore(app);
        addUser("alice", "pw");
        InstapaperSite.Item item = server.instapaper.addArticle("alice", URL, "Song");
        // Gives the transcoder a German page titled "Das Lied"; that title later comes back as the
        // share subject.
        server.services.addPage(URL, "Das Lied", "de", "Ein kurzer Text.");
        InstaFetchService.syncFolder(app, 1, "1", "Read Later");
        // Robolectric doesn't run a started service on its own, so the start queued by syncFolder
        // is taken from the shadow and its command delivered by hand.
        ServiceController<InstaFetchService> service = Robolectric.buildService(InstaFetchService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        runTasks();
        service.destroy();
        // With this touch action a row tap starts the intent that tap() returns.
        UserPreferences.setDefaultArticleTouchAction(app, 1);
        synced = repo.getArticleIdByCustomId("" + item.id);
    }

    /** Taps the article's row in folder 1 and returns the intent that starts. */
    private Intent tap(long articleId) {
        // setup runs create, start and resume; runTasks lets the folder's list load before the
        // rows are searched.
        folder = Robolectric.buildActivity(ViewFolder.class, ActivityLauncher.folderIntent(app, 1)).setup().get();
        runTasks();
        // Clicks each row whose article id matches; when the tap starts nothing, as when offline,
        // getNextStartedActivity returns null.
        for (int i = 0; i < folder.getListView().getAdapter().getCount(); i++) {
            if (((Article) folder.getListView().getAdapter().getItem(i)).getId() == articleId) {
                shadowOf(folder.getListView()).performItemClick(i);
            }
        }
        return shadowOf(folder).getNextStartedActivity();
    }

    private ActivityController<ViewArticle> open(long articleId) {
        return start(tap(articleId));
    }

    private ActivityController<ViewArticle> start(Intent intent) {
        // runTasks lets the content loading finish, so html() sees the loaded page.
        ActivityController<ViewArticle> controller = Robolectric.buildActivity(ViewArticle.class, intent).setup();
        runTasks();
        return controller;
    }

    private static String html(ViewArticle activity) {
        // The whole page handed to loadDataWithBaseURL, styles and scripts included.
        return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
    }

    private Article stored() throws Exception {
        return repo.getArticle(synced);
    }

    /** Runs the posted tasks due within `millis`, then lets the web view step its scroll animation. */
    private static void settle(ViewArticle activity, long millis) {
        // Advancing the main looper's clock runs posted tasks and scroll steps due by then;
        // computeScroll moves the view to the scroller's current position so getScrollY shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.webView.computeScroll();
    }

    private static void pageFinished(ViewArticle activity) {
        // Simulates the end of a page load, after which the saved scroll position or page is
        // restored.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "about:blank");
    }

    private static boolean key(ViewArticle activity, int keyCode) {
        // Only the down event's result is returned; the up event is sent so the key isn't left
        // pressed, and 400 ms let the scroll animation end.
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(activity, 400);
        return handled;
    }

    private static void assertKeyScrolls(ViewArticle activity, int keyCode, float by) {
        int y = activity.webView.getScrollY();
        key(activity, keyCode);
        // One pixel of tolerance, since a step such as 0.95 × height is fractional.
        assertEquals(y + by, activity.webView.getScrollY(), 1);
    }

    /** Calls the page bridge as the paged page's onload script and its retries do, until the page is ready. */
    private static void reportScrollWidth(ViewArticle activity, int width) throws Exception {
        // AWV_JSI is the bridge name the paged page's script calls, as the html assertions in the
        // paged test show.
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("AWV_JSI");
        Method method = bridge.getClass().getMethod("setScrollWidth", int.class);
        // Without the annotation JavaScript couldn't call the method, so reaching it by reflection
        // here would prove nothing.
        assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
        method.setAccessible(true);
        // Three calls with 125 ms idles between, matching the repeated reports; the paged test
        // then expects the page ready.
        for (int i = 0; i < 3; i++) {
            method.invoke(bridge, width);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125));
        }
    }

    private static Intent nextStarted(ViewArticle activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Shares go through a chooser, so the intent inside it is returned to compare actions and
        // extras.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Builds the options menu as the menu key does and picks the item; null when it isn't there or is disabled. */
    private MenuItem click(ViewArticle activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Menu items are only enabled or removed in onPrepareOptionsMenu, so it must run and
        // succeed before items are looked up.
        assertTrue(activity.onPrepareOptionsMenu(menu));
        MenuItem item = menu.findItem(id);
        if (item == null || !item.isEnabled()) {
            return null;
        }
        assertTrue(activity.onOptionsItemSelected(item));
        // Lets tasks an item started, such as storing the read flag, finish before the caller
        // checks the repository.
        runTasks();
        return item;
    }

    private static void assertProOnlyDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Features these menu items lead to show this dialog until the trial date is set; it is
        // dismissed so the next item's dialog is the latest.
        assertEquals("This feature is available only in InstaFetch Pro.", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    @Test
    public void showsTheStoredHtmlMarksItReadAndKeepsTheScrollPosition() throws Exception {
        // Font size 20 must show up as the 125% body rule below.
        UserPreferences.setFontSize(app, 20);
        ActivityController<ViewArticle> controller = open(synced);
        ViewArticle activity = controller.get();

        String html = html(activity);
        assertTrue(html, html.contains("<p>Ein kurzer Text.</p>"));
        assertTrue(html, html.contains("body {    font-size: 125%;  }"));
        assertTrue(html, html.contains("font-family: \"IFCardo\""));
        assertFalse(html, html.contains("background-color: #000"));
        assertFalse(html, html.contains("AWV_JSI"));
        assertFalse(activity.webView.isPagingEnabled());
        assertTrue(activity.webView.getSettings().getBlockNetworkImage());

        View progressBar = activity.findViewById(R.id.article_bottom_progress_bar);
        // At 40% the bar shows the progress and the article stays unread; only 100% hides the bar
        // and, after runTasks, marks it read.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, ((android.widget.ProgressBar) progressBar).getProgress());
        assertFalse(stored().getIsRead());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        runTasks();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertTrue(stored().getIsRead());
        final boolean[] alertDone = {false};
        // The alert is handled without a dialog: the chrome client returns true and confirms the
        // JsResult itself.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onJsAlert(activity.webView, null, "Hi",
                new JsResult(result -> alertDone[0] = true)));
        assertTrue(alertDone[0]);

        activity.webView.scrollTo(0, 500);
        // Leaving the activity stores 500 px as a fraction of the 2000 px content height, 0.25.
        controller.pause().stop().destroy();
        assertEquals(0.25f, stored().getViewScrollY(), 0.001f);

        activity = open(synced).get();
        // The saved position is applied once the page reports it has finished, then settles within
        // 500 ms.
        pageFinished(activity);
        settle(activity, 500);
        assertEquals(500, activity.webView.getScrollY());
    }

    @Test
    public void darkPagesImagesAndPagedModeWithItsPageBridge() throws Exception {
        // Written straight to the app's preferences file, as no UserPreferences setter is used for
        // the theme here.
        app.getSharedPreferences("UserPreferences", 0).edit().putString("Theme", "ModernDark").commit();
        UserPreferences.setDisplayImages(app, true);
        UserPreferences.setPagedReadingEnabled(app, true);
        ActivityController<ViewArticle> controller = open(synced);
        ViewArticle activity = controller.get();

        String html = html(activity);
        assertTrue(html, html.contains("body, #readOverlay { background-color: #000; color: #fff; }"));
        assertTrue(html, html.contains("AWV_JSI.setScrollWidth("));
        assertTrue(activity.webView.isPagingEnabled());
        assertFalse(activity.webView.getSettings().getBlockNetworkImage());
        assertEquals(android.graphics.Color.BLACK, shadowOf(activity.webView).getBackgroundColor());

        // Before the page reports its width the key is still handled, yet the page stays at 0.
        assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, activity.webView.getCurrentPage());
        int width = activity.getViewWidth();
        // A width of three screens gives pages 0 to 2.
        reportScrollWidth(activity, 3 * width);
        // The page is asked for its width again by loading this script.
        assertEquals("javascript:AWV_JSI.setScrollWidth(document.getElementsByTagName('body')[0].scrollWidth);",
                shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.isPageReady());
        // Right goes to page 1, the first volume-down to 2, and the second stays on 2 as the last
        // page; up then returns to 1.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(2, activity.webView.getCurrentPage());
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, activity.webView.getCurrentPage());
        controller.pause().stop().destroy();
        // The current page index is stored on leaving and restored on reopening once the width is
        // reported again.
        assertEquals(1, stored().getViewPageIndex());

        activity = open(synced).get();
        pageFinished(activity);
        reportScrollWidth(activity, 3 * width);
        assertEquals(1, activity.webView.getCurrentPage());
    }

    @Test
    public void keysScrollByMostOfAScreen() throws Exception {
        ViewArticle activity = open(synced).get();
        // Keys move by 95% of the view's height; the bound shows layout gave the view a real
        // height.
        float step = activity.webView.getHeight() * 0.95f;
        assertTrue(step > 300);

        assertKeyScrolls(activity, KeyEvent.KEYCODE_VOLUME_DOWN, step);
        assertKeyScrolls(activity, KeyEvent.KEYCODE_DPAD_DOWN, step);
        assertKeyScrolls(activity, KeyEvent.KEYCODE_DPAD_UP, -step);
        // By default page up isn't handled, so it returns false and doesn't scroll.
        assertFalse(key(activity, KeyEvent.KEYCODE_PAGE_UP));

        // With volume scrolling off, volume down doesn't move; with the e-ink setting on, page up
        // scrolls forward and page down backward.
        UserPreferences.setVolumeScrollingEnabled(app, false);
        UserPreferences.setEInkImprovementsEnabled(app, true);
        assertKeyScrolls(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertKeyScrolls(activity, KeyEvent.KEYCODE_PAGE_UP, step);
        assertKeyScrolls(activity, KeyEvent.KEYCODE_PAGE_DOWN, -step);
    }

    @Test
    public void menuActions() throws Exception {
        ViewArticle activity = open(synced).get();
        assertNull(click(activity, 13)); // no Add to InstaFetch
        assertNull(click(activity, 9)); // Add to Evernote waits for the Evernote e-mail
        app.getSharedPreferences("UserPreferences", 0).edit().putString("EvernoteEmail", "me@notes.example").commit();

        assertNotNull(click(activity, 7)); // Share URL
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Das Lied", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(click(activity, 6)); // Open in browser
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());

        assertNotNull(click(activity, 3)); // Mark read, then unread
        assertTrue(stored().getIsRead());
        assertNotNull(click(activity, 3));
        assertFalse(stored().getIsRead());

        for (int item : new int[] {9, 10, 11, 12}) { // Evernote, text selection, share text, listen
            assertNotNull(click(activity, item));
            assertProOnlyDialog();
        }
        // Setting the last update to now lets the menu items below run instead of the dialog.
        ServiceLocator.getSyncStore(app).setLastUpdated(new Date()); // the trial
        assertNotNull(click(activity, 11));
        Intent text = nextStarted(activity);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Das Lied"));
        assertNotNull(click(activity, 10));
        assertTrue(activity.webView.isTextSelecting());
        assertEquals("Select text to copy and share it.", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("kurzer");
        activity.webView.invalidate();
        assertTrue(nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("kurzer\n\n--\n" + URL));

        assertNotNull(click(activity, 4)); // Archive
        assertTrue(activity.isFinishing());
        assertTrue(stored().getIsMarkedForArchival());

        activity = open(GETTING_STARTED).get();
        // With confirmation on, Delete first asks; only the positive button finishes and marks the
        // article after the tasks run.
        UserPreferences.setDeleteConfirmationEnabled(app, true);
        assertNotNull(click(activity, 5)); // Delete
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertTrue(activity.isFinishing());
        assertTrue(repo.getArticle(GETTING_STARTED).getIsMarkedForDeletion());
    }

    @Test
    public void anArticleNotStoredCanBeAddedToInstaFetch() throws Exception {
        String url = "http://www.articles.example/friend";
        // carol is followed by alice and starred this URL, so it shows in alice's list of friends'
        // likes without being stored locally.
        server.instapaper.addAccount("carol", "");
        server.instapaper.follow("alice", "carol");
        server.instapaper.addArticle("carol", url, "Of a friend").starred = true;
        ViewArticlesLikedByFriends friends = Robolectric.buildActivity(ViewArticlesLikedByFriends.class).setup().get();
        runTasks();
        shadowOf(friends.listView).performItemClick(0);
        ViewArticle activity = start(shadowOf(friends).getNextStartedActivity()).get();
        // For an article that isn't stored the Add to InstaFetch item is present, and it starts
        // SaveToInstaFetch with the URL.
        assertNotNull(click(activity, 13));
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveToInstaFetch.class.getName(), save.getComponent().getClassName());
        assertEquals(url, save.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksOpenOutsideAndLongPressOffersSaveOpenAndShare() throws Exception {
        ViewArticle activity = open(synced).get();
        String link = "http://www.links.example/page";
        // Links inside the article aren't loaded in place: the client returns true and starts a
        // view intent for the link.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        assertEquals(link, nextStarted(activity).getDataString());

        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        String[] actions = {null, Intent.ACTION_VIEW, Intent.ACTION_SEND};
        // Long-pressing a link offers save, open and share in that order; open carries the link as
        // data, the others as EXTRA_TEXT.
        for (int item = 0; item < 3; item++) {
            assertTrue(activity.webView.showContextMenu());
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu.getListView()).performItemClick(item);
            Intent intent = nextStarted(activity);
            if (item == 0) {
                assertEquals(SaveToInstaFetch.class.getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(actions[item], intent.getAction());
            }
            assertEquals(link, item == 1 ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void contentNeverFetchedIsFetchedOnDemandOrRefusedOffline() throws Exception {
        // This article has no stored content; opening it fetches the page through the transcoder,
        // shows it and stores it.
        Article gettingStarted = repo.getArticle(GETTING_STARTED);
        server.services.addPage(gettingStarted.getUrl(), "Getting started", "en", "Welcome text.");
        ViewArticle activity = open(GETTING_STARTED).get();
        assertTrue(html(activity), html(activity).contains("Welcome text."));
        assertTrue(repo.getArticleContent(GETTING_STARTED).contains("Welcome text."));

        Article other = new Article(1, null, "http://www.articles.example/other", "Other", gettingStarted.getStatus());
        repo.addArticle(other, 1);
        // The tap happens while online, so an intent is started and kept.
        Intent started = tap(other.getId());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Reset before each toast the test reads.
        Toaster.lastToastTime = -1;
        activity = start(started).get(); // the connection was lost after the tap
        assertTrue(activity.isFinishing());
        assertEquals("Couldn't load the article: no network connection.", ShadowToast.getTextOfLatestToast());

        Toaster.lastToastTime = -1;
        // Tapping while offline starts nothing and only shows the toast.
        assertNull(tap(other.getId()));
        assertEquals("Can't do this: no network connection.", ShadowToast.getTextOfLatestToast());
    }
}
