/*
 * Reloads an article's stored data from the local repository by id and copies it onto a given
 * Article object, so that object reflects what the repository holds. Unlike the other commands
 * here it accepts any SyncCommander. It is not among the commands ArticleSyncPlanner creates.
 */
package pl.garvafen.instafetch.services.sync.commands;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.services.sync.SyncCommander;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Updates an article with the data stored for it in the local
 * repository.
 */
public final class UpdateFromRepository extends SyncCommand {

    /**
     * articleId selects the stored record and article receives the copy; nothing here checks that
     * the id matches the given object.
     */
    private final long articleId;
    private final Article article;
    private final boolean withContent;
    
    /**
     * withContent is always false here, so only the stored header data is read.
     */
    public UpdateFromRepository(SyncCommander commander, 
    							  long articleId, Article article) {
        
        super(commander);
    
        // Zero is a valid id; only negative ids are rejected, and that check runs before the null
        // check on article.
        if(articleId < 0) {
            throw new IllegalArgumentException(
                "Argument articleId must be non-negative.");
        }
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }
    
        this.articleId = articleId;
        this.article = article;
        this.withContent = false;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {

        getContext();
        String m = "Updating article '" + article.getUrl() + "' with data from "
            + "the repository.";
        AppLog.release();
        
        try {
            // headerOnly is the inverse of withContent; with the constructor's false it is true,
            // so getArticle is asked for the header only.
            boolean headerOnly = !withContent;
            Article stored = getArticlesRepository().getArticle(articleId, headerOnly);
            // copyTo writes into the object given to the constructor, so whoever holds that
            // Article sees the stored values once the command has run.
            stored.copyTo(article);

        } catch (DatabaseException e) {
            String msg = "Error while updating article from the repository during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException("Couldn't update the article "
                + "from data from the repository.", e);
        }
    }
}
