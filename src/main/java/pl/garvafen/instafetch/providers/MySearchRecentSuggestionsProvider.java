/*
 * Registers a recent-search-suggestions provider under one fixed authority in query-only mode. It
 * also gives callers a SearchRecentSuggestions helper built with that same authority and mode, so
 * queries saved through the helper are the ones this provider serves.
 */
package pl.garvafen.instafetch.providers;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class MySearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "pl.garvafen.instafetch.providers.MySearchRecentSuggestionsProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;
	
	public MySearchRecentSuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
	
	public static SearchRecentSuggestions getSuggestions(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		return new SearchRecentSuggestions(
				context, MySearchRecentSuggestionsProvider.AUTHORITY, MySearchRecentSuggestionsProvider.MODE);
	}
}
