/*
 * Runs a local article search driven by search intents. onCreate sets up the layout, the task
 * executor and the search service, shows the pro-only dialog and hands its own intent to
 * onNewIntent, which also takes later search intents. onNewIntent validates the query,
 * sets the title, saves the query as a recent suggestion, clears old results on the UI thread and
 * calls doSearch. doSearch shows progress feedback and runs a SearchArticlesTask on the executor,
 * and tapping a result passes its Article to ActivityLauncher.
 */
package pl.garvafen.instafetch;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetch.services.SearchService;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;

/**
 * Searches articles by query and shows result.
 */
public class SearchArticles extends ListActivity
{
	/**
	 * Holds the TaskExecutor that doSearch queues tasks on; onCreate fills it only while it is
	 * still null.
	 */
	private TaskExecutor taskExecutor;
	SearchService searchService;
	/**
	 * Looked up in onCreate; package-visible so other classes in this package can reach them.
	 */
	View genericInfoView;
	TextView genericInfoTextView;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(final Bundle savedInstanceState)
	{
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		AppLog.reset();
		
		//-- 1. Current design.
		AppLog.reset();
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.search_articles);
		genericInfoView = (View)findViewById(R.id.query_to_generic_info);
		genericInfoTextView = (TextView)findViewById(R.id.query_to_generic_info_text_view);

		//-- 2. Load others.
		if (taskExecutor == null)
		{
			taskExecutor = ServiceLocator.getTaskExecutor();
		}
		if (searchService == null)
		{
			searchService = ServiceLocator.getSearchService(this);
		}

		ProOnlyDialogs.showProOnlyDialog(this, Constants.SCREEN_SEARCH_ARTICLES);

		//-- 3. Handle the search intent that started this activity.
		onNewIntent(getIntent());
	}

	/**
	 * For handling requests from search widget.
	 * 
	 * @see Activity#onNewIntent(Intent)
	 */
	@Override
	protected void onNewIntent(final Intent intent)
	{
		AppLog.reset();
		
		//-- Note: Must call setIntent(), for getIntent() to return this same intent.
		setIntent(intent);

		//-- 1. Extract query text and check that's not empty.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()) == false)
		{
			//-- Currently we only support search.
			finish();
		}
		else
		{
			final String rawQuery = intent.getExtras().getString(SearchManager.QUERY);
			// A missing query becomes null and is stopped by the emptiness check below;
			// surrounding spaces are trimmed, so a query of two spaces followed by cats searches
			// for cats.
			final String query = (rawQuery != null) ? rawQuery.trim() : null;

			if (query == null || query.length() == 0)
			{
				//-- Query is empty.
				finish();
			}
			else
			{
				//-- Show custom title.
				ActivityHelper.setActivityTitle(this, getString(R.string.ac_title_search_results_template).replace("${query}", query));

				//-- 5. Save to search history.
				if (query != null && query.trim().length() != 0)
				{
					MySearchRecentSuggestionsProvider.getSuggestions(this).saveRecentQuery(query, null);
				}

				//-- 6. Clear search results.
				runOnUiThread(new ClearSearchResultsTask(this, this));

				//-- 7. Search!
				doSearch(query);
			}
		}
	}

	/**
	 * Dismisses the dialogs of this activity.
	 */
	protected void onDestroy()
	{
		//-- Dismiss all dialogs associated with this activity.
		DialogManager.dismissActivityDialogs(this, Constants.SCREEN_SEARCH_ARTICLES);

		//-- Notify super.
		super.onDestroy();
		AppLog.reset();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	protected void onStart()
	{
		super.onStart();

		AppLog.reset();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop()
	{
		super.onStop();

		AppLog.reset();
	}
	
	/**
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause()
	{
		super.onPause();

		AppLog.reset();
	}
	
	/**
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume()
	{
		super.onResume();

		AppLog.reset();
	}
	
	/**
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	public boolean onCreateOptionsMenu(final android.view.Menu menu)
	{
		android.view.MenuItem item;
		
		item = menu.add(0, 1, 0, R.string.menu_search);
		item.setIcon(android.R.drawable.ic_search_category_default);
		
		return true;
	}
	
	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	public boolean onOptionsItemSelected(final android.view.MenuItem baseMenuItem)
	{
		final int menuItemId = baseMenuItem.getItemId();
		// Only menu item 1 is created in onCreateOptionsMenu; any other id throws AppException.
		switch (menuItemId)
		{
			case 1: //-- Search.
				onSearchRequested();
				return true;
			
			default: throw new AppException("Unknown menu item id.");
		}
	}
	
	/**
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		// The list adapter must hold Article objects, since the item is cast straight to Article.
		final Article article = (Article)l.getAdapter().getItem(position);
		ActivityLauncher.handleArticleTouch(this, Constants.SCREEN_SEARCH_ARTICLES, new LocalArticleSource(article, this));
	}

	/**
	 * Searches local articles using input query.
	 * 
	 * @param query
	 *  An input query to search by.
	 */
	private void doSearch(final String query)
	{
		// onNewIntent already rejects empty queries, so this check guards only other callers.
		if (query == null || query.length() == 0)
		{
			throw new IllegalArgumentException("Argument query can't be null nor empty.");
		}

		//-- 1. Show progress bar, and launch task to search for articles.
		ActivityHelper.showFeedbackTextRes(this, R.string.feedback_searching_in_progress);
		ActivityHelper.setProgressIndicatorVisible(this, true);
		taskExecutor.execute(new SearchArticlesTask(this, query, this));
	}
}
