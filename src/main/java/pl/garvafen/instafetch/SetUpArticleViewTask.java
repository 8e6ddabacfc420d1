package pl.garvafen.instafetch;

final class SetUpArticleViewTask implements Runnable {
	
	final ViewArticle viewArticle;
	
	SetUpArticleViewTask(ViewArticle viewArticle) {
		this.viewArticle = viewArticle;
	}

	@Override
	public final void run() {
		// The web view is set up before the article is loaded into it.
		ViewArticle.initWebView(viewArticle);
		ViewArticle.loadArticle(viewArticle, viewArticle.getIntent());
	}
	
}
