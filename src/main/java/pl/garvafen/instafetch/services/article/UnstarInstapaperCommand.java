package pl.garvafen.instafetch.services.article;

import java.io.IOException;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Unstar article in Instapaper.
 */
public final class UnstarInstapaperCommand extends SyncCommand {

    private Article article;

    /**
     * Initializes a new instance of the UnstarInstapaperCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param article
     *            The article that will be unstarred in Instapaper.
     */
    public UnstarInstapaperCommand(final LikedArticleSyncPlanner syncCommander, final Article article) {
        super(syncCommander);

        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        this.article = article;
    }

    /**
     * Unstar article in Instapaper.
     * 
     * @throws SyncCommandException
     *             Fail to unstar article in Instapaper.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Unstarring article '" + this.article.getUrl()
                + "' in Instapaper.";
        AppLog.d();

        try {
            // Uses the article's custom id, so the planner only queues this command for articles
            // found in the downloaded list.
            boolean success = this.getInstapaperService().unstarArticle(this.article.getCustomId());

            // A false result from the service is treated as a failure, and no local state is
            // changed here.
            if (!success) {
                throw new SyncCommandException("Unstarring in Instapaper failed.");
            }
        } catch (IOException e) {
            throw new SyncCommandException(
                    "IOException while unstarring in Instapaper during sync.", e);
        } catch (NotLoggedInException e) {
            throw new SyncCommandException(
                    "InvalidCredentialsException while unstarring in Instapaper during sync.", e);
        }
    }
}
