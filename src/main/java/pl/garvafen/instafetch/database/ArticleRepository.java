package pl.garvafen.instafetch.database;

import java.util.Date;
import java.util.List;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;

/**
 * Article storage for the app. The folder count queries rely on the article flags isRead,
 * isStarred, isDeleted and the pending isMarkedFor... markers, together with folderId and
 * folderArticleIsMarkedForMovingTo, so operations here keep those columns consistent.
 */
public interface ArticleRepository {
    /**
     * The long-returning id lookups follow the folder repository, which uses -1 when nothing is
     * found.
     */
    long getIdByGuid(String guid) throws DatabaseException;

    /**
     * Takes the target folder id separately from the article.
     */
    long addArticle(Article article, long folderId) throws DatabaseException;

    Article getNextArticle() throws DatabaseException;

    Article getArticle(long articleId) throws DatabaseException;

    Article getArticleIfFlagged(long articleId, boolean isRead) throws DatabaseException;

    ArticleList getArticles(boolean isRead) throws DatabaseException;

    /**
     * Takes a column name, so callers choose which field to update.
     */
    void updateArticleField(long articleId, long folderId, String columnName) throws DatabaseException;

    void saveArticle(Article article) throws DatabaseException;

    void setArticleScore(Article article, float value) throws DatabaseException;

    void setArticlePosition(Article article, int position) throws DatabaseException;

    void setArticleText(Article article, String text) throws DatabaseException;

    void setArticleDate(Article article, Date date) throws DatabaseException;

    void setArticleFlag(Article article, boolean isMarkedForMarkingAsRead) throws DatabaseException;

    String getArticleGuid(long id) throws DatabaseException;

    Article getArticleByGuid(String guid) throws DatabaseException;

    ArticleList getAllArticles() throws DatabaseException;

    void updateFolderArticleField(long articleId, long folderId, String columnName) throws DatabaseException;

    void markArticleRead(Article article) throws DatabaseException;

    void moveArticle(Article article, long folderId) throws DatabaseException;

    void setArticleGuid(Article article, String value) throws DatabaseException;

    void setArticleUpdated(Article article, Date date) throws DatabaseException;

    void setArticleStarred(Article article, boolean isStarred) throws DatabaseException;

    int getArticleCount() throws DatabaseException;

    ArticleList getArticlesInFolder(long folderId) throws DatabaseException;

    ArticleList getArticlesByGuid(String guid) throws DatabaseException;

    void updateArticleFolderField(long articleId, long folderId, String columnName) throws DatabaseException;

    void deleteArticle(Article article) throws DatabaseException;

    void restoreArticle(Article article, long folderId) throws DatabaseException;

    void setArticleTitle(Article article, String value) throws DatabaseException;

    void setArticleDeleted(Article article, boolean isDeleted) throws DatabaseException;

    /**
     * Returns a raw List, so element types are not checked at compile time.
     */
    List getArticleList(long folderId) throws DatabaseException;

    void archiveArticle(Article article) throws DatabaseException;

    void setArticleFolder(Article article, long folderId) throws DatabaseException;

    int getArticleTotal(long folderId) throws DatabaseException;

    void purgeArticles(long folderId) throws DatabaseException;
}
