/*
 * Checks ArticleContentProvider. With a network, it fetches the page through the web client and
 * transformer and stores the content on the article. It also saves the page's detected language
 * and title on that article, then returns the content. With no active network, it returns null and
 * stores nothing.
 */
package pl.garvafen.instafetch.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import pl.garvafen.instafetch.StandInTestCase;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.util.ServiceLocator;

public class ArticleContentProviderTest extends StandInTestCase {
    @Test
    public void fetchesStoresAndReturnsContentOnDemandAndNullOffline() throws Exception {
        ArticleRepository repo = ServiceLocator.getArticleStore(context);
        String url = "http://www.articles.example/lied";
        server.services.addPage(url, "Das Lied", "de", "Ein kurzer Text.");
        Article article = new Article(1, "42", url, "Song", ArticleStatus.HeaderOnly);
        repo.addArticle(article, 1);
        ArticleContentProvider provider = new ArticleContentProvider(context, repo,
                ServiceLocator.getWebClient(context), ServiceLocator.getTransformer(context));

        // The article starts header-only with no stored content, so this call has to fetch the
        // page.
        String content = provider.getOrFetchArticleContent(article);

        assertTrue(content, content.contains("Ein kurzer Text."));
        assertEquals(content, repo.getArticleContent(article.getId()));
        Article stored = repo.getArticle(article.getId());
        // The page's language and title replace the article's own values, so "Song" becomes "Das
        // Lied".
        assertEquals("de", stored.getDetectedLanguage());
        assertEquals("Das Lied", stored.getTitle());

        Article other = new Article(1, "43", "http://www.articles.example/other", "Other", ArticleStatus.HeaderOnly);
        repo.addArticle(other, 1);
        // Clearing Robolectric's active network makes the provider see the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(provider.getOrFetchArticleContent(other));
        assertNull(repo.getArticleContent(other.getId()));
    }
}
