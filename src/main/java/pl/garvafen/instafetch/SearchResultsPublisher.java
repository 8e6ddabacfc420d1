/*
 * Shows search results on the UI thread: sets or clears the feedback text, installs an
 * ArticleListAdapter bound to each article's title and domain, and toggles the too-generic hint.
 */
package pl.garvafen.instafetch;

import android.view.View;

import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.util.ActivityHelper;

final class SearchResultsPublisher implements Runnable
{
	final SearchArticlesTask task;
	final ArticleList results;

	SearchResultsPublisher(SearchArticlesTask task, ArticleList results)
	{
		this.task = task;
		this.results = results;
	}

	public final void run()
	{
		if (results.isEmpty())
		{
			ActivityHelper.showFeedbackTextRes(task.activity, R.string.feedback_no_articles_found);
		}
		else
		{
			ActivityHelper.showFeedbackText(task.activity, "");
		}

		ArticleListAdapter articleListAdapter = new ArticleListAdapter(task.activity, results, true,
			new String[] { "title", "domain" },
			new int[] { R.id.list_item_article_title, R.id.list_item_article_domain });

		task.screen.setListAdapter(articleListAdapter);

		// The hint stays hidden unless the check below shows it.
		int visibility = View.GONE;

		// A full page of results suggests that the query is too generic.
		if (results.size() >= 25)
		{
			// The template's placeholder is filled with the same limit of 25.
			task.screen.genericInfoTextView.setText(task.screen.getString(R.string.feedback_query_to_generic_info_template).replace("${maxSearchResultsCount}", "25"));
			visibility = View.VISIBLE;
		}

		task.screen.genericInfoView.setVisibility(visibility);
	}
}
