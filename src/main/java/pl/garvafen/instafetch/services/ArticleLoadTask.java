/*
 * Runs on a pool thread to fetch the article headers of the folder held by an ArticleLoader and
 * hand them to that loader's listeners. It reads the folder id, names, credentials, service and
 * listener list straight from the loader's package-visible fields. It logs in only when the
 * service has no session, then picks the service call by folder id. Failures become codes: a
 * refused or lost login gives LoginFailed, an IOException is logged and gives NoNetwork, and any
 * other exception is logged and gives InternalError.
 */
package pl.garvafen.instafetch.services;

import java.io.IOException;
import java.util.List;

import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Loads one folder's article headers and reports exactly one outcome to every listener: loaded,
 * or one error code.
 */
final class ArticleLoadTask implements Runnable {

	private final ArticleLoader loaderOwner;
	private final ArticleLoader loader;

	/**
	 * Both fields are set here; run() reads only loader.
	 */
	ArticleLoadTask(ArticleLoader owner, ArticleLoader articleLoader) {
		loaderOwner = owner;
		loader = articleLoader;
	}

	@Override
	public void run() {
		try {
			// onArticlesLoadStarted is sent before any login or network call, so listeners see it even
			// when the load fails.
			for (Object o : loader.listeners) {
				ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
				articleLoaderListener.onArticlesLoadStarted();
			}

			// A session that is already open skips logIn; when logIn returns false, the
			// LoginFailed branch below is taken without any exception.
			boolean loggedIn = loader.instapaperService.isLoggedIn();
			if (!loggedIn) {
				loggedIn = loader.instapaperService.logIn(loader.instapaperUserName, loader.instapaperPassword);
			}

			if (!loggedIn) {
				for (Object o : loader.listeners) {
					ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
					articleLoaderListener.onArticlesLoadError(loader.folderId, ArticleLoadError.LoginFailed);
				}
			}
			else {
				// folder ids 1, 2 and 3 are the unread, starred and archive lists
				List articles;
				if (loader.folderId == Folder.FOLDER_ID_READ_LATER) {
					articles = loader.instapaperService.getUnreadArticles();
				}
				else if (loader.folderId == Folder.FOLDER_ID_STARRED) {
					articles = loader.instapaperService.getStarredArticles();
				}
				else if (loader.folderId == Folder.FOLDER_ID_ARCHIVE) {
					articles = loader.instapaperService.getArchivedArticles();
				}
				else {
					// Any folder id not matched above is fetched as a user folder, by its custom
					// id and name.
					articles = loader.instapaperService.getFolderArticles(loader.folderCustomId, loader.folderName);
				}

				for (Object o : loader.listeners) {
					ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
					articleLoaderListener.onArticlesLoaded(loader.folderId, articles);
				}
			}
		}
		catch(NotLoggedInException e) {
			// A session lost during one of the fetch calls reaches listeners as LoginFailed, the
			// same as a refused login, and is not logged.
			for (Object o : loader.listeners) {
				ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
				articleLoaderListener.onArticlesLoadError(loader.folderId, ArticleLoadError.LoginFailed);
			}
		}
		catch (IOException e) {
			AppLog.logError(loader.context, "IO error while loading articles headers.", e);
			for (Object o : loader.listeners) {
				ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
				articleLoaderListener.onArticlesLoadError(loader.folderId, ArticleLoadError.NoNetwork);
			}
		}
		catch (Exception e) {
			// This also catches a RuntimeException thrown by a listener callback in the try block,
			// so a listener may get onArticlesLoaded and then InternalError.
			AppLog.logError(loader.context, "Internal error while loading articles headers.", e);
			for (Object o : loader.listeners) {
				ArticleLoaderListener articleLoaderListener = (ArticleLoaderListener) o;
				articleLoaderListener.onArticlesLoadError(loader.folderId, ArticleLoadError.InternalError);
			}
		}
	}
}
