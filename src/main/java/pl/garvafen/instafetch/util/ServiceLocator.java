/*
 * Hands out the app's shared services: a web client, a readability transcoder, the article,
 * sync-state, folder and listening-progress stores, a task executor and an article search service.
 * Once a lazy field is set, it is returned on every later call and never cleared, because the
 * fields are private and nothing here resets them. Each instance is built with the context from
 * the first call to its getter, and contexts passed on later calls are not used for that service.
 * The search service is built over the same article store that getArticleStore returns.
 */
package pl.garvafen.instafetch.util;

import android.content.Context;
import android.content.pm.PackageManager;

import pl.garvafen.net.WebClient;
import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.LoggingHttpClient;
import pl.garvafen.instafetch.database.AppMetaDataStore;
import pl.garvafen.instafetch.database.ListeningProgressRepository;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.database.ListeningProgressStore;
import pl.garvafen.instafetch.database.SqliteArticleRepository;
import pl.garvafen.instafetch.database.SqliteFolderRepository;
import pl.garvafen.instafetch.readability.ReadabilityTranscoder;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.InstapaperServiceImpl;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.service.MetareadsServiceImpl;
import pl.garvafen.instafetch.services.ArticleSearcher;
import pl.garvafen.instafetch.services.SearchService;

/**
 * Lazily creates and keeps one instance per service for the whole process, except the Instapaper
 * and Metareads services, which are built anew on each call; every getter is synchronized on the
 * class.
 */
public final class ServiceLocator {
    private static WebClient webClient;
    private static Transformer transformer;
    private static ArticleRepository articleStore;
    private static FetchState syncStore;
    private static FolderRepository folderRepository;
    private static ListeningProgressRepository listeningProgressStore;
    private static TaskExecutor taskExecutor;
    private static SearchService searchService;

    public static synchronized WebClient getWebClient(final Context context) {
        if (webClient == null) {
            webClient = new LoggingHttpClient(context, (byte) 0);
        }

        return webClient;
    }

    public static synchronized Transformer getTransformer(final Context context) {
        if (transformer == null) {

            // Stays -1 when the package lookup fails. The transcoder is still built and cached
            // with that value, so the lookup is not retried.
            int versionCode = -1;

            try {
                versionCode = ActivityHelper.getAppVersionCode(context);
            } catch (PackageManager.NameNotFoundException err) {
                AppLog.logError(context, "Couldn't get current version code.", err);
            }

            transformer =
                new ReadabilityTranscoder(context,
                                     versionCode,
                                     Constants.publisher);
        }

        return transformer;
    }

    public static synchronized InstapaperService
        createInstapaperService(final Context context,
                         final WebClient webClient)
    {
        // Uses the client passed in, not necessarily the cached one from getWebClient. This
        // constructor takes the client first and the context second, the reverse of the one in
        // createMetareadsService.
        return new InstapaperServiceImpl(webClient, context);
    }

    public static synchronized MetareadsService
        createMetareadsService(final Context context,
                         final WebClient webClient)
    {
        // Here the context comes first, then the client.
        return new MetareadsServiceImpl(context, webClient);
    }

    public static synchronized ArticleRepository getArticleStore(final Context context)
    {
        if (articleStore == null)
            articleStore = new SqliteArticleRepository(context);

        return articleStore;
    }

    public static synchronized FetchState getSyncStore(final Context context)
    {
        // DeviceInfo reads the last-update time through this store for its sync-limit and PRO
        // checks.
        if (syncStore == null)
            syncStore = new AppMetaDataStore(context);

        return syncStore;
    }

    public static synchronized FolderRepository getFolderRepository(final Context context)
    {
        if (folderRepository == null)
            folderRepository = new SqliteFolderRepository(context);

        return folderRepository;
    }

    public static synchronized ListeningProgressRepository getListeningProgressStore(final Context context)
    {
        if (listeningProgressStore == null)
            listeningProgressStore = new ListeningProgressStore(context);

        return listeningProgressStore;
    }

    public static synchronized TaskExecutor getTaskExecutor() {
        // Needs no context. The single cached pool is held in a static field for the life of the
        // process.
        if (taskExecutor == null)
            taskExecutor = new ThreadPoolTaskExecutor();

        return taskExecutor;
    }

    public static synchronized SearchService getSearchService(final Context context)
    {
        // getArticleStore takes the same class lock, which the current thread may re-enter, so the
        // search service wraps the shared article store.
        if (searchService == null)
            searchService = new ArticleSearcher(getArticleStore(context));

        return searchService;
    }

}
