/*
 * Moves an article to a target folder in the local repository through moveArticle. The planner
 * queues it in two ways. One uses the planner's own folder as target when an Instapaper article is
 * stored locally in another folder and has no pending move. The other uses the article's pending
 * target, right after MoveInInstapaper.
 */
package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Moves an article to another folder in the local repository.
 */
public final class MoveInRepository extends SyncCommand {

    private final Article article;
    private final long folderId;

    /**
     * The target must be non-negative; zero passes, and a null article is rejected before the
     * command is queued.
     */
    public MoveInRepository(ArticleSyncPlanner commander, 
                             Article article,
                             long targetFolderId) {
    
        super(commander);
        
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
        if(targetFolderId < 0) {
            throw new IllegalArgumentException(
                "Argument targetFolderId must be non-negative.");
        }
        
        this.article = article;
        this.folderId = targetFolderId;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {
    
        getContext();
        String m = "Moving article '" + article.getUrl() + "' to folder with "
            + "id '" + folderId + "' in the repository.";
        AppLog.release();

        try {
            getArticlesRepository().moveArticle(article, folderId);
        
        } catch (DatabaseException e) {
            // Repository errors are logged and rethrown as SyncCommandException with the cause
            // kept.
            String msg = "Error while moving article to folder in the repository during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException(
                "Couldn't move the article to folder in the repository.", e);
        }
    }
}
