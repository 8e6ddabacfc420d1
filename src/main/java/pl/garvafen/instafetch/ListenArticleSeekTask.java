package pl.garvafen.instafetch;

/**
 * A runnable class that tells the ListenArticle activity to update its views.
 *
 */
final class ListenArticleSeekTask implements Runnable {

	final ListenArticleSeekListener owner;
	final int position;
	final String label;

	ListenArticleSeekTask(final ListenArticleSeekListener owner, final int i, final String string) {
		
		this.owner = owner;
		this.position = i;
		this.label = string;
	}
	
	/**
	 * Same view updates as the progress task, reaching the activity through the seek listener.
	 */
	public final void run() {
		
		this.owner.article.showSentenceIndex(this.position);
		
		this.owner.article.showCurrentSentence(this.label);
		
		this.owner.article.updateButtonStates(this.position);
	}
}
