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
import pl.garvafen.instafetch.domain.ValueSink;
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

    private Article add(long folderId) throws DatabaseException {
        Article article = new Article(folderId, null, "http://example.com/a", "A", ArticleStatus.HeaderOnly);
        ServiceLocator.getArticleStore(context).addArticle(article, folderId);
        return article;
    }

    @Test
    public void storesFoldersWithCounts() throws Exception {
        FolderRepository folders = ServiceLocator.getSettingsStore(context);
        assertEquals(3, folders.getAllFolders().size());
        assertEquals(1, folders.getFolder(1).getUnreadArticlesCount());

        long id = folders.addFolder(new Folder("c9", "Kitchen"));
        folders.setFolderName(id, "Cooking");
        Article article = add(id);
        Folder folder = folders.getAllFolders().getById(id);
        assertEquals("Cooking", folder.getName());
        assertEquals(1, folder.getTotalArticlesCount());
        assertEquals(id, folders.findIdByCustomId("c9"));

        ServiceLocator.getArticleStore(context).moveArticlesToReadLater(id);
        folders.deleteFolder(id);
        assertNull(folders.getFolder(id));
        assertEquals(1, ServiceLocator.getArticleStore(context).getArticle(article.getId()).getFolderId());
    }

    @Test
    public void keepsAppMetaData() throws Exception {
        FetchState state = ServiceLocator.getSyncStore(context);
        assertNull(state.getLastUpdated());
        assertNull(state.getRetryCount());
        assertFalse(state.isFetching() || state.isStopped() || state.isComplete());

        state.setLastUpdated(new Date(1000));
        state.setLastFetched(new Date(2000));
        state.setLastChecked(new Date(3000));
        state.setPageCountValue(21);
        state.setLatestVersionCodeOfReadReleaseNotes(20);
        state.startFetching();
        state.stopFetching();
        state.markComplete();

        FetchState reread = new AppMetaDataStore(context);
        assertEquals(new Date(1000), reread.getLastUpdated());
        assertEquals(new Date(2000), reread.getLastFetched());
        assertEquals(new Date(3000), reread.getLastChecked());
        assertEquals(Integer.valueOf(21), reread.getPageCount());
        assertEquals(Integer.valueOf(20), reread.getRetryCount());
        assertTrue(reread.isFetching() && reread.isStopped() && reread.isComplete());
        reread.setPageCountValue(null);
        assertNull(state.getPageCount());
    }

    @Test
    public void keepsListeningProgress() throws Exception {
        ArticleCountStore progress = ServiceLocator.getProStore(context);
        assertNull(progress.getArticleCount(5));
        progress.setArticleCount(5, 12);
        progress.setArticleCount(5, 13);
        assertEquals(Integer.valueOf(13), progress.getArticleCount(5));
    }

    @Test
    public void notifiesObserversOfChanges() throws Exception {
        final List<String> events = new ArrayList<String>();
        ValueSink observer = new ValueSink() {
            public void setNamedLong(String name, long value) {
                events.add(name + ":" + value);
            }

            public void setNamedLongPair(String name, long value1, long value2) {
                events.add(name + ":" + value1 + ":" + value2);
            }
        };
        Article article = add(1);
        long folderId;
        ModelObserverRegistry.getInstance().addObserver(observer);
        try {
            folderId = ServiceLocator.getSettingsStore(context).addFolder(new Folder("c9", "Kitchen"));
            ServiceLocator.getArticleStore(context).archiveArticle(article);
            assertEquals(Arrays.asList("addFolder:" + folderId, "performArchival:" + article.getId() + ":1"), events);
        } finally {
            ModelObserverRegistry.getInstance().removeObserver(observer);
        }
        ServiceLocator.getSettingsStore(context).deleteFolder(folderId);
        assertEquals(2, events.size());
    }
}
