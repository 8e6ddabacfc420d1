/*
 * Covers the folder repository, the app-metadata store, listening progress and the model-observer
 * registry, each test starting on a fresh database. The add helper stores a header-only article in
 * a given folder through the article store, so folders have content to count, move and report on.
 * The seeded state matters to the counts: three folders exist and folder 1 starts with one unread
 * article.
 */
package pl.garvafen.instafetch.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.ModelObserver;
import pl.garvafen.instafetch.util.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class OtherStoresTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreReset.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        StoreReset.reset();
    }

    /**
     * Every article gets the same URL and title; no test in this class looks articles up by URL.
     */
    private Article add(long folderId) throws DatabaseException {
        Article article = new Article(folderId, null, "http://example.com/a", "A", ArticleStatus.HeaderOnly);
        ServiceLocator.getArticleStore(context).addArticle(article, folderId);
        return article;
    }

    @Test
    public void storesFoldersWithCounts() throws Exception {
        FolderRepository folders = ServiceLocator.getFolderRepository(context);
        // Three folders already exist at start, and folder 1 already holds one unread article.
        assertEquals(3, folders.getAllFolders().size());
        assertEquals(1, folders.getFolder(1).getUnreadArticlesCount());

        // addFolder returns the new folder's local id; "c9" is the custom id that findIdByCustomId
        // resolves below.
        long id = folders.addFolder(new Folder("c9", "Kitchen"));
        folders.setFolderName(id, "Cooking");
        Article article = add(id);
        Folder folder = folders.getAllFolders().getById(id);
        assertEquals("Cooking", folder.getName());
        assertEquals(1, folder.getTotalArticlesCount());
        assertEquals(id, folders.findIdByCustomId("c9"));

        // The folder's articles are moved to folder 1 before the folder is deleted, and the last
        // assert shows the article ended up in folder 1.
        ServiceLocator.getArticleStore(context).moveArticlesToReadLater(id);
        folders.deleteFolder(id);
        assertNull(folders.getFolder(id));
        assertEquals(1, ServiceLocator.getArticleStore(context).getArticle(article.getId()).getFolderId());
    }

    @Test
    public void keepsAppMetaData() throws Exception {
        FetchState state = ServiceLocator.getSyncStore(context);
        assertNull(state.getLastUpdated());
        assertNull(state.getLatestVersionCodeOfReadReleaseNotes());
        assertFalse(state.areFeatureHighlightsShown() || state.areArticlesUpgraded() || state.areLikedArticlesSent());

        state.setLastUpdated(new Date(1000));
        state.setDateOfLastUpdateCheck(new Date(2000));
        state.setDateInstallPingSent(new Date(3000));
        state.setPendingImportantUpdateVersionCodeValue(21);
        state.setLatestVersionCodeOfReadReleaseNotes(20);
        state.markFeatureHighlightsShown();
        state.markArticlesUpgraded();
        state.markLikedArticlesSent();

        // A second store instance over the same context reads what the first one wrote, so the
        // values are persisted and not held in the instance.
        FetchState reread = new AppMetaDataStore(context);
        assertEquals(new Date(1000), reread.getLastUpdated());
        assertEquals(new Date(2000), reread.getDateOfLastUpdateCheck());
        assertEquals(new Date(3000), reread.getDateInstallPingSent());
        assertEquals(Integer.valueOf(21), reread.getPendingImportantUpdateVersionCode());
        assertEquals(Integer.valueOf(20), reread.getLatestVersionCodeOfReadReleaseNotes());
        assertTrue(reread.areFeatureHighlightsShown() && reread.areArticlesUpgraded() && reread.areLikedArticlesSent());
        // Writing null through one instance clears the value read through the other, so null
        // removes the stored version code.
        reread.setPendingImportantUpdateVersionCodeValue(null);
        assertNull(state.getPendingImportantUpdateVersionCode());
    }

    @Test
    public void keepsListeningProgress() throws Exception {
        ListeningProgressRepository progress = ServiceLocator.getListeningProgressStore(context);
        assertNull(progress.getListeningProgress(5));
        // The second write for the same id replaces the first, so 13 is read back.
        progress.setListeningProgress(5, 12);
        progress.setListeningProgress(5, 13);
        assertEquals(Integer.valueOf(13), progress.getListeningProgress(5));
    }

    @Test
    public void notifiesObserversOfChanges() throws Exception {
        final List<String> events = new ArrayList<String>();
        // Records each callback as its name and values, so both order and arguments can be
        // compared.
        ModelObserver observer = new ModelObserver() {
            public void onFolderChanged(String name, long value) {
                events.add(name + ":" + value);
            }

            public void onArticleChanged(String name, long value1, long value2) {
                events.add(name + ":" + value1 + ":" + value2);
            }
        };
        // The article is added before the observer registers, so its insertion produces no event.
        Article article = add(1);
        long folderId;
        // The registry is a process-wide singleton; removing the observer in finally keeps it from
        // receiving events in other tests.
        ModelObserverRegistry.getInstance().addObserver(observer);
        try {
            folderId = ServiceLocator.getFolderRepository(context).addFolder(new Folder("c9", "Kitchen"));
            ServiceLocator.getArticleStore(context).archiveArticle(article);
            // The events arrive in call order; for performArchival the second value is 1, the
            // folder the article was added to.
            assertEquals(Arrays.asList("addFolder:" + folderId, "performArchival:" + article.getId() + ":1"), events);
        } finally {
            ModelObserverRegistry.getInstance().removeObserver(observer);
        }
        // Deleting the folder after removal leaves two events, so removeObserver stopped the
        // callbacks.
        ServiceLocator.getFolderRepository(context).deleteFolder(folderId);
        assertEquals(2, events.size());
    }
}
