/*
 * Holds the state for syncing one folder's article contents: the repository, a fetcher built from
 * the web client and transformer, the executor and a listener list. start() queues an
 * ArticleContentLoadTask, which calls back into the package-level notify methods. Each of those
 * walks the listeners in order and forwards the event tagged with this loader's folder id.
 */
package pl.garvafen.instafetch.services;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.util.TaskExecutor;

final class ArticleContentLoader {

    private final Transformer webTranscoder;
    private final TaskExecutor taskExecutor;

    final Context context;
    final ArticleRepository articlesRepository;
    final long folderId;
    /**
     * Neither final nor private, so code in this package can replace the fetcher. The load task
     * reads this field again for every article.
     */
    ArticleFetcher articleFetcher;

    /**
     * Notifications run on the executor thread; each iteration keeps the list as it was when it
     * began, so a listener may be added meanwhile.
     */
    private List listeners;

    /**
     * Every argument is checked before any field is set, so a failed check leaves no half-built
     * loader; a folderId of 0 passes.
     */
    public ArticleContentLoader(long folderId, Context context, ArticleRepository articlesRepository, WebClient webClient,
            Transformer webTranscoder, TaskExecutor threadPool) {
        if (folderId < 0L) {
            throw new IllegalArgumentException("Argument folderId must be non-negative.");
        }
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
        if (threadPool == null) {
            throw new IllegalArgumentException("Argument threadPool can't be null.");
        }

        this.folderId = folderId;
        this.context = context;
        this.articlesRepository = articlesRepository;
        this.webTranscoder = webTranscoder;
        this.taskExecutor = threadPool;

        // webClient goes only into the fetcher built here and is not kept as a field.
        this.articleFetcher = new ArticleFetcher(context, webClient, this.webTranscoder);
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * Duplicates are not filtered: a listener added twice receives every callback twice.
     */
    public final void addListener(ArticleContentLoaderListener articleLoaderListener) {
        if (articleLoaderListener == null) {
            throw new IllegalArgumentException("Argument articleLoaderListener can't be null.");
        }
        this.listeners.add(articleLoaderListener);
    }

    /**
     * Each call queues a new task and returns without waiting, so two calls run two passes over
     * the same folder; whether they overlap depends on the executor.
     */
    public final void start() {
        this.taskExecutor.execute(new ArticleContentLoadTask(this, this));
    }

    /**
     * Sent before one article's fetch begins, and a stored or error event for the same id follows
     * it.
     */
    void notifyArticleStarted(long articleId) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener callback;
            callback = (ArticleContentLoaderListener)iterator.next();

            callback.onArticleContentLoadStarted(this.folderId, articleId);
        }
    }

    /**
     * status is storeArticle's result, which is false when the fetched content was not written.
     */
    void notifyArticleStored(long articleId, boolean status) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener callback;
            callback = (ArticleContentLoaderListener)iterator.next();

            callback.onArticleContentLoaded(this.folderId, articleId, status);
        }
    }

    void notifyArticleError(long articleId, ArticleErrorCode ex) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener listener;
            listener = (ArticleContentLoaderListener)iterator.next();

            listener.onArticleContentLoadError(this.folderId, articleId, ex);
        }
    }

    /**
     * Sent once per pass and before any other event; after a repository failure the list is empty.
     */
    void notifyUncachedArticles(List articlesList) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener listener;
            listener = (ArticleContentLoaderListener)iterator.next();

            listener.onContentsLoadStarted(this.folderId, articlesList);
        }
    }

    /**
     * Sent only when the loop over all articles ends without an outer exception.
     */
    final void notifyFinished() {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener listener;
            listener = (ArticleContentLoaderListener)iterator.next();

            listener.onContentsLoaded(this.folderId);
        }
    }

    /**
     * Reached only through the task's outer catch, in place of onContentsLoaded.
     */
    void notifyError(ArticleErrorCode error) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            ArticleContentLoaderListener listener;
            listener = (ArticleContentLoaderListener)iterator.next();

            listener.onContentsLoadError(this.folderId, error);
        }
    }
}
