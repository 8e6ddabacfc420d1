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
 * Lazily creates and keeps one instance per service for the whole process; every getter is
 * synchronized on the class.
 */
public final class ServiceLocator {
    private static WebClient preferences;
    private static Transformer appInfo;
    private static ArticleRepository articleStore;
    private static FetchState syncStore;
    private static FolderRepository settingsStore;
    private static ListeningProgressRepository proStore;
    private static TaskExecutor taskExecutor;
    private static SearchService feedService;

    public static synchronized WebClient getPreferences(final Context context) {
        if (preferences == null) {
            // The context from the first call is kept for the life of the process.
            preferences = new LoggingHttpClient(context, (byte) 0);
        }

        return preferences;
    }

    public static synchronized Transformer getAppInfo(final Context context) {
        if (appInfo == null) {

            // Stays -1 when the version code can't be read, and the transcoder is still built.
            int versionCode = -1;

            try {
                versionCode = ActivityHelper.getAppVersionCode(context);
            } catch (PackageManager.NameNotFoundException err) {
                AppLog.logError(context, "Couldn't get current version code.", err);
            }

            appInfo =
                new ReadabilityTranscoder(context,
                                     versionCode,
                                     Constants.publisher);
        }

        return appInfo;
    }

    /**
     * Not cached: each call returns a new instance.
     */
    public static synchronized InstapaperService
        createContentWriter(final Context context,
                         final WebClient preferences)
    {
        return new InstapaperServiceImpl(preferences, context);
    }

    public static synchronized MetareadsService
        createContentReader(final Context context,
                         final WebClient preferences)
    {
        return new MetareadsServiceImpl(context, preferences);
    }

    public static synchronized ArticleRepository getArticleStore(final Context context)
    {
        if (articleStore == null)
            articleStore = new SqliteArticleRepository(context);

        return articleStore;
    }

    public static synchronized FetchState getSyncStore(final Context context)
    {
        if (syncStore == null)
            syncStore = new AppMetaDataStore(context);

        return syncStore;
    }

    public static synchronized FolderRepository getSettingsStore(final Context context)
    {
        if (settingsStore == null)
            settingsStore = new SqliteFolderRepository(context);

        return settingsStore;
    }

    public static synchronized ListeningProgressRepository getProStore(final Context context)
    {
        if (proStore == null)
            proStore = new ListeningProgressStore(context);

        return proStore;
    }

    public static synchronized TaskExecutor getTaskExecutor() {
        if (taskExecutor == null)
            taskExecutor = new ThreadPoolTaskExecutor();

        return taskExecutor;
    }

    public static synchronized SearchService getFeedService(final Context context)
    {
        // Built on the same cached article store.
        if (feedService == null)
            feedService = new ArticleSearcher(getArticleStore(context));

        return feedService;
    }

}
