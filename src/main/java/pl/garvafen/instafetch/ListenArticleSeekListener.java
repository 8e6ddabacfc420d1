package pl.garvafen.instafetch;

import android.widget.SeekBar;

final class ListenArticleSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ListenArticle article;
	
	ListenArticleSeekListener(ListenArticle listenArticle){
		
		this.article = listenArticle;
	}
	
	private int lastProgress = -1;

	/**
	 * Only drags by the user count; programmatic progress updates are ignored so playback moves do
	 * not feed back into seeking.
	 */
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		
		if (fromUser) //Dont do anything unless the user is interacting with the slider.
		{
			this.lastProgress = progress;

			String currentSentence = this.article.ttsService.getSentence(progress);

			//Update the visuals to reflect the new position.
			this.article.runOnUiThread(new ListenArticleSeekTask(this, progress, currentSentence));
		}
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
		
		// Marks the seek bar as being dragged; resumeAfterSeek records whether speech must
		// restart when the drag ends.
		this.article.seeking = true;
		
		if (this.article.ttsService.isPlaying())
		{
			this.article.resumeAfterSeek = true;
			this.article.ttsService.pauseArticle();
		}
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
		
		this.article.seeking = false;

		// A release without any user movement (-1) and the position already playing are skipped.
		if (this.lastProgress != -1 && this.lastProgress != this.article.ttsService.getPosition())
		{
			//We only want to do something if the user selected a new position.
			this.article.ttsService.seekTo(this.lastProgress);	
		}
		
		// Reset to -1 so a later release without any user movement seeks nowhere.
		this.lastProgress = -1;

		// Playback resumes only if it was speaking when the drag started.
		if (this.article.resumeAfterSeek)
		{
			this.article.resumeAfterSeek = false;
			this.article.ttsService.playArticle();
		}
	}
}
