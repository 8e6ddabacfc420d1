package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Receives article load progress; onArticlesLoadStarted always comes first.
 */
interface ArticleLoaderListener {

	void onArticlesLoadStarted();

	void onArticlesLoadError(long folderId, ArticleLoadError errorCode);

	void onArticlesLoaded(long folderId, List articles);
}
