package pl.garvafen.instafetch.services;

import java.util.List;

/**
 * Receives the progress of loading a folder's article contents; the two error callbacks differ by
 * whether an article id is given.
 */
interface ArticleContentLoaderListener {

	void onArticleContentLoadError(long folderId, long articleId, ArticleErrorCode errorCode);

	void onContentsLoadError(long folderId, ArticleErrorCode errorCode);

	void onArticleContentLoaded(long folderId, long articleId, boolean stored);

	void onArticleContentLoadStarted(long folderId, long articleId);

	void onContentsLoaded(long folderId);

	void onContentsLoadStarted(long folderId, List articles);
}
