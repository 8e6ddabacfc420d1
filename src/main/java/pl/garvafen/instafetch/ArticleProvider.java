package pl.garvafen.instafetch;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.database.DatabaseException;

/**
 * Article data used by the reader. Only getRawContent may touch I/O or the database, and it can
 * fail with either.
 */
public interface ArticleProvider
{
    String getRawContent()
            throws IOException, DatabaseException;

    String getTitle();

    Article getArticle();

    String getContent();

    String getUrl();

    Date getPublishedDate();

    String getAuthor();

    String getSource();

    boolean isRead();

    boolean isLiked();

    void markAsRead();
}
