/*
 * Returns an article's content from the first place that has it: the Article object itself, then
 * the repository, then a network fetch through ArticleFetcher. Fetched content goes through
 * ArticleContentStorer before it is returned. When the fetch allows storing, the next call for the
 * same id finds the content in the repository.
 */
package pl.garvafen.instafetch.services;

import android.content.Context;

import java.io.IOException;

import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

public final class ArticleContentProvider {

    private final Context context;
    private final ArticleRepository articlesRepository;
    private final ArticleFetcher articleFetcher;

    /**
     * webClient and webTranscoder are used only to build the fetcher and are not kept.
     */
    public ArticleContentProvider(Context context, ArticleRepository articlesRepository,
            WebClient webClient, Transformer webTranscoder) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (articlesRepository == null) {
            throw new IllegalArgumentException("Argument articlesRepository can't be null.");
        }
        if (webClient == null) {
            throw new IllegalArgumentException("Argument webClient can't be null.");
        }
        if (webTranscoder == null) {
            throw new IllegalArgumentException("Argument webTranscoder can't be null.");
        }

        this.context = context;
        this.articlesRepository = articlesRepository;

        this.articleFetcher = new ArticleFetcher(context, webClient, webTranscoder);
    }

    /**
     * Returns null when offline. IOException from the fetch and DatabaseException from the
     * repository propagate to the caller.
     */
    public final String getOrFetchArticleContent(Article article) throws IOException, DatabaseException {
        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        String logMessage = "getOrFetchArticleContent; article id: " + article.getId();
        AppLog.reset();

        String articleContent = article.getContent();
        if (articleContent != null) {
            AppLog.reset();
            return articleContent;
        }

        long articleId = article.getId();

        // A repository hit is returned without being copied onto the Article, so a later call with
        // the same object queries the repository again.
        articleContent = this.articlesRepository.getArticleContent(articleId);
        if (articleContent != null) {
            AppLog.reset();
            return articleContent;
        }

        AppLog.reset();
        // fetchArticle returns null when offline; there is then no content to store or return.
        FetchContentResult fetchContentResult = this.articleFetcher.fetchArticle(article.getUrl());
        if (fetchContentResult == null) {
            return null;
        }

        // This uses the overload without an Article, so the passed article is not updated. The
        // result is ignored, so content flagged not to be stored is still returned.
        ArticleContentStorer.storeArticle(fetchContentResult, article.getId(),
                article.getFolderId(), this.articlesRepository);

        return fetchContentResult.getContent();
    }

}
