package pl.garvafen.instafetch.services.article;

import java.io.IOException;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.liked.LikedArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Like article in Metareads.
 */
public final class LikeArticleCommand extends SyncCommand {

    private Article article;

    /**
     * Initializes a new instance of the LikeArticleCommand class.
     * 
     * @param syncCommander
     *            The SyncCommander initiating the sync commands.
     * @param article
     *            The article that will be liked in Metareads.
     */
    public LikeArticleCommand(final LikedArticleSyncPlanner syncCommander, final Article article) {
        super(syncCommander);

        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        }

        // The article is kept as given and read only when the command executes.
        this.article = article;
    }

    /**
     * Like article in Metareads.
     * 
     * @throws SyncCommandException
     *             Fail to like article in Metareads.
     */
    @Override
    protected final void doExecute() throws SyncCommandException {
        String articleUrl = this.article.getUrl();

        this.getContext();
        String message = "Liking article '" + articleUrl + "' in Metareads.";
        AppLog.d();

        try {
            // The user name is read at execute time, so it reflects the preferences when the
            // command runs, not when it was queued.
            String username = UserPreferences.getUserName(this.getContext());

            boolean success = this.getMetareadsService().likeArticle(articleUrl, username);

            // A false result from the service counts as a failure, just like an IOException. Both
            // surface as SyncCommandException.
            if (!success) {
                throw new SyncCommandException("Liking in Metareads failed.");
            }
        } catch (IOException e) {
            // An IOException is wrapped without being logged here, unlike the repository commands.
            throw new SyncCommandException("IOException while liking in Metareads during sync.", e);
        }
    }
}
