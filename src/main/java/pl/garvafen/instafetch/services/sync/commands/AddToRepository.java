/*
 * Inserts an article fetched from Instapaper into the local repository under a given folder.
 * ArticleSyncPlanner queues it, with its own folder id, for each Instapaper article whose custom
 * id has no local match, unless its url is a getting-started url already stored locally without a
 * custom id; the same article also goes into the planner's output list.
 */
package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Adds an article that was fetched from Instapaper to the local
 * repository.
 */
public final class AddToRepository extends SyncCommand {

    private Article article;
    private long folderId;

    /**
     * Takes ArticleSyncPlanner rather than the general SyncCommander; a negative folder id is
     * rejected here, mirroring the planner's own constructor check.
     */
    public AddToRepository(ArticleSyncPlanner commander, 
                           Article article, long folderId) {
        
        super(commander);
        
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
        if(folderId < 0) {
            throw new IllegalArgumentException(
                "Argument folderId must be non-negative.");
        }
        
        this.article = article;
        this.folderId = folderId;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {

        getContext();
        String m = "Adding article '" + article.getUrl() + "' to the repository "
            + "(folderId: " + folderId + ").";
        AppLog.release();

        try {
            getArticlesRepository().addArticle(article, folderId);

        } catch (DatabaseException e) {
            // A DatabaseException is logged first and then rethrown wrapped, keeping the original
            // as cause.
            String msg = "Error while adding article to the repository during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException(
                "Couldn't add article to the repository.", e);
        }
    }
}
