package pl.garvafen.instafetch.services;

import java.util.List;

import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.domain.FolderList;

/**
 * Operations on articles and folders. Ids are longs; counts and page sizes are ints.
 */
public interface ArticleOperations {

	void setStatusListener(InstapaperStatus status);

	void startSync();

	void stopSync();

	void loadArticle(long articleId);

	void cancelArticleLoad(long articleId);

	void markArticleRead(long articleId);
	
	void archiveArticle(long articleId);
	
	void unarchiveArticle(long articleId);

	void deleteArticle(long articleId);

	void addArticle(FolderList folderList);

	void addArticlesToFolder(long folderId, List linkList);

	void onAddError(long folderId, InstapaperError errorCode);

	void setArticles(long folderId, ArticleList articles);

	void setArticleStarred(long articleId, long folderId, boolean isStarred);

	void unstarArticle(long articleId);

	void moveArticle(long articleId, long targetFolderId,
			ArticleOperationError error);

	void starArticle(long articleId);

	/**
	 * loadedArticlesCount is how many are already held, so the next page starts after them.
	 */
	void loadFolderPage(long folderId, int loadedArticlesCount, int maxFolderPageSize);

	void refreshFolders();

	/**
	 * The range is anchored at firstArticleId and covers up to articlesRangeSize articles.
	 */
	void loadArticleRange(long folderId, long firstArticleId, int loadedArticlesCount, int articlesRangeSize);
}
