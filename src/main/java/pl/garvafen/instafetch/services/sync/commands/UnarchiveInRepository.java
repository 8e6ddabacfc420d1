/*
 * Restores an archived local article into a given folder and then sets its saved date to the time
 * the command runs. The planner queues it when an article still listed in the Instapaper folder is
 * archived locally and the synced folder is not the archive folder. Example: an article archived
 * locally but still listed on Instapaper in folder 5 goes back to folder 5.
 */
package pl.garvafen.instafetch.services.sync.commands;

import java.util.Date;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Unarchives an article in the local repository, putting it into
 * the given folder.
 */
public final class UnarchiveInRepository extends SyncCommand {

	private Article article;
	private long folderId;

	/**
	 * A null article or negative target folder is rejected at construction.
	 */
	public UnarchiveInRepository(ArticleSyncPlanner commander, 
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
        String m = "Unarchiving article '" + article.getUrl() + "' in the repository.";
        AppLog.release();

        try {
            ArticleRepository repo = getArticlesRepository();
            // Unarchiving runs before the date update, so a DatabaseException from
            // unarchiveArticle skips the date change entirely.
            repo.unarchiveArticle(article, folderId);
            repo.setArticleDateSaved(article, new Date());
        
        } catch (DatabaseException e) {
            // The failure is logged, then wrapped so the caller receives SyncCommandException.
            String msg = "Error while unarchiving article in db during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException("Couldn't mark the article unarchived " 
                + "in the repository.", e);
        }
    }
}
