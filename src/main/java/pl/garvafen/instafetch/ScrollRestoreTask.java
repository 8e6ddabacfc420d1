package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.Article;

final class ScrollRestoreTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Article article;

	
	// Constructors ------------------------------------------------------------
	
	ScrollRestoreTask(ViewArticle owner, Article article) {
		this.owner = owner;
		this.article = article;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		boolean pageReady;
		
		// The paged and scrolled modes use different readiness tests.
		if (owner.webView.isPagingEnabled())
			pageReady = owner.webView.isPageReady();
		
		else {
			int contentHeight = owner.webView.getContentHeight();
			pageReady = contentHeight != 0;
			pageReady = pageReady && (contentHeight == owner.lastContentHeight);
			// The height is saved for the next comparison. A page therefore needs two equal,
			// non-zero readings in a row.
			owner.lastContentHeight = contentHeight;
		}
		
		// Without paging the page counts as ready once its content height is non-zero and unchanged since the
		// previous check; otherwise we wait another while for it to settle.
		if (!pageReady) {
			// Retry later, at most 512 times.
			if (owner.scrollRestoreRetries < 512) {
				// At 125 ms each, 512 retries is about 64 seconds before the task gives up.
				owner.scrollRestoreRetries++;
				owner.uiHandler.postDelayed(this, 125);
			}
		
		} else {
			if (owner.webView.isPagingEnabled()) {
				int pageIndex = article.getViewPageIndex();				
				// Page 0 is where the view starts, so only later pages need navigation.
				if (pageIndex > 0)
					owner.webView.goToPage(pageIndex);
				
			} else {
				// The saved scroll is a fraction of the content height. For example, 0.25 × 4000 =
				// 1000 px.
				float scrollY = article.getViewScrollY() * owner.webView.getContentHeight();
				owner.webView.smoothScrollTo(0, (int)scrollY);
			}
		}
	}
}
