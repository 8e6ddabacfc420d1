/*
 * Runs InstaFetchService sync jobs end to end. A static entry point queues a start intent, and
 * runStartedService builds the service with that intent under Robolectric and runs one start
 * command. The asserts then inspect the local repository, the server's account state, posted
 * notifications and listener events. setUp creates a server account and stores its user name and
 * password in the preferences the service reads. The local and stored helpers create local
 * articles tied to server items and find them again by the item's id.
 */
package pl.garvafen.instafetch.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.QueuedTasks;
import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.StoreReset;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.stubs.InstapaperSite;

/**
 * The sync service's jobs against the stand-in server, with the app's task executor running each
 * task at once on the calling thread.
 */
public class InstaFetchServiceTest extends StandInTestCase {
    private Application app;
    private ArticleRepository repo;
    private InstapaperSite site;
    /**
     * Synchronized so listener calls made on another thread can append while the test reads the
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // reset runs before any store is fetched, so the repository below sits on a new database.
        reset();
        app = RuntimeEnvironment.getApplication();
        repo = ServiceLocator.getArticleStore(app);
        site = server.instapaper;
        site.addAccount("alice", "pw");
        UserPreferences.setUserName(app, "alice");
        UserPreferences.setPassword(app, "pw");
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** Clears the service's and ServiceLocator's statics and makes the task executor synchronous. */
    public static void reset() throws Exception {
        StoreReset.reset();
        QueuedTasks.reset();
        // The executor is set after StoreReset because that reset nulls every static field of
        // ServiceLocator, this one included.
        setStatic(ServiceLocator.class, "taskExecutor", (TaskExecutor) Runnable::run);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the service as the intent the entry point just sent starts it, then destroys it. */
    private void runStartedService() {
        // Robolectric hands out each started intent once, so each call runs the one start the
        // preceding entry-point call queued; assertNotNull fails the test if none was sent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // Runs create, one start command with flags 0 and start id 1, then destroy, all before
        // this method returns.
        Robolectric.buildService(InstaFetchService.class, intent).create().startCommand(0, 1).destroy();
    }

    /** Records each InstaFetchServiceListener call as "name(arg,...)" (lists as their size). */
    private void listen() {
        InstaFetchService.addListener((InstaFetchServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InstaFetchServiceListener.class}, (proxy, method, args) -> {
                    // equals, hashCode and toString are answered here by identity and never
                    // logged, so only listener methods appear in events.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                    }
                    StringBuilder event = new StringBuilder(method.getName()).append('(');
                    for (int i = 0; args != null && i < args.length; i++) {
                        // A List argument is logged as "#" and its size, for example
                        // setArticles(1,#1).
                        event.append(i > 0 ? "," : "").append(args[i] instanceof List ? "#" + ((List<?>) args[i]).size() : args[i]);
                    }
                    events.add(event.append(')').toString());
                    return null;
                }));
    }

    private static String url(String name) {
        return "http://www.articles.example/" + name;
    }

    /** A local article; marks: a/d/s/u = marked for archival/deletion/starring/unstarring, x = deleted. */
    private Article local(long folderId, InstapaperSite.Item item, String name, String marks, long moveTo) throws Exception {
        // With no server item the article has no custom id and a URL built from its name, so it
        // exists only locally. With an item it takes the item's id as custom id and the item's
        // URL. Starred is false in every case.
        Article article = new Article(folderId, item == null ? null : "" + item.id, item == null ? url(name) : item.url,
                name, null, null, false, marks.contains("a"), marks.contains("d"), marks.contains("s"),
                marks.contains("u"), moveTo, marks.contains("x"), false, 0, 0, ArticleStatus.HeaderOnly, -1);
        repo.addArticle(article, folderId);
        return article;
    }

    private Article stored(InstapaperSite.Item item) throws Exception {
        // Finds the local copy by the server item's id; null means the sync never stored it.
        long id = repo.getArticleIdByCustomId("" + item.id);
        return id == -1 ? null : repo.getArticle(id);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void syncAllAppliesChangesBothWaysAndPostsTheNewArticlesCount() throws Exception {
        // Archive is excluded by default, as the next test shows, so removing it lets this sync
        // fetch archived items.
        UserPreferences.removeExcludedFolder(app, "Archive");
        InstapaperSite.Item fresh = site.addArticle("alice", url("fresh"), "Fresh");
        InstapaperSite.Item restored = site.addArticle("alice", url("restored"), "Restored");
        InstapaperSite.Item unarchived = site.addArticle("alice", url("unarchived"), "Unarchived");
        InstapaperSite.Item toArchive = site.addArticle("alice", url("toArchive"), "To archive");
        InstapaperSite.Item toDelete = site.addArticle("alice", url("toDelete"), "To delete");
        InstapaperSite.Item archived = site.addArticle("alice", url("archived"), "Archived");
        archived.location = InstapaperSite.ARCHIVE;
        // restored is deleted locally but unread on the server, and unarchived is in the local
        // archive but unread on the server. toArchive and toDelete carry pending marks. archived
        // is in folder 1 locally but archived on the server, and mine has no server id.
        local(1, restored, "Restored", "x", 0);
        local(3, unarchived, "Unarchived", "", 0);
        local(1, toArchive, "To archive", "a", 0);
        local(1, toDelete, "To delete", "d", 0);
        local(1, archived, "Archived", "", 0);
        Article mine = local(1, null, "mine", "", 0);

        // syncAll only queues the start intent; the work runs inside runStartedService.
        InstaFetchService.syncAll(app);
        runStartedService();

        assertEquals(1, stored(fresh).getFolderId());
        assertFalse(stored(restored).getIsDeleted());
        assertEquals(1, stored(unarchived).getFolderId());
        assertEquals(3, stored(toArchive).getFolderId());
        assertEquals(InstapaperSite.ARCHIVE, site.article(toArchive.id).location);
        assertTrue(stored(toDelete).getIsDeleted());
        assertNull(site.article(toDelete.id));
        assertEquals(3, stored(archived).getFolderId());
        assertFalse(stored(archived).getIsDeleted());
        // The local-only article now has a custom id naming a server item with its URL, so the
        // sync uploaded it.
        String mineId = repo.getArticle(mine.getId()).getCustomId();
        assertEquals(url("mine"), site.article(Long.parseLong(mineId)).url);
        // The sync leaves no server session open.
        assertFalse(site.isSignedIn("alice"));
        // fresh (added), restored and archived (undeleted), unarchived
        assertEquals("4 new articles", notification(1).tickerText.toString());
        assertEquals("InstaFetch", notification(1).getChannelId());
        assertTrue((notification(1).defaults & Notification.DEFAULT_SOUND) != 0);
        assertNull(notification(2));
    }

    @Test
    public void syncAllSkipsExcludedFoldersAndReportsMissingCredentials() throws Exception {
        InstapaperSite.Item archived = site.addArticle("alice", url("archived"), "Archived");
        archived.location = InstapaperSite.ARCHIVE;
        InstapaperSite.Item unread = site.addArticle("alice", url("unread"), "Unread");

        InstaFetchService.syncAll(app);
        runStartedService();

        // With Archive excluded by default, the archived item is not stored while the unread one
        // is.
        assertNotNull(stored(unread));
        assertNull(stored(archived));

        listen();
        // An empty user name makes folder syncing fail with InstapaperCredentialsNotSet, while the
        // overall sync still reports its start and finish.
        UserPreferences.setUserName(app, "");
        InstaFetchService.syncAll(app);
        runStartedService();
        assertEquals(List.of("onSyncAllStarted()", "onSyncFoldersStarted()", "onSyncFoldersFailed(InstapaperCredentialsNotSet)", "onSyncAllFinished()"), events);
    }

    @Test
    public void syncFolderMovesAndAddsArticlesOfThatFolder() throws Exception {
        long workId = site.addFolder("alice", "Work");
        // The local folder's custom id is the server folder id, which is how the sync pairs the
        // two.
        long folderId = ServiceLocator.getFolderRepository(app).addFolder(new Folder("" + workId, "Work"));
        InstapaperSite.Item added = site.addArticle("alice", url("added"), "Added");
        added.location = workId;
        InstapaperSite.Item movedThere = site.addArticle("alice", url("movedThere"), "Moved there");
        movedThere.location = workId;
        InstapaperSite.Item moveHere = site.addArticle("alice", url("moveHere"), "Move here");
        // movedThere is in folder 1 locally but in Work on the server, so the sync moves it
        // locally. toMove has a move target of the local folder, so the sync moves it on the
        // server.
        Article movedHere = local(1, movedThere, "Moved there", "", 0);
        Article toMove = local(1, moveHere, "Move here", "", folderId);
        // A sound setting of -2 turns off the notification's default sound, as checked below.
        UserPreferences.setNotificationSound(app, -2);

        InstaFetchService.syncFolder(app, folderId, "" + workId, "Work");
        runStartedService();

        assertEquals(folderId, stored(added).getFolderId());
        assertEquals(folderId, repo.getArticle(movedHere.getId()).getFolderId());
        assertEquals(folderId, repo.getArticle(toMove.getId()).getFolderId());
        assertEquals(workId, site.article(moveHere.id).location);
        // Only the added item counts as new; the two moved articles do not.
        assertEquals("1 new articles", notification(1).tickerText.toString());
        assertEquals(0, notification(1).defaults & Notification.DEFAULT_SOUND);
        // The notification's tap intent carries the synced folder's local id as FolderId.
        assertEquals(folderId, shadowOf(notification(1).contentIntent).getSavedIntent().getLongExtra("FolderId", -1));
    }

    @Test
    public void syncStarredSendsStarsBothWaysAndTheLikesOnce() throws Exception {
        InstapaperSite.Item starredThere = site.addArticle("alice", url("starredThere"), "Starred there");
        starredThere.starred = true;
        InstapaperSite.Item starHere = site.addArticle("alice", url("starHere"), "Star here");
        InstapaperSite.Item unstarHere = site.addArticle("alice", url("unstarHere"), "Unstar here");
        unstarHere.starred = true;
        InstapaperSite.Item onlyThere = site.addArticle("alice", url("onlyThere"), "Only there");
        onlyThere.starred = true;
        local(1, starredThere, "Starred there", "", 0);
        local(1, starHere, "Star here", "s", 0);
        local(1, unstarHere, "Unstar here", "u", 0);

        // Local folder 2 with server id "2" runs the Starred folder sync.
        InstaFetchService.syncFolder(app, 2, "2", "Starred");
        runStartedService();

        assertTrue(stored(starredThere).getIsStarred());
        assertTrue(stored(starHere).getIsStarred());
        assertTrue(site.article(starHere.id).starred);
        assertFalse(stored(unstarHere).getIsStarred());
        assertFalse(site.article(unstarHere.id).starred);
        List<String> likes = server.services.likes("alice");
        // Likes go out for every starred item, including one never stored locally, and the sync
        // store records that they were sent.
        assertTrue(likes.toString(), likes.containsAll(List.of(url("onlyThere"), url("starredThere"), url("starHere"))));
        assertTrue(ServiceLocator.getSyncStore(app).areLikedArticlesSent());

        // Once that flag is set, a newly starred item is not liked, so likes are sent only on the
        // first starred sync.
        InstapaperSite.Item later = site.addArticle("alice", url("later"), "Later");
        later.starred = true;
        InstaFetchService.syncFolder(app, 2, "2", "Starred");
        runStartedService();
        assertFalse(server.services.likes("alice").contains(url("later")));
    }

    @Test
    public void syncFolderStoresTranscodedContentAndReportsProgress() throws Exception {
        InstapaperSite.Item item = site.addArticle("alice", url("lied"), "Song");
        server.services.addPage(url("lied"), "Das Lied", "de", "Ein kurzer Text.");
        // With the seeded article gone, folder 1 holds only the synced item, which keeps every
        // count in the events at 1.
        repo.deleteArticle(repo.getArticles(true).get(0)); // the getting-started article, deleted
        listen();

        InstaFetchService.syncFolder(app, 1, "1", "Read Later");
        runStartedService();

        Article article = stored(item);
        assertTrue(repo.getArticleContent(article.getId()).contains("Ein kurzer Text."));
        assertEquals("de", article.getDetectedLanguage());
        assertEquals("Das Lied", article.getTitle());
        long id = article.getId();
        // Events must arrive in this order: headers, pending commands, the article list, content
        // for each article, then the finish; the local article id appears in the content events.
        assertEquals(List.of("onSyncArticlesStarted(1)", "onSyncArticlesHeadersStarted(1)", "onSyncArticlesCommandsStarted(1)", "onSyncArticlesCommandFinished(1,1,1)",
                "onSyncArticlesCommandsSucceeded(1)", "setArticles(1,#1)", "onSyncContentsStarted(1,#1)", "onSyncArticleContentStarted(1," + id + ",1,1)",
                "onSyncArticleContentSucceeded(1," + id + ",true)", "onSyncContentsSucceeded(1)", "onSyncArticlesFinished(1)"), events);
    }

    @Test
    public void syncFolderReportsFailedLoginAndNoNetwork() throws Exception {
        listen();
        // A wrong stored password makes the headers stage fail with InstapaperLoginFailed.
        UserPreferences.setPassword(app, "wrong");
        InstaFetchService.syncFolder(app, 1, "1", "Read Later");
        runStartedService();
        assertTrue(events.toString(), events.contains("onSyncArticlesHeadersFailed(1,InstapaperLoginFailed)"));

        events.clear();
        // With the server stopped, the next attempt fails its headers stage with NoNetwork.
        server.stop();
        InstaFetchService.syncFolder(app, 1, "1", "Read Later");
        runStartedService();
        assertTrue(events.toString(), events.contains("onSyncArticlesHeadersFailed(1,NoNetwork)"));

        // A sticky restart brings no intent: the service stops.
        Robolectric.buildService(InstaFetchService.class, null).create().startCommand(0, 1).destroy();
        // Robolectric records the stop request the service made for itself during that start.
        assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
