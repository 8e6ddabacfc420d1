/*
 * Empties the search screen's result list by removing its adapter and blanks the feedback text.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

final class ClearSearchResultsTask implements Runnable
{
	final SearchArticles articles;
	final Activity activity;

	ClearSearchResultsTask(SearchArticles articles, Activity activity)
	{
		this.articles = articles;
		this.activity = activity;
	}

	public final void run()
	{
		articles.setListAdapter(null);
		ActivityHelper.showFeedbackText(activity, "");
	}
}
