package pl.garvafen.instafetch.services.sync.liked;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FolderRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.MetareadsService;
import pl.garvafen.instafetch.services.article.LikeArticleCommand;
import pl.garvafen.instafetch.services.article.StarArticleCommand;
import pl.garvafen.instafetch.services.article.StarInstapaperCommand;
import pl.garvafen.instafetch.services.article.UnstarArticleCommand;
import pl.garvafen.instafetch.services.article.UnstarInstapaperCommand;
import pl.garvafen.instafetch.services.sync.SyncCommander;
import pl.garvafen.instafetch.services.sync.SyncException;
import pl.garvafen.instafetch.services.sync.commands.AddToInstapaper;
import pl.garvafen.instafetch.services.sync.commands.UpdateFromRepository;
import pl.garvafen.instafetch.util.AppLog;

/**
 * The sync commander is responsible for preparing the list of sync commands to
 * be executed during sync.
 */
public final class LikedArticleSyncPlanner extends SyncCommander {

    /**
     * Initializes a new instance of the LikedArticleSyncPlanner class.
     * 
     * @param context
     *            The context.
     * @param instapaperService
     *            The value of instapaper service.
     * @param metareadsService
     *            The value of metareads service.
     * @param foldersRepository
     *            The value of folders repository.
     * @param articlesRepository
     *            The value of articles repository.
     */
    public LikedArticleSyncPlanner(final Context context, final InstapaperService instapaperService,
            final MetareadsService metareadsService, final FolderRepository foldersRepository,
            final ArticleRepository articlesRepository) {
        super(context, instapaperService, metareadsService, foldersRepository, articlesRepository);
    }

    /**
     * Returns instance of ArrayList with the starred sync commands.
     * 
     * @param dbArticles
     *            A list of articles from the repository.
     * @param netArticles
     *            A list of starred articles retrieved.
     * @param outputArticlesList
     *            A list the resulting articles are added to.
     * 
     * @return A list of sync commander's commands.
     * 
     * @throws SyncException
     *             A repository exception has occurred.
     */
    public final List buildArticleSyncCommands(final List dbArticles, final List netArticles,
            final List outputArticlesList) throws SyncException {
        if (dbArticles == null) {
            throw new IllegalArgumentException("Argument dbArticles can't be null.");
        }

        if (netArticles == null) {
            throw new IllegalArgumentException("Argument netArticles can't be null.");
        }

        if (outputArticlesList == null) {
            throw new IllegalArgumentException("Argument outputArticlesList can't be null.");
        }

        List syncCommands;

        try {
            syncCommands = new ArrayList();

            Article article;
            String remoteId;

            // Keys are custom ids. Articles with a null or empty custom id are left out, so a
            // later lookup by id never matches them.
            Map<String, Article> dbArticlesById = new HashMap<String, Article>();
            Map<String, Article> downloadedArticlesById = new HashMap<String, Article>();

            // Make a dictionary of all locally saved articles having a custom id.
            String customId;
            for (Article a : (List<Article>) dbArticles) {
                customId = a.getCustomId();

                if ((customId != null) && (customId.length() != 0)) {
                    dbArticlesById.put(customId, a);
                }
            }

            // Make a dictionary of all downloaded starred articles.
            for (Article downloadedArticle : (List<Article>) netArticles) {
                remoteId = downloadedArticle.getCustomId();
                // Downloaded articles are keyed without a null check, and a later entry with the
                // same id replaces an earlier one.
                downloadedArticlesById.put(remoteId, downloadedArticle);
            }

            // Check whether any change has occurred for the saved articles.
            for (Article dbArticle : (List<Article>) dbArticles) {
                Article downloadedArticle = null;
                customId = dbArticle.getCustomId();
                // A null or empty custom id means the article is not on Instapaper. It is still
                // checked for the starring flags below, with downloadedArticle left null.
                if ((customId != null) && (customId.length() > 0)) {
                    // Get the remote article (null if not exist).
                    downloadedArticle = downloadedArticlesById.get(customId);
                } else {
                    // Without a custom id the article has to be added to Instapaper.
                    syncCommands.add(new AddToInstapaper(this, dbArticle));
                }

                // The flags are checked in a fixed order: marked for starring, then marked for
                // unstarring, then already starred. Only the first match applies.
                if (dbArticle.getIsMarkedForStarring()) {
                    syncCommands.add(new StarArticleCommand(this, dbArticle));
                    // Not starred in Instapaper yet, so star it there and like it in Metareads.
                    if (downloadedArticle == null) {
                        syncCommands.add(new StarInstapaperCommand(this, dbArticle));
                        syncCommands.add(new LikeArticleCommand(this, dbArticle));
                    }
                    // The update uses the local article as its source, so local data wins for
                    // articles being starred.
                    syncCommands.add(new UpdateFromRepository(this, dbArticle.getId(), dbArticle));
                    outputArticlesList.add(dbArticle);
                } else if (dbArticle.getIsMarkedForUnstarring()) {
                    // Always unstar in the article repository.
                    syncCommands.add(new UnstarArticleCommand(this, dbArticle));
                    // Instapaper is changed only when the article is still in the downloaded
                    // starred list.
                    if (downloadedArticle != null) {
                        // Unstar in Instapaper as well.
                        syncCommands.add(new UnstarInstapaperCommand(this, dbArticle));
                    }
                } else {
                    if (dbArticle.getIsStarred()) {
                        // A starred local article that is absent remotely gets unstarred locally.
                        // If it is present, it is refreshed from the downloaded copy instead.
                        if (downloadedArticle == null) {
                            syncCommands.add(new UnstarArticleCommand(this, dbArticle));
                        } else {
                            syncCommands.add(new UpdateFromRepository(this, dbArticle.getId(),
                                    downloadedArticle));
                        	outputArticlesList.add(dbArticle);
                        }
                    }
                }
            }

            ArticleRepository articlesRepository = this.getArticlesRepository();

            // Star the downloaded articles that are in the repository but not among
            // the saved articles.
            long articleId;
            // Second pass: downloaded articles that have no keyed local entry. This includes saved
            // articles without a custom id, because those were never added to dbArticlesById.
            for (Article downloadedArticle : (List<Article>) netArticles) {
                customId = downloadedArticle.getCustomId();
                article = dbArticlesById.get(customId);

                if (article == null) {
                    // A return of -1 means no stored article has this id, and the downloaded
                    // article is then skipped entirely.
                    articleId = articlesRepository.getArticleIdByCustomId(customId);

                    if (articleId != -1) {
                        // Mark the article in the repository starred, update it with the
                        // downloaded data and like it in Metareads.
                        article = articlesRepository.getArticle(articleId);

                        syncCommands.add(new StarArticleCommand(this, article));
                        syncCommands.add(new UpdateFromRepository(this, article.getId(),
                                downloadedArticle));

                        // Like also in Metareads
                        syncCommands.add(new LikeArticleCommand(this, article));

                        // The downloaded copy goes to the output here, while the loop above adds
                        // the local article.
                        outputArticlesList.add(downloadedArticle);
                    }
                }
            }
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(), "Error while getting starred sync commands.", e);

            throw new SyncException("Repository exception has occurred.", e);
        }
        return syncCommands;
    }
}
