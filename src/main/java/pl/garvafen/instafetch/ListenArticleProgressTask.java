package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleProgressTask implements Runnable {

	final ListenArticle article;
	final int position;
	final String label;

	ListenArticleProgressTask(final ListenArticle article, final int i, final String string) {
		
		this.article = article;
		this.position = i;
		this.label = string;
	}
	
	/**
	 * Meant to be posted with runOnUiThread, since it touches the activity's views.
	 */
	public final void run() {
		
		// Position drives the text views, the label goes to the progress text, and the replay
		// button state is checked last against the same position.
		this.article.showSentenceIndex(this.position);
		
		this.article.showCurrentSentence(this.label);
		
		this.article.updateButtonStates(this.position);
	}
}
