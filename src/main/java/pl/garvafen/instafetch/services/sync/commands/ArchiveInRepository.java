package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Archives an article in the local repository.
 */
public final class ArchiveInRepository extends SyncCommand {

    private Article article;

    /**
     * Archiving is done by the repository's archiveArticle, which moves the article to the Archive
     * folder, marks it read and clears its content and its archival, deletion and move marks.
     */
    public ArchiveInRepository(ArticleSyncPlanner commander, Article article) {
    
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
        String m = "Archiving article '" + article.getUrl() + "' in the repository.";
        AppLog.release();

        try {
            // Failure is logged and rethrown as SyncCommandException with the DatabaseException as
            // cause.
            getArticlesRepository().archiveArticle(article);
        
        } catch (DatabaseException e) {
            String msg = "Error while archiving article during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException(
                "Couldn't mark the article archived in the repository.", e);
        }
    }
}
