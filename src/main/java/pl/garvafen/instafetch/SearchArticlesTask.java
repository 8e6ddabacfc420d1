/*
 * Runs an article search through the screen's searchService and posts the results to the UI thread
 * through SearchResultsPublisher; a failure is logged and reported as an internal error.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

final class SearchArticlesTask implements Runnable
{
	final SearchArticles screen;
	final String query;
	final Activity activity;

	SearchArticlesTask(SearchArticles screen, String query, Activity activity)
	{
		this.screen = screen;
		this.query = query;
		this.activity = activity;
	}

	public final void run()
	{
		try
		{
			ArticleList articles = screen.searchService.search(query);
			screen.runOnUiThread(new SearchResultsPublisher(this, articles));
		}
		catch (Exception exc)
		{
			AppLog.logError(activity, "Error while searching articles.", exc);
			ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_internal_error);
		}
		finally
		{
			// The progress indicator is hidden on both success and failure.
			ActivityHelper.setProgressIndicatorVisible(activity, false);
		}
	}
}
