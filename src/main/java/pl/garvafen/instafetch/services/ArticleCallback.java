package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Callbacks for per-article results; the two onError forms differ by whether a folder id is given.
 */
interface ArticleCallback {

	void onArticleError(long articleId, long folderId, ArticleErrorCode errorCode);

	void onError(long id, ArticleErrorCode errorCode);

	void onArticleStarredChanged(long articleId, long folderId, boolean isStarred);

	void onArticleMoved(long articleId, long targetFolderId);

	void onArticleDone(long articleId);

	void onArticlesLoaded2(long folderId, List articles);
}
