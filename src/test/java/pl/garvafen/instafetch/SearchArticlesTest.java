/*
 * Sends ACTION_SEARCH intents to SearchArticles, first at setup and then through newIntent on the
 * same instance. It checks the listed matches, the info and feedback views, the title, the item
 * click, and the recent-search suggestions written for each query. The store is filled beforehand
 * with 26 articles whose titles match "kiwi" and one whose match lies only in its content.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetch.util.ServiceLocator;

public class SearchArticlesTest extends StandInTestCase {

    /**
     * Wraps a query as the search framework delivers it, in SearchManager.QUERY.
     */
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void listsStoredArticlesMatchingTheQueryAndKeepsTheQuery() throws Exception {
        ArticleRepository repo = ServiceLocator.getArticleStore(context);
        // 26 titles match "kiwi", yet the list holds 25 with the info view visible, while the
        // single match for "mango" leaves the info view gone.
        for (int i = 0; i < 26; i++) repo.addArticle(new Article(1, null, "http://www.articles.example/kiwi" + i, "Kiwi " + i, ArticleStatus.HeaderOnly), 1);
        Article mango = new Article(1, null, "http://www.articles.example/fruit", "Fruit", ArticleStatus.HeaderOnly);
        repo.addArticle(mango, 1);
        // "Fruit" does not contain "mango", so finding it shows the search also looks in stored
        // content.
        repo.setArticleContent(mango, "<p>All about mangoes.</p>");
        // Touch action 1 makes the item click below start ViewArticle.
        UserPreferences.setDefaultArticleTouchAction(context, 1);
        holdTasks();

        // The query is padded with spaces, and the title shows it trimmed, as "kiwi".
        ActivityController<SearchArticles> controller = Robolectric.buildActivity(SearchArticles.class, search(" kiwi ")).setup();
        SearchArticles activity = controller.get();
        assertEquals(context.getString(R.string.dialog_message_pro_only_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        runTasks();
        assertEquals(25, activity.getListAdapter().getCount());
        assertEquals(View.VISIBLE, activity.genericInfoView.getVisibility());
        assertEquals("Search results for \"kiwi\"", activity.getTitle().toString());

        controller.newIntent(search("mango"));
        runTasks();
        assertEquals(1, activity.getListAdapter().getCount());
        assertEquals(View.GONE, activity.genericInfoView.getVisibility());
        shadowOf(activity.getListView()).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewArticle.class.getName(), opened.getComponent().getClassName());

        // A one-letter query lists nothing, even though "k" occurs in 26 titles, and the feedback
        // text reports that no articles were found.
        controller.newIntent(search("k"));
        runTasks();
        assertEquals(0, activity.getListAdapter().getCount());
        assertEquals(context.getString(R.string.feedback_no_articles_found), ((TextView) activity.findViewById(R.id.feedback_text_view)).getText().toString());

        // One suggestion row is expected per query, three in all. The loop polls up to 100 times,
        // 50 ms apart (at most about 5 s), because the rows may appear after runTasks returns.
        Uri suggestions = Uri.parse("content://" + MySearchRecentSuggestionsProvider.AUTHORITY + "/suggestions");
        int saved = 0;
        for (int i = 0; i < 100 && saved < 3; i++, Thread.sleep(50)) {
            try (Cursor cursor = context.getContentResolver().query(suggestions, null, null, null, null)) {
                saved = cursor.getCount();
            }
        }
        assertEquals(3, saved);
    }
}
