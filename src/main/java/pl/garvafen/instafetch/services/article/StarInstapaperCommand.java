package pl.garvafen.instafetch.services.article;

import java.io.IOException;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Star article in Instapaper.
 */
public final class StarInstapaperCommand extends SyncCommand {

    private Article article;

    /**
     * Initializes a new instance of the StarInstapaperCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param article
     *            The article that will be starred in Instapaper.
     */
    public StarInstapaperCommand(final LikedArticleSyncPlanner syncCommander, final Article article) {
        super(syncCommander);

        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        this.article = article;
    }

    /**
     * Star article in Instapaper.
     * 
     * @throws SyncCommandException
     *             Fail to star article in Instapaper.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        this.getContext();
        String message = "Starring article '" + this.article.getUrl()
                + "' in Instapaper.";
        AppLog.d();

        try {
            // The Instapaper call takes the custom id, so the article must already have one; a
            // false result counts as a failure.
            boolean success = this.getInstapaperService().starArticle(this.article.getCustomId());

            if (!success) {
                throw new SyncCommandException("Starring in Instapaper failed.");
            }
        } catch (IOException e) {
            // Network and login failures are both reported as SyncCommandException, each keeping
            // the original cause.
            throw new SyncCommandException("IOException while starring in Instapaper during sync.",
                    e);
        } catch (NotLoggedInException e) {
            throw new SyncCommandException(
                    "InvalidCredentialsException while starring in Instapaper during sync.", e);
        }
    }
}
