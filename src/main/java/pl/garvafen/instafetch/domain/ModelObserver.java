package pl.garvafen.instafetch.domain;

/**
 * Told about repository changes: a folder change with the folder id, an article change with
 * the article id and its folder id. The source names the change.
 */
public interface ModelObserver
{
    void onFolderChanged(String source, long folderId);

    void onArticleChanged(String source, long articleId, long folderId);
}
