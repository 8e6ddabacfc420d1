package pl.garvafen.instafetch.services.article;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Unstar article in the repository.
 */
public final class UnstarArticleCommand extends SyncCommand {

    private Article article;

    /**
     * Initializes a new instance of the UnstarArticleCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param article
     *            The article that will be marked unstarred in the repository.
     */
    public UnstarArticleCommand(final LikedArticleSyncPlanner syncCommander, final Article article) {
        super(syncCommander);

        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        // The article is kept as given and passed on unchanged to the repository call.
        this.article = article;
    }

    /**
     * Marks article as unstarred in the repository.
     * 
     * @throws SyncCommandException
     *             Repository exception - error while setting the article unstarred
     *             in database.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Unstarring article '" + this.article.getUrl()
                + "' in the repository.";
        AppLog.d();

        try {
            // Any DatabaseException is logged and rethrown as SyncCommandException with its cause.
            this.getArticlesRepository().unstarArticle(this.article);
        } catch (DatabaseException e) {
            AppLog.logError(this.getContext(), "Error while unstarring article during sync.", e);

            throw new SyncCommandException(
                    "Couldn't mark the article unstarred in the repository.", e);
        }
    }
}
