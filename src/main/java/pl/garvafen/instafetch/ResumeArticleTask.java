package pl.garvafen.instafetch;

final class ResumeArticleTask implements Runnable {
	
	final ViewArticle article;
	
	ResumeArticleTask(ViewArticle article) {
		this.article = article;
	}

	@Override
	public final void run() {
		// The view is prepared before the activity's intent is handled again.
		ViewArticle.initWebView(article);
		ViewArticle.loadArticle(article, article.getIntent());
	}
	
}
