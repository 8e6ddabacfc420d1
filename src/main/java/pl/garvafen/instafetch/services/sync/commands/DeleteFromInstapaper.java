/*
 * Deletes an article from Instapaper by its custom id. The planner queues it only for articles
 * marked for deletion whose custom id is still among the Instapaper folder's articles.
 * DeleteFromRepository for the same article follows it immediately, so the local deletion is
 * queued after the remote one.
 */
package pl.garvafen.instafetch.services.sync.commands;

import java.io.IOException;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.articles.ArticleSyncPlanner;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Deletes an article from Instapaper.
 */
public final class DeleteFromInstapaper extends SyncCommand {

    private Article article;
    
    /**
     * A null article is rejected at construction time with IllegalArgumentException.
     */
    public DeleteFromInstapaper(ArticleSyncPlanner commander, 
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
        String m = "Deleting article '" + article.getUrl() + "' from Instapaper.";
        AppLog.release();
        
        try {
        
            boolean success = getInstapaperService().deleteArticle(article.getCustomId());
            // A false result becomes a SyncCommandException without a cause, so callers see one
            // exception type for refusals as well as for network and login errors.
            if(!success) {
            	throw new SyncCommandException(
            		"Deletion from Instapaper failed.");
            }
        
        } catch (IOException e) {
            throw new SyncCommandException("IOException while deleting " 
                + "from Instapaper during sync.", e);
        
        } catch (NotLoggedInException e) {
            throw new SyncCommandException("InvalidCredentialsException "
                + "while deleting from Instapaper during sync.", e);
        }
    }
}
