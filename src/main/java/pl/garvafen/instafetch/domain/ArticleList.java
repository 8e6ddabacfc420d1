/*
 * Keeps articles in the id-indexed entity list and sorts them newest first by save date, in place.
 */
package pl.garvafen.instafetch.domain;

import java.util.Collections;

public final class ArticleList extends EntityList<Article>
{
    public ArticleList(int capacity)
    {
        super(capacity);
    }

    public ArticleList()
    {
    }

    public final void sortByDateSaved()
    {
        Collections.sort(this, new ArticleDateComparator());
    }

}
