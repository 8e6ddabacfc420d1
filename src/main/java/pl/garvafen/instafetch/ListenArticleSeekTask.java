/*
 * ListenArticleSeekListener posts this task to the UI thread while the user drags the seek bar. It
 * reaches the activity through that listener and updates the index display, the sentence text and
 * the navigation buttons, in that order.
 */
package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleSeekTask implements Runnable {

	final ListenArticleSeekListener owner;
	final int position;
	final String sentence;

	ListenArticleSeekTask(final ListenArticleSeekListener owner, final int position, final String sentence) {
		
		this.owner = owner;
		this.position = position;
		this.sentence = sentence;
	}
	
	public final void run() {
		
		this.owner.article.showSentenceIndex(this.position);
		
		this.owner.article.showCurrentSentence(this.sentence);
		
		this.owner.article.updateButtonStates(this.position);
	}
}
