/*
 * Hands a loaded list of liked articles to the liked-by-friends screen, packed as a Runnable so it
 * can be queued and run later.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.DefaultEntityList;

final class ShowLikedArticlesTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticlesLikedByFriends screen;
	/**
	 * Passed as it is either to the existing adapter or to setArticlesAdapter, depending on which
	 * branch runs.
	 */
	final DefaultEntityList articles;
	
	
	// Constructors ------------------------------------------------------------
	
	ShowLikedArticlesTask(ViewArticlesLikedByFriends screen, DefaultEntityList articles) {
		this.screen = screen;
		this.articles = articles;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// The first list creates the adapter; later lists refill the adapter already shown.
		LikedByFriendsAdapter adapter = screen.getArticlesAdapter();
		if (adapter != null)
			adapter.replaceItems(articles);
		else
			screen.setArticlesAdapter(articles);
	}
}
