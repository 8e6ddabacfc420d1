package pl.garvafen.instafetch;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.database.DatabaseException;

/**
 * Article data used by the reader. Only loadContent may touch I/O or the database, and it can
 * fail with either.
 */
public interface ArticleProvider
{
    String loadContent()
            throws IOException, DatabaseException;

    String getContent();

    Article getArticle();

    String getDomain();

    String getUrl();

    Date getPublishedDate();

    String getTitle();

    String getLanguage();

    boolean isContentFetched();

    boolean hasArticle();

    void clearContent();
}
