/*
 * Runs one content-sync pass for a single folder on the executor thread. It reads the folder's
 * uncached article identities, then fetches and stores each article's content, reporting every
 * step to the loader's listeners. Listeners first get the list, then a start event and a stored or
 * error event per article, and finally either finished or a folder-level error.
 */
package pl.garvafen.instafetch.services;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.ArticleIdentity;
import pl.garvafen.instafetch.util.AppLog;

final class ArticleContentLoadTask implements Runnable {
	/**
	 * start() passes the same loader for both fields, and every read below goes through loader.
	 */
	final ArticleContentLoader owner;
	final ArticleContentLoader loader;

	ArticleContentLoadTask(ArticleContentLoader owner, ArticleContentLoader loader) {
		this.owner = owner;
		this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			List uncachedArticlesList = null;
			try {
				String loadingMessage = "+++ Loading uncached articles identities for folder with id " + loader.folderId + ".";
				AppLog.reset();
				uncachedArticlesList = loader.articlesRepository.getUncachedArticleIdentities(loader.folderId);
			}
			catch (DatabaseException err) {
				AppLog.logError(loader.context, "Error while getting uncached articles identities from the repository.", err);
				loader.notifyUncachedArticles(new ArrayList(0));
				throw err;
			}
			loader.notifyUncachedArticles(uncachedArticlesList);
			String countMessage = "got " + uncachedArticlesList.size() + " uncached articles to fetch.";
			AppLog.reset();

			for (Iterator iterator = uncachedArticlesList.iterator(); iterator.hasNext();) {
				ArticleIdentity uncachedArticle = (ArticleIdentity)iterator.next();
				long id = uncachedArticle.getArticleId();
				long folderId = uncachedArticle.getFolderId();
				// Each article is handled in its own try, so a failure is reported for that id
				// alone and the loop moves on to the next one.
				try {
					String url = uncachedArticle.getUrl();
					loader.notifyArticleStarted(id);

					FetchContentResult fetchContentResult = loader.articleFetcher.fetchArticle(url);
					String content = null;
					if (fetchContentResult != null) {
						content = fetchContentResult.getContent();
					}
					// Null content comes from the offline check or from a transcoder that returned
					// nothing, and both are reported as NetworkError. A stored flag of false means
					// the storer declined, for example because of the no-store flag.
					if (content != null) {
						boolean result = ArticleContentStorer.storeArticle(fetchContentResult, id, folderId, loader.articlesRepository);
						loader.notifyArticleStored(id, result);
					}
					else {
						loader.notifyArticleError(id, ArticleErrorCode.NetworkError);
					}
				}
				catch (Exception ex1) {
					AppLog.logError(loader.context,
							"Internal error while loading article content (article id: " + id + ").", ex1);
					loader.notifyArticleError(id, ArticleErrorCode.InternalError);
				}
			}
			loader.notifyFinished();
		}
		catch (Exception e) {
			AppLog.logError(loader.context, "Internal error while syncing articles contents.", e);
			loader.notifyError(ArticleErrorCode.InternalError);
		}
	}
}
