package pl.garvafen.instafetch.services;

import java.util.List;

import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.FolderList;

/**
 * Receives the progress of the service's syncs: sync all, folders, a folder's article headers and
 * the articles' contents. Ids are longs; counts are ints.
 */
public interface InstaFetchServiceListener {

	void onSyncFoldersFailed(InstapaperStatus status);

	void onSyncAllStarted();

	void onSyncAllFinished();

	void onSyncContentsSucceeded(long folderId);

	void onSyncContentsFailed(long folderId);

	void onSyncArticlesHeadersStarted(long folderId);
	
	void onSyncArticlesStarted(long folderId);
	
	void onSyncArticlesCommandsStarted(long folderId);

	void onSyncArticlesFinished(long folderId);

	void onSyncFoldersSucceeded(FolderList folders);

	void onSyncContentsStarted(long folderId, List articles);

	void onSyncArticlesHeadersFailed(long folderId, InstapaperError errorCode);

	void setArticles(long folderId, ArticleList articles);

	void onSyncArticleContentSucceeded(long folderId, long articleId, boolean stored);

	void onSyncArticlesCommandsFailed(long folderId);

	void onSyncArticleContentFailed(long folderId, long articleId,
			ArticleOperationError error);

	void onSyncArticlesCommandsSucceeded(long folderId);

	/**
	 * commandNumber is how many of the commandCount sync commands have run so far.
	 */
	void onSyncArticlesCommandFinished(long folderId, int commandNumber, int commandCount);

	void onSyncFoldersStarted();

	/**
	 * articleNumber counts the articles whose content loading has started, out of articleCount.
	 */
	void onSyncArticleContentStarted(long folderId, long articleId, int articleNumber, int articleCount);
}
