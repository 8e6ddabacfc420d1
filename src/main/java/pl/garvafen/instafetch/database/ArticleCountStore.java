package pl.garvafen.instafetch.database;

public interface ArticleCountStore {

    /**
     * Boxed return, so null is possible.
     */
    Integer getArticleCount(long folderId) throws DatabaseException;

    void setArticleCount(long folderId, int articleCount) throws DatabaseException;
}
