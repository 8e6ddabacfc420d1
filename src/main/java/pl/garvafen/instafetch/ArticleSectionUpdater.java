/*
 * Fills in and shows, or hides, the dashboard's last-read article section. With an article, run()
 * sets the title and domain and the content-status and like icons, using ArticleListAdapter's
 * helpers for the icons. It also attaches an ArticleClickListener that reads this updater's
 * article when tapped. One visibility value is then applied to the section header, the article row
 * and the folders section header. run() touches views, which Android allows only on the UI thread.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.garvafen.instafetch.domain.Article;

final class ArticleSectionUpdater implements Runnable
{
    /**
     * The article shown in the row, or null when there is none; ArticleClickListener reads it back
     * from here when the row is tapped.
     */
    final Article article;
    final Dashboard dashboard;
    final Activity activity;

    ArticleSectionUpdater(
            Dashboard dashboard, Article article, Activity activity
    )
    {
        this.dashboard = dashboard;
        this.article = article;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Both headers are looked up on the dashboard itself, while the row's child views are
        // looked up inside lastReadArticleView.
        View lastReadArticleSectionHeader =
                this.dashboard.findViewById( R.id.last_read_article_section_header );
        View folderSectionHeader =
                this.dashboard.findViewById( R.id.folders_section_header );
        // A null article leaves everything GONE.
        int visibility = View.GONE;
        if ( this.article != null )
        {
            TextView articleTitle = ( TextView ) this.dashboard.lastReadArticleView.findViewById(
                    R.id.list_item_article_title
            );
            TextView articleDomain =
                    ( TextView ) this.dashboard.lastReadArticleView.findViewById(
                            R.id.list_item_article_domain
                    );
            ImageView articleContentStatus =
                    ( ImageView ) this.dashboard.lastReadArticleView.findViewById(
                            R.id.article_content_status_image
                    );
            ImageView likeStatus =
                    ( ImageView ) this.dashboard.lastReadArticleView.findViewById(
                            R.id.article_like_status_image
                    );
            articleTitle.setText( this.article.getTitle() );
            articleDomain.setText( this.article.getDomain() );
            articleContentStatus.setImageResource(
                    ArticleListAdapter.statusIcon( this.article )
            );
            likeStatus.setImageResource(
                    ArticleListAdapter.likeIcon( this.article )
            );
            // Each run sets a new listener in place of the old one, so a tap opens the article
            // from the latest run.
            this.dashboard.lastReadArticleView.setOnClickListener( new ArticleClickListener(
                    this ) );
            visibility = View.VISIBLE;
        }
        lastReadArticleSectionHeader.setVisibility( visibility );
        this.dashboard.lastReadArticleView.setVisibility( visibility );
        // The folders header follows the same value, so when there is no article it is hidden
        // along with the article section.
        folderSectionHeader.setVisibility( visibility );
    }
}
