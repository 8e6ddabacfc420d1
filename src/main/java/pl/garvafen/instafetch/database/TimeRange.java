package pl.garvafen.instafetch.database;

/**
 * Identity of a stored article whose content is not cached yet: getStartTime is the article id,
 * getEndTime its folder id and getValue its url. The custom id is not kept: no caller reads it.
 */
public final class TimeRange {

    private final long articleId;
    private final long folderId;
    private final String url;

    public TimeRange(final long articleId, final long folderId, final String customId, final String url) {
        this.articleId = articleId;
        this.folderId = folderId;
        this.url = url;
    }

    public long getStartTime() {
        return articleId;
    }

    public long getEndTime() {
        return folderId;
    }

    public String getValue() {
        return url;
    }
}
