package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleStateTask implements Runnable {

	final ListenArticle article;
	final int position;
	final int progress;
	final String text;
	final boolean enabled;

	ListenArticleStateTask(final ListenArticle article, 
			final int position, final int progress, final String text, final boolean enabled) {
		
		this.article = article;
		this.position = position;
		this.progress = progress;
		this.text = text;
		this.enabled = enabled;
	}
	
	public final void run() {
		
		// The first int sets the progress bar maximum and the second sets the current position,
		// despite their names.
		this.article.setProgressBarMax(this.position);
		
		this.article.setTextViewsContent(this.progress);
		
		this.article.setProgressBarProgressText(this.text);
		
		this.article.setSpeakingState(this.enabled);
		
		this.article.setMaxPositionForProgressBar();
		
		this.article.disableReplayButton(this.progress);

		// Article details are read from the TTS service at run time, not captured when the task is
		// built.
		this.article.setArticleDetails(this.article.ttsService.getArticleTitle(), 
				this.article.ttsService.getArticleDomain(), this.article.ttsService.getArticleDate());
	}
}
