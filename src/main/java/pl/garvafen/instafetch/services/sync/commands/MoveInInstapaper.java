/*
 * Moves an article to another Instapaper folder. The local target folder id is first translated
 * into that folder's custom id through the folder repository, then the service moves the article
 * by its own custom id. The planner queues it directly before a MoveInRepository with the same
 * target in every case. For articles without a custom id it comes after AddToInstapaper.
 */
package pl.garvafen.instafetch.services.sync.commands;

import java.io.IOException;

import pl.garvafen.errors.ComponentException;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Moves an article to another folder in Instapaper.
 */
public final class MoveInInstapaper extends SyncCommand {

	/**
	 * folderId holds the local id of the target folder; inside doExecute a String local of the
	 * same name shadows it, so the field is reached there as this.folderId.
	 */
	private final Article article;
    private final long folderId;
    
    public MoveInInstapaper(ArticleSyncPlanner commander, 
                            Article article,
                            long targetFolderId) {
        
        super(commander);
        
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
        // Zero is accepted as a target; only negative ids are rejected.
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
            + "id '" + folderId + "' in Instapaper.";
        AppLog.release();
        
        try {
        	// Retrieve the custom id of the target folder.
        	String folderId = getFoldersRepository().getCustomId(this.folderId);
        	
        	// A null or empty folder custom id stops the command before the service call, so no
        	// move is sent to Instapaper.
        	if( folderId == null || folderId.length() == 0) {

        		throw new ComponentException("Couldn't obtain custom id of a "
        			+ "folder with id " + this.folderId + ".");
        	}
        	
        	// Move the article in Instapaper.
            getInstapaperService().moveArticle(article.getCustomId(), folderId);
        
        } catch (DatabaseException e) {
            // Repository errors from the folder lookup are logged and wrapped; the IOException and
            // NotLoggedInException from the service are wrapped without logging.
            String msg = "Error while moving article to folder in Instapaper during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException("Couldn't move the article "
                + "to folder in Instapaper.", e);
        
        } catch (IOException e) {
            throw new SyncCommandException("IOException while moving article " 
                + "in Instapaper during sync.", e);
        
        } catch (NotLoggedInException e) {
            throw new SyncCommandException("InvalidCredentialsException while " 
                + "moving article in Instapaper during sync.", e);
        }
    }
}
