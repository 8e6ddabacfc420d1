package pl.garvafen.instafetch.services.article;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Marks article as starred in the repository.
 */
public final class StarArticleCommand extends SyncCommand {

    private Article article;

    /**
     * Initializes a new instance of the StarArticleCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param article
     *            The article that will be marked starred in the repository.
     */
    public StarArticleCommand(final LikedArticleSyncPlanner syncCommander, final Article article) {
        super(syncCommander);

        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        // The article is kept as given; the repository call below receives this same object.
        this.article = article;
    }

    /**
     * Marks article as starred in the repository.
     * 
     * @throws SyncCommandException
     *             Repository exception - error while setting the article starred
     *             in database.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Starring article '" + this.article.getUrl()
                + "' in the repository.";
        AppLog.d();

        try {
            // Any DatabaseException is logged with the context and then rethrown as
            // SyncCommandException.
            this.getArticlesRepository().starArticle(this.article);

        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(), "Error while starring article during sync.", e);

            throw new SyncCommandException("Couldn't mark the article starred in the repository.",
                    e);
        }
    }
}
