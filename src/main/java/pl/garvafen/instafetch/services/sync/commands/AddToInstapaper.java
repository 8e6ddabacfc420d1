/*
 * Saves a local article's url to Instapaper through the Instapaper service, then writes the
 * returned custom id, the returned title and the current time as saved date into that article's
 * repository record. ArticleSyncPlanner queues it for local articles that have no custom id. In
 * its archive and move branches it is queued ahead of ArchiveInInstapaper or MoveInInstapaper,
 * which both read the article's custom id. Repository, network and login failures all leave as
 * SyncCommandException with the cause attached.
 */
package pl.garvafen.instafetch.services.sync.commands;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetch.R;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.service.SavedArticleRef;
import pl.garvafen.instafetch.services.sync.SyncCommand;
import pl.garvafen.instafetch.services.sync.SyncCommandException;
import pl.garvafen.instafetch.services.sync.SyncCommander;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Adds an article from the local repository to Instapaper and stores
 * the returned custom id and title in the repository.
 */
public final class AddToInstapaper extends SyncCommand {

    /**
     * The repository's article; its url and title are sent to Instapaper, and the same object is
     * handed to the repository setters afterwards.
     */
    private Article article;

    public AddToInstapaper(SyncCommander commander, Article article) {

        super(commander);

        // A null article is rejected when the plan is being built, so the error surfaces in
        // planCommands rather than while commands execute.
        if(article == null) {
            throw new IllegalArgumentException(
                "Argument article can't be null.");
        }

        this.article = article;
    }

    @Override
    protected final void doExecute() throws SyncCommandException {

        getContext();
        String m = "Adding article '" + article.getUrl() + "' to Instapaper.";
        AppLog.release();
        
        try {

            Context context = getContext();
            String title = article.getTitle();

            // Only the getting-started title is passed on; for any other
            // title null is passed.
            if (title != null && !getContext().getString(R.string.article_title_getting_started).equals(title)) {
                title = null;
            }
            // The third argument is the localized untitled string, sent alongside a title that is
            // null unless the article carries the getting-started title.
            SavedArticleRef savedRef = getInstapaperService().saveArticle(
                article.getUrl(), title, context.getString(R.string.article_title_untitled));
            
            // A null reference counts as a failed save, so none of the repository updates below
            // run.
            if(savedRef == null){
                throw new SyncCommandException("Couldn't save url ('"
                    + article.getUrl() + "') to Instapaper - returned idAndTitle was null.");
            }
            
            // Update the custom id and the title of the article in the db.
            ArticleRepository repo = getArticlesRepository();
            // The custom id is stored first, then the title Instapaper returned replaces the local
            // one, and the saved date becomes the moment this command runs.
            repo.setArticleCustomId(article, savedRef.getCustomId());
            repo.setArticleTitle(article, savedRef.getTitle());
            repo.setArticleDateSaved(article, new Date());
        
        } catch (DatabaseException e) {
            // Only repository errors are logged here; the IOException and NotLoggedInException
            // cases below are wrapped without logging.
            String msg = "Error while adding article to Instapaper during sync.";
            AppLog.logError(getContext(), msg, e);
            throw new SyncCommandException("RepositoryException while adding to " 
                + "Instapaper during sync.", e);
            
        } catch (IOException e) {
            throw new SyncCommandException("IOException while adding " 
                + "article to Instapaper during sync.", e);
        
        } catch (NotLoggedInException e) {
            throw new SyncCommandException("InvalidCredentialsException "
                + "while adding article to Instapaper during sync.", e);
        }
    }
}
