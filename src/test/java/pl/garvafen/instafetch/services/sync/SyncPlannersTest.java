/*
 * Checks the commands that the article, starred-article and folder sync planners plan from a local
 * list and a server list, by comparing the simple class names of those commands, in order, with an
 * expected string. The planners are built from ServiceLocator services over Robolectric's
 * application and read the shared stores, so each test resets those stores before and after it
 * runs. local() and net() build matching pairs, since both derive an article's URL from its custom
 * id.
 */
package pl.garvafen.instafetch.services.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.database.StoreReset;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.services.folder.FolderSyncPlanner;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * The commands each planner makes from a pair of lists (local, from the server).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncPlannersTest {
    private Context context;
    /**
     * Id source for local articles; JUnit makes a new instance for each test, so every test starts
     * again at 100.
     */
    private long nextId = 100;

    @Before
    public void setUp() throws Exception {
        // Reset on both sides so that the article and folder that tests add to the stores don't
        // reach another test.
        StoreReset.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        StoreReset.reset();
    }

    /** A local article; marks: a/d/s/u = marked for archival/deletion/starring/unstarring, x = deleted, * = starred. */
    private Article local(long folderId, String customId, String marks, long moveTo) {
        // The URL is built before nextId is incremented, so the first local(1, null, ...) in a
        // test gets the URL ending in n100 and the id 100.
        String url = "http://www.articles.example/" + (customId == null ? "n" + nextId : customId);
        // As the header cases show, a moveTo of 0 plans no move and 7 plans a move.
        Article article = new Article(folderId, customId, url, "T", null, null, false, marks.contains("a"),
                marks.contains("d"), marks.contains("s"), marks.contains("u"), moveTo, marks.contains("x"),
                marks.contains("*"), 0, 0, ArticleStatus.HeaderOnly, -1);
        article.setId(nextId++);
        return article;
    }

    /**
     * Every server article is in folder 1 and differs only by custom id, which also gives it the
     * URL that local() gives the same id.
     */
    private static Article net(String customId) {
        return new Article(1, customId, "http://www.articles.example/" + customId, "T", ArticleStatus.HeaderOnly);
    }

    /**
     * Joins the simple class names of the commands with single spaces, in plan order; an empty
     * plan gives an empty string.
     */
    private static String kinds(List commands) {
        return ((List<Object>) commands).stream().map(c -> c.getClass().getSimpleName()).collect(Collectors.joining(" "));
    }

    private String headers(long folderId, Article dbArticle, Article... netArticles) {
        ArticleList db = new ArticleList();
        if (dbArticle != null) {
            db.add(dbArticle);
        }
        ArticleSyncPlanner planner = new ArticleSyncPlanner(context,
                ServiceLocator.createInstapaperService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.createMetareadsService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.getFolderRepository(context), ServiceLocator.getArticleStore(context), folderId);
        // The server list is copied into an ArrayList, so the planner gets a resizable list rather
        // than the fixed-size Arrays.asList view.
        return kinds(planner.planCommands(db, new ArrayList<>(Arrays.asList(netArticles)), new ArrayList<>()));
    }

    private String liked(Article dbArticle, Article... netArticles) throws Exception {
        LikedArticleSyncPlanner planner = new LikedArticleSyncPlanner(context,
                ServiceLocator.createInstapaperService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.createMetareadsService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.getFolderRepository(context), ServiceLocator.getArticleStore(context));
        // List.of is immutable, so the single local article is copied into an ArrayList; the
        // server list stays the fixed-size Arrays.asList view.
        List<Article> db = dbArticle == null ? new ArrayList<>() : new ArrayList<>(List.of(dbArticle));
        return kinds(planner.buildArticleSyncCommands(db, Arrays.asList(netArticles), new ArrayList<>()));
    }

    @Test
    public void headerCommandsFromLocalAndServerLists() {
        // An article that only the server lists is added to the repository.
        assertEquals("AddToRepository", headers(1, null, net("1")));
        // Stored in folder 3 but listed by the server for folder 1, the article is moved and
        // unarchived; when planning for folder 3 itself, nothing changes.
        assertEquals("MoveInRepository UnarchiveInRepository", headers(1, local(3, "2", "", 0), net("2")));
        assertEquals("", headers(3, local(3, "2", "", 0), net("2")));
        // Deleted here but still on the server: it is undeleted.
        assertEquals("UndeleteInRepository", headers(1, local(1, "3", "x", 0), net("3")));
        // Marked for archival: archived on Instapaper only while the server still lists it, and in
        // the repository either way.
        assertEquals("ArchiveInInstapaper ArchiveInRepository", headers(1, local(1, "4", "a", 0), net("4")));
        assertEquals("ArchiveInRepository", headers(1, local(1, "4", "a", 0)));
        // Marked for deletion, or for a move to folder 7: done on Instapaper first, then in the
        // repository.
        assertEquals("DeleteFromInstapaper DeleteFromRepository", headers(1, local(1, "5", "d", 0), net("5")));
        assertEquals("MoveInInstapaper MoveInRepository", headers(1, local(1, "6", "", 7), net("6")));
        // Unmarked and gone from the server, it is removed here; unmarked and still listed,
        // nothing is planned.
        assertEquals("DeleteFromRepository", headers(1, local(1, "7", "", 0)));
        assertEquals("", headers(1, local(1, "8", "", 0), net("8")));
        // Without a custom id, the article is added to Instapaper first and then any archive or
        // move mark is applied; marked for deletion, it is only removed here.
        assertEquals("AddToInstapaper", headers(1, local(1, null, "", 0)));
        assertEquals("AddToInstapaper ArchiveInInstapaper ArchiveInRepository", headers(1, local(1, null, "a", 0)));
        assertEquals("DeleteFromRepository", headers(1, local(1, null, "d", 0)));
        assertEquals("AddToInstapaper MoveInInstapaper MoveInRepository", headers(1, local(1, null, "", 7)));
    }

    @Test
    public void starCommandsFromLocalAndStarredLists() throws Exception {
        // Marked for starring and missing from the server's starred list, it is starred here and
        // on Instapaper, liked, then updated; already listed, it is only starred here and updated.
        assertEquals("StarArticleCommand StarInstapaperCommand LikeArticleCommand UpdateFromRepository",
                liked(local(1, "1", "s", 0)));
        assertEquals("StarArticleCommand UpdateFromRepository", liked(local(1, "1", "s", 0), net("1")));
        // Marked for unstarring: unstarred on Instapaper only while the server still lists it as
        // starred.
        assertEquals("UnstarArticleCommand UnstarInstapaperCommand", liked(local(1, "2", "u", 0), net("2")));
        assertEquals("UnstarArticleCommand", liked(local(1, "2", "u", 0)));
        // Starred here but missing from the server list, it is unstarred; when present, it is only
        // updated.
        assertEquals("UnstarArticleCommand", liked(local(1, "3", "*", 0)));
        assertEquals("UpdateFromRepository", liked(local(1, "3", "*", 0), net("3")));
        // Without a custom id, the article is added to Instapaper before the star steps.
        assertEquals("AddToInstapaper StarArticleCommand StarInstapaperCommand LikeArticleCommand UpdateFromRepository",
                liked(local(1, null, "s", 0)));

        // Starred on the server, stored here but not starred: star and like it.
        ServiceLocator.getArticleStore(context).addArticle(new Article(1, "5", "http://www.articles.example/5", "T",
                ArticleStatus.HeaderOnly), 1);
        // Here the like comes after the update, unlike for marked articles; a starred server
        // article that isn't stored plans nothing.
        assertEquals("StarArticleCommand UpdateFromRepository LikeArticleCommand", liked(null, net("5")));
        assertEquals("", liked(null, net("6")));
    }

    @Test
    public void folderCommandsFromLocalAndServerLists() throws Exception {
        // The user folder that the cases below rename and delete.
        ServiceLocator.getFolderRepository(context).addFolder(new Folder("200", "Work"));
        FolderSyncPlanner planner = new FolderSyncPlanner(context,
                ServiceLocator.createInstapaperService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.createMetareadsService(context, ServiceLocator.getWebClient(context)),
                ServiceLocator.getFolderRepository(context), ServiceLocator.getArticleStore(context));
        // Passed to every call and not checked here.
        List<Folder> out = new ArrayList<>();

        // The server adds folder 100 and renames 200, giving one add, one rename, then an
        // UpdateFolderCommand.
        assertEquals("AddFolderCommand RenameFolderCommand UpdateFolderCommand",
                kinds(planner.buildFolderSyncCommands(ServiceLocator.getFolderRepository(context).getAllFolders(),
                        List.of(new Folder("100", "New"), new Folder("200", "Projects")), out)));
        // The names match now, so no rename is planned; the UpdateFolderCommand remains.
        assertEquals("UpdateFolderCommand", kinds(planner.buildFolderSyncCommands(
                ServiceLocator.getFolderRepository(context).getAllFolders(), List.of(new Folder("200", "Work")), out)));
        // The built-in folders missing from the server stay; a user folder missing from it goes.
        assertEquals("DeleteFolderCommand", kinds(planner.buildFolderSyncCommands(
                ServiceLocator.getFolderRepository(context).getAllFolders(), List.of(), out)));
    }
}
