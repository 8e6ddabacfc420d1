/*
 * Reads the last read article and passes it to Dashboard.showLastReadArticle. When no user name is
 * stored, the repository is not queried and null is passed. A database error is only logged, and
 * in that case showLastReadArticle is not called at all.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;

final class LastReadArticleLoader implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    LastReadArticleLoader( Dashboard dashboard, Activity activity )
    {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Article lastReadArticle = null;
        try
        {
            if ( UserPreferences.hasUserName( this.activity ) )
            {
                lastReadArticle = this.dashboard.articleRepository.getLastReadArticle();
            }
            Dashboard.showLastReadArticle( this.dashboard, lastReadArticle );
        } catch ( DatabaseException e )
        {
            AppLog.logError(
                    this.activity, "Couldn't load last read article from the repository.", e
            );
        }
    }
}
