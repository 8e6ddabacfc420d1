package pl.garvafen.instafetch.domain;

import java.util.Comparator;

/**
 * Orders articles newest first by save date while newestFirst is true; both dates must be non-null.
 */
public final class ArticleDateComparator implements Comparator
{
    private boolean newestFirst = true;

    public final int compare(Object left, Object right)
    {
        Article leftArticle = (Article)left;
        Article rightArticle = (Article)right;

        long leftDate = leftArticle.getDateSaved().getTime();
        long rightDate = rightArticle.getDateSaved().getTime();

        if (leftDate < rightDate)
            return newestFirst ? 1 : -1;
        if (leftDate > rightDate)
            return newestFirst ? -1 : 1;

        return 0;
    }
}
