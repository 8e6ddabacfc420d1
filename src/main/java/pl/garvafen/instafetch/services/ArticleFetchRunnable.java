package pl.garvafen.instafetch.services;

final class ArticleFetchRunnable implements Runnable {
	final long articleId;
	final String url;
	final String title;
	final InstaFetchService service;

	ArticleFetchRunnable(InstaFetchService service, long articleId, String url, String title) {
		this.service = service;
		this.articleId = articleId;
		this.url = url;
		this.title = title;
	}

	@Override
	public final void run() {
		// Uses the static InstaFetchService.instance, not the service field passed to the
		// constructor.
		InstaFetchService.syncFolderArticles(InstaFetchService.instance, this.articleId, this.url, this.title);
	}
}
