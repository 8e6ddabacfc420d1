/*
 * Restores a locally deleted article into a given folder. The planner queues it for articles still
 * present in the Instapaper folder but deleted locally. If the same article is also archived and
 * the synced folder is not the archive, an UnarchiveInRepository for the same folder is queued
 * just before it. In both cases the article is added to the planner's output list.
 */
package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Undeletes an article in the local repository, putting it into
 * the given folder.
 */
public final class UndeleteInRepository extends SyncCommand {

	private Article article;
	private long folderId;

	/**
	 * A null article or a negative folder id fails here with IllegalArgumentException.
	 */
	public UndeleteInRepository(ArticleSyncPlanner commander, 
                            Article article, long folderId) {
        
        super(commander);
        
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
        if(folderId < 0) {
            throw new IllegalArgumentException("Target folder id of the article "
            	+ "must be non-negative.");
        }
        
        this.article = article;
        this.folderId = folderId;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {
   
        getContext();
        String m = "Undeleting article '" + article.getUrl() + "' in the repository.";
        AppLog.release();

        try {
            // Only one repository call is made here, whereas UnarchiveInRepository sets the saved
            // date with a separate call.
            ArticleRepository repo = getArticlesRepository();
            // Restoring, placing in the folder and resetting the date to now happen in one
            // repository call.
            repo.undeleteArticle(article, folderId);
        
        } catch (DatabaseException e) {
            // Repository errors are logged and wrapped into SyncCommandException.
            String msg = "Error while undeleting article during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException("Couldn't mark the article undeleted " 
                + "in the repository.", e);
        }
    }
}
