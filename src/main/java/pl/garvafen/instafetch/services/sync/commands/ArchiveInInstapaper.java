/*
 * Archives an article on Instapaper by its custom id, turning a false result, an IOException or a
 * NotLoggedInException into SyncCommandException. The planner pairs it with ArchiveInRepository,
 * queued right after it, for articles marked for archival. For articles without a custom id it is
 * queued after AddToInstapaper, which obtains that id.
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
 * Archives an article in Instapaper.
 */
public final class ArchiveInInstapaper extends SyncCommand {

    private Article article;

    /**
     * A null article is rejected at construction, so a bad plan fails before any command runs.
     */
    public ArchiveInInstapaper(ArticleSyncPlanner commander, Article article) {
    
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
        String m = "Archiving article '" + article.getUrl() + "' to Instapaper.";
        AppLog.release();
        
        try {
        
            // The custom id is read from this Article object when the command executes; the
            // article is not reloaded from the repository first.
            boolean success = getInstapaperService().archiveArticle(article.getCustomId());
            // A false result from archiveArticle is turned into a SyncCommandException, the same as a
            // thrown error.
            if(!success) {
                throw new SyncCommandException("Archival in Instapaper failed.");
            }
        
        } catch (IOException e) {
            throw new SyncCommandException("IOException while archiving "
                + "in Instapaper during sync.", e);
        
        } catch (NotLoggedInException e) {
            throw new SyncCommandException("InvalidCredentialsException "
                + "while archiving in Instapaper during sync.", e);
        }
    }
}
