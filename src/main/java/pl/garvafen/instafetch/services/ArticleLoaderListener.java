package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Receives article load progress; onLoadStarted always comes first.
 */
interface ArticleLoaderListener {

	void onLoadStarted2();

	void onLoadError(long folderId, ArticleLoadError errorCode);

	void onArticlesLoaded(long folderId, List articles);
}
