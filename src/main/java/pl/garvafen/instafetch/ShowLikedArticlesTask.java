package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.DefaultEntityList;

final class ShowLikedArticlesTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticlesLikedByFriends friends;
	final DefaultEntityList articles;
	
	
	// Constructors ------------------------------------------------------------
	
	ShowLikedArticlesTask(ViewArticlesLikedByFriends friends, DefaultEntityList articles) {
		this.friends = friends;
		this.articles = articles;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// The first list creates the adapter; later lists refill the adapter already shown.
		LikedByFriendsAdapter adapter = friends.getArticlesAdapter();
		if (adapter != null)
			adapter.replaceItems(articles);
		else
			friends.setArticlesAdapter(articles);
	}
}
