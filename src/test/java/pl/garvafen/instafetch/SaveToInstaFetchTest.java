/*
 * Shares text to SaveToInstaFetch as an ACTION_SEND intent and checks what each case leaves
 * behind: toasts, whether the activity finishes, the stored article and its content, and the
 * remote account's items. Tasks are held so the test can observe the state between the activity
 * taking the intent and the background save finishing. The first test also sends the same link
 * twice to show it is stored once, and the others cover an offline device and text with no link in
 * it.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.stubs.InstapaperSite;

public class SaveToInstaFetchTest extends StandInTestCase {

    /**
     * Builds a text/plain ACTION_SEND intent with the text as EXTRA_TEXT and, when given, a title
     * under the activity's own extra key. setup() runs it to resumed, so by return the activity
     * has already handled the intent.
     */
    private SaveToInstaFetch share(String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) intent.putExtra("pl.garvafen.instafetch.SaveToInstaFetch.TITLE", title);
        return Robolectric.buildActivity(SaveToInstaFetch.class, intent).setup().get();
    }

    @Test
    public void savesASharedLinkToUnreadTheAccountAndItsContentOnce() throws Exception {
        // The link carries a two-parameter query and is embedded in surrounding words. The article
        // is later fetched by this exact string, so extraction must keep the whole query.
        String url = "https://www.articles.example/rivers?id=3&p=2";
        server.services.addPage(url, "Rivers of Europe", "en", "The Danube flows east.");
        addUser("bob", "pw");
        // From here tasks wait for runTasks. This lets the folder list be counted before the save,
        // and lets the "saving in the background" toast be checked before the save itself runs.
        holdTasks();
        // The unread folder, FolderId 1, stays open during the save, so its list count must grow
        // by one without reopening it.
        ActivityController<ViewFolder> folder = Robolectric.buildActivity(ViewFolder.class, new Intent(context, ViewFolder.class).putExtra("FolderId", 1L)).setup();
        ViewFolder unread = folder.get();
        runTasks();
        int shown = unread.listView.getAdapter().getCount();

        SaveToInstaFetch activity = share("Worth a read: " + url + " (via a friend)", "Rivers");
        assertEquals(context.getString(R.string.msg_saving_to_instafetch_in_the_background), ShadowToast.getTextOfLatestToast());
        // Clears the toast throttle so the success toast is not held back for following the first
        // one too closely.
        Toaster.lastToastTime = -1;
        runTasks();

        assertEquals(context.getString(R.string.msg_saved_to_instafetch_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(shown + 1, unread.listView.getAdapter().getCount());
        folder.pause().stop().destroy();
        ArticleRepository repo = ServiceLocator.getArticleStore(context);
        Article article = repo.getArticleByUrl(url);
        assertEquals(1L, article.getFolderId());
        List<InstapaperSite.Item> saved = server.instapaper.articles("bob");
        assertEquals(1, saved.size());
        assertEquals("Rivers", saved.get(0).title);
        // The stored custom id is the remote item's id, and the stored title is the shared
        // "Rivers", not the page's own "Rivers of Europe".
        assertEquals(String.valueOf(saved.get(0).id) + " Rivers", article.getCustomId() + " " + article.getTitle());
        assertTrue(repo.getArticleContent(article.getId()).contains("The Danube flows east."));

        // Sharing the bare link again adds no local row and no second remote item, so a save is
        // matched to an existing article by its URL.
        int stored = repo.getArticlesInFolder(1L).size();
        share(url, "Rivers");
        runTasks();
        assertEquals(stored, repo.getArticlesInFolder(1L).size());
        assertEquals(1, server.instapaper.articles("bob").size());
    }

    @Test
    public void keepsTheLinkOnlyLocallyWhenOffline() throws Exception {
        String url = "http://www.articles.example/offline";
        server.services.addPage(url, "Offline", "en", "Not fetched.");
        addUser("bob", "pw");
        // With no active network, the link is still saved locally and reported as saved. The
        // article keeps the untitled title and null content, and nothing reaches the account.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        holdTasks();

        share(url, null);
        runTasks();
        assertEquals(context.getString(R.string.msg_saved_to_instafetch_successfully), ShadowToast.getTextOfLatestToast());
        ArticleRepository repo = ServiceLocator.getArticleStore(context);
        Article article = repo.getArticleByUrl(url);
        assertEquals(context.getString(R.string.article_title_untitled), article.getTitle());
        assertNull(repo.getArticleContent(article.getId()));
        assertTrue(server.instapaper.articles("bob").isEmpty());
    }

    @Test
    public void closesWithAToastWhenTheTextHoldsNoLink() {
        // Text without a link fails at once, before any queued task: the unsupported-argument
        // toast shows and the activity finishes.
        SaveToInstaFetch activity = share("no link here", null);
        assertEquals(context.getString(R.string.msg_couldnt_save_to_instafetch_unsupported_argument), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
