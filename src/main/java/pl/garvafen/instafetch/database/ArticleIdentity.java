package pl.garvafen.instafetch.database;

/**
 * Identity of a stored article whose content is not cached yet: its id, folder id and url. The
 * custom id is not kept: no caller reads it.
 */
public final class ArticleIdentity {

    private final long articleId;
    private final long folderId;
    private final String url;

    public ArticleIdentity(final long articleId, final long folderId, final String customId, final String url) {
        this.articleId = articleId;
        this.folderId = folderId;
        this.url = url;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getUrl() {
        return url;
    }
}
