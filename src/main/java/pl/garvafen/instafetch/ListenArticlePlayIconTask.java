package pl.garvafen.instafetch;

/**
 * A runnable class that switches the speakPause button's icon to play
 * and updates the previous and next buttons.
 *
 */
final class ListenArticlePlayIconTask implements Runnable {

	final ListenArticle article;
	final int position;

	ListenArticlePlayIconTask(final ListenArticle article, final int position) {
		
		this.article = article;
		this.position = position;
	}
	
	public final void run() {
		
		// Switches the icon to play, then lets the activity set the previous and next buttons for this
		// position.
		this.article.speakPauseButton.setImageResource(R.drawable.ic_play);
		
		this.article.updateButtonStates(this.position);
	}
}
