/*
 * Saves a shared link and title in three steps: it adds the article to the local repository,
 * passes it to saveToInstapaper, then fetches its content. Whatever happens, the finally block
 * shows a success toast if the first step completed and then finishes the activity.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import java.io.IOException;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;

final class SaveToInstaFetchTask implements Runnable {

	final SaveToInstaFetch saveToInstaFetch;
	final Activity activity;
	final String link;
	final String title;

	SaveToInstaFetchTask(SaveToInstaFetch saveToInstaFetch, Activity activity, String link, String title) {
		this.saveToInstaFetch = saveToInstaFetch;
		this.activity = activity;
		this.link = link;
		this.title = title;
	}

	public void run() {

		// Set once the article itself has been stored; later failures still count as saved.
		boolean articleSaved = false;
		try {

			ArticleRepository repository = ServiceLocator.getArticleStore(this.activity);

			final Article article = SaveToInstaFetch.addArticleToRepository(repository, link, title);
			articleSaved = true;

			// Instapaper saving runs before content fetching, so an exception here skips
			// fetchArticleContent entirely.
			SaveToInstaFetch.saveToInstapaper(this.saveToInstaFetch, this.activity, repository, link, title, article);
			SaveToInstaFetch.fetchArticleContent(this.saveToInstaFetch, this.activity, repository, article);

		} catch (DatabaseException exception) {
			AppLog.logError(activity, "Internal error while saving to InstaFetch.", exception);
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_save_to_instafetch_internal_error);
		} catch (IOException exception) {
			// Network errors are logged without an error toast; if the article was already stored,
			// the success toast still appears.
			AppLog.logError(activity, "IO error while saving to InstaFetch.", exception);
		} catch (NotLoggedInException exception) {
			// A not-logged-in exception only resets AppLog, with no log entry and no toast.
			AppLog.reset();
		} catch (Exception exception) {
			// Catch-all for any other exception. It comes after the specific handlers, so those
			// still take precedence.
			AppLog.logError(activity, "Internal error while saving to InstaFetch.", exception);
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_save_to_instafetch_internal_error);
		} finally {
			if (articleSaved) {
				Toaster.showResourceToast(activity, R.string.msg_saved_to_instafetch_successfully);
			}

			activity.finish();
		}		
	}
}
