/*
 * Runnable that turns four ListenArticle controls on or off together: play/pause, previous
 * sentence, next sentence and the sentence seek bar.
 */
package pl.garvafen.instafetch;

final class ControlsEnabler implements Runnable {
    final ListenArticle article;
    final boolean enabled;

    ControlsEnabler(ListenArticle listenArticle, boolean shouldBeEnabled) {
        article = listenArticle;
        enabled = shouldBeEnabled;
    }

    public final void run() {
        article.speakPauseButton.setEnabled(enabled);
        article.previousSentenceButton.setEnabled(enabled);
        article.nextSentenceButton.setEnabled(enabled);
        article.sentencesSeekBar.setEnabled(enabled);
    }
}
