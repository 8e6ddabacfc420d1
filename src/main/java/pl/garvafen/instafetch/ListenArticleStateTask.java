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
		new ProgressMaxUpdater(this.article, this.position).run();
		
		this.article.showSentenceIndex(this.progress);
		
		this.article.showStatusText(this.text);
		
		this.article.setSpeakingState(this.enabled);
		
		this.article.enableControls();
		
		this.article.updateButtonStates(this.progress);

		// Article details are read from the TTS service at run time, not captured when the task is
		// built.
		this.article.showArticleInfo(this.article.ttsService.getArticleTitle(), 
				this.article.ttsService.getArticleSource(), this.article.ttsService.getArticleDate());
	}
}
