package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleProgressTask implements Runnable {

	final ListenArticle article;
	final int position;
	final String sentence;

	ListenArticleProgressTask(final ListenArticle article, final int position, final String sentence) {
		
		this.article = article;
		this.position = position;
		this.sentence = sentence;
	}
	
	/**
	 * Meant to be posted with runOnUiThread, since it touches the activity's views.
	 */
	public final void run() {
		
		// Position drives the text views, the sentence goes to the sentence text, and the previous
		// and next buttons are set last against the same position.
		this.article.showSentenceIndex(this.position);
		
		this.article.showCurrentSentence(this.sentence);
		
		this.article.updateButtonStates(this.position);
	}
}
