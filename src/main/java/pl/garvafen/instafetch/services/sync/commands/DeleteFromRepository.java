/*
 * Applies deletion to one article in the local repository through its deleteArticle call. The
 * planner queues it after DeleteFromInstapaper, for local-only articles marked for deletion but
 * not yet deleted, and for articles with a custom id that are gone from the Instapaper folder. In
 * that last case it applies to marked articles, or to unmarked ones that are not deleted and not
 * archived, unless the folder synced is the archive.
 */
package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Marks an article as deleted in the local repository.
 */
public final class DeleteFromRepository extends SyncCommand {

    private Article article;
    
    /**
     * A null article is rejected here, before the command can be queued.
     */
    public DeleteFromRepository(ArticleSyncPlanner commander, 
                                  Article article) {
        
        super(commander);
        
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
        
        this.article = article;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {

        getContext();
        String m = "Deleting article '" + article.getUrl() + "' from the repository.";
        AppLog.release();

        try {
            // Deletion is stored through deleteArticle, so the record is flagged rather than
            // removed here.
            getArticlesRepository().deleteArticle(article);
            
        } catch (DatabaseException e) {
            // Repository errors are logged and then wrapped with the original exception kept as
            // cause.
            String msg = "Error while deleting article from the repository during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException(
                "Couldn't mark the article deleted in the repository.", e);
        }
    }
}
