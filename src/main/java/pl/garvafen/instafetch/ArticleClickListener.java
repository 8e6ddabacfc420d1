/*
 * Opens the last-read article when its row is tapped. It hands the activity, the dashboard helper
 * flags and a LocalArticleSource built from the updater's article and activity to
 * ActivityLauncher.handleArticleTouch.
 */
package pl.garvafen.instafetch;

import android.view.View;

import pl.garvafen.instafetch.util.Constants;

final class ArticleClickListener implements View.OnClickListener
{
    final ArticleSectionUpdater updater;

    ArticleClickListener( ArticleSectionUpdater updater )
    {
        this.updater = updater;
    }

    @Override
    public final void onClick( View view )
    {
        ActivityLauncher.handleArticleTouch(
                this.updater.activity, Constants.DASHBOARD_HELPERS, new LocalArticleSource(
                        this.updater.article, this.updater.activity
                )
        );
    }
}
