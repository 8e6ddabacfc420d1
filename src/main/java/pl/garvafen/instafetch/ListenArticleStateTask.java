/*
 * Refreshes the whole ListenArticle screen from one snapshot: the progress maximum first, then the
 * index, sentence, play state, control enabling and navigation buttons. The article info comes
 * last and is read live from the TTS service rather than from the snapshot.
 */
package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleStateTask implements Runnable {

	final ListenArticle article;
	final int sentenceCount;
	final int position;
	final String text;
	final boolean playing;

	ListenArticleStateTask(final ListenArticle article, 
			final int sentenceCount, final int position, final String text, final boolean playing) {
		
		this.article = article;
		this.sentenceCount = sentenceCount;
		this.position = position;
		this.text = text;
		this.playing = playing;
	}
	
	public final void run() {
		
		// Runs the updater inline on the current thread instead of posting it, so the maximum is
		// set before the index is shown.
		new ProgressMaxUpdater(this.article, this.sentenceCount).run();
		
		this.article.showSentenceIndex(this.position);
		
		this.article.showCurrentSentence(this.text);
		
		this.article.setSpeakingState(this.playing);
		
		this.article.enableControls();
		
		this.article.updateButtonStates(this.position);

		this.article.showArticleInfo(this.article.ttsService.getArticleTitle(), 
				this.article.ttsService.getArticleSource(), this.article.ttsService.getArticleDate());
	}
}
