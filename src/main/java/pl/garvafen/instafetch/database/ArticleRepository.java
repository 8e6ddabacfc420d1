/*
 * Declares the storage operations for articles that callers program against, and every method may
 * throw DatabaseException. An article is found by a long row id, a custom id, a URL or an Article
 * object. Several setters come in two forms: one takes an Article, the other takes an article id
 * and a folder id. Listing methods return an ArticleList, filtered by folder, by deleted state, by
 * starring or by a full-text query.
 */
package pl.garvafen.instafetch.database;

import java.util.Date;
import java.util.List;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;

public interface ArticleRepository {
    long getArticleIdByCustomId(String customId) throws DatabaseException;

    long addArticle(Article article, long folderId) throws DatabaseException;

    Article getLastReadArticle() throws DatabaseException;

    Article getArticle(long articleId) throws DatabaseException;

    Article getArticle(long articleId, boolean headerOnly) throws DatabaseException;

    ArticleList getArticles(boolean includeDeleted) throws DatabaseException;

    /**
     * Id-based form of setArticleContent(Article, String), where the caller passes the folder id
     * instead of an Article object.
     */
    void setArticleContent(long articleId, long folderId, String content) throws DatabaseException;

    void archiveArticle(Article article) throws DatabaseException;

    void setArticleScrollY(Article article, float scrollY) throws DatabaseException;

    void setArticlePageIndex(Article article, int pageIndex) throws DatabaseException;

    void setArticleContent(Article article, String content) throws DatabaseException;

    void setArticleDateSaved(Article article, Date date) throws DatabaseException;

    void setArticleRead(Article article, boolean isRead) throws DatabaseException;

    String getArticleContent(long articleId) throws DatabaseException;

    Article getArticleByUrl(String url) throws DatabaseException;

    ArticleList getArticlesStarredOrMarkedForStarring() throws DatabaseException;

    void setArticleTitle(long articleId, long folderId, String title) throws DatabaseException;

    void deleteArticle(Article article) throws DatabaseException;

    void unarchiveArticle(Article article, long folderId) throws DatabaseException;

    void setArticleCustomId(Article article, String customId) throws DatabaseException;

    void setArticleDateLastRead(Article article, Date date) throws DatabaseException;

    void setArticleMarkedForArchival(Article article, boolean isMarkedForArchival) throws DatabaseException;

    int getUnreadArticleCount() throws DatabaseException;

    ArticleList getArticlesInFolder(long folderId) throws DatabaseException;

    ArticleList searchArticles(String fullTextQuery) throws DatabaseException;

    void setArticleLanguage(long articleId, long folderId, String language) throws DatabaseException;

    void starArticle(Article article) throws DatabaseException;

    void undeleteArticle(Article article, long folderId) throws DatabaseException;

    void setArticleTitle(Article article, String title) throws DatabaseException;

    void setArticleMarkedForDeletion(Article article, boolean isMarkedForDeletion) throws DatabaseException;

    /**
     * Returns a raw List, so this interface does not fix the element type and callers must cast
     * the elements themselves.
     */
    List getUncachedArticleIdentities(long folderId) throws DatabaseException;

    void unstarArticle(Article article) throws DatabaseException;

    void moveArticle(Article article, long folderId) throws DatabaseException;

    /**
     * Folder-scoped overload of the parameterless getUnreadArticleCount.
     */
    int getUnreadArticleCount(long folderId) throws DatabaseException;

    /**
     * Takes only the source folder id, so the destination is not a parameter of this call.
     */
    void moveArticlesToReadLater(long srcFolderId) throws DatabaseException;
}
