/*
 * Exercises the article repository against a fresh SQLite database under Robolectric, with the
 * ServiceLocator caches and shared database cleared before and after each test. The only starting
 * state is the seeded getting-started article: id 1, unread, without content, in folder 1. The add
 * and stored helpers build articles with chosen pending-action flags and store them, and shown
 * checks folder-view membership by id. The asserts also fix the folder ids: folder 3 is the
 * archive view and folder 2 the starred view. Tests cover content and lookups, flag and move
 * operations, which views an article appears in, unread counts, search and opening a version-one
 * database file.
 */
package pl.garvafen.instafetch.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.util.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ArticleStoreTest {
    private Context context;
    private ArticleRepository repo;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the store is first fetched, so ServiceLocator builds a new repository
        // over a new database file; tearDown repeats it so later test classes do not inherit this
        // state.
        StoreReset.reset();
        context = RuntimeEnvironment.getApplication();
        repo = ServiceLocator.getArticleStore(context);
    }

    @After
    public void tearDown() throws Exception {
        StoreReset.reset();
    }

    /**
     * Stores a plain unread article with no pending flags, no move target, not deleted and not
     * starred. Its URL is derived from the title, so two articles with the same title share a URL.
     */
    private Article add(String title, long folderId) throws DatabaseException {
        return stored(title, folderId, false, false, false, false, 0, false, false);
    }

    /**
     * The booleans are, in order: marked for archival, deletion, starring and unstarring, then
     * deleted and starred. moveTo is a target folder id, 0 for none. Callers read getId from the
     * returned object after addArticle.
     */
    private Article stored(String title, long folderId, boolean archival, boolean deletion, boolean starring,
            boolean unstarring, long moveTo, boolean deleted, boolean starred) throws DatabaseException {
        Article article = new Article(folderId, null, "http://example.com/" + title, title, null, null, false,
                archival, deletion, starring, unstarring, moveTo, deleted, starred, 0, 0, ArticleStatus.HeaderOnly, -1);
        repo.addArticle(article, folderId);
        return article;
    }

    /**
     * Compares by id, so the check holds for whatever Article objects the folder query builds.
     */
    private boolean shown(Article article, long folderId) throws DatabaseException {
        return repo.getArticlesInFolder(folderId).containsId(article.getId());
    }

    @Test
    public void storesAndReadsArticles() throws Exception {
        Article a = add("Alpha", 1);
        repo.setArticleContent(a, "<p>body</p>");
        repo.setArticleCustomId(a, "c42");

        // The second argument asks for the header only, so content stays null, yet the status
        // already reads ContentFetched after setArticleContent.
        Article header = repo.getArticle(a.getId(), true);
        assertNull(header.getContent());
        assertEquals(ArticleStatus.ContentFetched, header.getStatus());
        assertEquals("Alpha", header.getTitle());
        assertEquals("<p>body</p>", repo.getArticle(a.getId()).getContent());
        assertEquals("<p>body</p>", repo.getArticleContent(a.getId()));
        assertEquals(a.getId(), repo.getArticleByUrl("http://example.com/Alpha").getId());
        assertEquals(a.getId(), repo.getArticleIdByCustomId("c42"));
        // An unknown custom id yields -1 rather than null or an exception.
        assertEquals(-1, repo.getArticleIdByCustomId("none"));
        // The seeded getting-started article is the one stored without content.
        assertEquals(1L, ((ArticleIdentity) repo.getUncachedArticleIdentities(1).get(0)).getArticleId());

        // A read time a minute in the future makes this the most recently read article when
        // getLastReadArticle is asked.
        Date read = new Date(System.currentTimeMillis() + 60000);
        repo.setArticleDateLastRead(a, read);
        Article copy = new Article(1, null, "http://example.com/copy", "Copy", ArticleStatus.HeaderOnly);
        copy.setDateLastRead(new Date(5));
        // copyTo overwrites the target's id and read date; the Date(5) set beforehand proves the
        // value came from the stored article.
        repo.getLastReadArticle().copyTo(copy);
        assertEquals(a.getId(), copy.getId());
        assertEquals(read, copy.getDateLastRead());
    }

    @Test
    public void flagsAndMovesArticles() throws Exception {
        Article a = add("Alpha", 1);
        Article b = add("Beta", 1);

        repo.setArticleRead(a, true);
        assertTrue(repo.getArticle(a.getId()).getIsRead());
        // Archiving moves the article from folder 1 into folder 3, and unarchiving takes its
        // destination folder as an argument.
        repo.archiveArticle(a);
        assertTrue(shown(a, 3));
        assertFalse(shown(a, 1));
        repo.unarchiveArticle(a, 1);
        assertTrue(shown(a, 1));
        assertFalse(shown(a, 3));
        repo.moveArticle(a, 5);
        assertTrue(shown(a, 5));
        assertFalse(shown(a, 1));

        // Starring adds the article to folder 2 without taking it out of folder 1, so the starred
        // view is an extra view over the same article.
        repo.starArticle(b);
        assertTrue(shown(b, 2) && shown(b, 1));
        repo.unstarArticle(b);
        assertFalse(shown(b, 2));
        // Deletion hides the article from folder views and from getArticles(false), but
        // getArticles(true) still lists it, so a deleted article stays stored and can be undeleted
        // into a folder.
        repo.deleteArticle(b);
        assertFalse(shown(b, 1));
        assertFalse(repo.getArticles(false).containsId(b.getId()));
        assertTrue(repo.getArticles(true).containsId(b.getId()));
        repo.undeleteArticle(b, 1);
        assertTrue(shown(b, 1));
    }

    @Test
    public void flagCombinationsHideOrShowArticlesInFolderViews() throws Exception {
        // Each article carries one pending action. The unstarring and deleted articles also have
        // starred set, so the views must let the pending or deleted state win over the starred
        // flag.
        Article archival = stored("Archival", 1, true, false, false, false, 0, false, false);
        Article deletion = stored("Deletion", 1, false, true, false, false, 0, false, false);
        Article moving = stored("Moving", 1, false, false, false, false, 4, false, false);
        Article starring = stored("Starring", 1, false, false, true, false, 0, false, false);
        Article unstarring = stored("Unstarring", 1, false, false, false, true, 0, false, true);
        Article deleted = stored("Deleted", 1, false, false, false, false, 0, true, true);

        // Views already show the intended outcome before any sync: pending archival shows in 3,
        // pending deletion hides it everywhere, a move target shows it in folder 4, pending
        // starring shows it in 2, and pending unstarring hides it from 2.
        assertTrue(shown(archival, 3));
        assertFalse(shown(archival, 1));
        assertFalse(shown(deletion, 1) || shown(deletion, 3));
        assertTrue(shown(moving, 4));
        assertFalse(shown(moving, 1));
        assertTrue(shown(starring, 2) && shown(starring, 1));
        assertTrue(shown(unstarring, 1));
        assertFalse(shown(unstarring, 2));
        assertFalse(shown(deleted, 1) || shown(deleted, 2));
    }

    @Test
    public void countsUnreadArticlesAfterArchiveDeleteAndUndelete() throws Exception {
        FolderRepository folders = ServiceLocator.getFolderRepository(context);
        Article a = add("Alpha", 1);
        Article b = add("Beta", 1);
        // With the seeded getting-started article, three unread.
        assertEquals(3, repo.getUnreadArticleCount());
        // All three unread articles are in folder 1, so the folder count equals the total.
        assertEquals(3, repo.getUnreadArticleCount(1));

        // Marking alone drops the article from folder 1's unread count. Folder 3 counts it in its
        // total but shows 0 unread. After archiving, the overall count is 2, so archived articles
        // are left out of unread totals.
        repo.setArticleMarkedForArchival(a, true);
        assertEquals(2, repo.getUnreadArticleCount(1));
        assertEquals(0, repo.getUnreadArticleCount(3));
        assertEquals(1, folders.getFolder(3).getTotalArticlesCount());
        repo.archiveArticle(a);
        assertEquals(2, repo.getUnreadArticleCount());

        // Deleting b leaves only the seeded article unread, both overall and in folder 1;
        // undeleting b into folder 1 brings the count back to 2.
        repo.deleteArticle(b);
        assertEquals(1, repo.getUnreadArticleCount());
        assertEquals(1, folders.getFolder(1).getUnreadArticlesCount());
        repo.undeleteArticle(b, 1);
        assertEquals(2, repo.getUnreadArticleCount(1));
        assertEquals(2, folders.getFolder(1).getUnreadArticlesCount());
    }

    @Test
    public void searchesTitlesThenContentsAtMostTwentyFive() throws Exception {
        // 26 matching titles against 25 expected results shows search caps its list at 25. The
        // lower-case query also matches titles that begin with "Kiwi".
        for (int i = 0; i < 26; i++)
            add("Kiwi " + i, 1);
        Article b = add("Plain", 1);
        repo.setArticleContent(b, "all about mangoes");

        assertEquals(25, ServiceLocator.getSearchService(context).search("kiwi").size());
        // "mango" appears only in the content "mangoes", so search looks in article content as
        // well as titles.
        assertEquals(b.getId(), ServiceLocator.getSearchService(context).search("mango").get(0).getId());
        // A deleted article drops out of search results.
        repo.deleteArticle(b);
        assertEquals(0, ServiceLocator.getSearchService(context).search("mango").size());
    }

    @Test
    public void upgradesAVersionOneDatabase() throws Exception {
        // Builds a version-one schema by hand under the database file name the repository opens;
        // setVersion(1) makes the next open treat the file as version 1 and upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("InstaFetch.db"), null);
        old.execSQL("create table Articles (_id integer primary key autoincrement,content text null,customId text null,"
                + "dateSaved integer not null,isRead integer not null,title text not null,url text not null)");
        old.execSQL("create table AppMetaData (_id integer primary key autoincrement,key text not null unique,"
                + "valueString text null,valueNumber integer null)");
        // Values follow the column order above: id 1, content, customId c1, dateSaved 1000, isRead
        // 1, title, url.
        old.execSQL("insert into Articles values (1, '<p>about kiwis</p>', 'c1', 1000, 1, 'Kept', 'http://example.com/kept')");
        old.setVersion(1);
        old.close();

        // Reset closed the shared database, so this first access opens the file written above.
        Article kept = repo.getArticle(1);
        assertEquals("Kept c1 <p>about kiwis</p> true", kept.getTitle() + " " + kept.getCustomId() + " "
                + kept.getContent() + " " + kept.getIsRead());
        // After the upgrade the old row lands in folder 1 and its content is found by search.
        assertTrue(shown(kept, 1));
        assertEquals(1, ServiceLocator.getSearchService(context).search("kiwis").get(0).getId());
    }
}
